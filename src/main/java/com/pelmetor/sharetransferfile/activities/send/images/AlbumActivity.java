/*
 * Shows the photos of one album folder in a three-column grid and lets the user tick them for
 * sending. The folder path arrives in a Bundle under ARG_BUNDLE, key ARG_SUB. The photo query runs
 * asynchronously, and result keeps only photos whose parent directory equals that path. Tapping a
 * photo opens ImagesDetailActivity in album mode; on return the grid is rebound so ticks made
 * there appear.
 */
package com.pelmetor.sharetransferfile.activities.send.images;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.send.BaseSendActivity;
import com.pelmetor.sharetransferfile.activities.send.images.adapters.SendImagesDateAdapter;
import com.pelmetor.sharetransferfile.query_file.PhotoAsyncQueryHandler;

import java.util.ArrayList;

public class AlbumActivity extends BaseSendActivity implements SendImagesDateAdapter.OnPhotoDateClickListener,
        PhotoAsyncQueryHandler.QueryComplete {

    /**
     * Intent extra holding the Bundle; the album folder path is inside it under ARG_SUB.
     */
    public static final String ARG_BUNDLE = "ARG_BUNDLE";
    public static final String ARG_SUB = "ARG_SUB";
    /**
     * Shared with the adapter and refilled in place by result.
     */
    ArrayList<P2PFileInfo> photoList = new ArrayList<>();
    SendImagesDateAdapter photoAdapter;

    private RecyclerView recyclerView;
    String albumPath = null;
    /**
     * Request code for the detail screen; onActivityResult refreshes whatever code comes back.
     */
    private final int CODE_GO_DETAIL = 122;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        recyclerView = findViewById(R.id.recycler);
        // The caller must supply this Bundle, or the getString call below throws.
        Bundle bundle = getIntent().getBundleExtra(ARG_BUNDLE);
        albumPath = bundle.getString(ARG_SUB);

        photoAdapter = new SendImagesDateAdapter(this, photoList, this);

        recyclerView.setAdapter(photoAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The grid stays empty until result is called back with the query rows.
        queryImagesOfAlbum();


    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_send_images_album);
    }


    @Override
    public void onPhotoClick(View view, int position) {

        Intent intent = new Intent(this, ImagesDetailActivity.class);
        // Only the path is passed; the detail screen queries the folder again and finds this photo
        // by path.
        intent.putExtra(ImagesDetailActivity.ARG_PATH, photoList.get(position).getPath());
        intent.putExtra(ImagesDetailActivity.ARG_IS_ALBUM, true);
        startActivityForResult(intent, CODE_GO_DETAIL);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebinds so the checkboxes reflect ticks changed in the detail screen.
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckboxClick(View view, int position, boolean isChecked) {
        // position indexes photoList, the same list the adapter shows.
        App.addOrRemoveSendFile(photoList.get(position), isChecked);
        updateTotalFile();
    }

    private void queryImagesOfAlbum() {
        PhotoAsyncQueryHandler asyncQueryHandler = new PhotoAsyncQueryHandler(getContentResolver(), this);
        asyncQueryHandler.queryAlbum(albumPath);
    }

    @Override
    public void result(ArrayList<P2PFileInfo> fileDetails) {
        photoList.clear();
        // keep only photos that are directly in the selected album
        for (P2PFileInfo fd : fileDetails) {

            String parentName = fd.getPath();
            // Paths with no slash, or only a leading one such as "/a.jpg", have no parent folder
            // to compare and are skipped.
            if (parentName.lastIndexOf("/") < 1)
                continue;

            parentName = parentName.substring(0, parentName.lastIndexOf("/"));
            // Example: with albumPath "/sdcard/DCIM/Camera", "/sdcard/DCIM/Camera/a.jpg" is kept
            // but "/sdcard/DCIM/Camera/old/b.jpg" is not, since its parent ends in "/old".
            if (albumPath.equals(parentName)) {
                photoList.add(fd);
            }
        }

        photoAdapter.notifyDataSetChanged();
    }
}
