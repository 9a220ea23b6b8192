/*
 * Robolectric tests of the rating dialog opened from the main screen's rate button. Tapping a face
 * recolours the faces up to it and changes the message. OK then leads to the store for five faces
 * or to a feedback mail for fewer, and cancel closes without starting anything. setUp opens the
 * dialog and finds it by its "rate" tag. The helpers look up views inside the dialog's own view
 * and compare a face's image by the resource it was created from.
 */
package com.pelmetor.sharetransferfile.views;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetor.sharetransferfile.Devices;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private MainActivity activity;
    private RateDialog dialog;

    @Before
    public void setUp() throws Exception {
        Devices.setUp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnRate).performClick();
        // Showing the dialog commits a fragment transaction that runs later on the main looper;
        // without idling it, findFragmentByTag would still find nothing.
        idleMainLooper();
        dialog = (RateDialog) activity.getSupportFragmentManager().findFragmentByTag("rate");
    }

    @Test
    public void facesColourUpToTheOneTapped() {
        tap(R.id.imgFace3);
        // Face 3 and every face below it take the face-3 image, while faces 4 and 5 keep their
        // gray images.
        assertFace(R.id.imgFace1, R.drawable.ic_face3);
        assertFace(R.id.imgFace3, R.drawable.ic_face3);
        assertFace(R.id.imgFace4, R.drawable.ic_face4_gray);
        assertFace(R.id.imgFace5, R.drawable.ic_face5_gray);
        assertEquals(activity.getString(R.string.dialog_msg_score_not_good), ((TextView) view(R.id.tvContent)).getText().toString());

        tap(R.id.imgFace5);
        // After face 5, face 4 shows the face-5 image: every face up to the tapped one takes the
        // tapped face's image.
        assertFace(R.id.imgFace4, R.drawable.ic_face5);
        assertEquals(activity.getString(R.string.dialog_msg_score_perfect), ((TextView) view(R.id.tvContent)).getText().toString());
    }

    @Test
    public void okAfterFiveFacesOpensTheStore() {
        tap(R.id.imgFace5);
        tap(R.id.btnOk);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names the app's own package through a market URI.
        assertEquals("market://details?id=com.pelmetor.sharetransferfile", store.getDataString());
        // Going to the store sets RATE_US; the feedback path below leaves it false.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("RATE_US", false));
    }

    @Test
    public void okAfterALowerFaceAsksForFeedback() {
        tap(R.id.imgFace2);
        tap(R.id.btnOk);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The mail intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.feedback_send_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("RATE_US", false));
    }

    @Test
    public void cancelCloses() {
        tap(R.id.btnCancel);
        // Dismissing is again a fragment transaction, so the looper is idled before the tag
        // lookup.
        idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rate"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void tap(int id) {
        view(id).performClick();
    }

    private android.view.View view(int id) {
        return dialog.getView().findViewById(id);
    }

    private void assertFace(int face, int drawable) {
        // Robolectric's drawable shadow gives the resource id the drawable was loaded from, which
        // tells the coloured and gray faces apart.
        assertEquals(drawable, shadowOf(((ImageView) view(face)).getDrawable()).getCreatedFromResId());
    }
}
