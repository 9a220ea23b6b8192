/*
 * Shows the live send list from App in a recycler. A remove tap takes the entry out of that same
 * list, then redraws the rows and the total.
 */
package com.pelmetor.sharetransferfile.activities.send;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;

/**
 * Lists the send list; removing an entry takes it out of the list. Its Send goes on to
 * FindReceiverActivity.
 */
public class SelectedFilesActivity extends BaseSendActivity implements SelectedFilesAdapter.OnClickRemoveSelectedFile {

    private SelectedFilesAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This lookup needs the layout from setLayout to be in place once super.onCreate returns.
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // The adapter holds App's own list, not a copy, so a removal made through App shows up on
        // notifyDataSetChanged.
        adapter = new SelectedFilesAdapter(this, App.getSendFiles(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_selected_files);
    }

    @Override
    public void onRemoveSelectedFile(P2PFileInfo file) {
        App.addOrRemoveSendFile(file, false);
        adapter.notifyDataSetChanged();
        updateTotalFile();
    }
}
