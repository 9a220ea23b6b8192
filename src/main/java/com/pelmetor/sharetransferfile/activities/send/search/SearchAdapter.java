/*
 * Shows a list of File objects as rows with a name, an icon, a size and a checkbox. Row taps, long
 * presses and checkbox changes go to one OnFileItemListener. The list is held by reference, so the
 * caller changes it and then calls a notify method. Each bind sets the checkbox from whether the
 * file's path is found in App.getSendFiles().
 */
package com.pelmetor.sharetransferfile.activities.send.search;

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

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final String TAG = SearchAdapter.class.getSimpleName();
	/**
	 * This is the caller's own list object, not a copy, so the caller's changes appear after a
	 * notify call.
	 */
	private List<File> mFiles;
	/**
	 * Used only to format file sizes for display.
	 */
	private Storage mStorage;
	public OnFileItemListener mListener;

	/**
	 * Each callback receives the File at the holder's current adapter position, looked up when the
	 * event fires.
	 */
	public interface OnFileItemListener {
		void onClick(File file);

		void onCheckboxClick(File file, boolean isChecked);

		void onLongClick(File file);
	}

	public SearchAdapter(Context context, List<File> files) {
		mStorage = new Storage(context);
		mFiles = files;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_files, parent, false);
		return new FileViewHolder(v);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element
		if (position < mFiles.size()) {
			FileViewHolder fileViewHolder = (FileViewHolder) holder;
			File file = mFiles.get(position);
			fileViewHolder.mName.setText(file.getName());
			// Directories get the folder checkbox drawable and folder icon and hide the size.
			// Files show the size as formatted by Storage.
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

			// The lookup object has only the path set. Whether contains matches it depends on
			// P2PFileInfo's equals, because entries stored from the search screen also carry a
			// name, size and type.
			P2PFileInfo fileInfo = new P2PFileInfo();
			fileInfo.setPath(file.getPath());

			fileViewHolder.checkBox.setCheckedProgrammatically(App.getSendFiles().contains(fileInfo));
		}

	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// Returns zero when the list is null, but onBindViewHolder and the click handlers use
		// mFiles directly.
		return mFiles != null ? mFiles.size() : 0;
	}


	class FileViewHolder extends RecyclerView.ViewHolder {
		TextView mName;
		TextView mSize;
		ImageView mIcon;
		EnhancedCheckBox checkBox;

		/**
		 * Listeners are attached once per holder here, not in onBindViewHolder, so they cannot
		 * rely on a bound position.
		 */
		FileViewHolder(View itemView) {
			super(itemView);
			mName = itemView.findViewById(R.id.name);
			mSize = itemView.findViewById(R.id.size);
			mIcon = itemView.findViewById(R.id.icon);
			checkBox = itemView.findViewById(R.id.checkbox);

			// The file is looked up by the adapter position at click time, so a reused holder
			// reports its current row; while the list is refreshed there is none and the touch is
			// dropped. The listener must be set before any click.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getAdapterPosition() == RecyclerView.NO_POSITION) {
						return;
					}
					File file = mFiles.get(getAdapterPosition());
					mListener.onClick(file);
				}
			});

			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (getAdapterPosition() == RecyclerView.NO_POSITION) {
						// The long press is consumed even when no row is current, so it does not
						// fall through to a click.
						return true;
					}
					File file = mFiles.get(getAdapterPosition());
					mListener.onLongClick(file);
					return true;
				}
			});

			// Passes the new checked state and the current row's file to the listener.
			// SearchFilesActivity uses this to add the file to the send list or remove it.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (getAdapterPosition() == RecyclerView.NO_POSITION) {
						return;
					}
					File file = mFiles.get(getAdapterPosition());
					mListener.onCheckboxClick(file, isChecked);
				}
			});
		}
	}

	/**
	 * Replaces any earlier listener, since the adapter holds only one.
	 */
	public void setListener(OnFileItemListener listener) {
		mListener = listener;
	}
}
