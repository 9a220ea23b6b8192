/*
 * Shows a list of File entries as rows with a name, an icon and, for plain files, a readable size.
 * It reports taps and long presses on a row to an OnFileItemListener. The list is the caller's own
 * instance: the activity changes it and calls notifyDataSetChanged, and the adapter never modifies
 * it. Each holder looks up its file at event time from the current adapter position, so the rows
 * store no per-item state.
 */
package com.pelmetor.sharetransferfile.activities.received_files.files;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetor.sharetransferfile.R;
import com.snatik.storage.Storage;

import java.io.File;
import java.util.List;

public class ReceivedFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = ReceivedFilesAdapter.class.getSimpleName();

    private List<File> mFiles;
    /**
     * Set through setListener after construction; the holders call it directly, so it must be set
     * before rows can be tapped.
     */
    public OnFileItemListener mListener;
    /**
     * Created from the given context only to turn file lengths into readable sizes.
     */
    private Storage mStorage;


    public ReceivedFilesAdapter(Context context, List<File> files) {
        mStorage = new Storage(context);
        mFiles = files;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it keeps the row's layout params from the
        // parent.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_received_files, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        File file = mFiles.get(position);

        Log.d(TAG, "onBindViewHolder: " + file.getPath());

        FileViewHolder fileViewHolder = (FileViewHolder) holder;
        fileViewHolder.mName.setText(file.getName());
        // Each bind sets the size view's visibility both ways. A recycled row that showed a folder
        // therefore shows its size again when it is reused for a file.
        if (file.isDirectory()) {
            fileViewHolder.mSize.setVisibility(View.GONE);
            fileViewHolder.mIcon.setImageResource(R.drawable.ic_folder_primary_24dp);
        } else {
            fileViewHolder.mSize.setVisibility(View.VISIBLE);
            fileViewHolder.mSize.setText(mStorage.getReadableSize(file));
            fileViewHolder.mIcon.setImageResource(R.drawable.ic_file_primary_24dp);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mFiles != null ? mFiles.size() : 0;
    }

    public void setListener(OnFileItemListener listener) {
        mListener = listener;
    }

    public interface OnFileItemListener {
        void onClick(File file);

        void onLongClick(File file);
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mSize;
        ImageView mIcon;

        FileViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            mSize = itemView.findViewById(R.id.size);
            mIcon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the file at click time through the current adapter position, so a
                    // recycled holder reports the row it now shows; while the list changes there is
                    // none and the tap is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    File file = mFiles.get(getAdapterPosition());
                    Log.d(TAG, "onClick: " + mFiles.size());
                    Log.d(TAG, "onClick: " + getAdapterPosition());
                    Log.d(TAG, "onClick: " + file.getPath());
                    mListener.onClick(file);
                }
            });



            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true even when there is no position, so the press is consumed and no
                    // click follows it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return true;
                    }
                    File file = mFiles.get(getAdapterPosition());
                    mListener.onLongClick(file);
                    return true;
                }
            });
        }
    }
}
