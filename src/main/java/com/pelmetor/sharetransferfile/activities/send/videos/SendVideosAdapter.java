/*
 * Binds P2PFileInfo videos to rows with a Glide thumbnail, a name, duration and size text, and a
 * checkbox. Tapping the thumbnail reports onVideoClick. Tapping elsewhere on the row toggles the
 * checkbox, whose change listener reports onCheckboxClick, so both ways of selecting end in the
 * same callback. On each bind the checkbox state comes from membership in App.getSendFiles().
 */
package com.pelmetor.sharetransferfile.activities.send.videos;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.views.EnhancedCheckBox;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SendVideosAdapter extends RecyclerView.Adapter<SendVideosAdapter.MyViewHolder> {
    private static final String TAG = "SendVideosAdapter";
    /**
     * The caller's list, read directly, so callers notify the adapter after changing it.
     */
    private List<P2PFileInfo> list;
    private Context context;
    private OnVideoClickListener onItemClickListener;

    public SendVideosAdapter(Context context, List<P2PFileInfo> list, OnVideoClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_send_videos, null));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        P2PFileInfo p2PFileInfo = list.get(position);

        // Glide loads the video path into the image view and first shows a thumbnail request at
        // 10% of the full size.
        Glide.with(context)
                .load(p2PFileInfo.getPath())
                .thumbnail(0.1f)
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when no listener was given.
                if (onItemClickListener != null)
                    onItemClickListener.onVideoClick(holder.imageView, position);
            }
        });


        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox fires its change listener, which reports the new state.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
        });

        holder.tvName.setText(p2PFileInfo.getName());

        // getTime is read as a count of milliseconds and split into hours, leftover minutes and
        // leftover seconds. For example, 3725000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3600 -
        // 120 = 5 s, shown as 01:02:05.
        long milliseconds = Long.parseLong(p2PFileInfo.getTime());
        long hour = TimeUnit.MILLISECONDS.toHours(milliseconds);
        long minute = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(hour);
        long second = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.HOURS.toSeconds(hour) - TimeUnit.MINUTES.toSeconds(minute);

        // Show at least one second for very short videos
        if (hour == 0 && minute == 0 && second == 0) {
            second = 1;
        }

        // Converts bytes to megabytes using 1024 * 1024, so 5242880 bytes shows as 5.00 MB. A
        // duration of 100 hours or more just widens the first field.
        float size = p2PFileInfo.getSize() / (1024 * 1024f);
        holder.tvSize.setText(String.format("%02d:%02d:%02d    %.2f MB", hour, minute, second, size));

        // A row is checked when the send list contains this P2PFileInfo.
        holder.checkBox.setCheckedProgrammatically(App.getSendFiles().contains(p2PFileInfo));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        EnhancedCheckBox checkBox;
        View view;
        TextView tvName, tvSize;

        /**
         * view keeps the whole row so that onBindViewHolder can attach the row-tap toggle to it.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageView = itemView.findViewById(R.id.ivPhoto);
            checkBox = itemView.findViewById(R.id.checkbox);
            tvName = itemView.findViewById(R.id.txtName);
            tvSize = itemView.findViewById(R.id.txtSize);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read when the change fires, so a reused holder reports its
                    // current row.
                    onItemClickListener.onCheckboxClick(buttonView, getAdapterPosition(), isChecked);
                }
            });
        }
    }

    /**
     * Both methods receive adapter positions into the list that was given to the adapter.
     */
    public interface OnVideoClickListener {
        public void onVideoClick(View view, int position);

        public void onCheckboxClick(View buttonView, int position, boolean isChecked);
    }
}
