/*
 * Searches external storage for files by name and lets the user mark results for sending. Typing
 * is debounced: each change cancels the pending Timer, and afterTextChanged schedules a new search
 * one second later whose results replace the shared list on the UI thread. The reset button runs
 * the search at once through LoadFiles and blocks touches until it finishes. Checkbox changes turn
 * each File into a P2PFileInfo for App's send list.
 */
package com.pelmetor.sharetransferfile.activities.send.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.send.BaseSendActivity;
import com.pelmetor.sharetransferfile.utils.FilenameUtils;
import com.snatik.storage.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFilesActivity extends BaseSendActivity implements SearchAdapter.OnFileItemListener {
    TextInputEditText edtSearch;
    ImageView btnReset;
    RecyclerView recyclerView;
    TextView tvEmpty;
    /**
     * Owned here and handed to SearchAdapter. It is changed only on the UI thread, and each change
     * is followed by notifyDataSetChanged.
     */
    List<File> files = new ArrayList<>();
    SearchAdapter searchAdapter;
    ProgressBar progressBar;
    Storage storage;
    /**
     * The query used by LoadFiles, set by the reset button and read in doInBackground. The typed
     * search uses its own local copy of the text instead.
     */
    String input;
    /**
     * The pending debounced search, replaced on every text change.
     */
    private Timer timer;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_send_search);
        edtSearch = findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(searchTextWatcher);
        recyclerView = findViewById(R.id.recycler);
        tvEmpty = findViewById(R.id.tvEmpty);
        progressBar = findViewById(R.id.progressBar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built after files exists, so both share the same list object.
        searchAdapter = new SearchAdapter(this, files);
        searchAdapter.setListener(this);
        recyclerView.setAdapter(searchAdapter);

        btnReset = findViewById(R.id.btnCancel);
        storage = new Storage(this);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is lower-cased here but not in the typed search, so the two paths can
                // pass different strings to searchFiles.
                input = edtSearch.getText().toString().toLowerCase();
                // Clearing first lets onPostExecute simply append. With empty text the list stays
                // empty and no search runs.
                files.clear();
                searchAdapter.notifyDataSetChanged();
                if (!input.isEmpty()) {
                    new LoadFiles().execute();
                }
            }
        });


    }

    @Override
    public void onClick(File file) {
        openFile(file);
    }

    @Override
    public void onCheckboxClick(File file, boolean isChecked) {
        P2PFileInfo fileInfo = new P2PFileInfo();
        fileInfo.setName(file.getName());
        fileInfo.setPath(file.getPath());
        fileInfo.setSize(file.length());
        // The type starts at 0, and the first matching test wins in this order: video 2, image 1,
        // audio 3, APK 4. For example, a path that FilenameUtils reports as video gets 2 even if a
        // later test would also match.
        fileInfo.setType(0);
        if (FilenameUtils.isVideoFile(file.getPath())) {
            fileInfo.setType(2);
        } else if (FilenameUtils.isImageFile(file.getPath())) {
            fileInfo.setType(1);
        } else if (FilenameUtils.isAudioFile(file.getPath())) {
            fileInfo.setType(3);
        } else if (FilenameUtils.isAPKFile(file.getPath())) {
            fileInfo.setType(4);
        }
        App.addOrRemoveSendFile(fileInfo, isChecked);

        updateTotalFile();
    }

    @Override
    public void onLongClick(File file) {

    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke cancels the previous pending search, so only the last edit within one
            // second leads to a search.
            if (timer != null) {
                timer.cancel();
            }
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // A new Timer is created per edit, and the search runs 1000 ms after the last change.
            // Typing "abc" quickly therefore starts a single search for "abc".
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the timer's own thread, so the shared list and the views are
                    // touched only inside runOnUiThread.
                    String input = editable.toString();
                    final List<File> found = new ArrayList<>();
                    // Empty text skips the search, so the empty result below clears the list and
                    // shows tvEmpty.
                    if (!input.isEmpty()) {
                        found.addAll(storage.searchFiles(storage.getExternalStorageDirectory(), input));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            files.clear();
                            files.addAll(found);
                            searchAdapter.notifyDataSetChanged();
                            if (files.size() == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                tvEmpty.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }, 1000);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebinds every row on return, so each checkbox again reflects App.getSendFiles().
        super.onActivityResult(requestCode, resultCode, data);
        searchAdapter.notifyDataSetChanged();
    }

    class LoadFiles extends AsyncTask<Void, Void, List<File>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // The window ignores touches while the search runs, and onPostExecute clears the flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected List<File> doInBackground(Void... params) {
            // Uses `input` as set by the reset button before execute. The shared list is filled
            // on the UI thread, in onPostExecute.
            return storage.searchFiles(storage.getExternalStorageDirectory(), input);
        }

        @Override
        protected void onPostExecute(List<File> found) {
            super.onPostExecute(found);
            progressBar.setVisibility(View.GONE);
            // Appends to the list that the reset button already cleared.
            files.addAll(found);
            searchAdapter.notifyDataSetChanged();
            if (files.size() == 0) {
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.GONE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

    }

}
