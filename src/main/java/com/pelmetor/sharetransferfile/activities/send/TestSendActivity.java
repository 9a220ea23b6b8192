/*
 * Builds a WifiApManager over this activity when the activity is created and calls
 * showWritePermissionSettings(true) on it. It then asks for the client list with
 * getClientList(false, ...), and the scan listener receives the clients it found as an ArrayList
 * of ClientScanResult.
 */
package com.pelmetor.sharetransferfile.activities.send;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelmetor.sharetransferfile.activities.BaseActivity;

import info.whitebyte.hotspotmanager.ClientScanResult;
import info.whitebyte.hotspotmanager.FinishScanListener;
import info.whitebyte.hotspotmanager.WifiApManager;

import java.util.ArrayList;

public class TestSendActivity extends BaseActivity {

    WifiApManager wifiApManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiApManager = new WifiApManager(this);
        wifiApManager.showWritePermissionSettings(true);

        scan();

    }

    /**
     * Started once from onCreate, right after the settings call.
     */
    private void scan() {
        wifiApManager.getClientList(false, new FinishScanListener() {
            @Override
            public void onFinishScan(ArrayList<ClientScanResult> clients) {

            }
        });
    }

    private void enableAp() {

    }
}
