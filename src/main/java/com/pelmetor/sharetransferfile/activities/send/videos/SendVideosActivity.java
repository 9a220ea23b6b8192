/*
 * Lists videos found by VideoAsyncQueryHandler and lets the user open one or mark it for sending.
 * videoList is shared by reference with SendVideosAdapter. The query fills it through result, and
 * the adapter reports taps as positions into that list. Checking a row adds that same P2PFileInfo
 * to App's send list.
 */
package com.pelmetor.sharetransferfile.activities.send.videos;

import android.content.Intent;
import android.os.Bundle;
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
import com.pelmetor.sharetransferfile.query_file.VideoAsyncQueryHandler;

import java.io.File;
import java.util.ArrayList;

public class SendVideosActivity extends BaseSendActivity implements SendVideosAdapter.OnVideoClickListener, VideoAsyncQueryHandler.QueryComplete {
    RecyclerView recyclerView;
    SendVideosAdapter sendVideosAdapter;
    /**
     * The same object the adapter reads. It is refilled in place in result and is not reassigned
     * after onCreate.
     */
    ArrayList<P2PFileInfo> videoList;
    ProgressBar progressBar;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_send_videos);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the adapter so that both hold the same list.
        videoList = new ArrayList<>();

        recyclerView = findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progressBar);

        sendVideosAdapter = new SendVideosAdapter(this, videoList, this);
        recyclerView.setAdapter(sendVideosAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        VideoAsyncQueryHandler videoAsync = new VideoAsyncQueryHandler(getContentResolver(), this);
        // The query is asynchronous, and the progress bar stays visible until result is called.
        videoAsync.queryAll();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebinds all rows on return, so the checkboxes match App.getSendFiles() again.
        sendVideosAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVideoClick(View view, int position) {
        // position is an adapter position, which is also the index in videoList because the
        // adapter reads this list.
        P2PFileInfo videoInfo = videoList.get(position);
        File file = new File(videoInfo.getPath());
        openFile(file);
    }

    @Override
    public void onCheckboxClick(View view, int position, boolean isChecked) {
        P2PFileInfo videoInfo = videoList.get(position);
        // The queried object itself is stored, so the adapter's contains check on later binds
        // finds this same instance.
        App.addOrRemoveSendFile(videoInfo, isChecked);
        updateTotalFile();
    }

    @Override
    public void result(ArrayList<P2PFileInfo> listVideos) {
        progressBar.setVisibility(View.GONE);
        // Clearing and then adding keeps the adapter's reference valid instead of swapping in a
        // new list.
        videoList.clear();
        videoList.addAll(listVideos);
        sendVideosAdapter.notifyDataSetChanged();
    }
}
