/*
 * Lists received APK files found under P2PManager.SAVE_DIR and opens one when its row is tapped.
 * getAppInfo fills two lists in one pass: files holds the File objects and appList holds the
 * AppFile rows the adapter shows. Because of this, index n in one list matches index n in the
 * other. onAppClick relies on that match to turn the adapter position back into a File for
 * openFile.
 */
package com.pelmetor.sharetransferfile.activities.received_files.apps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.guo.duoduo.p2pmanager.p2pcore.P2PManager;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.BaseActivity;
import com.pelmetor.sharetransferfile.query_file.model.AppFile;
import com.pelmetor.sharetransferfile.utils.FilenameUtils;
import com.snatik.storage.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceivedAppsActivity extends BaseActivity implements ReceivedAppsAdapter.OnAppClickListener {

    ReceivedAppsAdapter receivedAppsAdapter;
    ArrayList<AppFile> appList;
    RecyclerView recyclerView;
    /**
     * Kept parallel to appList, which feeds the adapter; onAppClick indexes it with the row
     * position the adapter reports.
     */
    List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_apps);

        appList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);
        receivedAppsAdapter = new ReceivedAppsAdapter(this, appList, this);
        recyclerView.setAdapter(receivedAppsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Runs once per creation; the lists are not refreshed when the screen resumes.
        getAppInfo();
    }

    @Override
    public void onAppClick(View view, int position) {
        Log.d(TAG, "onAppClick: " + position);
        File file = files.get(position);
        if (file != null) {
            Log.d(TAG, "onAppClick: " + file.getPath());
            openFile(file);
        }
    }

    /**
     * Collects the matching files through Storage.getNestedFiles, then builds one AppFile per File
     * in the same order, keeping both lists aligned.
     */
    private void getAppInfo() {
        files.clear();
        Storage mStorage = new Storage(this);
        files.addAll(mStorage.getNestedFiles(P2PManager.SAVE_DIR, FilenameUtils.APK));
        if (files != null) {
            for (File file : files) {
                AppFile appFile = new AppFile();
                appFile.setPath(file.getPath());
                appFile.setName(file.getName());
                // Size is stored in bytes; the adapter converts it to megabytes for display.
                appFile.setSize(file.length());
                appList.add(appFile);
            }
        }
        // A full refresh, since the whole list was rebuilt rather than changed item by item.
        receivedAppsAdapter.notifyDataSetChanged();
    }
}
