/*
 * Checks MainActivity's buttons under Robolectric. With storage allowed, each button opens its
 * screen, dialog or share chooser. With storage denied, each guarded button first asks for
 * permission and acts only once a grant arrives for its own request code. Started activities come
 * off a queue in the order they were started, so the assertions must follow the order of the
 * clicks.
 */
package com.pelmetor.sharetransferfile.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.pelmetor.sharetransferfile.Devices;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.ftp.ConnectPCActivity;
import com.pelmetor.sharetransferfile.activities.receive.ReceiverActivity;
import com.pelmetor.sharetransferfile.activities.received_files.ReceivedActivity;
import com.pelmetor.sharetransferfile.activities.send.files.SendFileActivity;
import com.pelmetor.sharetransferfile.activities.send.search.SearchFilesActivity;
import com.pelmetor.sharetransferfile.views.RateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Devices.setUp();
        // A fresh activity is built for each test, after Devices.setUp has reset the shared state.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachButtonLeadsWhereItSays() {
        click(R.id.btnReceive);
        assertStarted(ReceiverActivity.class);
        click(R.id.btnReceivedFiles);
        assertStarted(ReceivedActivity.class);
        click(R.id.btnConnectPC);
        assertStarted(ConnectPCActivity.class);

        click(R.id.btnSend);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The send picker offers five choices: item 1 leads to SendFileActivity and item 4 to
        // SearchFilesActivity.
        assertEquals(5, picker.getListView().getCount());
        picker.getListView().performItemClick(null, 1, 1);
        assertStarted(SendFileActivity.class);
        click(R.id.btnSend);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        assertStarted(SearchFilesActivity.class);

        click(R.id.btnRate);
        // The rate dialog is added as a fragment, which is committed only when the main looper
        // runs.
        idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("rate") instanceof RateDialog);

        click(R.id.btnShare);
        // Sharing goes through a chooser that wraps an ACTION_SEND intent whose text carries the
        // app's store page link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void guardedButtonsWaitForStoragePermission() {
        // Only write access is taken away; the read access granted in Devices.setUp stays.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        click(R.id.btnReceive);
        // Each click's request is captured before the next click replaces it, so the three request
        // codes can be answered separately later.
        ShadowActivity.PermissionsRequest receive = shadowOf(activity).getLastRequestedPermission();
        click(R.id.btnSend);
        ShadowActivity.PermissionsRequest send = shadowOf(activity).getLastRequestedPermission();
        click(R.id.btnReceivedFiles);
        ShadowActivity.PermissionsRequest received = shadowOf(activity).getLastRequestedPermission();
        // Only the system's permission requests were started.
        Intent next;
        // This loop empties the started-activity queue, so the later assertStarted calls see only
        // what the grants start.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next.getAction());
        }

        // A denial and a cancelled request do nothing.
        activity.onRequestPermissionsResult(receive.requestCode, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // Empty arrays stand for a request the user cancelled.
        activity.onRequestPermissionsResult(receive.requestCode, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Each grant runs the action that asked for it.
        activity.onRequestPermissionsResult(receive.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(ReceiverActivity.class);
        activity.onRequestPermissionsResult(received.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(ReceivedActivity.class);
        activity.onRequestPermissionsResult(send.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Takes the next started intent off the queue; if none is left, next is null and the call
     * throws NullPointerException.
     */
    private void assertStarted(Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}
