/*
 * Resets shared process state before a Robolectric test and fakes the Wi-Fi connection. setUp must
 * run before the screen under test is built, since that screen reads the permissions, the network
 * and the static lists when it starts. onWifi can be called again later in a test to flip what the
 * system reports.
 */
package com.pelmetor.sharetransferfile;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.guo.duoduo.p2pmanager.p2pcore.P2PManager;
import com.pelmetor.sharetransferfile.hostpot.WifiUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts the device of a run in a known state: on Wi-Fi "HomeNet" at 127.0.0.1, storage permission
 * granted, empty app-wide lists, and received files landing in a fresh folder. Robolectric gives
 * each test new storage folders, so what the process keeps of them is reset.
 */
public final class Devices {

    private Devices() {
    }

    public static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        onWifi(true);
        App.getSendFiles().clear();
        App.getReceiveFiles().clear();
        File saveDir = new File(Environment.getExternalStorageDirectory(), "Received");
        // Only the path is set here; the folder itself is not created.
        P2PManager.SAVE_DIR = saveDir.getPath();
        // sInstance is a static field of WifiUtil, and setting it to null drops whatever an
        // earlier test stored there. Reflection ties this to the field's name, so renaming the
        // field makes setUp throw NoSuchFieldException.
        Field instance = WifiUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider keeps the first run's storage folders for the whole process.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cast assumes sCache holds a Map; clearing it lets FileProvider build its roots again
        // from this run's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Connects Wi-Fi "HomeNet" with address 127.0.0.1, or disconnects every network.
     */
    public static void onWifi(boolean connected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setInetAddress(InetAddress.getByName(connected ? "127.0.0.1" : "0.0.0.0"));
        shadowOf(info).setSSID(connected ? "HomeNet" : "<unknown ssid>");
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        // When disconnected, the Wi-Fi entry still exists but reports DISCONNECTED and no network
        // is active, so code reading either one sees no connection.
        shadowOf(cm).setActiveNetworkInfo(connected ? network : null);
    }
}
