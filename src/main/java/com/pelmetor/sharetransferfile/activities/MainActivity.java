/*
 * Launcher screen that routes each button to another screen. Send, Receive and Received files are
 * started only through the permission dispatcher, which then runs send, receive or receivedFile.
 * Connect PC, rate and share start directly. Permission answers come back through
 * onRequestPermissionsResult and must be forwarded there for that flow to finish.
 */
package com.pelmetor.sharetransferfile.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.ftp.ConnectPCActivity;
import com.pelmetor.sharetransferfile.activities.receive.ReceiverActivity;
import com.pelmetor.sharetransferfile.activities.received_files.ReceivedActivity;
import com.pelmetor.sharetransferfile.activities.send.apps.SendAppsActivity;
import com.pelmetor.sharetransferfile.activities.send.files.SendFileActivity;
import com.pelmetor.sharetransferfile.activities.send.images.SendImagesActivity;
import com.pelmetor.sharetransferfile.activities.send.search.SearchFilesActivity;
import com.pelmetor.sharetransferfile.activities.send.videos.SendVideosActivity;
import com.pelmetor.sharetransferfile.views.RateDialog;

/**
 * The launcher screen. Send, Receive and Received files need storage permission and go through
 * MainActivityPermissionsDispatcher.
 */
public class MainActivity extends BaseActivity {

    /**
     * The send screens, in the order of the send_screens array.
     */
    private static final Class<?>[] SEND_SCREENS = {SendAppsActivity.class, SendFileActivity.class,
            SendImagesActivity.class, SendVideosActivity.class, SearchFilesActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not call send() itself; the dispatcher checks the storage
                // permission first.
                MainActivityPermissionsDispatcher.sendWithPermissionCheck(MainActivity.this);
            }
        });
        findViewById(R.id.btnReceive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityPermissionsDispatcher.receiveWithPermissionCheck(MainActivity.this);
            }
        });
        findViewById(R.id.btnReceivedFiles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityPermissionsDispatcher.receivedFileWithPermissionCheck(MainActivity.this);
            }
        });
        findViewById(R.id.btnConnectPC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ConnectPCActivity.class));
            }
        });
        findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate dialog is a fragment shown under the tag "rate".
                new RateDialog().show(getSupportFragmentManager(), "rate");
            }
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs no dialog here; RateDialog's static shareApp is handed this
                // activity.
                RateDialog.shareApp(MainActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required: without it, a permission granted from the system prompt never
        // reaches the dispatcher and the chosen action does not start.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Lets the user pick what to send and opens that screen.
     */
    void send() {
        // Not called directly in this class; the Send button goes through the dispatcher, as
        // Receive and Received files do.
        new AlertDialog.Builder(this)
                .setTitle(R.string.send)
                .setItems(R.array.send_screens, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's position in send_screens, so that array must
                        // hold exactly five items in SEND_SCREENS order: item 0 opens
                        // SendAppsActivity and item 4 opens SearchFilesActivity.
                        startActivity(new Intent(MainActivity.this, SEND_SCREENS[which]));
                    }
                })
                .show();
    }

    void receive() {
        startActivity(new Intent(this, ReceiverActivity.class));
    }

    void receivedFile() {
        startActivity(new Intent(this, ReceivedActivity.class));
    }
}
