/*
 * A full-screen pager over photos, opened on one photo whose path comes in ARG_PATH. With
 * ARG_IS_ALBUM true it loads only the photos in that photo's folder, otherwise all photos. The
 * query is asynchronous; result fills the list, finds the opened photo and moves the pager to it.
 * indexCurrentPhoto is shared by the page listener, updateInfo and the checkbox listener, so the
 * checkbox acts on the photo last selected. Ticking adds or removes that photo from the app-wide
 * send list.
 */
package com.pelmetor.sharetransferfile.activities.send.images;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.BaseActivity;
import com.pelmetor.sharetransferfile.activities.send.images.adapters.SlidingImagesAdapter;
import com.pelmetor.sharetransferfile.query_file.PhotoAsyncQueryHandler;
import com.pelmetor.sharetransferfile.utils.DeviceUtils;
import com.pelmetor.sharetransferfile.views.EnhancedCheckBox;

import java.util.ArrayList;

public class ImagesDetailActivity extends BaseActivity implements PhotoAsyncQueryHandler.QueryComplete {


    public static final String ARG_PATH = "ARG_PATH";
    public static final String ARG_IS_ALBUM = "ARG_IS_ALBUM";

    ViewPager mPager;
    /**
     * Shared with the pager adapter and refilled in place by result.
     */
    ArrayList<P2PFileInfo> photoList;
    SlidingImagesAdapter adapter;
    private TextView tvPhotoDate;
    private TextView tvPhotoName;
    /**
     * Full path of the photo to open; the album folder is also derived from it.
     */
    private String path = null;
    /**
     * Position of the photo on screen; set by result and by page changes.
     */
    private int indexCurrentPhoto;
    private boolean fromAlbum = false;
    EnhancedCheckBox checkBox;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_images_detail);

        progressBar = findViewById(R.id.progressBar);
        photoList = new ArrayList<>();
        path = getIntent().getStringExtra(ARG_PATH);
        fromAlbum = getIntent().getBooleanExtra(ARG_IS_ALBUM, false);
        findViewById(R.id.ibtBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagesDetailActivity.this.onBackPressed();
            }
        });
        tvPhotoDate = findViewById(R.id.tvPhotoDate);
        tvPhotoName = findViewById(R.id.tvPhotoName);
        checkBox = findViewById(R.id.checkbox);

        mPager = findViewById(R.id.pager);
        adapter = new SlidingImagesAdapter(this, photoList);
        mPager.setAdapter(adapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index is stored before updateInfo, which reads it.
                indexCurrentPhoto = position;
                updateInfo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the stored index rather than asking the pager, so it acts on the photo last
                // selected.
                App.addOrRemoveSendFile(photoList.get(indexCurrentPhoto), isChecked);
            }
        });

        queryAllImages();
    }

    /**
     * Needs a non-empty photoList and an index inside it; result calls it only after ruling out
     * the empty case.
     */
    private void updateInfo() {
        P2PFileInfo photoDetail = photoList.get(indexCurrentPhoto);
        tvPhotoDate.setText(DeviceUtils.convertLongtoDate(photoDetail.getDate()));

        tvPhotoName.setText(DeviceUtils.getPhotoAlbumAndName(photoDetail.getPath()));

        // Matches the checkbox to the shared send list, so ticks made in other screens show here.
        checkBox.setCheckedProgrammatically(App.getSendFiles().contains(photoDetail));
    }

    private void queryAllImages() {
        PhotoAsyncQueryHandler asyncQueryHandler = new PhotoAsyncQueryHandler(
                getContentResolver(), this);

        if (fromAlbum) {
            // Cuts the file name off, e.g. "/sdcard/DCIM/Camera/a.jpg" gives
            // "/sdcard/DCIM/Camera"; path must contain a slash.
            String album = path.substring(0, path.lastIndexOf("/"));
            asyncQueryHandler.queryAlbum(album);
        } else {
            asyncQueryHandler.queryAll();
        }
    }


    @Override
    public void result(ArrayList<P2PFileInfo> fileDetails) {
        photoList.clear();
        if (fromAlbum) {
            // Same folder as in the query; only photos directly in it are kept, as in
            // AlbumActivity.
            String album = path.substring(0, path.lastIndexOf("/"));
            for (P2PFileInfo fd : fileDetails) {
                String parentName = fd.getPath();
                // Paths without a parent folder, such as "/a.jpg", are skipped.
                if (parentName.lastIndexOf("/") < 1)
                    continue;

                parentName = parentName.substring(0, parentName.lastIndexOf("/"));
                if (album.equals(parentName)) {
                    photoList.add(fd);
                }
            }
        } else {
            photoList.addAll(fileDetails);
        }

        adapter.notifyDataSetChanged();

        // With no photo at all there is nothing to show, so the screen closes.
        if (photoList.isEmpty()) {
            finish();
            return;
        }
        // The opened photo is located with a probe that has only its path set. When no entry
        // matches, the first photo is shown.
        P2PFileInfo openedPhoto = new P2PFileInfo();
        openedPhoto.setPath(path);
        indexCurrentPhoto = Math.max(photoList.indexOf(openedPhoto), 0);
        // updateInfo is called directly after this, so the labels and checkbox are filled even if
        // the pager stays on its current page.
        mPager.setCurrentItem(indexCurrentPhoto);
        updateInfo();
        // The spinner is hidden only once a photo is shown.
        progressBar.setVisibility(View.GONE);

    }


}
