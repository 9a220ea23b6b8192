/*
 * Stand-in for the phone web server library's network helper, which no registry serves.
 */
package com.guo.duoduo.httpserver.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class Network {

    /**
     * The Wi-Fi address as dotted text, or empty when there is none.
     */
    public static String getLocalIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return "";
        }
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
