/*
 * Checks the file browser used to choose files to send, over a small tree in external storage:
 * Docs with a.txt and sub/b.txt, Music with song.mp3, a top-level zeta.txt and a hidden .hidden.
 * setUp builds the tree before the activity, so the first listing sees all of it; list and path
 * are the views every test reads. choose() drives the path popup menu through its listener, and
 * checkbox changes are checked against App's shared send list.
 */
package com.pelmetor.sharetransferfile.activities.send.files;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.Devices;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.Rows;
import com.pelmetor.sharetransferfile.activities.send.SelectedFilesActivity;
import com.pelmetor.sharetransferfile.views.EnhancedCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendFileActivityTest {

    /**
     * Starting folder of the browser; the shown path is compared against it.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private SendFileActivity activity;
    private RecyclerView list;
    private TextView path;

    @Before
    public void setUp() throws Exception {
        Devices.setUp();
        // mkdirs makes Docs and Docs/sub in one call; the files below need their folders to exist.
        new File(root, "Docs/sub").mkdirs();
        new File(root, "Music").mkdirs();
        write("Docs/a.txt", "alpha");
        write("Docs/sub/b.txt", "beta");
        write("Music/song.mp3", "la");
        write("zeta.txt", "z");
        // A name starting with a dot, which the listing leaves out.
        write(".hidden", "h");
        activity = Robolectric.buildActivity(SendFileActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler);
        path = activity.findViewById(R.id.path);
    }

    @Test
    public void browsesFoldersByNameAndOpensFiles() {
        assertEquals(root.getPath(), path.getText().toString());
        // .hidden is missing and folders sort among files by name.
        assertEquals(Arrays.asList("Docs", "Music", "zeta.txt"), Rows.texts(list, R.id.name));

        Rows.of(list).get(0).performClick();
        assertEquals(new File(root, "Docs").getPath(), path.getText().toString());
        // Inside Docs, the file a.txt sorts before the folder sub.
        assertEquals(Arrays.asList("a.txt", "sub"), Rows.texts(list, R.id.name));
        // Row 1 is sub.
        Rows.of(list).get(1).performClick();
        assertEquals(Arrays.asList("b.txt"), Rows.texts(list, R.id.name));

        // Back climbs the folders entered, then leaves.
        activity.onBackPressed();
        // Two backs undo the two folder entries, from sub to Docs to root.
        activity.onBackPressed();
        assertEquals(root.getPath(), path.getText().toString());
        assertFalse(activity.isFinishing());

        // Row 2 at root is zeta.txt.
        Rows.of(list).get(2).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed out through a content Uri with read access granted, not as a file
        // path.
        assertEquals("content", view.getData().getScheme());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        activity.onBackPressed();
        // With no entered folder left to climb, back closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pathMenuGoesUpAndBetweenStorages() {
        choose(R.id.go_internal);
        // go_internal jumps to the app's own files folder.
        assertEquals(activity.getFilesDir().getAbsolutePath(), path.getText().toString());
        choose(R.id.go_external);
        assertEquals(root.getPath(), path.getText().toString());
        choose(R.id.go_up);
        // go_up goes to the parent of external storage, above the starting root.
        assertEquals(root.getParent(), path.getText().toString());

        // Back leaves a root chosen from the menu, whatever folders were open before.
        choose(R.id.go_external);
        // Enters Docs, so a folder history exists when go_internal is chosen.
        Rows.of(list).get(0).performClick();
        choose(R.id.go_internal);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkingAFolderAddsEverythingInIt() {
        EnhancedCheckBox docs = Rows.of(list).get(0).findViewById(R.id.checkbox);
        docs.setChecked(true);
        // One checkbox on Docs brings the count to 4, so its contents down into sub are added.
        assertEquals(4, App.getCountSendFiles());
        assertEquals("4", ((TextView) activity.findViewById(R.id.tvTotalFiles)).getText().toString());
        assertTrue(activity.findViewById(R.id.btnSend).isEnabled());
        // info() sets only the path, so this expects b.txt to be found by its path alone.
        assertTrue(App.getSendFiles().contains(info(new File(root, "Docs/sub/b.txt"))));

        // Unchecking the folder removes all it added, and Send turns off with an empty list.
        docs.setChecked(false);
        assertEquals(0, App.getCountSendFiles());
        assertFalse(activity.findViewById(R.id.btnSend).isEnabled());

        // A checked file is typed by its extension.
        Rows.of(list).get(1).performClick();
        ((EnhancedCheckBox) Rows.of(list).get(0).findViewById(R.id.checkbox)).setChecked(true);
        // Row 1 opened Music, whose only entry song.mp3 gets type 3 from its .mp3 extension.
        assertEquals(3, App.getSendFiles().get(0).getType());
    }

    @Test
    public void aFileCheckedOnItsOwnShowsItsSizeForReview() {
        ((EnhancedCheckBox) Rows.of(list).get(2).findViewById(R.id.checkbox)).setChecked(true);
        SelectedFilesActivity review = Robolectric.buildActivity(SelectedFilesActivity.class).setup().get();
        // zeta.txt holds the one byte "z", so the review screen shows 1 B.
        assertEquals(Arrays.asList("1 B"), Rows.texts(review.findViewById(R.id.recycler), R.id.tvSize));
    }

    /**
     * Opens the path popup and calls its click listener directly with the chosen item.
     */
    private void choose(int item) {
        activity.findViewById(R.id.path).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem menuItem = menu.getMenu().findItem(item);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menuItem);
    }

    /**
     * Builds a P2PFileInfo with only a path set, for comparing against entries in the send list.
     */
    private static P2PFileInfo info(File file) {
        P2PFileInfo info = new P2PFileInfo();
        info.setPath(file.getPath());
        return info;
    }

    /**
     * Writes text as UTF-8 under root; the parent folder must already exist.
     */
    private void write(String name, String text) throws Exception {
        Files.write(new File(root, name).toPath(), text.getBytes("UTF-8"));
    }
}
