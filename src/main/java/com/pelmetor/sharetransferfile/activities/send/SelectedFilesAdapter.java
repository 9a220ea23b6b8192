/*
 * Lists the files picked for sending, one row each with the name, a readable size and a picture
 * chosen from the file's kind. The adapter reads the P2PFileInfo list it was given by reference
 * and never changes it. A tap on a row's delete icon only hands that file to
 * OnClickRemoveSelectedFile, so the owner must drop it from the list and notify the adapter. Rows
 * are recycled, so each bind resets the picture before setting a new one.
 */
package com.pelmetor.sharetransferfile.activities.send;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.query_file.model.AppFile;
import com.pelmetor.sharetransferfile.utils.AudioFileHelper;
import com.pelmetor.sharetransferfile.views.SquareImageView;
import com.snatik.storage.helpers.SizeUnit;

import java.io.File;
import java.util.List;

public class SelectedFilesAdapter extends RecyclerView.Adapter<SelectedFilesAdapter.SelectedViewHolder> {

    /**
     * This is the same list object the caller passed in, so edits the caller makes show up once it
     * notifies the adapter.
     */
    List<P2PFileInfo> files;
    Context context;
    OnClickRemoveSelectedFile clickRemoveSelectedFile;

    /**
     * Implemented by the screen that owns the selection; it receives the file whose delete icon
     * was tapped.
     */
    public interface OnClickRemoveSelectedFile {
         void onRemoveSelectedFile(P2PFileInfo file);
    }

    public SelectedFilesAdapter(OnClickRemoveSelectedFile clickRemoveSelectedFile, List<P2PFileInfo> files, Context context) {
        this.clickRemoveSelectedFile = clickRemoveSelectedFile;
        this.files = files;
        this.context = context;
    }

    @NonNull
    @Override
    public SelectedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new SelectedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_files, null));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedViewHolder holder, int position) {
        P2PFileInfo file = files.get(position);

        holder.tvName.setText(file.getName());
        // SizeUnit turns the raw byte count into a short readable string for the size label.
        holder.tvSize.setText(SizeUnit.readableSizeUnit(file.getSize()));
        // A reused row drops the last file's image load and round background.
        Glide.with(context).clear(holder.imgPhoto);
        holder.imgPhoto.setBackground(null);

        // AppFile is tested before the numeric type because app entries carry their own icon
        // drawable. Whatever type an app entry has, it takes this branch.
        if (file instanceof AppFile) {
            holder.imgPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imgPhoto.setImageDrawable(((AppFile) file).getAppIcon());
        } else if (file.getType() == 1 || file.getType() == 2) {
            holder.imgPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide loads from the file path asynchronously, and thumbnail(0.1f) first shows a
            // copy at a tenth of the size while the full image decodes.
            Glide.with(context)
                    .load(file.getPath())
                    .thumbnail(0.1f)
                    .into(holder.imgPhoto);
        } else if (file.getType() == 3) {
            holder.imgPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // For type 3 the picture comes from an AudioFileHelper built over the file's path, and
            // it is set directly rather than through Glide.
            AudioFileHelper audioFileHelper = new AudioFileHelper(new File(file.getPath()));
            holder.imgPhoto.setImageBitmap(audioFileHelper.getBitmap());
        } else {
            // Any other type gets the generic file icon, centered without scaling up, on the round
            // background that the next bind clears again.
            holder.imgPhoto.setBackgroundResource(R.drawable.bg_round);
            holder.imgPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.imgPhoto.setImageResource(R.drawable.ic_item_file);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {

        SquareImageView imgPhoto;
        TextView tvName;
        TextView tvSize;
        ImageView imgDelete;

        public SelectedViewHolder(@NonNull View view) {
            super(view);

            imgPhoto = view.findViewById(R.id.imgPhoto);
            tvName = view.findViewById(R.id.tvName);
            tvSize = view.findViewById(R.id.tvSize);
            imgDelete = view.findViewById(R.id.imgDelete);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row is bound, so
                    // the callback gets the file that is in that row now. A row being removed has
                    // none, and the tap is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    clickRemoveSelectedFile.onRemoveSelectedFile(files.get(getAdapterPosition()));
                }
            });

        }
    }
}
