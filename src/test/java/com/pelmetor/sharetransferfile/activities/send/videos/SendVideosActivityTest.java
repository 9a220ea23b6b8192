/*
 * Robolectric test of the video list with two videos in a fake media store. It checks the row
 * names and their duration-and-size line, that tapping a row toggles the pick, and that a
 * thumbnail tap hands the video to a viewer.
 */
package com.pelmetor.sharetransferfile.activities.send.videos;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import java.io.File;
import java.util.Arrays;

import static com.pelmetor.sharetransferfile.Await.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendVideosActivityTest {

    private final String movies = new File(Environment.getExternalStorageDirectory(), "Movies").getPath();

    @Before
    public void setUp() throws Exception {
        Devices.setUp();
        FakeMediaStore.install();
        // The size is in bytes and the third number shows up as a duration in milliseconds: 5 *
        // 1024 * 1024 reads as 5.00 MB, and 3725000 ms is 3725 s, that is 1 h 2 min 5 s, shown as
        // 01:02:05.
        FakeMediaStore.addVideo(movies + "/trip.mp4", 5 * 1024 * 1024, 3725000);
        FakeMediaStore.addVideo(movies + "/blink.mp4", 1024 * 1024, 400);
    }

    @Test
    public void listsVideosWithDurationAndSize() throws Exception {
        SendVideosActivity activity = Robolectric.buildActivity(SendVideosActivity.class).setup().get();
        until("the videos are listed", () -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.recycler);

        assertEquals(Arrays.asList("trip.mp4", "blink.mp4"), Rows.texts(list, R.id.txtName));
        // Under a second still shows one second.
        assertEquals(Arrays.asList(String.format("01:02:05    %.2f MB", 5f), String.format("00:00:01    %.2f MB", 1f)),
                Rows.texts(list, R.id.txtSize));

        // A tap on the row, with no checkbox involved, picks blink.mp4 with type 2; a second tap
        // removes it again, leaving 0.
        Rows.of(list).get(1).performClick();
        assertEquals(movies + "/blink.mp4", App.getSendFiles().get(0).getPath());
        assertEquals(2, App.getSendFiles().get(0).getType());
        Rows.of(list).get(1).performClick();
        assertEquals(0, App.getCountSendFiles());

        // The thumbnail does not pick the video; it starts ACTION_VIEW with the type video/mp4.
        Rows.of(list).get(0).findViewById(R.id.ivPhoto).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
    }
}
