/*
 * Binds each video File to a row with a Glide thumbnail, the file name, and a line giving the
 * duration as hh:mm:ss followed by a readable file size. The duration is read with
 * MediaMetadataRetriever on every bind and falls back to zero when it cannot be read. Taps
 * anywhere on the row go to the OnVideoClickListener with the bound position. The list belongs to
 * the caller and is read by reference.
 */
package com.pelmetor.sharetransferfile.activities.received_files.videos;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelmetor.sharetransferfile.R;
import com.snatik.storage.helpers.SizeUnit;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReceivedVideosAdapter extends RecyclerView.Adapter<ReceivedVideosAdapter.VideoViewHolder> {
    private static final String TAG = "ReceivedVideosAdapter";
    private Context context;
    private List<File> list;
    private OnVideoClickListener onItemClickListener;

    public ReceivedVideosAdapter(Context context, List<File> list, OnVideoClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_received_videos, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder holder, int position) {
        final File file = list.get(position);
        Glide.with(context)
                .load(file.getPath())
                .thumbnail(0.1f)
                .into(holder.imageView);
        // Unlike the image and music rows, the click target here is the whole row, not just the
        // thumbnail.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onVideoClick(holder.view, position);
                }
            }
        });
        holder.tvName.setText(file.getName());

        // A new retriever is created per bind and released below whether or not extraction
        // succeeded.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String duration;
        try {
            mediaMetadataRetriever.setDataSource(context, Uri.fromFile(file));
            duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            // Any failure to open or read the file counts as a zero duration instead of stopping
            // the bind.
            duration = "0";
            e.printStackTrace();
        }

        try {
            // release sits outside the first try so it runs after both the success path and the
            // failure path.
            mediaMetadataRetriever.release();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // extractMetadata returns null when the key is absent, so both null and an empty string
        // become zero before parsing.
        if (TextUtils.isEmpty(duration)) {
            duration = "0";
        }
        long time = Long.parseLong(duration);
        // Worked example with 3725000 ms: hours is 1, total minutes is 62 and total seconds is
        // 3725. sec becomes 3725 - 3600 - (62 - 60) * 60 = 5, and minute becomes 62 - 60 = 2,
        // giving 01:02:05.
        long hours = TimeUnit.MILLISECONDS.toHours(time);
        long minute = TimeUnit.MILLISECONDS.toMinutes(time);
        long sec = TimeUnit.MILLISECONDS.toSeconds(time) - (TimeUnit.MILLISECONDS.toHours(time) * 60 * 60) - ((TimeUnit.MILLISECONDS.toMinutes(time) - hours * 60) * 60);
        minute -= hours * 60;
        // Any duration under one second, including the zero fallback, is shown as 00:00:01 rather
        // than all zeros.
        if (hours == 0 && minute == 0 && sec == 0) {
            sec = 1;
        }
        // Four spaces separate the time from the size that SizeUnit.readableSizeUnit makes from
        // the file's length in bytes.
        holder.tvSize.setText(String.format("%02d:%02d:%02d    %s", hours, minute, sec, SizeUnit.readableSizeUnit(file.length())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        View view;
        TextView tvName;
        TextView tvSize;

        public VideoViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageView = itemView.findViewById(R.id.ivPhoto);
            tvName = itemView.findViewById(R.id.txtName);
            tvSize = itemView.findViewById(R.id.txtSize);
        }
    }

    /**
     * Implemented by ReceivedVideosActivity. view is the row's root view, and position indexes the
     * adapter's list.
     */
    public interface OnVideoClickListener {
        void onVideoClick(View view, int position);
    }
}
