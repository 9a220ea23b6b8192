/*
 * Checks the app-sending screen against packages registered with Robolectric's
 * ShadowPackageManager. install() writes an apk of a chosen size to a temporary folder and
 * registers the package with that file as its source plus a launcher activity, so the screen can
 * find each one through a launcher query. The screen loads in the background; the test waits for
 * the progress bar to be gone, then checks names, sizes and that checking a row adds the apk to
 * App's send list.
 */
package com.pelmetor.sharetransferfile.activities.send.apps;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;

import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.Devices;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.Rows;
import com.pelmetor.sharetransferfile.views.EnhancedCheckBox;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.pelmetor.sharetransferfile.Await.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendAppsActivityTest {

    /**
     * Holds the fake apks; JUnit creates it before each test and deletes it after.
     */
    @Rule
    public TemporaryFolder apks = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Devices.setUp();
        // Sizes of 3, 5 and 1 MB give distinct size labels; the system app carries FLAG_SYSTEM and
        // the unreadable one a zero-byte apk.
        install("com.example.zed", "zed", 3 * 1024 * 1024, 0);
        install("com.example.beta", "Beta", 5 * 1024 * 1024, 0);
        install("com.example.alpha", "alpha", 1024 * 1024, 0);
        install("com.example.system", "System", 1024, ApplicationInfo.FLAG_SYSTEM);
        install("com.example.unreadable", "Unreadable", 0, 0);
        // A styled label checks that the name comes out as plain text.
        install("com.example.styled", new SpannableString("gamma"), 2048, 0);
    }

    @Test
    public void listsInstalledAppsByNameAndChecksThemForSending() throws Exception {
        SendAppsActivity activity = Robolectric.buildActivity(SendAppsActivity.class).setup().get();
        // The list is built off the main thread, so rows are read only once the progress bar is
        // GONE.
        until("the apps are listed", () -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.recycler);

        // This app is installed too; system apps and unreadable packages are left out.
        assertEquals(Arrays.asList("alpha.apk", "Beta.apk", "File Transfer.apk", "gamma.apk", "zed.apk"), Rows.texts(list, R.id.txtName));
        // Sorted without regard to case, row 1 is Beta; 5 * 1024 * 1024 bytes gives 5.00 MB in the
        // test's locale.
        assertEquals(String.format("%.2f MB", 5f), Rows.texts(list, R.id.txtSize).get(1));

        // Tapping the row checks it and adds Beta's apk to the send list.
        Rows.of(list).get(1).performClick();
        assertEquals(1, App.getCountSendFiles());
        // Apps go on the list with type 4 and the path of their source apk.
        assertEquals(4, App.getSendFiles().get(0).getType());
        assertEquals(new File(apks.getRoot(), "com.example.beta.apk").getPath(), App.getSendFiles().get(0).getPath());
        ((EnhancedCheckBox) Rows.of(list).get(1).findViewById(R.id.checkbox)).setChecked(false);
        // Unchecking the box takes the entry out again.
        assertEquals(0, App.getCountSendFiles());
    }

    /**
     * Registers a package with the given label and flags and an apk of size bytes. The launcher
     * ResolveInfo makes it answer a MAIN/LAUNCHER query; without it that query would not return
     * the package.
     */
    private void install(String packageName, CharSequence label, int size, int flags) throws Exception {
        File apk = new File(apks.getRoot(), packageName + ".apk");
        Files.write(apk.toPath(), new byte[size]);
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.sourceDir = apk.getPath();
        packageInfo.applicationInfo.flags = flags;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(packageInfo);

        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = packageInfo.applicationInfo;
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }
}
