/*
 * Acts as a hub for received content: the back button leaves, and five buttons each open a list
 * screen for apps, files, images, music or videos through startActivityForResult with request code
 * 0. A full-screen ad is requested once in onCreate and shown in onActivityResult. As a result it
 * appears each time the user comes back from any of the five screens, whatever the request or
 * result code. The class keeps no fields; everything it uses comes from the layout and from
 * BaseActivity.
 */
package com.pelmetor.sharetransferfile.activities.received_files;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.BaseActivity;
import com.pelmetor.sharetransferfile.activities.received_files.apps.ReceivedAppsActivity;
import com.pelmetor.sharetransferfile.activities.received_files.files.ReceivedFilesActivity;
import com.pelmetor.sharetransferfile.activities.received_files.images.ReceivedImagesActivity;
import com.pelmetor.sharetransferfile.activities.received_files.musics.ReceivedMusicsActivity;
import com.pelmetor.sharetransferfile.activities.received_files.videos.ReceivedVideosActivity;

public class ReceivedActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received);

        // The back button goes through onBackPressed rather than finish, so the normal back
        // handling of the activity hierarchy still applies.
        findViewById(R.id.ibtBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        findViewById(R.id.btnApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceivedActivity.this, ReceivedAppsActivity.class);
                // A result is asked for only so that onActivityResult fires on return; the request
                // code 0 is never read, and every button uses the same code.
                startActivityForResult(intent, 0);

            }
        });

        findViewById(R.id.btnFiles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceivedActivity.this, ReceivedFilesActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        findViewById(R.id.btnImages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceivedActivity.this, ReceivedImagesActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        findViewById(R.id.btnMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceivedActivity.this, ReceivedMusicsActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        findViewById(R.id.btnVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceivedActivity.this, ReceivedVideosActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        // Called after all listeners are set, so the ad is requested once per creation of this
        // screen, using the admob_full_received_files string.
        loadFullAds(getString(R.string.admob_full_received_files));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on every return from a child screen, including a plain back press, because
        // requestCode, resultCode and data are all ignored.
        showFullAds();
    }



}
