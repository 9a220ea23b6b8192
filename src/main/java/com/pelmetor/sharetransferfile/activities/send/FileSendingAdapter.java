/*
 * List adapter that draws one row per file in a transfer. Each row shows an icon chosen by file
 * type, a readable size, a percent and a progress bar. Tapping a row passes a File built from its
 * path to the OnClickFile callback the caller supplies. The adapter keeps the list reference it is
 * given, so updated percents show after the list's owner asks the view to redraw.
 */
package com.pelmetor.sharetransferfile.activities.send;

import android.app.Activity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.R;
import com.snatik.storage.helpers.SizeUnit;

import java.io.File;
import java.util.List;

public class FileSendingAdapter extends BaseAdapter {
    Activity context;
    LayoutInflater layoutInflater;
    List<P2PFileInfo> files;
    OnClickFile onClickFile;
    public FileSendingAdapter(List<P2PFileInfo> files, Activity context, OnClickFile onClickFile) {
        this.context = context;
        this.files = files;
        this.layoutInflater = LayoutInflater.from(context);
        this.onClickFile = onClickFile;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public P2PFileInfo getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Each row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag. Recycled rows reuse the holder, so every field is set again below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_sending_files, null);
            holder = new ViewHolder();
            holder.imgIcon = convertView.findViewById(R.id.ivPhoto);
            holder.tvName = convertView.findViewById(R.id.txtName);
            holder.tvSize = convertView.findViewById(R.id.txtSize);
            holder.rlContent = convertView.findViewById(R.id.itemId);
            holder.tvPercent = convertView.findViewById(R.id.tvPercent);
            holder.progressBar = convertView.findViewById(R.id.trans_progress);
            holder.cbStatus = convertView.findViewById(R.id.cbStatus);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final P2PFileInfo p2PFileInfo = getItem(position);
        if (p2PFileInfo != null){

            holder.tvName.setText(p2PFileInfo.name);

            // Type codes choose the icon: 1 photo, 2 video, 3 audio, 4 android; any other value
            // gets the generic file icon.
            if (p2PFileInfo.getType() == 1)
                holder.imgIcon.setImageResource(R.drawable.ic_photo);
            else if (p2PFileInfo.getType() == 2)
                holder.imgIcon.setImageResource(R.drawable.ic_item_video);
            else if (p2PFileInfo.getType() == 4)
                holder.imgIcon.setImageResource(R.drawable.ic_android);
            else if (p2PFileInfo.getType() == 3)
                holder.imgIcon.setImageResource(R.drawable.ic_item_audio);
            else
                holder.imgIcon.setImageResource(R.drawable.ic_item_file);

            holder.tvSize.setText("" + SizeUnit.readableSizeUnit(p2PFileInfo.size));
            // The percent is shown as given, for example 45 gives "45%" and sets the bar to 45.
            holder.tvPercent.setText(p2PFileInfo.percent + "%");
            holder.progressBar.setProgress(p2PFileInfo.percent);
            // The listener is replaced on each bind, so a recycled row opens the current item's
            // path and not an earlier one.
            holder.rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file=new File(p2PFileInfo.path);
                    onClickFile.onClickFileListening(file);

                }
            });
            // At 100 or more, the checkbox is ticked and the bar is hidden. Below 100, both are
            // reset, so a recycled row does not keep a finished state.
            if (p2PFileInfo.percent >= 100){
                holder.cbStatus.setChecked(true);
                holder.progressBar.setVisibility(View.INVISIBLE);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.cbStatus.setChecked(false);
            }



        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView imgIcon;
        public TextView tvName;
        public TextView tvSize;
        public RelativeLayout rlContent;
        public TextView tvPercent;
        public ProgressBar progressBar;
        public AppCompatCheckBox cbStatus;

    }
    /**
     * Callback the caller supplies to handle a tapped row's file.
     */
    public interface OnClickFile {
        void onClickFileListening(File file);
    }
    }
