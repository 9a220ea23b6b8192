/*
 * Binds AppFile entries to rows showing the name and the size in megabytes, and forwards row taps
 * to an OnAppClickListener together with the row position. It keeps a reference to the caller's
 * list, not a copy. The activity therefore adds items to that same list and then calls
 * notifyDataSetChanged for the rows to appear.
 */
package com.pelmetor.sharetransferfile.activities.received_files.apps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.query_file.model.AppFile;

import java.util.List;

class ReceivedAppsAdapter extends RecyclerView.Adapter<ReceivedAppsAdapter.MyViewHolder> {

    private static final String TAG = "ReceivedAppsAdapter";
    private List<AppFile> list;
    private Context context;
    private OnAppClickListener onItemClickListener;

    public ReceivedAppsAdapter(Context context, List<AppFile> list, OnAppClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_received_apps, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AppFile file = list.get(position);
        holder.tvName.setText(file.getName());
        // Converts bytes to megabytes with float division, e.g. 5,242,880 / 1,048,576 = 5.0, shown
        // as "5.00 MB". The format uses the default locale, so the decimal mark follows it.
        float size = file.getSize() / (1024.0f * 1024.0f);
        holder.tvSize.setText(String.format("%.2f MB", size));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        RoundedImageView imageView;
        TextView tvName, tvSize;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            imageView = view.findViewById(R.id.ivPhoto);
            tvName = view.findViewById(R.id.txtName);
            tvSize = view.findViewById(R.id.txtSize);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Sends the position at tap time; the activity uses it to index its own
                        // files list, which matches this adapter's order.
                        onItemClickListener.onAppClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Implemented by ReceivedAppsActivity; it receives the tapped row view and its adapter
     * position.
     */
    public interface OnAppClickListener {
        void onAppClick(View view, int position);
    }

}
