/*
 * Lays received files into P2PManager.SAVE_DIR and checks that the received-files hub and its five
 * screens list, label and open them. arrive() writes the files, where only their sizes matter, and
 * registers fake media tags with Robolectric's ShadowMediaMetadataRetriever; each test that needs
 * content calls it after setUp has run Devices.setUp(). Each screen is built fresh with
 * Robolectric.buildActivity(...).setup(), so it reads the folder as it stands at that moment. Rows
 * pulls row views and texts out of a RecyclerView, and shadowOf(...).getNextStartedActivity()
 * shows what a click launched.
 */
package com.pelmetor.sharetransferfile.activities.received_files;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.guo.duoduo.p2pmanager.p2pcore.P2PManager;
import com.pelmetor.sharetransferfile.Devices;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.Rows;
import com.pelmetor.sharetransferfile.activities.received_files.apps.ReceivedAppsActivity;
import com.pelmetor.sharetransferfile.activities.received_files.files.ReceivedFilesActivity;
import com.pelmetor.sharetransferfile.activities.received_files.images.ReceivedImagesActivity;
import com.pelmetor.sharetransferfile.activities.received_files.musics.ReceivedMusicsActivity;
import com.pelmetor.sharetransferfile.activities.received_files.videos.ReceivedVideosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What has arrived in SAVE_DIR: an app, two photos, two songs, a video and a folder with a note.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedScreensTest {

    /**
     * Folder the screens read from, taken from P2PManager.SAVE_DIR after Devices.setUp() so that
     * setup comes first.
     */
    private File saveDir;

    @Before
    public void setUp() throws Exception {
        Devices.setUp();
        saveDir = new File(P2PManager.SAVE_DIR);
    }

    private void arrive() throws Exception {
        // Notes must exist before its file is written below, since Files.write does not create
        // parent folders.
        new File(saveDir, "Notes").mkdirs();
        // The set is a 2 MB apk, two 10-byte images, songs of 2 KB and 1 KB, a 1 MB video and a
        // 4-byte note inside Notes.
        write("game.apk", 2 * 1024 * 1024);
        write("a.jpg", 10);
        write("b.png", 10);
        write("tagged.mp3", 2048);
        write("plain.mp3", 1024);
        write("clip.mp4", 1024 * 1024);
        write("Notes/todo.txt", 4);
        // Song tags are keyed by the file's path string, so only tagged.mp3 gets a title, album
        // and duration; plain.mp3 has none and must show the fallbacks.
        String tagged = new File(saveDir, "tagged.mp3").getPath();
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_TITLE, "Morning");
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Songs");
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // The video's duration is keyed by a data source built from the file's Uri, so it matches
        // a retriever given that Uri rather than the plain path. 3725000 ms is 3725 s, that is 1 h
        // 2 min 5 s.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(saveDir, "clip.mp4"))), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
    }

    @Test
    public void hubOpensEachScreen() {
        ReceivedActivity hub = Robolectric.buildActivity(ReceivedActivity.class).setup().get();
        // buttons and screens are parallel arrays: the button at index i must launch the class at
        // the same index.
        int[] buttons = {R.id.btnApps, R.id.btnFiles, R.id.btnImages, R.id.btnMusic, R.id.btnVideos};
        Class<?>[] screens = {ReceivedAppsActivity.class, ReceivedFilesActivity.class, ReceivedImagesActivity.class,
                ReceivedMusicsActivity.class, ReceivedVideosActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // launch from its own click.
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        hub.findViewById(R.id.ibtBack).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void appsImagesAndVideosListWhatArrivedAndOpenIt() throws Exception {
        arrive();
        Activity apps = Robolectric.buildActivity(ReceivedAppsActivity.class).setup().get();
        RecyclerView appList = apps.findViewById(R.id.recycler);
        assertEquals(Arrays.asList("game.apk"), Rows.texts(appList, R.id.txtName));
        // String.format keeps the decimal separator of the test's locale; 2 * 1024 * 1024 bytes
        // gives 2.00 MB.
        assertEquals(String.format("%.2f MB", 2f), Rows.texts(appList, R.id.txtSize).get(0));
        Rows.of(appList).get(0).performClick();
        // Tapping the apk hands it on with the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(apps).getNextStartedActivity().getType());

        Activity images = Robolectric.buildActivity(ReceivedImagesActivity.class).setup().get();
        RecyclerView grid = images.findViewById(R.id.recycler);
        assertEquals(2, Rows.of(grid).size());
        Rows.of(grid).get(0).performClick();
        // Both a.jpg and b.png are listed; the first row opens with an image/ type.
        assertTrue(shadowOf(images).getNextStartedActivity().getType().startsWith("image/"));

        Activity videos = Robolectric.buildActivity(ReceivedVideosActivity.class).setup().get();
        RecyclerView videoList = videos.findViewById(R.id.recycler);
        assertEquals(Arrays.asList("clip.mp4"), Rows.texts(videoList, R.id.txtName));
        // 3725000 ms formats as 01:02:05 and 1024 * 1024 bytes as 1 MB, joined by four spaces.
        assertEquals("01:02:05    1 MB", Rows.texts(videoList, R.id.txtSize).get(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void musicShowsTagsOrFallbacks() throws Exception {
        arrive();
        Activity music = Robolectric.buildActivity(ReceivedMusicsActivity.class).setup().get();
        RecyclerView list = music.findViewById(R.id.recycler);
        // Row order between the two songs isn't fixed here, so the tagged row is found by its
        // title; with exactly two songs the other index is 1 - tagged.
        int tagged = Rows.texts(list, R.id.txtName).indexOf("Morning");
        int plain = 1 - tagged;
        assertEquals("Songs", Rows.texts(list, R.id.txtAlbumName).get(tagged));
        // 65000 ms is 00:01:05 and the 2048-byte file shows as 2 KB.
        assertEquals("00:01:05    2 KB", Rows.texts(list, R.id.txtSize).get(tagged));
        assertEquals("Unknown Name", Rows.texts(list, R.id.txtName).get(plain));
        assertEquals("Unknown Album", Rows.texts(list, R.id.txtAlbumName).get(plain));

        // A row that showed a song's art, reused for a song with none, shows the audio icon.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(tagged);
        // A bitmap is put in the tagged row's art first, so the rebind below must actively replace
        // it.
        ImageView art = row.itemView.findViewById(R.id.ivPhoto);
        art.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, plain);
        // getCreatedFromResId tells which resource the drawable came from, proving the icon was
        // set and the bitmap not left in place.
        assertEquals(R.drawable.ic_item_audio, shadowOf(art.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void filesBrowseFromTheReceivedFolder() throws Exception {
        arrive();
        ReceivedFilesActivity files = Robolectric.buildActivity(ReceivedFilesActivity.class).setup().get();
        RecyclerView list = files.findViewById(R.id.recycler);
        TextView path = files.findViewById(R.id.path);
        // The browser starts at SAVE_DIR itself.
        assertEquals(saveDir.getPath(), path.getText().toString());
        // Entries are sorted by name without regard to case, so the Notes folder falls among the
        // files, between game.apk and plain.mp3.
        assertEquals(Arrays.asList("a.jpg", "b.png", "clip.mp4", "game.apk", "Notes", "plain.mp3", "tagged.mp3"),
                Rows.texts(list, R.id.name));

        // Index 4 is Notes in the list above; tapping a folder opens it in the same list.
        Rows.of(list).get(4).performClick();
        assertEquals(Arrays.asList("todo.txt"), Rows.texts(list, R.id.name));
        Rows.of(list).get(0).performClick();
        assertEquals("text/plain", shadowOf(files).getNextStartedActivity().getType());
        // Back first returns to the folder open before Notes and keeps the screen open.
        files.onBackPressed();
        assertEquals(saveDir.getPath(), path.getText().toString());
        assertFalse(files.isFinishing());

        // Tapping the path shows a popup; the test calls its item-click listener directly with the
        // go_up item.
        path.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.go_up));
        // go_up moves to SAVE_DIR's parent, outside the received folder.
        assertEquals(saveDir.getParent(), path.getText().toString());
        // After a move chosen from the menu, back closes the screen instead of returning to
        // SAVE_DIR.
        files.onBackPressed();
        assertTrue(files.isFinishing());
    }

    @Test
    public void nothingReceivedGivesEmptyLists() {
        Class<?>[] screens = {ReceivedAppsActivity.class, ReceivedFilesActivity.class, ReceivedImagesActivity.class,
                ReceivedMusicsActivity.class, ReceivedVideosActivity.class};
        // No arrive() here, so each screen is built over a folder this class has written nothing
        // to.
        for (Class<?> screen : screens) {
            // The cast is unchecked because buildActivity needs a Class of an Activity subtype,
            // while the array holds Class<?>.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());
        }
    }

    /**
     * Writes size zero bytes; only the length matters, since the screens show sizes, not contents.
     */
    private void write(String name, int size) throws Exception {
        Files.write(new File(saveDir, name).toPath(), new byte[size]);
    }
}
