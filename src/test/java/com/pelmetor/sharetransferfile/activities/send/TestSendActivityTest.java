/*
 * Building TestSendActivity starts, during setup, the system screen for granting write-settings
 * access, pointed at this app's package.
 */
package com.pelmetor.sharetransferfile.activities.send;

import android.content.Intent;
import android.provider.Settings;

import com.pelmetor.sharetransferfile.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestSendActivityTest {

    @Test
    public void asksToWriteSettings() throws Exception {
        Devices.setUp();
        // setup() runs create, start and resume, so the request is queued by the time get()
        // returns.
        TestSendActivity test = Robolectric.buildActivity(TestSendActivity.class).setup().get();
        Intent settings = shadowOf(test).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:com.pelmetor.sharetransferfile", settings.getDataString());
    }
}
