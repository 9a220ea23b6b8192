/*
 * Shows a folder listing as rows with a name, an icon and, for plain files, a readable size, and
 * reports row taps, long presses and checkbox changes to one OnFileItemListener. The adapter keeps
 * the list object it was given, not a copy, so the owner changes what is shown by refilling that
 * list and calling notifyDataSetChanged. Each bind sets the row's checkbox from the app-wide send
 * list, so a recycled row takes the state of its new file.
 */
package com.pelmetor.sharetransferfile.activities.send.files;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.views.EnhancedCheckBox;
import com.snatik.storage.Storage;

import java.io.File;
import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = FilesAdapter.class.getSimpleName();
    /**
     * Same list object the owner passes in; positions from the view holder index straight into it.
     */
    private List<File> mFiles;
    /**
     * Used only to format file sizes for plain files.
     */
    private Storage mStorage;
    /**
     * Receives every row event and is read at event time, so it must be set before rows can be
     * tapped.
     */
    public FilesAdapter.OnFileItemListener mListener;

    public FilesAdapter(Context context, List<File> files) {
        mStorage = new Storage(context);
        mFiles = files;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_files, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        File file = mFiles.get(position);
        // The cast holds because onCreateViewHolder only creates FileViewHolder.
        FileViewHolder fileViewHolder = (FileViewHolder) holder;
        fileViewHolder.mName.setText(file.getName());
        // Rows are reused, so both branches set the checkbox drawable, the size visibility and the
        // icon, and nothing carries over from the previous file.
        if (file.isDirectory()) {
            fileViewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_folder_selector);
            fileViewHolder.mSize.setVisibility(View.GONE);
            fileViewHolder.mIcon.setImageResource(R.drawable.ic_folder_primary_24dp);
        } else {
            fileViewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_selector);
            fileViewHolder.mSize.setVisibility(View.VISIBLE);
            fileViewHolder.mSize.setText(mStorage.getReadableSize(file));
            fileViewHolder.mIcon.setImageResource(R.drawable.ic_file_primary_24dp);
        }

        // The checked state comes from whether the shared send list contains an entry built here
        // with only this file's path set.
        P2PFileInfo fileInfo = new P2PFileInfo();
        fileInfo.setPath(file.getPath());
        fileViewHolder.checkBox.setCheckedProgrammatically(App.getSendFiles().contains(fileInfo));


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mFiles != null ? mFiles.size() : 0;
    }

    public void setListener(OnFileItemListener listener) {
        mListener = listener;
    }

    /**
     * Each callback gets the File at the row's adapter position when the event happens.
     */
    public interface OnFileItemListener {
        void onClick(File file);

        void onCheckboxClick(File file, boolean isChecked);

        void onLongClick(File file);
    }

    /**
     * Views are looked up once per holder; the listeners find the file by the holder's current
     * adapter position, so they follow the list after it is refilled.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mSize;
        ImageView mIcon;
        EnhancedCheckBox checkBox;


        FileViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.name);
            mSize = view.findViewById(R.id.size);
            mIcon = view.findViewById(R.id.icon);
            checkBox = view.findViewById(R.id.checkbox);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = mFiles.get(getAdapterPosition());
                    mListener.onClick(file);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    File file = mFiles.get(getAdapterPosition());
                    mListener.onLongClick(file);
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    File file = mFiles.get(getAdapterPosition());
                    // Passes the new checked state together with the row's current file.
                    mListener.onCheckboxClick(file, checked);
                }
            });

        }
    }

}
