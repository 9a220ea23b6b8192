/*
 * Stand-in for the hotspot manager library, which no registry serves here; written for this
 * project from its callers.
 */
package info.whitebyte.hotspotmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

public class WifiApManager {

    private static final String ARP_TABLE = "/proc/net/arp";
    private final Context context;

    public WifiApManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the system's write-settings screen for this app when it may not write settings, or
     * when forced.
     */
    public void showWritePermissionSettings(boolean force) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (force || !Settings.System.canWrite(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Reads the ARP table off the main thread and hands its entries to the listener on the main
     * thread. Only with onlyReachables does it probe each address.
     */
    public void getClientList(final boolean onlyReachables, final FinishScanListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ClientScanResult> clients = new ArrayList<>();
                try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE))) {
                    reader.readLine();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] fields = line.trim().split("\\s+");
                        if (fields.length < 6 || !fields[3].matches("..:..:..:..:..:..")) {
                            continue;
                        }
                        if (onlyReachables && !InetAddress.getByName(fields[0]).isReachable(300)) {
                            continue;
                        }
                        clients.add(new ClientScanResult(fields[0], fields[3], fields[5]));
                    }
                } catch (IOException e) {
                    // an unreadable table has no entries
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinishScan(clients);
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
