/*
 * Builds AppFile entries for the installed non-system apps that have a launcher activity. It asks
 * the PackageManager for every activity that answers MAIN with LAUNCHER and drops those whose
 * application carries FLAG_SYSTEM. It fills each entry with the package name, the app label plus
 * ".apk", the package file path taken from sourceDir, and that file's size. Entries keep the order
 * the PackageManager returns, because the method does not sort them.
 */
package com.pelmetor.sharetransferfile.activities.send.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.query_file.model.AppFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkInfoExtractor {

    private static final String TAG = "ApkInfoExtractor";
    Context context;

    public ApkInfoExtractor(Context context) {
        this.context = context;
    }

    public List<AppFile> getAllInstalledApkInfo() {
        List<AppFile> apps = new ArrayList<>();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PackageManager packageManager = context.getPackageManager();

        // Flags 0 adds no extra filtering, and the query returns one ResolveInfo per matching
        // activity.
        List<ResolveInfo> infos = packageManager.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo info : infos) {
            ActivityInfo activityInfo = info.activityInfo;

            if (!isSystemPackage(info)) {
                AppFile file = new AppFile();
                file.setPkgName(activityInfo.applicationInfo.packageName);

                // The icon is assigned on every path that reaches setAppIcon: the app's own icon
                // on success, and the launcher mipmap otherwise.
                Drawable icon;
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activityInfo.applicationInfo.packageName, 0);

                    if (applicationInfo != null) {
                        String label = packageManager.getApplicationLabel(applicationInfo).toString();
                        file.setName(label + ".apk");

                        ApplicationInfo appInfo =
                                App.getInstance().getPackageManager().getApplicationInfo(activityInfo.applicationInfo.packageName, 0);
                        String path = appInfo.sourceDir;
                        file.setPath(path);
                        long size = new File(path).length();
                        // Skip apps whose package file can't be read
                        if (size <= 0) continue;
                        // Reaching this line means the entry is kept, so a stored size is always
                        // positive.
                        file.setSize(size);
                        icon = packageManager.getApplicationIcon(activityInfo.applicationInfo.packageName);
                    } else {
                        icon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    icon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
                }
                file.setAppIcon(icon);
                apps.add(file);
            }
        }
        return apps;
    }

    public boolean isSystemPackage(ResolveInfo pkg) {
        // Tests only the FLAG_SYSTEM bit. Flags with that bit set give true, and the app is then
        // left out of the list.
        return ((pkg.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }
}
