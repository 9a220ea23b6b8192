/*
 * Stand-in for the hotspot manager library, which no registry serves here.
 */
package info.whitebyte.hotspotmanager;

import java.util.ArrayList;

public interface FinishScanListener {
    void onFinishScan(ArrayList<ClientScanResult> clients);
}
