/*
 * Stand-in for the hotspot manager library, which no registry serves here: one entry of the
 * device's ARP table.
 */
package info.whitebyte.hotspotmanager;

public class ClientScanResult {
    private final String ipAddr;
    private final String hwAddr;
    private final String device;

    public ClientScanResult(String ipAddr, String hwAddr, String device) {
        this.ipAddr = ipAddr;
        this.hwAddr = hwAddr;
        this.device = device;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public String getHWAddr() {
        return hwAddr;
    }

    public String getDevice() {
        return device;
    }
}
