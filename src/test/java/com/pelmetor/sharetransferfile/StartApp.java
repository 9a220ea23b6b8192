/*
 * Launches MainActivity under Robolectric the way the launcher would, after Devices.setUp. It then
 * prints the title and every visible text view in the window, walking the tree depth-first.
 */
package com.pelmetor.sharetransferfile;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetor.sharetransferfile.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher does and prints what its main screen shows.
 * Run alone by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Devices.setUp();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the printed tree is the laid-out screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Started " + main.getTitle());
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only the view's own visibility is checked, so a visible text inside a hidden parent is
        // still printed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
