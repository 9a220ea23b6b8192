/*
 * A file browser for choosing files and folders to send. It lists one directory at a time through
 * the Storage helper and shows the current path in a text view, which is also the only record of
 * where the user is. Folder taps go down a level; Back or the path menu go up. mTreeSteps counts
 * folders entered by tapping, so Back climbs that many levels before leaving the screen. Checkbox
 * changes go into the app-wide send list, a folder's nested entries one by one, and then the total
 * is refreshed.
 */
package com.pelmetor.sharetransferfile.activities.send.files;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.send.BaseSendActivity;
import com.pelmetor.sharetransferfile.utils.FilenameUtils;
import com.snatik.storage.Storage;
import com.snatik.storage.helpers.OrderType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendFileActivity extends BaseSendActivity implements FilesAdapter.OnFileItemListener {
    private static final String SECRET_KEY = "secret1234567890";
    private static final byte[] SALT = "0000111100001111".getBytes();
    private static final String IVX = "abcdefghijklmnop";
    /**
     * Its text is the current directory; getCurrentPath and getPreviousPath read it back.
     */
    TextView mPathView;
    private RecyclerView mRecyclerView;
    private FilesAdapter mFilesAdapter;
    private Storage mStorage;
    private ProgressBar progressBar;
    /**
     * Folders opened by tapping since the last root change or go-up; e.g. root, tap DCIM, tap
     * Camera gives 2.
     */
    private int mTreeSteps = 0;
    /**
     * True while browsing the internal files directory; decides which switch item the path menu
     * offers.
     */
    private boolean mInternal = false;
    /**
     * The adapter holds this same list, so showFiles refills it in place instead of replacing it.
     */
    List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = findViewById(R.id.progressBar);
        mStorage = new Storage(getApplicationContext());

        mPathView = findViewById(R.id.path);
        mRecyclerView = findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mFilesAdapter = new FilesAdapter(getApplicationContext(), this.files);
        // Must be set before the rows can be tapped, since the holders call this activity through
        // it.
        mFilesAdapter.setListener(this);
        mRecyclerView.setAdapter(mFilesAdapter);

        mPathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPathMenu();
            }
        });

        // Browsing starts at the external root with mInternal false, matching the menu that offers
        // the internal root.
        String path = mStorage.getExternalStorageDirectory();
        showFiles(path);
    }

    private void showPathMenu() {
        PopupMenu popupMenu = new PopupMenu(this, mPathView);
        popupMenu.getMenuInflater().inflate(R.menu.path_menu, popupMenu.getMenu());
        // Only the root the user is not on is offered.
        popupMenu.getMenu().findItem(R.id.go_internal).setVisible(!mInternal);
        popupMenu.getMenu().findItem(R.id.go_external).setVisible(mInternal);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // The parent comes from the shown path, not from a stack, and after this step
                    // Back leaves the screen.
                    case R.id.go_up: {
                        String path = getPreviousPath();
                        // reset tree steps
                        mTreeSteps = 0;
                        showFiles(path);
                        break;
                    }
                    case R.id.go_external: {
                        String path = mStorage.getExternalStorageDirectory();
                        // A new root: Back leaves from here, as after going up.
                        mTreeSteps = 0;
                        showFiles(path);
                        mInternal = false;
                        break;
                    }
                    // Switches to the app's internal files directory as a new root with no steps
                    // to undo.
                    case R.id.go_internal: {
                        String path = mStorage.getInternalFilesDirectory();
                        mTreeSteps = 0;
                        showFiles(path);
                        mInternal = true;
                        break;
                    }
                }
                return true;
            }
        });
    }

    private void showFiles(String path) {
        // update current path
        mPathView.setText(path);
        // get list of files
        files.clear();
        // If the listing comes back null, addAll throws NullPointerException, which is caught so
        // the folder shows as empty.
        try {
            files.addAll(mStorage.getFilesWithoutHiddenFile(path));
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        if (files != null) {
            // order list by name
            Collections.sort(files, OrderType.NAME.getComparator());
        }


        mFilesAdapter.notifyDataSetChanged();
        // Hides the spinner after the first listing; later listings leave it hidden.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_send_file);
    }

    @Override
    public void onClick(File file) {
        // it is a folder
        if (file.isDirectory()) {
            // increase current tree step
            mTreeSteps++;
            // show current folder content
            showFiles(file.getAbsolutePath());
        } else {
            // Plain files are opened with the inherited openFile instead of being entered.
            openFile(file);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: after opening DCIM and then Camera (steps 2), Back shows DCIM (1), Back shows
        // the root (0), and a third Back leaves the screen.
        if (mTreeSteps > 0) {
            // get previous path
            String path = getPreviousPath();
            // decrease tree steps
            mTreeSteps--;
            // show files from path
            showFiles(path);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @return current directory path
     */
    private String getCurrentPath() {
        return mPathView.getText().toString();
    }

    /**
     * @return parent directory path, or the current path if there is none
     */
    private String getPreviousPath() {
        // Cuts at the last separator, so "/storage/emulated/0" gives "/storage/emulated" and
        // "/storage" gives "/". A path without a separator stays as it is and a snackbar is shown.
        String path = getCurrentPath();

        int lastSeparatorIndex = path.lastIndexOf(File.separator);
        if (lastSeparatorIndex < 0) {
            Helper.showSnackbar("Can't go anymore", mRecyclerView);
            return getCurrentPath();
        } else {
            // At "/" itself the separator is at index 0, so max cuts at 1 and the root stays "/".
            path = path.substring(0, Math.max(lastSeparatorIndex, 1));

            return path;
        }
    }

    @Override
    public void onLongClick(File file) {
    }

    @Override
    public void onCheckboxClick(File file, boolean checked) {
        P2PFileInfo p2PFileInfo = new P2PFileInfo();
        p2PFileInfo.setName(file.getName());
        p2PFileInfo.setPath(file.getPath());

        // A folder's nested entries are each added or removed with their own size and type, and
        // the folder entry itself is handled after the branch.
        if (file.isDirectory()) {
            // get subfiles/folders
            List<File> nestedFiles = mStorage.getNestedFilesAndFolder(file.getAbsolutePath());
            if (nestedFiles != null)
                for (File nestedFile : nestedFiles) {
                    P2PFileInfo nestedInfo = new P2PFileInfo();
                    nestedInfo.setName(nestedFile.getName());
                    nestedInfo.setPath(nestedFile.getPath());
                    nestedInfo.setSize(nestedFile.length());
                    // type: 0 other, 1 image, 2 video, 3 audio, 4 apk
                    nestedInfo.setType(0);

                    // The checks run in order and the first match sets the type, e.g. a path that
                    // is not video, image or audio but is an APK gets 4.
                    if (FilenameUtils.isVideoFile(nestedFile.getPath())) {
                        nestedInfo.setType(2);
                    } else if (FilenameUtils.isImageFile(nestedFile.getPath())) {
                        nestedInfo.setType(1);
                    } else if (FilenameUtils.isAudioFile(nestedFile.getPath())) {
                        nestedInfo.setType(3);
                    } else if (FilenameUtils.isAPKFile(nestedFile.getPath())) {
                        nestedInfo.setType(4);
                    }

                    // Uses the folder's checked flag, so unticking a folder also removes its
                    // nested entries.
                    App.addOrRemoveSendFile(nestedInfo, checked);
                }
        } else {

            // Only a plain file gets a type and size here. A folder entry keeps the P2PFileInfo defaults.
            p2PFileInfo.setSize(file.length());
            p2PFileInfo.setType(0);

            // Same type mapping as for nested entries.
            if (FilenameUtils.isVideoFile(file.getPath())) {
                p2PFileInfo.setType(2);
            } else if (FilenameUtils.isImageFile(file.getPath())) {
                p2PFileInfo.setType(1);
            } else if (FilenameUtils.isAudioFile(file.getPath())) {
                p2PFileInfo.setType(3);
            } else if (FilenameUtils.isAPKFile(file.getPath())) {
                p2PFileInfo.setType(4);
            }

        }

        // Runs for files and folders alike; for a folder it comes after its contents.
        App.addOrRemoveSendFile(p2PFileInfo, checked);

        // Refreshes the inherited total after the shared list changed.
        updateTotalFile();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebinds all rows so the checkboxes match the shared send list after whatever screen
        // returned.
        mFilesAdapter.notifyDataSetChanged();

    }

}
