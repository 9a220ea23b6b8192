/*
 * Binds each File in a list to a square grid cell. Glide loads the file's path into the cell's
 * image, and a tap on that image is passed to an ItemClickListener along with the cell's position.
 * The list is held by reference, not copied, so the caller owns it and must notify the adapter
 * after changing it. getItemCount and getItem both read that list directly.
 */
package com.pelmetor.sharetransferfile.activities.received_files.images;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.views.SquareImageView;

import java.io.File;
import java.util.List;

class ReceivedImagesAdapter extends RecyclerView.Adapter<ReceivedImagesAdapter.MyViewHolder> {
    private static final String TAG = "ReceivedImagesAdapter";
    private Context context;
    private List<File> list;
    private ItemClickListener onItemClickListener;

    public ReceivedImagesAdapter(Context context, List<File> list, ItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root the inflated view gets no layout params from the XML, and RecyclerView
        // assigns its own when the view is added.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_received_images, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        File item = getItem(position);
        Glide.with(context)
                .load(item.getPath())
                .thumbnail(0.1f)
                .into(holder.imageView);
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position. The position it reports is the value captured at bind time.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onPhotoClick(holder.imageView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivPhoto);
        }
    }

    public File getItem(int position) {
        return list.get(position);
    }

    /**
     * Implemented by ReceivedImagesActivity. view is the tapped image, and position indexes the
     * adapter's list.
     */
    public interface ItemClickListener {
        void onPhotoClick(View view, int position);
    }
}
