/*
 * Lists the audio files found under P2PManager.SAVE_DIR in a vertical list and opens one when it
 * is tapped. It follows the same order as the image screen. The adapter is created over musicList
 * and attached first. Then musicList is filled from Storage with the FilenameUtils.AUDIO filter
 * and the adapter is notified. Since the activity and the adapter share the list object, the
 * positions reported to onMusicClick index musicList directly.
 */
package com.pelmetor.sharetransferfile.activities.received_files.musics;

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

public class ReceivedMusicsActivity extends BaseActivity implements ReceivedMusicsAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * This is the same list instance the adapter reads, so it must be filled before binding or
     * followed by a notify call.
     */
    private ArrayList<File> musicList = new ArrayList<>();
    private ReceivedMusicsAdapter receivedMusicsAdapter = null;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_videos);
        recyclerView = findViewById(R.id.recycler);
        receivedMusicsAdapter = new ReceivedMusicsAdapter(this, musicList, this);
        recyclerView.setAdapter(receivedMusicsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Storage storage = new Storage(this);
        musicList.clear();
        musicList.addAll(storage.getNestedFiles(P2PManager.SAVE_DIR, FilenameUtils.AUDIO));
        receivedMusicsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMusicClick(View view, int position) {
        // Passes the tapped file to BaseActivity's openFile. The position comes from the adapter's
        // capture at bind time.
        openFile(musicList.get(position));
    }
}
