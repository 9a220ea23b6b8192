/*
 * Runs a real transfer inside one process: ReceiverActivity and FindReceiverActivity both start in
 * setUp, the sender finds the receiver by device name in a RandomTextView, and the receiver
 * accepts by tapping the sender's name. setUp writes three files of random bytes and adds them to
 * App's send list before either screen starts. The tests poll with Await.until while background
 * threads work, and tearDown destroys whichever screen is still alive. p2pThreads counts threads
 * named P2PManager to show that a manager replaced by a retry ends.
 */
package com.pelmetor.sharetransferfile.activities.send;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.guo.duoduo.p2pmanager.p2pcore.P2PManager;
import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.Devices;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.receive.ReceiverActivity;
import com.pelmetor.sharetransferfile.utils.DeviceUtils;
import com.pelmetor.sharetransferfile.views.RandomTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.pelmetor.sharetransferfile.Await.text;
import static com.pelmetor.sharetransferfile.Await.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A receiver and a sender, both on Wi-Fi at 127.0.0.1, in one process.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Both sides run in this process, so each shows the other under this same device name.
     */
    private final String alias = DeviceUtils.getDeviceName();
    /**
     * Source files in the order offered; the broken-transfer test truncates index 2, notes.txt.
     */
    private final List<File> chosen = new ArrayList<>();
    private ActivityController<ReceiverActivity> receiver;
    private ActivityController<FindReceiverActivity> sender;

    @Before
    public void setUp() throws Exception {
        Devices.setUp();
        File folder = new File(Environment.getExternalStorageDirectory(), "Send");
        folder.mkdirs();
        // A fixed seed gives the same sizes and bytes on every run; each file is 100000 to 199999
        // bytes long.
        Random random = new Random(7);
        for (String name : new String[]{"a.jpg", "b.mp4", "notes.txt"}) {
            byte[] bytes = new byte[100000 + random.nextInt(100000)];
            random.nextBytes(bytes);
            File file = new File(folder, name);
            Files.write(file.toPath(), bytes);
            chosen.add(file);
            P2PFileInfo info = new P2PFileInfo();
            info.setName(name);
            info.setPath(file.getPath());
            App.addOrRemoveSendFile(info, true);
        }
        // The receiver is set up before the sender starts looking for it.
        receiver = Robolectric.buildActivity(ReceiverActivity.class).setup();
        sender = Robolectric.buildActivity(FindReceiverActivity.class).setup();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : new ActivityController<?>[]{sender, receiver}) {
            // Skips a screen a test already destroyed, as the abort test does with the sender.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    @Test
    public void chosenFilesArriveWhole() throws Exception {
        assertEquals(alias, ((TextView) receiver.get().findViewById(R.id.tvDeviceName)).getText().toString());
        // A receiver that tried again goes on receiving under the same name.
        View tryAgain = receiver.get().findViewById(R.id.tvTryAgain);
        // Waits for the try-again control to show, which the test takes as the end of the first
        // scan.
        until("the scan ends", () -> tryAgain.getVisibility() == View.VISIBLE);
        // Manager thread count before the retry, compared once the transfer is done.
        int running = p2pThreads();
        tryAgain.performClick();
        offerAndAccept();

        // Each list must hold all three files at percent 100 on both sides.
        until("both sides show every file at 100 %", () -> allDone(sender.get()) && allDone(receiver.get()));
        until("the sender says all is sent", () -> status().equals(receiver.get().getString(R.string.send_done)));
        // The old manager must be gone, so the count falls back to at most its value before the
        // tap.
        until("the manager that tried again replaced has stopped", () -> p2pThreads() <= running);
        // A row of a finished file, reused for one partway through, loses its tick.
        for (android.app.Activity screen : new android.app.Activity[]{sender.get(), receiver.get()}) {
            ListAdapter rows = ((ListView) screen.findViewById(R.id.listview)).getAdapter();
            // Row 0 is finished after the waits above, so its tick is set.
            View done = rows.getView(0, null, null);
            assertTrue(((CheckBox) done.findViewById(R.id.cbStatus)).isChecked());
            ((P2PFileInfo) rows.getItem(1)).percent = 50;
            // Passing the finished row as the view to reuse checks that the adapter clears the
            // tick instead of keeping the old state.
            assertFalse(((CheckBox) rows.getView(1, done, null).findViewById(R.id.cbStatus)).isChecked());
        }
        // Each arrived file in SAVE_DIR must match its source byte for byte.
        for (File file : chosen) {
            File arrived = new File(P2PManager.SAVE_DIR, file.getName());
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(arrived.toPath()));
        }

        ((ListView) sender.get().findViewById(R.id.listview)).getAdapter().getView(0, null, null).findViewById(R.id.itemId).performClick();
        // Tapping a finished row on the sender opens that file with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(sender.get()).getNextStartedActivity().getAction());

        // Having accepted, the receiver asks before leaving.
        receiver.get().onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows and the screen stays open until it is answered.
        assertTrue(ask.isShowing());
        assertFalse(receiver.get().isFinishing());
    }

    @Test
    public void senderLeavingBeforeAcceptanceShowsAbortedByUser() throws Exception {
        // The sender taps the receiver's name to offer the files; the receiver then shows the
        // sender's name.
        tapKeyword(sender.get(), "the sender sees the receiver");
        until("the receiver sees the sender", () -> keyword(receiver.get()) != null);

        // The sender is destroyed before the receiver accepts.
        sender.pause().stop().destroy();
        until("the receiver says the sender aborted", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(receiver.get().getString(R.string.transfer_abort_desc_by_user), dialog.getContentView().getText().toString());
        // The sender's name is gone from the receiver's view.
        assertTrue(keyword(receiver.get()) == null);
    }

    @Test
    public void transferBrokenOffMidwayAbortsBothSides() throws Exception {
        tapKeyword(sender.get(), "the sender sees the receiver");
        until("the receiver sees the sender", () -> keyword(receiver.get()) != null);
        // The last file shrinks after it was offered, so the stream ends before all its bytes.
        try (RandomAccessFile last = new RandomAccessFile(chosen.get(2), "rw")) {
            // 10 bytes is far short of the length offered, which was at least 100000.
            last.setLength(10);
        }
        // Accepting starts the transfer, which then runs out of bytes on the last file.
        keyword(receiver.get()).performClick();

        // Each side reports the other broke off: the sender in its status line, the receiver in a
        // dialog.
        until("the sender says the receiver broke off", () -> status().equals(sender.get().getString(R.string.receiver_transfer_interrupt)));
        until("the receiver says the sender broke off", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && receiver.get().getString(R.string.sender_transfer_interrupt).equals(
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
    }

    /**
     * Offers from the sender, then accepts on the receiver once the sender's name shows; accepting
     * reveals the receive panel.
     */
    private void offerAndAccept() throws Exception {
        tapKeyword(sender.get(), "the sender sees the receiver");
        until("the receiver sees the sender", () -> keyword(receiver.get()) != null);
        keyword(receiver.get()).performClick();
        assertEquals(View.VISIBLE, receiver.get().findViewById(R.id.rlReceiveFile).getVisibility());
    }

    /**
     * Waits for the name to appear on the given screen, then taps it.
     */
    private void tapKeyword(android.app.Activity screen, String what) throws Exception {
        until(what, () -> keyword(screen) != null);
        keyword(screen).performClick();
    }

    /**
     * Returns the entry in the screen's RandomTextView that reads alias, or null while none is
     * shown; the tests poll it for a peer's arrival and departure.
     */
    private TextView keyword(android.app.Activity screen) {
        RandomTextView view = screen.findViewById(R.id.randomTextView);
        return text(view, alias);
    }

    /**
     * Scans every live thread in this JVM, so a P2PManager thread counts whichever side started
     * it.
     */
    private static int p2pThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.getName().equals("P2PManager") ? 1 : 0;
        }
        return count;
    }

    /**
     * The sender's status line, read for its final or error message.
     */
    private String status() {
        return ((TextView) sender.get().findViewById(R.id.tvStatus)).getText().toString();
    }

    /**
     * False while the list has no adapter or not yet three rows, so polling can start before the
     * list is filled.
     */
    private static boolean allDone(android.app.Activity screen) {
        ListView list = screen.findViewById(R.id.listview);
        if (list.getAdapter() == null || list.getAdapter().getCount() != 3) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (((P2PFileInfo) list.getAdapter().getItem(i)).percent != 100) {
                return false;
            }
        }
        return true;
    }
}
