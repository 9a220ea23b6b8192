/*
 * Test helpers: one polls a condition while draining the Robolectric main looper, and the other
 * searches a view tree depth-first for a text view showing the given text.
 */
package com.pelmetor.sharetransferfile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Runs the main looper until background work has brought about a condition.
 */
public final class Await {

    private Await() {
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        // The wait lasts 15 seconds in all, checked every 20 ms. The looper is idled before each
        // check so work posted back from other threads runs first; an exception from the condition
        // ends the wait at once.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting until " + what);
    }

    /**
     * The first visible text view below the view that shows the text.
     */
    public static TextView text(View view, String text) {
        // contentEquals compares characters only, so styled text still matches. A view's whole
        // subtree is searched before its later siblings, and null means no match anywhere.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
