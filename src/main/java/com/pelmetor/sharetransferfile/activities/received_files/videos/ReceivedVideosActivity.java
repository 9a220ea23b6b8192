/*
 * Lists the video files found under P2PManager.SAVE_DIR and opens the one that is tapped. onCreate
 * creates videoList, hands it to a new adapter and attaches the adapter with a linear layout. It
 * then fills the list from Storage using the FilenameUtils.VIDEO filter and calls
 * notifyDataSetChanged. Because the adapter reads the same list object, click positions map
 * straight back to videoList.
 */
package com.pelmetor.sharetransferfile.activities.received_files.videos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.guo.duoduo.p2pmanager.p2pcore.P2PManager;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.BaseActivity;
import com.pelmetor.sharetransferfile.utils.FilenameUtils;
import com.snatik.storage.Storage;

import java.io.File;
import java.util.ArrayList;

public class ReceivedVideosActivity extends BaseActivity implements ReceivedVideosAdapter.OnVideoClickListener {
    RecyclerView recyclerView;
    ArrayList<File> videoList;
    ReceivedVideosAdapter receivedVideosAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_videos);
        // The list must exist before the adapter is built, since the adapter keeps this reference
        // rather than a copy.
        videoList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);
        receivedVideosAdapter = new ReceivedVideosAdapter(this, videoList, this);
        recyclerView.setAdapter(receivedVideosAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Storage storage = new Storage(this);
        // Clearing does nothing on the fresh list. The notify call after addAll is what makes the
        // already attached adapter draw the scanned files.
        videoList.clear();
        videoList.addAll(storage.getNestedFiles(P2PManager.SAVE_DIR, FilenameUtils.VIDEO));
        receivedVideosAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVideoClick(View view, int position) {
        // Indexes the list the adapter is bound to, then opens the file through BaseActivity.
        openFile(videoList.get(position));
    }
}
