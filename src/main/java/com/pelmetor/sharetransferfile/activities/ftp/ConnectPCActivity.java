/*
 * Lets a phone share files with a PC by starting and stopping WebService from one button and
 * showing the address the PC should open. The start flag holds the button's state: a click either
 * fills the URL from the local IP and starts the service, or hides the URL and stops it. Wi-Fi
 * changes arrive from WifiUtil as messages on mHandler, which reset the screen. A missing local IP
 * goes to MainHandler, which closes the app. mHandler is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.pelmetor.sharetransferfile.activities.ftp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.guo.duoduo.httpserver.service.WebService;
import com.guo.duoduo.httpserver.utils.Network;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.BaseActivity;
import com.pelmetor.sharetransferfile.hostpot.WifiUtil;
import com.pelmetor.sharetransferfile.sdk.NetworkUtils;

import java.lang.ref.WeakReference;

public class ConnectPCActivity extends BaseActivity {

    TextView tvConnectHint, tvWifiName;
    TextView nameURL;
    Button btnConnect;
    ImageView lottieView;
    private MainHandler handler;
    /**
     * True while the button has started WebService. Each click flips it, and it is cleared when
     * WifiUtil reports Wi-Fi enabled.
     */
    private boolean start = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_pc);
        handler = new MainHandler(this);

        tvConnectHint = findViewById(R.id.tvConnectHint);
        tvWifiName = findViewById(R.id.tvWifiName);
        nameURL = findViewById(R.id.tvNameHostPost);
        btnConnect = findViewById(R.id.btnConnect);
        lottieView = findViewById(R.id.lottieView);

        // Runs after the views are bound, since it writes to them, and it decides whether the
        // button starts out enabled.
        checkInternet();

        showBannerAdmob(getString(R.string.admob_banner));

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (start) {
                    nameURL.setVisibility(View.GONE);
                    btnConnect.setText(getString(R.string.start_server));
                    tvConnectHint.setText(getString(R.string.instruction_pre_phone));

                    stopService(new Intent(getApplicationContext(), WebService.class));

                    showFullAds();
                } else {
                    nameURL.setVisibility(View.VISIBLE);
                    // The URL is filled in before the service starts. With no local IP, initView
                    // posts a failure message to handler instead.
                    initView();
                    btnConnect.setText(getString(R.string.stop_server));
                    tvConnectHint.setText(getString(R.string.instruction));

                    startService(new Intent(getApplicationContext(), WebService.class));

                }
                // Flipped after either branch, so the next click takes the other path.
                start = !start;
            }
        });

        // Registered only after the views exist, because mHandler writes to them; onDestroy
        // removes it.
        WifiUtil.getInstance(this).registerHandler(mHandler);

        loadFullAds(getString(R.string.admob_full_connect_pc));
    }

    /**
     * Sets the starting state from current connectivity. The two branches match the two cases of
     * mHandler, so keep them in step.
     */
    public void checkInternet() {
        boolean isHaveInternet = isNetworkAvailable(this);

        if (isHaveInternet) {
            tvWifiName.setText(NetworkUtils.getCurrentSSID(this));
            // When connected, the button is enabled with the start text and the Wi-Fi icon is
            // shown. The URL stays hidden until the server is started.
            btnConnect.setText(getString(R.string.start_server));
            btnConnect.setEnabled(true);

            nameURL.setVisibility(View.GONE);
            lottieView.setImageResource(R.drawable.wifi_on);
        } else {
            tvConnectHint.setText(getString(R.string.instruction_pre_phone));
            tvWifiName.setText(getString(R.string.no_wifi_hint));
            btnConnect.setText(getString(R.string.no_wifi));
            btnConnect.setEnabled(false);

            nameURL.setVisibility(View.GONE);
            lottieView.setImageResource(R.drawable.wifi_off);
        }
    }

    /**
     * True when there is an active network and it is connected. Any active network type counts,
     * not only Wi-Fi, and a null NetworkInfo means no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up navigation closes the screen, and the item is still passed on to super.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void initView() {

        String ip = Network.getLocalIp(getApplicationContext());
        if (TextUtils.isEmpty(ip)) {
            Message msg = new Message();
            msg.what = -1;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else {
            nameURL.setText("http://" + ip + ":5000/");
        }
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a destroyed activity
     * alive. Messages that arrive after it is gone are dropped.
     */
    private static class MainHandler extends Handler {
        private WeakReference<ConnectPCActivity> weakReference;

        public MainHandler(ConnectPCActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ConnectPCActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            // Only code -1 is handled. The failure text is shown, then after 2000 ms the activity
            // finishes and the whole process is killed.
            if (msg.what == -1) {
                String unknown = "The phone network address failed to exit the program";
                activity.nameURL.setText(unknown);
                activity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 2000);
            }
        }
    }

    /**
     * WifiUtil's MESSAGE_WIFI_STATE_ENABLED means Wi-Fi is available and MESSAGE_WIFI_STATE_FAILED
     * means it is not. Other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WifiUtil.MESSAGE_WIFI_STATE_ENABLED:
                    // The screen goes back to its stopped state, so a started service is stopped
                    // and the start flag cleared with it.
                    if (start) {
                        stopService(new Intent(getApplicationContext(), WebService.class));
                        start = false;
                    }
                    tvWifiName.setText(NetworkUtils.getCurrentSSID(ConnectPCActivity.this));
                    btnConnect.setText(getString(R.string.start_server));
                    btnConnect.setEnabled(true);

                    nameURL.setVisibility(View.GONE);
                    lottieView.setImageResource(R.drawable.wifi_on);
                    break;

                case WifiUtil.MESSAGE_WIFI_STATE_FAILED:
                    tvConnectHint.setText(getString(R.string.instruction_pre_phone));
                    tvWifiName.setText(getString(R.string.no_wifi_hint));
                    btnConnect.setText(getString(R.string.no_wifi));
                    btnConnect.setEnabled(false);

                    nameURL.setVisibility(View.GONE);
                    lottieView.setImageResource(R.drawable.wifi_off);
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super so WifiUtil stops sending to a handler that touches this
        // screen's views.
        WifiUtil.getInstance(this).unregisterHandler();
        super.onDestroy();
    }
}
