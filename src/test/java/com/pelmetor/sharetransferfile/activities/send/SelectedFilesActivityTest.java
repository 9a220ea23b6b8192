/*
 * Checks the screen that reviews the send list kept in App, and the Send button the send screens
 * share. setUp makes an empty folder, an empty file and a 3-byte photo in external storage;
 * choose() adds any of them to App's send list with a type, so each test puts its entries in place
 * before building the activity that reads that list. A Send tap either leads on to the next screen
 * or, when no entry has content, shows the no_file toast and starts nothing.
 */
package com.pelmetor.sharetransferfile.activities.send;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.Devices;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.Rows;
import com.pelmetor.sharetransferfile.activities.send.files.SendFileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The send list's own screen and the Send button that every send screen shares.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedFilesActivityTest {

    /**
     * Fixtures under external storage: a folder holding nothing, a zero-byte file and a 3-byte
     * photo.
     */
    private File emptyFolder;
    private File emptyFile;
    private File photo;

    @Before
    public void setUp() throws Exception {
        Devices.setUp();
        File root = Environment.getExternalStorageDirectory();
        emptyFolder = new File(root, "Empty");
        emptyFolder.mkdirs();
        emptyFile = new File(root, "zero.txt");
        emptyFile.createNewFile();
        photo = new File(root, "a.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
    }

    @Test
    public void sendNeedsAFileThatIsNotEmpty() {
        // Both entries go in with type 0 and neither holds a byte.
        choose(emptyFolder, 0);
        choose(emptyFile, 0);
        SelectedFilesActivity activity = Robolectric.buildActivity(SelectedFilesActivity.class).setup().get();
        // The button is enabled because the list is not empty; the content check happens only on
        // the tap.
        assertTrue(activity.btnSend.isEnabled());
        activity.btnSend.performClick();
        assertEquals(activity.getString(R.string.no_file), ShadowToast.getTextOfLatestToast());
        // Null means no screen was started after the refusal.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sendGoesThroughTheSendListToTheReceivers() {
        choose(photo, 1);
        // SendFileActivity reads the same App send list, so its Send button sees the photo chosen
        // above.
        SendFileActivity files = Robolectric.buildActivity(SendFileActivity.class).setup().get();
        files.btnSend.performClick();
        assertEquals(SelectedFilesActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        // The file screen closes itself after handing over to the review screen.
        assertTrue(files.isFinishing());

        SelectedFilesActivity selected = Robolectric.buildActivity(SelectedFilesActivity.class).setup().get();
        selected.btnSend.performClick();
        // From the review screen, Send leads on to finding receivers.
        assertEquals(FindReceiverActivity.class.getName(), shadowOf(selected).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removingAnEntryTakesItOutOfTheSendList() {
        choose(photo, 1);
        choose(emptyFile, 0);
        SelectedFilesActivity activity = Robolectric.buildActivity(SelectedFilesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Entries were added photo first, so row 0 below is the photo.
        assertEquals(2, Rows.of(list).size());

        View delete = Rows.of(list).get(0).findViewById(R.id.imgDelete);
        delete.performClick();
        // A second tap while the row is going removes nothing more.
        delete.performClick();
        assertEquals(1, Rows.of(list).size());
        assertEquals("zero.txt", Rows.texts(list, R.id.tvName).get(0));
        // Removing the row also takes the entry out of App's list, and the header counter follows
        // it.
        assertEquals(1, App.getCountSendFiles());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvTotalFiles)).getText().toString());

        // The counter opens this screen from the others, not from itself.
        activity.tvTotalFiles.performClick();
        // A tap on the counter here starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        SendFileActivity files = Robolectric.buildActivity(SendFileActivity.class).setup().get();
        files.tvTotalFiles.performClick();
        Intent opened = shadowOf(files).getNextStartedActivity();
        assertEquals(SelectedFilesActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Adds the file to App's shared send list under the given type; both tests pass true to add,
     * never to remove.
     */
    private static void choose(File file, int type) {
        P2PFileInfo info = new P2PFileInfo();
        info.setName(file.getName());
        info.setPath(file.getPath());
        info.setType(type);
        App.addOrRemoveSendFile(info, true);
    }
}
