/*
 * Runs the receiving side of a peer-to-peer file transfer. onCreate wires the views, reads the
 * alias, builds a P2PManager through initP2P and registers mHandler with WifiUtil to react to
 * network changes. A sender's request arrives in QueryReceiving, which shows the sender's alias as
 * a tappable keyword and queues its files; tapping that keyword calls ackReceive and swaps the
 * scan panel for the progress list. Progress, completion and abort callbacks then drive the list,
 * the status animation and dialogs. Once connecting, back and home ask before leaving, and
 * onDestroy stops the manager, empties the shared list and unregisters the handler.
 */
package com.pelmetor.sharetransferfile.activities.receive;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.guo.duoduo.p2pmanager.p2pcore.P2PManager;
import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.guo.duoduo.p2pmanager.p2pentity.P2PNeighbor;
import com.guo.duoduo.p2pmanager.p2pinterface.Melon_Callback;
import com.guo.duoduo.p2pmanager.p2pinterface.ReceiveFile_Callback;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.BaseActivity;
import com.pelmetor.sharetransferfile.hostpot.WifiUtil;
import com.pelmetor.sharetransferfile.sdk.NetworkUtils;
import com.pelmetor.sharetransferfile.sdk.accesspoint.AccessPointManager;
import com.pelmetor.sharetransferfile.utils.DeviceUtils;
import com.pelmetor.sharetransferfile.utils.PrefUtil;
import com.pelmetor.sharetransferfile.views.RandomTextView;

import java.io.File;
import java.net.UnknownHostException;

/**
 * Receiving screen: this device announces itself under its alias, lists senders that ask to send,
 * and shows progress for the files it accepts. Received file entries live in the app-wide list
 * from App.getReceiveFiles(), not in this activity.
 */
public class ReceiverActivity extends BaseActivity implements AccessPointManager.OnWifiApStateChangeListener, FileTransferAdapter.OnClickFile {

    private final static String tag = "ReceiverActivity";
    private ImageView ibtBack;
    private TextView tvDeviceName, tvWifiName;
    private RelativeLayout rlScanSender;
    private RelativeLayout rlReceiveFile;
    private P2PManager p2PManager;
    private String alias;
    /**
     * Set when the user accepts a sender; while true, onBackPressed shows showDialogDisconnect
     * instead of closing the screen.
     */
    private boolean isConnecting = false;
    private LottieAnimationView lottieAnimationView, scanAnimationView;
    private RandomTextView randomTextView;
    private ListView listView;
    private FileTransferAdapter transferAdapter;
    private TextView tvTryAgain;

    /**
     * Reads the "ALIAS" preference and falls back to the device name when it was never stored; the
     * result becomes the name peers see for this device.
     */
    public String getUsername() {
        return PrefUtil.getString(this, "ALIAS", DeviceUtils.getDeviceName());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver);

        tvTryAgain = findViewById(R.id.tvTryAgain);
        lottieAnimationView = findViewById(R.id.cbStatus);
        scanAnimationView = findViewById(R.id.scanAnimationView);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvWifiName = findViewById(R.id.tvWifiName);
        rlScanSender = findViewById(R.id.rlScanSender);
        rlReceiveFile = findViewById(R.id.rlReceiveFile);
        listView = findViewById(R.id.listview);
        randomTextView = findViewById(R.id.randomTextView);
        ibtBack = findViewById(R.id.ibtBack);

        // Tapping a sender's keyword in the ripple view is the acceptance step: QueryReceiving
        // only lists the sender, and nothing is received until ackReceive runs here.
        randomTextView.setOnRippleViewClickListener(new RandomTextView.OnRippleViewClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onRippleViewClicked(View view) {

                // Raised before the acknowledgement so that from this point any back press or home
                // tap goes through the disconnect confirmation.
                isConnecting = true;
                p2PManager.ackReceive();


                // Switches from the scan panel to the file progress panel; QueryReceiving does the
                // reverse when a new sender asks.
                rlScanSender.setVisibility(View.GONE);
                rlReceiveFile.setVisibility(View.VISIBLE);

            }
        });

        // String concatenation keeps alias non-null, so initP2P can copy it into the neighbour; a
        // null preference result would become the text "null".
        alias = "" + getUsername();
        tvDeviceName.setText(alias);
        // The SSID is filled in only when Wi-Fi is connected at start; otherwise the label keeps
        // its layout text until mHandler receives a state message.
        if (NetworkUtils.isWifiConnected(App.getInstance())) {
            tvWifiName.setTextColor(Color.BLUE);
            tvWifiName.setText(NetworkUtils.getCurrentSSID(this));
        }
        // Tapping the network label opens the system Wi-Fi settings so the user can join or change
        // a network.
        tvWifiName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        ibtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must come after alias is set, because initP2P copies alias into the neighbour it
        // announces.
        initP2P();

        // From here until onDestroy unregisters it, WifiUtil can deliver AP-state and no-IP
        // messages to mHandler, which may rebuild the manager.
        WifiUtil.getInstance(this).registerHandler(mHandler);

        loadFullAds(getString(R.string.admob_full_receiver));


        // "Try again" hides itself, rebuilds the manager and replays the scan animation; the
        // listener below shows the button again when that animation ends, so the cycle can repeat.
        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTryAgain.setVisibility(View.GONE);
                initP2P();
                scanAnimationView.playAnimation();
            }
        });

        // Only onAnimationEnd adds behaviour; the other overrides just call the adapter's
        // defaults.
        scanAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                tvTryAgain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }

            @Override
            public void onAnimationPause(Animator animator) {
                super.onAnimationPause(animator);
            }

            @Override
            public void onAnimationResume(Animator animator) {
                super.onAnimationResume(animator);
            }
        });


    }




    /**
     * Cancels any receive and stops the manager, then clears the shared received-file list so the
     * next receiving session starts empty, and unregisters mHandler before the activity is torn
     * down.
     */
    @Override
    protected void onDestroy() {

        if (p2PManager != null) {
            p2PManager.cancelReceive();
            p2PManager.stop();
        }
        App.getReceiveFiles().clear();
        WifiUtil.getInstance(this).unregisterHandler();

        super.onDestroy();
    }

    /**
     * Builds a new P2PManager each time it is called (at start, on "try again", on an access point
     * change), so the neighbour IP follows the current network. The previous manager is stopped
     * first, as in onDestroy, since the field keeps only the latest one.
     */
    private void initP2P() {
        if (p2PManager != null) {
            p2PManager.cancelReceive();
            p2PManager.stop();
        }
        p2PManager = new P2PManager(getApplicationContext());
        P2PNeighbor p2PNeighbor = new P2PNeighbor();

        p2PNeighbor.alias = alias;
        // Stays null when getLocalIpAddress throws UnknownHostException, which sends the next step
        // to the Wi-Fi address fallback.
        String ip = null;
        try {
            ip = AccessPointManager.getLocalIpAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // Fall back to the Wi-Fi address when no access point address is available
        p2PNeighbor.ip = TextUtils.isEmpty(ip) ? NetworkUtils.getLocalIp(getApplicationContext()) : ip;

        // Melon_Found does nothing; only the removal of a peer matters here.
        p2PManager.start(p2PNeighbor, new Melon_Callback() {
            @Override
            public void Melon_Found(P2PNeighbor p2PNeighbor) {
            }

            @Override
            public void Melon_Removed(final P2PNeighbor p2PNeighbor) {
                // Reacts only to peers whose alias is currently shown as a keyword, that is,
                // senders that already asked to send; the keyword is removed, the view redrawn,
                // and an abort dialog shown whose OK button also shows the full-screen ad.
                if (p2PNeighbor != null && randomTextView.getKeyWords().contains(p2PNeighbor.alias)) {
                    randomTextView.removeKeyWord(p2PNeighbor.alias);
                    randomTextView.show();

                    new MaterialDialog.Builder(ReceiverActivity.this)
                            .title(getString(R.string.transfer_abort_desc))
                            .content(getString(R.string.transfer_abort_desc_by_user))
                            .positiveText(getString(R.string.btn_ok))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    showFullAds();
                                }
                            })
                            .show();

                }

            }
        });

        p2PManager.receiveFile(new ReceiveFile_Callback() {
            @Override
            public void OnReceiving(P2PFileInfo p2PFileInfo) {
                // Matches the incoming info against the shared list with contains and indexOf, so
                // equality is decided by P2PFileInfo.equals; an info not queued by QueryReceiving
                // leaves index at -1 and is ignored.
                int index = -1;
                if (App.getReceiveFiles().contains(p2PFileInfo)) {
                    index = App.getReceiveFiles().indexOf(p2PFileInfo);
                }

                if (index != -1) {
                    // Only the percent is copied onto the stored entry, because the adapter
                    // renders the objects held in the shared list; for example a stored entry at
                    // 40 receiving an update at 75 becomes 75 and the list redraws.
                    App.getReceiveFiles().get(index).percent = p2PFileInfo.percent;
                    transferAdapter.notifyDataSetChanged();
                }

            }

            // Replaces the status animation with the checkmark; the listener registered below
            // hides the view and continues only after that animation ends.
            @Override
            public void AfterReceiving() {

                lottieAnimationView.clearAnimation();
                lottieAnimationView.setAnimation(R.raw.checked_done_);
                lottieAnimationView.setRepeatCount(1);
                lottieAnimationView.playAnimation();

                // The previous transfer's listener is replaced, so each end runs this once.
                lottieAnimationView.removeAllAnimatorListeners();
                lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        lottieAnimationView.setVisibility(View.GONE);

                        // Records that a transfer completed, under the "GOOD_APP" preference,
                        // before showing the full-screen ad.
                        PrefUtil.putBoolean(ReceiverActivity.this, "GOOD_APP", true);
                        showFullAds();

                    }
                });
            }

            // Shows a fixed interruption message with a single OK button; the session id and
            // description are not shown to the user.
            @Override
            public void AbortReceiving(int sessionID, String desc) {
                new MaterialDialog.Builder(ReceiverActivity.this)
                        .content(getString(R.string.sender_transfer_interrupt))
                        .positiveText(getString(R.string.btn_ok))
                        .show();


            }

            @Override
            public boolean QueryReceiving(P2PNeighbor p2PNeighbor, P2PFileInfo[] p2PFileInfos) {


                // A request without a neighbour is ignored; otherwise the scan panel is brought
                // back so the new sender's alias can be tapped.
                if (p2PNeighbor != null) {
                    rlScanSender.setVisibility(View.VISIBLE);
                    rlReceiveFile.setVisibility(View.GONE);

                    randomTextView.addKeyWord(p2PNeighbor.alias);
                    randomTextView.show();
                    Toast.makeText(ReceiverActivity.this, getString(R.string.click_to_send), Toast.LENGTH_SHORT).show();

                    if (p2PFileInfos != null) {
                        for (P2PFileInfo info : p2PFileInfos) {
                            // Skips files already in the shared list, so a repeated request from
                            // the same sender does not duplicate entries.
                            if (!App.getReceiveFiles().contains(info)) {
                                App.getReceiveFiles().add(info);
                            }
                        }


                        // A fresh adapter is created and attached on every request with files, so
                        // the list view shows the full shared list including the new entries.
                        transferAdapter = new FileTransferAdapter(ReceiverActivity.this, ReceiverActivity.this);

                        listView.setAdapter(transferAdapter);


                    }
                    // Both branches return false; acceptance is signalled later through ackReceive
                    // when the keyword is tapped.
                    return false;
                }

                return false;
            }

            @Override
            public void BeforeReceiving(P2PNeighbor p2PNeighbor, P2PFileInfo[] p2PFileInfos) {
            }
        });

    }

    /**
     * While a sender has been accepted, leaving asks for confirmation first; otherwise the default
     * back behaviour closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (isConnecting) {
            showDialogDisconnect();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs on the main thread and reacts to two message codes; any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        public static final int MSG_UPDATE_AP_STATE = 1;
        public static final int MSG_NO_IP_ADDRESS = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // An access point change rebuilds the manager so it announces the new address, and
                // shows the current SSID in blue.
                case MSG_UPDATE_AP_STATE:
                    initP2P();
                    tvWifiName.setTextColor(Color.BLUE);
                    tvWifiName.setText(NetworkUtils.getCurrentSSID(ReceiverActivity.this));
                    break;
                // With no IP address the label turns red and shows the no-Wi-Fi hint; the manager
                // is left as it is.
                case MSG_NO_IP_ADDRESS:
                    tvWifiName.setTextColor(Color.RED);
                    tvWifiName.setText(getString(R.string.no_wifi_hint));
                    break;


            }
        }
    };


    private void showDialogHotspot() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.enable_ap_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.enable_ap_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {


                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                        intent.setComponent(cn);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.enable_ap_quit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        onBackPressed();

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The dialog cannot be dismissed by tapping outside; the button labelled cancel only closes
     * it, while the abort button finishes the activity, and onDestroy then stops the transfer.
     */
    void showDialogDisconnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.abort_connected_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.abort_connected), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        ReceiverActivity.this.finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * The toolbar home button goes through onBackPressed so the same disconnect confirmation
     * applies; true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onWifiStateChanged(int state) {

    }

    /**
     * Called from FileTransferAdapter when a listed file is tapped; the file is handed to
     * openFile.
     */
    @Override
    public void onClickFileListening(File file) {
        openFile(file);
    }
}
