package com.pelmetor.sharetransferfile.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The state of the device's Wi-Fi connection.
 */
public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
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
        return info.getSSID().replace("\"", "");
    }

    /**
     * The Wi-Fi address as dotted text, or empty when there is none.
     */
    public static String getLocalIp(Context context) {
        WifiInfo info = wifiInfo(context);
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return "";
        }
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }
}
