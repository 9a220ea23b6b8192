/*
 * Binds each audio File to a row holding an image, a name, a size-and-time line and an album name.
 * All of these come from an AudioFileHelper built for that file on every bind. The image shows the
 * helper's bitmap when there is one and the audio icon otherwise. Only taps on the image, not the
 * whole row, reach the OnItemClickListener with the bound position. The list belongs to the caller
 * and is read by reference, so the caller must notify after changing it.
 */
package com.pelmetor.sharetransferfile.activities.received_files.musics;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.utils.AudioFileHelper;

import java.io.File;
import java.util.List;

class ReceivedMusicsAdapter extends RecyclerView.Adapter<ReceivedMusicsAdapter.MusicViewHolder> {
    private static final String TAG = ReceivedMusicsAdapter.class.getSimpleName();
    private Context context;
    private List<File> list;
    private OnItemClickListener onItemClickListener;

    public ReceivedMusicsAdapter(Context context, List<File> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root the inflated row gets no layout params from the XML, and RecyclerView
        // supplies its own.
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_received_musics, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final MusicViewHolder holder, int position) {
        final File file = list.get(position);

        // The listener is rebuilt on each bind, so a reused holder reports its current position.
        // The inner class can capture position because it is never reassigned.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMusicClick(holder.imageView, position);
                }
            }
        });
        // Logs each bound path at debug level under the class's simple name.
        Log.d(TAG, "onBindViewHolder: " + file.getPath());
        // Because a fresh helper is built per bind, the file's metadata is read again every time a
        // row scrolls into view.
        AudioFileHelper audioFileHelper = new AudioFileHelper(file);
        Bitmap bmp = audioFileHelper.getBitmap();
        // A file with no bitmap gets the audio icon back, so a reused row shows no other file's art.
        if (bmp != null) {
            holder.imageView.setImageBitmap(bmp);
        } else {
            holder.imageView.setImageResource(R.drawable.ic_item_audio);
        }
        // All three texts are set on every bind, so a reused row never keeps the previous file's
        // name, size or album.
        holder.tvName.setText(audioFileHelper.getName());
        holder.tvSize.setText(audioFileHelper.getSizeAndTime());
        holder.txtAlbumName.setText(audioFileHelper.getAlbumName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageView;
        View view;
        TextView tvName;
        TextView txtAlbumName;
        TextView tvSize;

        public MusicViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageView = itemView.findViewById(R.id.ivPhoto);
            tvName = itemView.findViewById(R.id.txtName);
            tvSize = itemView.findViewById(R.id.txtSize);
            txtAlbumName = itemView.findViewById(R.id.txtAlbumName);
        }
    }

    /**
     * Implemented by ReceivedMusicsActivity. view is the row's image view, and position indexes
     * the adapter's list.
     */
    public interface OnItemClickListener {
        void onMusicClick(View view, int position);
    }
}
