/*
 * Finds the IPv4 address of the device's own hotspot. It walks the network interfaces that are up
 * and keeps those whose name starts with one of the hotspot prefixes. It returns the first IPv4
 * address found, or null when no such interface carries one.
 */
package com.pelmetor.sharetransferfile.sdk.accesspoint;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * The device's own Wi-Fi hotspot.
 */
public class AccessPointManager {

    /**
     * Names that Android gives the interface of a device's own hotspot.
     */
    private static final String[] HOTSPOT_INTERFACES = {"ap", "swlan", "softap"};

    public interface OnWifiApStateChangeListener {
        void onWifiStateChanged(int state);
    }

    /**
     * The IPv4 address of the hotspot's interface, or null when no hotspot interface is up.
     */
    public static String getLocalIpAddress() throws UnknownHostException {
        try {
            // Interfaces are tried in the order the system lists them, so if two hotspot
            // interfaces are up, the first one listed wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || !isHotspotInterface(ni.getName())) {
                    continue;
                }
                // IPv6 addresses are passed over, so an interface with only IPv6 addresses yields
                // nothing and the search moves on.
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The socket error becomes the declared UnknownHostException, which keeps only its
            // message.
            throw new UnknownHostException(e.getMessage());
        }
        return null;
    }

    private static boolean isHotspotInterface(String name) {
        for (String prefix : HOTSPOT_INTERFACES) {
            // This is a prefix test, so "ap0", "swlan0" and "softap0" all count, but a name that
            // merely contains "ap" later on does not.
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
