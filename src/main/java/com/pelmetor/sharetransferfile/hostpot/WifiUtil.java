/*
 * Turns Wi-Fi station and hotspot broadcasts into small integer messages posted to one
 * caller-supplied Handler. A single shared instance keeps the Context and Handler in static
 * fields. registerHandler registers the receiver and stores the handler, and unregisterHandler
 * undoes both, so the two calls must come in pairs. The receiver branches on each intent's action
 * and reads its extras to pick which message, if any, to send.
 */
package com.pelmetor.sharetransferfile.hostpot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.pelmetor.sharetransferfile.sdk.NetworkUtils;

public class WifiUtil {

    private static final String TAG = "WifiUtil";
    public static final boolean DEBUG = true;
    /**
     * Set only in the constructor, which runs once, so the first Context given to getInstance is
     * the one used for every register and unregister call.
     */
    private static Context mContext;
    private static WifiUtil sInstance;
    private static Handler mHandler;

    public final static int MESSAGE_WIFI_STATE_ENABLED = 0x1;
    public final static int MESSAGE_WIFI_STATE_FAILED = 0x2;

    public final static int MESSAGE_WIFIAP_STATE_ENABLED = 0x3;
    public final static int MESSAGE_WIFIAP_STATE_FAILED = 0x4;
    public final static int MESSAGE_WIFIAP_STATE_DISABLE = 0x5;

    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    /**
     * Compared with the hotspot broadcast's "wifi_state" extra in the receiver; for example 13
     * leads to MESSAGE_WIFIAP_STATE_ENABLED.
     */
    public static int WIFI_AP_STATE_DISABLING = 10;
    public static int WIFI_AP_STATE_DISABLED = 11;
    public static int WIFI_AP_STATE_ENABLING = 12;
    public static int WIFI_AP_STATE_ENABLED = 13;
    public static int WIFI_AP_STATE_FAILED = 14;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static WifiUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WifiUtil(context);
        }
        return sInstance;
    }

    private WifiUtil(Context context) {
        Log.d(TAG, "WifiUtil construct");
        mContext = context;
    }

    public void registerHandler(Handler handler) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        // The hotspot action is matched by this literal string here and again in the receiver, so
        // both must stay identical.
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        mContext.registerReceiver(mWifiStateBroadcastReceiver, filter);
        // The receiver checks mHandler for null before every send, so a null handler silences all
        // messages without unregistering.
        mHandler = handler;
    }

    /**
     * Call only after registerHandler, since unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public void unregisterHandler() {
        mContext.unregisterReceiver(mWifiStateBroadcastReceiver);
        // Clearing the handler makes any broadcast that still reaches the receiver send nothing.
        mHandler = null;
    }

    private BroadcastReceiver mWifiStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "WifiAPUtils onReceive: " + intent.getAction());

            Log.d(TAG, "onReceive: " + intent.getAction());
            if (intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                // A missing extra defaults to false and is therefore reported as a failure.
                boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                Log.d(TAG, "onReceive:1 " + connected);
                if (!connected) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MESSAGE_WIFI_STATE_FAILED);
                    }
                }
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                // Connected sends ENABLED, and a state neither connected nor connecting sends
                // FAILED. A connecting state, or an intent without NetworkInfo, sends nothing.
                if (info != null && info.isConnected()) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MESSAGE_WIFI_STATE_ENABLED);
                    }

                } else if (info != null && !info.isConnectedOrConnecting()) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MESSAGE_WIFI_STATE_FAILED);
                    }
                }
            } else if (intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                Log.d(TAG, "onReceive: 3");
                // The -1 default matches none of the state values, so an intent without this extra
                // sends no message.
                int state = intent.getIntExtra(EXTRA_WIFI_AP_STATE, -1);
                Log.d(TAG, "onReceive: " + state);
                if (state == WIFI_AP_STATE_ENABLED) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MESSAGE_WIFIAP_STATE_ENABLED);
                    }
                }

                if (state == WIFI_AP_STATE_FAILED) {
                    // Hotspot failure and disable are only reported while
                    // NetworkUtils.isWifiConnected returns false.
                    if (mHandler != null && !NetworkUtils.isWifiConnected(context)) {
                        mHandler.sendEmptyMessage(MESSAGE_WIFIAP_STATE_FAILED);
                    }
                }
                if (state == WIFI_AP_STATE_DISABLED) {
                    if (mHandler != null && !NetworkUtils.isWifiConnected(context)) {
                        mHandler.sendEmptyMessage(MESSAGE_WIFIAP_STATE_DISABLE);
                    }
                }
            }
        }
    };

}
