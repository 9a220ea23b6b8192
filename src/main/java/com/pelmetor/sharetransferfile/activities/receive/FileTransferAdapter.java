/*
 * Fills one list row per received file with an icon picked by file type, the name, a formatted
 * size, and the transfer percent as both text and a bar. Rows are recycled through a ViewHolder
 * kept in the view's tag, and every field is rewritten on each bind. Tapping a row builds a File
 * from the entry's path and hands it to the OnClickFile callback given at construction.
 */
package com.pelmetor.sharetransferfile.activities.receive;

import android.app.Activity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.utils.DeviceUtils;

import java.io.File;

/**
 * Reads App.getReceiveFiles() on every call, so count and items always reflect that shared list.
 * Call notifyDataSetChanged after it changes so rows are redrawn.
 */
public class FileTransferAdapter extends BaseAdapter {
    Activity context;
    LayoutInflater layoutInflater;
    OnClickFile onClickFile;

    /**
     * Receives a File for the tapped entry's path; the adapter does not check that the file
     * exists.
     */
    public interface OnClickFile {
        void onClickFileListening(File file);
    }

    public FileTransferAdapter(Activity context, OnClickFile onClickFile) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.onClickFile = onClickFile;
    }

    @Override
    public int getCount() {
        return App.getReceiveFiles().size();
    }

    @Override
    public P2PFileInfo getItem(int position) {
        // The position must lie between 0 and getCount() - 1, because it indexes the shared list
        // directly.
        return App.getReceiveFiles().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an entry if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated with no parent. The looked-up views are then cached in a ViewHolder stored
            // as the tag, so a recycled row skips the lookups.
            convertView = layoutInflater.inflate(R.layout.item_sending_files, null);
            viewHolder = new ViewHolder();
            viewHolder.imgIcon = convertView.findViewById(R.id.ivPhoto);
            viewHolder.tvName = convertView.findViewById(R.id.txtName);
            viewHolder.tvSize = convertView.findViewById(R.id.txtSize);
            viewHolder.rlContent = convertView.findViewById(R.id.itemId);
            viewHolder.tvPercent = convertView.findViewById(R.id.tvPercent);
            viewHolder.progressBar = convertView.findViewById(R.id.trans_progress);
            viewHolder.cbStatus = convertView.findViewById(R.id.cbStatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final P2PFileInfo p2PFileInfo = getItem(position);
        // A null entry leaves a recycled row showing whatever it held before.
        if (p2PFileInfo != null) {

            // Icon by file type: 1 image, 2 video, 4 apk, 3 audio
            if (p2PFileInfo.getType() == 1) {
                viewHolder.imgIcon.setImageResource(R.drawable.ic_photo);
            } else if (p2PFileInfo.getType() == 2) {
                viewHolder.imgIcon.setImageResource(R.drawable.ic_item_video);
            } else if (p2PFileInfo.getType() == 4) {
                viewHolder.imgIcon.setImageResource(R.drawable.ic_android);
            } else if (p2PFileInfo.getType() == 3) {
                viewHolder.imgIcon.setImageResource(R.drawable.ic_item_audio);
            } else {
                viewHolder.imgIcon.setImageResource(R.drawable.ic_item_file);
            }

            viewHolder.tvName.setText(p2PFileInfo.name);
            viewHolder.tvSize.setText(DeviceUtils.convertByte(p2PFileInfo.size));
            // The same percent drives both the text and the bar, so 42 shows "42%" and sets
            // progress to 42.
            viewHolder.tvPercent.setText(p2PFileInfo.percent + "%");
            viewHolder.progressBar.setProgress(p2PFileInfo.percent);
            // A new listener is set on each bind so it captures this position's entry, not the one
            // a recycled row last showed.
            viewHolder.rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = new File(p2PFileInfo.path);
                    onClickFile.onClickFileListening(file);
                }
            });
            Log.d("percent", "getView: " + p2PFileInfo.percent);

            // At 100 or more the row is checked and the bar hidden; below that it is unchecked, so
            // a reused row never keeps a finished file's tick.
            if (p2PFileInfo.percent >= 100) {
                viewHolder.cbStatus.setChecked(true);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.cbStatus.setChecked(false);
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views; the fields are filled once, when the row is inflated.
     */
    private static class ViewHolder {
        public ImageView imgIcon;
        public TextView tvName;
        public TextView tvSize;
        public RelativeLayout rlContent;
        public TextView tvPercent;
        public ProgressBar progressBar;
        public AppCompatCheckBox cbStatus;
    }
}
