/*
 * Static helpers that read Wi-Fi state from system services. isWifiConnected and getCurrentSSID
 * return false or an empty string when a service or its answer is missing, never null.
 */
package com.pelmetor.sharetransferfile.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.guo.duoduo.httpserver.utils.Network;

/**
 * The state of the device's Wi-Fi connection.
 */
public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null manager or no Wi-Fi network info counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * The connected network's name without the quotes the system puts around it.
     */
    public static String getCurrentSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // Every quote is dropped: "HomeNet" with its quotes becomes HomeNet.
        return info.getSSID().replace("\"", "");
    }

    /**
     * The Wi-Fi address as dotted text, or empty when there is none.
     */
    public static String getLocalIp(Context context) {
        return Network.getLocalIp(context);
    }

    private static WifiInfo wifiInfo(Context context) {
        // The application context is used because the Wi-Fi service obtained from an activity
        // context can keep that activity alive.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }
}
