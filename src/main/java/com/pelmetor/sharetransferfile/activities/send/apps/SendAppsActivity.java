/*
 * Screen for choosing installed apps to send. onCreate binds an adapter to appList, which starts
 * empty. It then loads the apps on a worker thread through ApkInfoExtractor, sorts them by name
 * and posts them to AppListHandler. The handler fills appList on the UI thread and hides the
 * progress bar. Ticking a row adds that app to the shared send selection in App and refreshes the
 * total through updateTotalFile.
 */
package com.pelmetor.sharetransferfile.activities.send.apps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.send.BaseSendActivity;
import com.pelmetor.sharetransferfile.query_file.model.AppFile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SendAppsActivity extends BaseSendActivity implements SendAppsAdapter.OnAppClickListener {

    /**
     * Created in onCreate before getAppInfo starts the worker, so the thread always has a handler
     * to post to.
     */
    private AppListHandler handler;
    SendAppsAdapter sendAppsAdapter;
    ArrayList<AppFile> appList;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new AppListHandler(this);

        appList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progressBar);

        // The adapter holds this same appList object, so the handler's clear and addAll, followed
        // by notifyDataSetChanged, is what updates the rows.
        sendAppsAdapter = new SendAppsAdapter(this, appList, this);
        recyclerView.setAdapter(sendAppsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        getAppInfo();
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_send_apps);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rows rebind and read App.getSendFiles() again, so their checkboxes match selection
        // changes made while another activity was in front.
        sendAppsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAppClick(View view, int position) {

    }

    @Override
    public void onCheckboxClick(View view, int position, boolean isChecked) {
        P2PFileInfo p2PFileInfo = appList.get(position);
        // Apps are marked with type 4 before they join the selection. SelectedFilesAdapter still
        // shows them by their icon, since it tests for AppFile first.
        p2PFileInfo.setType(4);
        App.addOrRemoveSendFile(p2PFileInfo, isChecked);

        updateTotalFile();

    }

    private void getAppInfo() {
        new Thread() {
            @Override
            public void run() {
                // The apps are gathered in a list of their own; the handler puts them in appList on
                // the UI thread, where the adapter reads it.
                ApkInfoExtractor apkInfoExtractor = new ApkInfoExtractor(SendAppsActivity.this);
                List<AppFile> apps = apkInfoExtractor.getAllInstalledApkInfo();
                Collections.sort(apps, new Comparator<AppFile>() {
                    @Override
                    public int compare(AppFile o1, AppFile o2) {
                        // Case is ignored, so "apps" sorts before "Zebra" even though 'Z' has the
                        // lower char code.
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                });
                Message message = Message.obtain();
                // what = 1 is the only code that handleMessage acts on.
                message.what = 1;
                message.obj = apps;
                handler.sendMessage(message);

            }
        }.start();
    }


    /**
     * The handler is static and holds the activity only weakly, so a pending message does not keep
     * a destroyed activity alive.
     */
    private static class AppListHandler extends Handler {

        private WeakReference<SendAppsActivity> weakReference;

        public AppListHandler(SendAppsActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SendAppsActivity activity = this.weakReference.get();

            if (activity == null) {
                return;
            }

            // A finishing activity is skipped as well, so no views are touched while it is
            // closing.
            if (activity.isFinishing()) {
                return;
            }

            if (msg.what == 1) {
                // The list is cleared first so that loading again does not add every app twice.
                activity.appList.clear();
                activity.appList.addAll((List<AppFile>) msg.obj);
                activity.sendAppsAdapter.notifyDataSetChanged();
                activity.progressBar.setVisibility(View.GONE);
            }

        }
    }
}
