/*
 * Binds one row per AlbumImagesFile and passes row taps and checkbox changes back to the caller as
 * positions, leaving selection changes to it. The checked state is not stored here: each bind asks
 * the send list whether it holds an entry with the album folder's path. So after the caller
 * changes that list and notifies, the rows redraw to match.
 */
package com.pelmetor.sharetransferfile.activities.send.images.adapters;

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
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.query_file.model.AlbumImagesFile;
import com.pelmetor.sharetransferfile.views.EnhancedCheckBox;
import com.pelmetor.sharetransferfile.views.SquareImageView;

import java.util.List;

/**
 * Rows of photo albums: the first photo, the name, the count and a checkbox that shows whether
 * the album's folder entry is in the send list.
 */
public class SendImagesAlbumAdapter extends RecyclerView.Adapter<SendImagesAlbumAdapter.AlbumViewHolder> {

    private final Context context;
    private final List<AlbumImagesFile> list;
    private final OnClickAlbumInterface listener;

    /**
     * Both callbacks get the position read at tap time; it is RecyclerView.NO_POSITION (-1) if the
     * row is being removed or its position is waiting for a layout.
     */
    public interface OnClickAlbumInterface {
        void onViewAlbumPhotoListener(View view, int position);

        void onSelectAlbumPhotoListener(View view, int position, boolean isCheck);
    }

    public SendImagesAlbumAdapter(Context context, List<AlbumImagesFile> list, OnClickAlbumInterface listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_send_images_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        AlbumImagesFile album = list.get(position);
        // An empty album has no first photo, so no load is started.
        if (!album.getModels().isEmpty()) {
            Glide.with(context)
                    .load(album.getModels().get(0).getPath())
                    .thumbnail(0.1f)
                    .into(holder.imageView);
        }
        holder.tvName.setText(album.getAlbum_name());
        // Shows the number of photos, not a byte size: an album of 12 photos shows "12".
        holder.tvSize.setText(String.valueOf(album.getModels().size()));

        P2PFileInfo folder = new P2PFileInfo();
        // A probe entry with only the folder path: for album "/sdcard/DCIM/Camera", the send list
        // is searched for an entry whose path is that folder.
        folder.setPath(album.getSub());
        holder.checkBox.setCheckedProgrammatically(App.getSendFiles().contains(folder));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imageView;
        TextView tvName;
        TextView tvSize;
        EnhancedCheckBox checkBox;

        /**
         * Listeners are set once per holder, not per bind, so they read the position when they
         * fire instead of keeping the one that was bound.
         */
        AlbumViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivPhoto);
            tvName = itemView.findViewById(R.id.txtName);
            tvSize = itemView.findViewById(R.id.txtSize);
            checkBox = itemView.findViewById(R.id.checkbox);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewAlbumPhotoListener(v, getAdapterPosition());
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onSelectAlbumPhotoListener(buttonView, getAdapterPosition(), isChecked);
                }
            });
        }
    }
}
