/*
 * Binds one photo per cell from the caller's list and reports photo taps and checkbox changes by
 * position; the caller decides what a check means. Each bind re-reads the send list, so a cell
 * reused for another photo shows that photo's own state rather than the previous one's.
 */
package com.pelmetor.sharetransferfile.activities.send.images.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bumptech.glide.Glide;
import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.views.EnhancedCheckBox;
import com.pelmetor.sharetransferfile.views.SquareImageView;

import java.util.List;

/**
 * Grid of photos, each with a checkbox that mirrors whether it is in the send list. It keeps the
 * caller's list, so the caller refills it and notifies.
 */
public class SendImagesDateAdapter extends RecyclerView.Adapter<SendImagesDateAdapter.PhotoViewHolder> {

    private final Context context;
    private final List<P2PFileInfo> list;
    private final OnPhotoDateClickListener listener;

    public interface OnPhotoDateClickListener {
        void onPhotoClick(View view, int position);

        void onCheckboxClick(View view, int position, boolean isChecked);
    }

    public SendImagesDateAdapter(Context context, List<P2PFileInfo> list, OnPhotoDateClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_send_images_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        P2PFileInfo photo = list.get(position);
        // thumbnail(0.1f) first shows a copy at a tenth of the full size while the full image
        // loads.
        Glide.with(context)
                .load(photo.getPath())
                .thumbnail(0.1f)
                .into(holder.imageView);
        // contains uses equals, so a photo picked on another screen still shows as checked, even
        // though it is a different object for the same file.
        holder.checkBox.setCheckedProgrammatically(App.getSendFiles().contains(photo));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imageView;
        EnhancedCheckBox checkBox;

        /**
         * Listeners are attached once here. getAdapterPosition is read when they fire, so a moved
         * cell reports its current position, or RecyclerView.NO_POSITION (-1) if it is being
         * removed.
         */
        PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivPhoto);
            checkBox = itemView.findViewById(R.id.checkbox);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoClick(v, getAdapterPosition());
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onCheckboxClick(buttonView, getAdapterPosition(), isChecked);
                }
            });
        }
    }
}
