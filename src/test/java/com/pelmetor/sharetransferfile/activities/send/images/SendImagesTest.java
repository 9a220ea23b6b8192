/*
 * Robolectric tests that drive the image-sending screens against a fake media store of four
 * photos, then read the picked files back through App. Each test builds a fresh activity after
 * setUp has registered the photos. It then waits with Await.until for the asynchronous load to
 * hide a progress bar or fill an adapter, and only then taps checkboxes, rows and thumbnails. The
 * selection is shared: a pick made on one screen shows up checked on the others and in the
 * activity's total.
 */
package com.pelmetor.sharetransferfile.activities.send.images;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.Devices;
import com.pelmetor.sharetransferfile.FakeMediaStore;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.Rows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.pelmetor.sharetransferfile.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos in two folders, picked by date, by album, on an album's screen and in the detail pager.
 */
@RunWith(RobolectricTestRunner.class)
public class SendImagesTest {

    /**
     * Both folders hang off Robolectric's external storage root, so the expected paths in the
     * checks below always match what the screens report.
     */
    private final String camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getPath();
    private final String screens = new File(Environment.getExternalStorageDirectory(), "Pictures/Screens").getPath();

    @Before
    public void setUp() throws Exception {
        Devices.setUp();
        FakeMediaStore.install();
        // Camera holds a.jpg and b.jpg directly and c.jpg one level down in old; the album tab
        // lists old as an album of its own, so Camera counts two photos, old one and Screens one.
        FakeMediaStore.addPhoto(camera + "/a.jpg", 3000, 30000);
        FakeMediaStore.addPhoto(camera + "/b.jpg", 2000, 20000);
        FakeMediaStore.addPhoto(camera + "/old/c.jpg", 1500, 15000);
        FakeMediaStore.addPhoto(screens + "/s.png", 1000, 10000);
    }

    @Test
    public void picksPhotosByDateAndWholeAlbums() throws Exception {
        // setup() runs the activity through create, start and resume, so both tab fragments
        // already have views; the test takes fragment 0 as the date tab and fragment 1 as the
        // album tab.
        SendImagesActivity activity = Robolectric.buildActivity(SendImagesActivity.class).setup().get();
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        View byDate = tabs.get(0).getView();
        View byAlbum = tabs.get(1).getView();
        // Both tabs load in the background, and a progress bar turned GONE is the only sign here
        // that a list is filled, so the test waits for both before reading rows.
        until("both tabs are filled", () -> byDate.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && byAlbum.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView photos = byDate.findViewById(R.id.recyclerAlbumDetail);
        RecyclerView albums = byAlbum.findViewById(R.id.recyclerAlbumDetail);
        // The date tab lists every photo, including c.jpg from the subfolder and s.png from
        // Screens: 2 + 1 + 1 = 4 rows.
        assertEquals(4, Rows.of(photos).size());
        assertEquals(Arrays.asList("Camera", "old", "Screens"), Rows.texts(albums, R.id.txtName));
        // Sizes match the folder split: Camera 2 (a.jpg, b.jpg), old 1 (c.jpg), Screens 1 (s.png).
        assertEquals(Arrays.asList("2", "1", "1"), Rows.texts(albums, R.id.txtSize));

        // Checking an album adds its folder and its photos, and the date tab shows them checked.
        ((CheckBox) Rows.of(albums).get(0).findViewById(R.id.checkbox)).setChecked(true);
        // 3 is the Camera folder itself plus a.jpg and b.jpg; c.jpg belongs to the old album and
        // is not added.
        assertEquals(3, App.getCountSendFiles());
        // The activity's own total must agree with App's count.
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvTotalFiles)).getText().toString());
        assertTrue(((CheckBox) Rows.of(photos).get(0).findViewById(R.id.checkbox)).isChecked());
        // Row 3 lies outside Camera, so it stays unchecked.
        assertFalse(((CheckBox) Rows.of(photos).get(3).findViewById(R.id.checkbox)).isChecked());

        ((CheckBox) Rows.of(photos).get(3).findViewById(R.id.checkbox)).setChecked(true);
        // A single photo picked on the date tab adds one to the total: 3 + 1 = 4.
        assertEquals("4", ((TextView) activity.findViewById(R.id.tvTotalFiles)).getText().toString());

        // A click on the row itself, not on its checkbox, opens the album screen.
        Rows.of(albums).get(0).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // The folder path travels inside a Bundle under ARG_BUNDLE rather than as a plain extra;
        // the third test builds the same shape by hand.
        assertEquals(camera, album.getBundleExtra(AlbumActivity.ARG_BUNDLE).getString(AlbumActivity.ARG_SUB));
    }

    @Test
    public void comingBackFromAnAlbumRefreshesTheCount() throws Exception {
        SendImagesActivity activity = Robolectric.buildActivity(SendImagesActivity.class).setup().get();
        View byAlbum = activity.getSupportFragmentManager().getFragments().get(1).getView();
        // Only the album tab is needed here, so only its progress bar is awaited.
        until("the albums are listed", () -> byAlbum.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView albums = byAlbum.findViewById(R.id.recyclerAlbumDetail);
        ((CheckBox) Rows.of(albums).get(0).findViewById(R.id.checkbox)).setChecked(true);
        Rows.of(albums).get(0).performClick();
        // The intent is fetched together with its request code, which shows it was started for a
        // result.
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        // Android hands a result back only to a screen started for one.
        assertTrue(open.requestCode >= 0);

        // The album screen is built from the very intent the main screen sent, so it opens on
        // Camera.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open.intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recycler);
        // Camera's grid shows only its two direct photos; c.jpg in the subfolder is not listed.
        until("the album is listed", () -> grid.getAdapter().getItemCount() == 2);
        ((CheckBox) Rows.of(grid).get(1).findViewById(R.id.checkbox)).setChecked(false);
        album.onBackPressed();
        // The result is CANCELED with no data, so the new total has to come from the shared
        // selection: unchecking b.jpg takes 3 down to 2.
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvTotalFiles)).getText().toString());
    }

    @Test
    public void albumScreenAndDetailPagerPickSinglePhotos() throws Exception {
        // The intent is built the same way the album row builds it: the folder path inside a
        // Bundle under ARG_BUNDLE.
        Bundle bundle = new Bundle();
        bundle.putString(AlbumActivity.ARG_SUB, camera);
        Intent open = new Intent().putExtra(AlbumActivity.ARG_BUNDLE, bundle);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        RecyclerView grid = album.findViewById(R.id.recycler);
        until("the album is listed", () -> grid.getAdapter().getItemCount() == 2);

        ((CheckBox) Rows.of(grid).get(1).findViewById(R.id.checkbox)).setChecked(true);
        // Grid row 1 is b.jpg, and as the only pick it sits at index 0 of App's list.
        assertEquals(camera + "/b.jpg", App.getSendFiles().get(0).getPath());
        // A tap on the thumbnail, not on the row, opens the detail pager on that photo.
        Rows.of(grid).get(1).findViewById(R.id.ivPhoto).performClick();
        Intent detail = shadowOf(album).getNextStartedActivity();
        assertEquals(camera + "/b.jpg", detail.getStringExtra(ImagesDetailActivity.ARG_PATH));
        assertTrue(detail.getBooleanExtra(ImagesDetailActivity.ARG_IS_ALBUM, false));

        ImagesDetailActivity pager = Robolectric.buildActivity(ImagesDetailActivity.class, detail).setup().get();
        until("the pager opens at the photo", () -> pager.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        TextView name = pager.findViewById(R.id.tvPhotoName);
        CheckBox checkBox = pager.findViewById(R.id.checkbox);
        // The title is the folder name plus the file name, not the full path.
        assertEquals("Camera/b.jpg", name.getText().toString());
        // The pager's checkbox shows the pick made on the grid.
        assertTrue(checkBox.isChecked());
        checkBox.setChecked(false);
        // Unchecking in the pager removes the file from App's list, taking the count from 1 to 0.
        assertEquals(0, App.getCountSendFiles());

        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
        // The same TextView and CheckBox are rebound on each page change, so after moving to page
        // 0 they describe a.jpg, which is not picked.
        assertEquals("Camera/a.jpg", name.getText().toString());
        assertFalse(checkBox.isChecked());
        checkBox.setChecked(true);
        // b.jpg was removed above, so a.jpg is now the only pick, at index 0.
        assertEquals(camera + "/a.jpg", App.getSendFiles().get(0).getPath());
    }

    @Test
    public void detailPagerWithoutTheOpenedPhotoShowsTheFirstOrCloses() throws Exception {
        ImagesDetailActivity pager = Robolectric.buildActivity(ImagesDetailActivity.class, new Intent()
                .putExtra(ImagesDetailActivity.ARG_PATH, camera + "/deleted.jpg").putExtra(ImagesDetailActivity.ARG_IS_ALBUM, true)).setup().get();
        until("the pager opens", () -> pager.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // deleted.jpg is not in the store, so the pager falls back to page 0, Camera's first
        // photo.
        assertEquals(0, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Camera/a.jpg", ((TextView) pager.findViewById(R.id.tvPhotoName)).getText().toString());

        // No photo is stored under Screens/none, so this album is empty.
        ImagesDetailActivity empty = Robolectric.buildActivity(ImagesDetailActivity.class, new Intent()
                .putExtra(ImagesDetailActivity.ARG_PATH, screens + "/none/x.png").putExtra(ImagesDetailActivity.ARG_IS_ALBUM, true)).setup().get();
        // isFinishing is polled because the screen closes only after its load has found nothing.
        until("an empty album closes", empty::isFinishing);
    }
}
