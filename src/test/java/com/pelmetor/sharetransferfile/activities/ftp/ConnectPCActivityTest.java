/*
 * Drives ConnectPCActivity and the WebService it starts under Robolectric, making real HTTP
 * requests to port 5000 on the loopback address that Devices gives the Wi-Fi. Wi-Fi changes are
 * faked two ways: Devices.onWifi sets what the system reports when the screen opens, and wifi()
 * sends the broadcasts the open screen hears. Every test that brings the server up destroys it in
 * a finally block, so the port is free for the next test.
 */
package com.pelmetor.sharetransferfile.activities.ftp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.guo.duoduo.httpserver.service.WebService;
import com.pelmetor.sharetransferfile.Devices;
import com.pelmetor.sharetransferfile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ConnectPCActivityTest {

    private ConnectPCActivity activity;
    private TextView url;
    private Button button;

    @Before
    public void setUp() throws Exception {
        Devices.setUp();
        // The served root listing is checked against these: one folder holding a song and one
        // top-level text file.
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Music").mkdirs();
        Files.write(new File(root, "Music/song.mp3").toPath(), "la la".getBytes("UTF-8"));
        Files.write(new File(root, "readme.txt").toPath(), "hello".getBytes("UTF-8"));
    }

    private void open() {
        // setup() runs the activity through to resumed, so it has already read the Wi-Fi state by
        // the time open() returns; a test must change that state before calling open().
        activity = Robolectric.buildActivity(ConnectPCActivity.class).setup().get();
        url = activity.findViewById(R.id.tvNameHostPost);
        button = activity.findViewById(R.id.btnConnect);
    }

    @Test
    public void startServesStorageToABrowserAndStopEndsIt() throws Exception {
        open();
        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.tvWifiName)).getText().toString());
        assertEquals(activity.getString(R.string.start_server), button.getText().toString());

        button.performClick();
        assertEquals(View.VISIBLE, url.getVisibility());
        // The shown address is the one Devices.onWifi gave the Wi-Fi, followed by the server's
        // port.
        assertEquals("http://127.0.0.1:5000/", url.getText().toString());
        assertEquals(activity.getString(R.string.stop_server), button.getText().toString());
        Intent started = shadowOf(activity).getNextStartedService();
        // Robolectric only records the start request, so the service is built from the recorded
        // intent and given a start command here to bring the server up.
        ServiceController<WebService> service = Robolectric.buildService(WebService.class, started).create().startCommand(0, 1);
        try {
            String home = get(url.getText().toString(), 200);
            // The hrefs are absolute paths from the storage root, and folder links end with a
            // slash.
            assertTrue(home, home.contains("href=\"/Music/\"") && home.contains("href=\"/readme.txt\""));
            assertTrue(get("http://127.0.0.1:5000/Music/", 200).contains("href=\"/Music/song.mp3\""));
            // The file body comes back exactly as written in setUp.
            assertEquals("la la", get("http://127.0.0.1:5000/Music/song.mp3", 200));
            get("http://127.0.0.1:5000/missing.txt", 404);
        } finally {
            // This sits in finally so a failed assertion still stops the server. The button must
            // ask for the stop, and destroy() then ends the service Robolectric built.
            button.performClick();
            assertEquals(WebService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
            service.destroy();
        }
        assertEquals(View.GONE, url.getVisibility());
        assertEquals(activity.getString(R.string.start_server), button.getText().toString());
        // A refused connection shows the server is gone, and any answer at all fails the test.
        try {
            get("http://127.0.0.1:5000/", 200);
            fail("the server still answers");
        } catch (ConnectException expected) {
            // stopped
        }
    }

    @Test
    public void wifiStateSwitchesTheScreen() throws Exception {
        // The test starts without Wi-Fi, so the screen opens in its disabled state.
        Devices.onWifi(false);
        open();
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.no_wifi), button.getText().toString());
        assertEquals(R.drawable.wifi_off, shadowOf(((ImageView) activity.findViewById(R.id.lottieView)).getDrawable()).getCreatedFromResId());

        // Only a broadcast is sent here; the WifiManager shadow still reports no connection, so
        // the screen is following the broadcast.
        wifi(true);
        assertTrue(button.isEnabled());
        assertEquals(R.drawable.wifi_on, shadowOf(((ImageView) activity.findViewById(R.id.lottieView)).getDrawable()).getCreatedFromResId());

        wifi(false);
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.no_wifi_hint), ((TextView) activity.findViewById(R.id.tvWifiName)).getText().toString());
    }

    @Test
    public void wifiComingBackStopsTheServerSoStartStartsIt() throws Exception {
        open();
        button.performClick();
        assertEquals(WebService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Dropping and then regaining Wi-Fi stops a running server and resets the button, so the
        // next click starts a fresh server.
        wifi(false);
        wifi(true);
        assertEquals(WebService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.start_server), button.getText().toString());

        button.performClick();
        assertEquals(activity.getString(R.string.stop_server), button.getText().toString());
        assertEquals(View.VISIBLE, url.getVisibility());
        assertEquals(WebService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    private static void wifi(boolean connected) {
        // Connected sends a network state change carrying a CONNECTED Wi-Fi info; disconnected
        // sends a supplicant change with connected set to false. idleMainLooper then lets the
        // registered receivers run.
        Intent intent = connected ? new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                : new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION).putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idleMainLooper();
    }

    @Test
    public void startWithoutAWifiAddressGivesUp() throws Exception {
        Devices.onWifi(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data counts as connected, so the button is enabled, but the Wi-Fi has no address.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        open();
        assertTrue(button.isEnabled());
        button.performClick();
        idleMainLooper();
        // The message shows first, and the activity finishes only after a delay; idling the looper
        // for two seconds advances its clock past that delay.
        assertEquals("The phone network address failed to exit the program", url.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listingLinksWorkForAnyName() throws Exception {
        // Names with '#', '%', '&' or spaces break a link unless the listing escapes them, and
        // each file's body is its own name.
        List<String> names = Arrays.asList("a#b.txt", "50%.txt", "my notes & more.txt");
        for (String name : names) {
            Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), name.getBytes("UTF-8"));
        }
        // create() alone is enough to serve here: no start command is sent and no activity is
        // involved.
        ServiceController<WebService> service = Robolectric.buildService(WebService.class).create();
        try {
            URL home = new URL("http://127.0.0.1:5000/");
            Matcher link = Pattern.compile("href=\"([^\"]*\\.txt)\"").matcher(get(home.toString(), 200));
            List<String> bodies = new ArrayList<>();
            while (link.find()) {
                // Each link is resolved against the root address, the way a browser would.
                bodies.add(get(new URL(home, link.group(1)).toString(), 200));
            }
            // containsAll allows extra bodies, such as readme.txt's from setUp.
            assertTrue(bodies.toString(), bodies.containsAll(names));
        } finally {
            service.destroy();
        }
    }

    /**
     * Asserts the status with the address as the failure message. For any status other than 200
     * the body is not read, since HttpURLConnection throws from getInputStream on error codes.
     */
    private static String get(String address, int status) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            assertEquals(address, status, connection.getResponseCode());
            if (status != 200) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // read returns -1 at the end of the stream, and the collected bytes are decoded as
                // UTF-8.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            }
        } finally {
            // The disconnect sits in finally so every request closes its connection, even when the
            // status check fails.
            connection.disconnect();
        }
    }
}
