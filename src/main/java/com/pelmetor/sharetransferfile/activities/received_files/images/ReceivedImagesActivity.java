/*
 * Shows the image files found under P2PManager.SAVE_DIR in a three-column grid and opens one when
 * it is tapped. onCreate builds the adapter over picList and attaches it. It then fills picList
 * from Storage and notifies the adapter. Because the activity and the adapter hold the same list
 * object, notifyDataSetChanged is all the refresh needs. A tap comes back through onPhotoClick
 * with a position that indexes that same list.
 */
package com.pelmetor.sharetransferfile.activities.received_files.images;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.guo.duoduo.p2pmanager.p2pcore.P2PManager;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.BaseActivity;
import com.pelmetor.sharetransferfile.utils.FilenameUtils;
import com.snatik.storage.Storage;

import java.io.File;
import java.util.ArrayList;

public class ReceivedImagesActivity extends BaseActivity implements ReceivedImagesAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    /**
     * The adapter holds this same instance rather than a copy, so any change here must be followed
     * by a notify call on receivedImagesAdapter.
     */
    private ArrayList<File> picList = new ArrayList<>();
    private ReceivedImagesAdapter receivedImagesAdapter = null;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_images);
        recyclerView = findViewById(R.id.recycler);
        receivedImagesAdapter = new ReceivedImagesAdapter(this, picList, this);
        recyclerView.setAdapter(receivedImagesAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Storage storage = new Storage(this);
        // Clearing before adding means the list holds only the result of this scan with the
        // FilenameUtils.IMAGE filter.
        picList.clear();
        picList.addAll(storage.getNestedFiles(P2PManager.SAVE_DIR, FilenameUtils.IMAGE));
        receivedImagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPhotoClick(View view, int position) {
        // The position was captured by the adapter at bind time and indexes picList, which is the
        // adapter's own list. The chosen File goes to the openFile inherited from BaseActivity.
        openFile(picList.get(position));
    }
}
