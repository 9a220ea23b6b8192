/*
 * Base screen for the send flow that shows how many files are queued in App and moves the user
 * forward once at least one is usable. A subclass supplies its layout through setLayout, then
 * onCreate binds the shared views, shows the queued count and wires the send button. Pressing send
 * on any other send screen opens SelectedFilesActivity; pressing it on SelectedFilesActivity opens
 * FindReceiverActivity. Each move finishes the current screen. Returning from a screen started for
 * a result refreshes the count.
 */
package com.pelmetor.sharetransferfile.activities.send;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.BaseActivity;

import java.io.File;

public abstract class BaseSendActivity extends BaseActivity  {

    public Button btnSend;
    public TextView tvTotalFiles;
    public ImageView ibtBack;


    /**
     * Request code for opening the selected-files list; onActivityResult does not check it and
     * refreshes the count for any result.
     */
    private final int CODE_GO_SELECTED_FILES = 13323;

    protected void initViews() {
        btnSend = findViewById(R.id.btnSend);
        tvTotalFiles = findViewById(R.id.tvTotalFiles);
        ibtBack = findViewById(R.id.ibtBack);

        ibtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        tvTotalFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Already on the list screen, so tapping the count does not stack another copy of
                // it.
                if (BaseSendActivity.this instanceof SelectedFilesActivity){
                    return;
                }
                Intent selectedFilesActivity = new Intent(BaseSendActivity.this, SelectedFilesActivity.class);
                startActivityForResult(selectedFilesActivity, CODE_GO_SELECTED_FILES);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because findViewById only finds views once the content view
        // is set.
        setLayout();
        initViews();

        updateTotalFile();
        sendFile();
    }

    /**
     * The button is enabled only when App reports more than zero queued files. The count may
     * include missing or empty files, which the click handler checks again.
     */
    public void updateTotalFile() {
        int totalFiles = App.getCountSendFiles();
        tvTotalFiles.setText(App.getCountSendFiles() + "");
        if (totalFiles > 0){
            btnSend.setEnabled(true);
            btnSend.setClickable(true);
        } else {
            btnSend.setEnabled(false);
            btnSend.setClickable(false);
        }
    }

    public void sendFile() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmptyFiles()) {
                    Toast.makeText(BaseSendActivity.this, getString(R.string.no_file), Toast.LENGTH_SHORT).show();
                    return;
                }

                // From any other send screen, the user goes through the selected-files list first;
                // only that list leads on to finding a receiver.
                if (!(BaseSendActivity.this instanceof SelectedFilesActivity)) {
                    Intent selectedFilesActivity = new Intent(BaseSendActivity.this, SelectedFilesActivity.class);
                    startActivity(selectedFilesActivity);
                    finish();
                    return;
                }

                Intent intent = new Intent(BaseSendActivity.this, FindReceiverActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Returns false on the first queued entry that is an existing, non-directory file longer than
     * 0 bytes. Returns true for an empty queue, or when every entry is missing, a folder or 0
     * bytes.
     */
    private boolean isEmptyFiles() {

        for (int i = 0; i < App.getSendFiles().size(); i++) {
            P2PFileInfo info = App.getSendFiles().get(i);
            File file = new File(info.getPath());
            if (file.exists() && !file.isDirectory() && file.length() > 0) return false;
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateTotalFile();
    }

    /**
     * Subclasses set their content view here; it runs before initViews looks up btnSend,
     * tvTotalFiles and ibtBack.
     */
    public abstract void setLayout();

}
