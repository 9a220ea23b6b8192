/*
 * Robolectric tests of the file search screen against three one-byte files that setUp writes under
 * external storage: Report.pdf and old-report.txt in Docs, and song.mp3 in Music. setUp writes the
 * files before building the activity, then keeps the result list, the search box and the
 * empty-state view for the tests. One test searches by typing, which runs only after a pause. The
 * other uses the button, which searches at once and clears the old rows straight away.
 */
package com.pelmetor.sharetransferfile.activities.send.search;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.Devices;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.Rows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.pelmetor.sharetransferfile.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFilesActivityTest {

    /**
     * Set again in setUp for every test, so each test starts from a fresh screen with an empty
     * search box.
     */
    private SearchFilesActivity activity;
    private RecyclerView list;
    private EditText search;
    private View empty;

    @Before
    public void setUp() throws Exception {
        Devices.setUp();
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        new File(root, "Music").mkdirs();
        // Each file is a single byte, which is why a picked file's size reads 1 below.
        Files.write(new File(root, "Docs/Report.pdf").toPath(), new byte[]{1});
        Files.write(new File(root, "Docs/old-report.txt").toPath(), new byte[]{1});
        Files.write(new File(root, "Music/song.mp3").toPath(), new byte[]{1});
        activity = Robolectric.buildActivity(SearchFilesActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler);
        search = activity.findViewById(R.id.edtSearch);
        empty = activity.findViewById(R.id.tvEmpty);
    }

    @Test
    public void typingSearchesAfterAPause() throws Exception {
        // "report" finds Report.pdf and old-report.txt but not song.mp3, so a name matches when it
        // contains the text anywhere, whatever its case.
        search.setText("report");
        until("the typed text is searched", () -> list.getAdapter().getItemCount() == 2);
        List<String> names = Rows.texts(list, R.id.name);
        // The order of results is not part of the check, so the names are sorted first;
        // "Report.pdf" sorts before "old-report.txt" because an uppercase R comes before a
        // lowercase o.
        Collections.sort(names);
        assertEquals(Arrays.asList("Report.pdf", "old-report.txt"), names);
        assertEquals(View.GONE, empty.getVisibility());

        ((CheckBox) Rows.of(list).get(0).findViewById(R.id.checkbox)).setChecked(true);
        // A checkbox in the results adds the file to the same selection the other send screens
        // use.
        assertEquals(1, App.getCountSendFiles());

        search.setText("");
        // An empty text lists nothing and shows the empty view, instead of listing every file.
        until("an empty text finds nothing", () -> list.getAdapter().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theButtonSearchesTheText() throws Exception {
        search.getText().clear();
        search.getText().append("SONG");
        // The view with the id btnCancel is the one that starts the search.
        activity.findViewById(R.id.btnCancel).performClick();
        // The button searches at once, where typing waits for a pause.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        until("the button's search is done", () -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("song.mp3"), Rows.texts(list, R.id.name));
        ((CheckBox) Rows.of(list).get(0).findViewById(R.id.checkbox)).setChecked(true);
        // The picked mp3 is stored with type 3 and the 1-byte size written in setUp.
        assertEquals(3, App.getSendFiles().get(0).getType());
        assertEquals(1, App.getSendFiles().get(0).getSize());

        // Searching again takes the listed rows away at once, and a tap on one meanwhile does nothing.
        View row = Rows.of(list).get(0);
        search.getText().clear();
        activity.findViewById(R.id.btnCancel).performClick();
        // The row kept from the earlier results is tapped after the new search has begun.
        row.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Rows.of(list);
        // No children remain straight after the button, before any new result could arrive.
        assertEquals(0, list.getChildCount());
    }
}
