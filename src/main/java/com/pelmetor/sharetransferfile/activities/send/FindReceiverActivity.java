/*
 * Sending screen built on a P2PManager. onCreate copies the send list into sendingFiles, shows it
 * with progress, and starts the manager, whose found and removed callbacks keep receivers and the
 * ripple view in step. A tap on an alias looks the receiver up in receivers and calls sendTo,
 * which hands every file to the manager; progress callbacks then write percent into sendingFiles
 * and redraw the list. The sending flag lets only the first tap start a transfer, and onDestroy
 * cancels the transfer and stops the manager.
 */
package com.pelmetor.sharetransferfile.activities.send;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.guo.duoduo.p2pmanager.p2pcore.P2PManager;
import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.guo.duoduo.p2pmanager.p2pentity.P2PNeighbor;
import com.guo.duoduo.p2pmanager.p2pinterface.Melon_Callback;
import com.guo.duoduo.p2pmanager.p2pinterface.SendFile_Callback;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.BaseActivity;
import com.pelmetor.sharetransferfile.sdk.NetworkUtils;
import com.pelmetor.sharetransferfile.sdk.accesspoint.AccessPointManager;
import com.pelmetor.sharetransferfile.utils.DeviceUtils;
import com.pelmetor.sharetransferfile.utils.PrefUtil;
import com.pelmetor.sharetransferfile.views.RandomTextView;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sending screen: announces this device, shows the receivers found, and sends the send list's
 * files to the one tapped, with each file's progress.
 */
public class FindReceiverActivity extends BaseActivity implements FileSendingAdapter.OnClickFile {

    private P2PManager p2PManager;
    /**
     * Keyed by alias, the same text shown in the ripple view, so a tap maps back to its neighbor.
     * Two receivers with one alias share a key, and the later one wins.
     */
    private final Map<String, P2PNeighbor> receivers = new HashMap<>();
    /**
     * Holds copies made in onCreate, not the App list's entries, so the percent written during the
     * transfer stays on this screen's entries.
     */
    private final List<P2PFileInfo> sendingFiles = new ArrayList<>();
    private FileSendingAdapter adapter;
    private RandomTextView randomTextView;
    private View rlScanReceiver;
    private View rlSendFile;
    private TextView tvStatus;
    /**
     * Set true in sendTo and never cleared here, so one screen sends to one receiver only.
     */
    private boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_receiver);

        randomTextView = findViewById(R.id.randomTextView);
        rlScanReceiver = findViewById(R.id.rlScanReceiver);
        rlSendFile = findViewById(R.id.rlSendFile);
        tvStatus = findViewById(R.id.tvStatus);
        ListView listView = findViewById(R.id.listview);
        findViewById(R.id.ibtBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only existing, non-empty regular files are sent; folder entries and empty files stay
        // behind.
        for (P2PFileInfo info : App.getSendFiles()) {
            File file = new File(info.getPath());
            if (file.isFile() && file.length() > 0) {
                // Name and size are read from the file on disk now, not from the chosen entry;
                // only the path and type are carried over.
                P2PFileInfo entry = new P2PFileInfo();
                entry.setName(file.getName());
                entry.setPath(info.getPath());
                entry.setSize(file.length());
                entry.setType(info.getType());
                sendingFiles.add(entry);
            }
        }
        adapter = new FileSendingAdapter(sendingFiles, this, this);
        listView.setAdapter(adapter);

        String alias = "" + PrefUtil.getString(this, "ALIAS", DeviceUtils.getDeviceName());
        ((TextView) findViewById(R.id.tvDeviceName)).setText(alias);

        randomTextView.setOnRippleViewClickListener(new RandomTextView.OnRippleViewClickListener() {
            @Override
            public void onRippleViewClicked(View view) {
                // The tapped view's text is an alias placed by Melon_Found; a receiver removed in
                // the meantime gives null and the tap is ignored.
                P2PNeighbor receiver = receivers.get(((TextView) view).getText().toString());
                if (receiver != null && !sending) {
                    sendTo(receiver);
                }
            }
        });

        initP2P(alias);
    }

    /**
     * Starts a manager under this device's alias and address, as the receiving screen does.
     */
    private void initP2P(String alias) {
        p2PManager = new P2PManager(getApplicationContext());
        P2PNeighbor self = new P2PNeighbor();
        self.alias = alias;
        String ip = null;
        try {
            ip = AccessPointManager.getLocalIpAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // An exception or an empty answer both end here with ip null or empty, so the Wi-Fi
        // address is used instead.
        self.ip = TextUtils.isEmpty(ip) ? NetworkUtils.getLocalIp(getApplicationContext()) : ip;

        p2PManager.start(self, new Melon_Callback() {
            @Override
            public void Melon_Found(P2PNeighbor neighbor) {
                // A second neighbor with the same alias replaces the first in the map.
                receivers.put(neighbor.alias, neighbor);
                randomTextView.addKeyWord(neighbor.alias);
                randomTextView.show();
            }

            @Override
            public void Melon_Removed(P2PNeighbor neighbor) {
                // A receiver that restarted comes back under the same alias, maybe before its old
                // self is gone.
                if (receivers.get(neighbor.alias) == neighbor) {
                    receivers.remove(neighbor.alias);
                    randomTextView.removeKeyWord(neighbor.alias);
                    randomTextView.show();
                }
            }
        });
    }

    private void sendTo(P2PNeighbor receiver) {
        sending = true;
        rlScanReceiver.setVisibility(View.GONE);
        rlSendFile.setVisibility(View.VISIBLE);
        // The status stays on waiting until the manager calls BeforeSending.
        tvStatus.setText(getString(R.string.wait_receiver));

        // Sends to one receiver, with an array snapshot of sendingFiles whose entries are the same
        // objects the list shows.
        p2PManager.sendFile(new P2PNeighbor[]{receiver}, sendingFiles.toArray(new P2PFileInfo[0]), new SendFile_Callback() {
            @Override
            public void BeforeSending() {
                tvStatus.setText(getString(R.string.sending));
            }

            @Override
            public void OnSending(P2PFileInfo file) {
                // indexOf matches by equals, so the callback's entry may be a different object for
                // the same file; its percent is copied onto ours. An entry not in the list is
                // ignored.
                int index = sendingFiles.indexOf(file);
                if (index != -1) {
                    sendingFiles.get(index).percent = file.percent;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void AfterSending() {
                tvStatus.setText(getString(R.string.send_done));
            }

            @Override
            public void AbortSending(int error, String desc) {
                tvStatus.setText(getString(R.string.receiver_transfer_interrupt));
                new MaterialDialog.Builder(FindReceiverActivity.this)
                        .content(getString(R.string.receiver_transfer_interrupt))
                        .positiveText(getString(R.string.btn_ok))
                        .show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // p2PManager is always set in onCreate, so both calls run; the transfer is cancelled
        // before the manager stops.
        p2PManager.cancelSend();
        p2PManager.stop();
        super.onDestroy();
    }

    @Override
    public void onClickFileListening(File file) {
        openFile(file);
    }
}
