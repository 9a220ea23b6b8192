/*
 * Browses the file system starting from P2PManager.SAVE_DIR: tapping a folder enters it, tapping a
 * file opens it, and the path label opens a menu for jumping to internal or external storage or
 * moving up. The label text doubles as the current location, because getPreviousPath derives the
 * parent from it. showFiles must therefore set the label before any navigation reads it.
 * mTreeSteps counts folders entered by taps, and back goes up one level per step before it leaves
 * the screen. The files list is shared with the adapter and rebuilt in place by showFiles.
 */
package com.pelmetor.sharetransferfile.activities.received_files.files;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.guo.duoduo.p2pmanager.p2pcore.P2PManager;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.BaseActivity;
import com.pelmetor.sharetransferfile.activities.send.files.Helper;
import com.snatik.storage.Storage;
import com.snatik.storage.helpers.OrderType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceivedFilesActivity extends BaseActivity implements ReceivedFilesAdapter.OnFileItemListener {

    /**
     * The number of parent moves back may still make; 0 means the next back press closes the
     * screen.
     */
    private int mTreeSteps = 0;
    private Storage mStorage;
    private ReceivedFilesAdapter mFilesAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Records which storage root was last picked from the menu, and decides which of the two jump
     * items the menu shows.
     */
    private boolean mInternal = false;

    TextView mPathView;

    /**
     * The same instance the adapter reads; it is cleared and refilled, never replaced, so the
     * adapter keeps seeing it.
     */
    List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_file);


        mStorage = new Storage(getApplicationContext());

        mPathView = findViewById(R.id.path);
        mRecyclerView = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The application context only feeds the adapter's Storage helper, which formats file
        // sizes.
        mFilesAdapter = new ReceivedFilesAdapter(getApplicationContext(), files);
        mFilesAdapter.setListener(this);
        mRecyclerView.setAdapter(mFilesAdapter);

        mPathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPathMenu();
            }
        });

        showFiles(P2PManager.SAVE_DIR);

    }

    private void showPathMenu() {
        PopupMenu popupMenu = new PopupMenu(this, mPathView);
        popupMenu.getMenuInflater().inflate(R.menu.path_menu, popupMenu.getMenu());
        // Only one of the two storage items is visible at a time: internal while mInternal is
        // false, external while it is true.
        popupMenu.getMenu().findItem(R.id.go_internal).setVisible(!mInternal);
        popupMenu.getMenu().findItem(R.id.go_external).setVisible(mInternal);
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.go_external:
                        // A new root: back leaves from here, as after going up.
                        mTreeSteps = 0;
                        showFiles(mStorage.getExternalStorageDirectory());
                        mInternal = false;
                        break;
                    case R.id.go_internal:
                        mTreeSteps = 0;
                        showFiles(mStorage.getInternalFilesDirectory());
                        mInternal = true;
                        break;
                    case R.id.go_up:
                        // The parent is read from the label before showFiles overwrites it;
                        // resetting the count then makes that parent the new floor for back.
                        String path = getPreviousPath();
                        mTreeSteps = 0;
                        showFiles(path);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Shows the non-hidden entries of path sorted by name. It sets the label first so that later
     * path reads see the new location.
     */
    private void showFiles(String path) {

        Log.d(TAG, "showFiles: " + path);
        mPathView.setText(path);
        files.clear();
        try {
            // If the Storage call throws NullPointerException, the list stays empty after the
            // clear above, so the screen shows no rows under the new label.
            files.addAll(mStorage.getFilesWithoutHiddenFile(path));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (files != null) {
            // Sorts by the OrderType.NAME comparator from the Storage library, so folders and
            // files are ordered together by name.
            Collections.sort(files, OrderType.NAME.getComparator());
        }
        mFilesAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(File file) {
        if (file.isDirectory()) {
            // Each folder entered adds one step, so back retraces exactly that many levels; e.g.
            // SAVE_DIR → A → B gives 2, and two back presses return to SAVE_DIR.
            mTreeSteps = mTreeSteps + 1;
            showFiles(file.getAbsolutePath());
        } else {
            Log.d(TAG, "onClick: " + file.getPath());
            openFile(file);

        }
    }

    /**
     * Long presses reach here from the adapter but do nothing.
     */
    @Override
    public void onLongClick(File file) {
    }


    @Override
    public void onBackPressed() {
        // While steps remain, back moves to the parent of the label; at 0 it closes the screen,
        // wherever the label points.
        if (mTreeSteps > 0) {
            String path = getPreviousPath();
            mTreeSteps = mTreeSteps - 1;
            showFiles(path);
        } else {
            super.onBackPressed();
        }
    }

    private String getCurrentPath() {
        // The label text is the only record of the current folder.
        return mPathView.getText().toString();
    }

    /**
     * Cuts the label at its last separator, e.g. "/storage/emulated/0/Download" becomes
     * "/storage/emulated/0", and "/storage" becomes "/". With no separator, it shows a snackbar
     * and returns the current path unchanged.
     */
    private String getPreviousPath() {
        String path = getCurrentPath();
        int index = path.lastIndexOf(File.separator);
        if (index < 0) {
            Helper.showSnackbar("Can't go anymore", mRecyclerView);
            return getCurrentPath();
        }
        path = path.substring(0, Math.max(index, 1));
        return path;
    }
}
