/*
 * Shows each installed app with its icon, name, size in megabytes and a checkbox. The selection
 * lives outside the adapter: each bind sets the checkbox from whether App.getSendFiles() contains
 * the app. Each change of checked state goes to OnAppClickListener.onCheckboxClick with the row's
 * current position. A tap anywhere on the row toggles the checkbox, so that tap reaches the
 * listener the same way.
 */
package com.pelmetor.sharetransferfile.activities.send.apps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.query_file.model.AppFile;
import com.pelmetor.sharetransferfile.views.EnhancedCheckBox;

import java.util.List;

class SendAppsAdapter extends RecyclerView.Adapter<SendAppsAdapter.MyViewHolder> {
    private static final String TAG = "SendAppsAdapter";

    private Context context;
    private List<AppFile> list;
    private OnAppClickListener onItemClickListener;

    public interface OnAppClickListener {

        void onAppClick(View view, int position);

        void onCheckboxClick(View view, int position, boolean isChecked);
    }

    public SendAppsAdapter(Context context, List<AppFile> list, OnAppClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        RoundedImageView imageView;
        EnhancedCheckBox checkBox;
        TextView tvName;
        TextView tvSize;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            imageView = itemView.findViewById(R.id.ivPhoto);
            checkBox = itemView.findViewById(R.id.checkbox);
            tvName = itemView.findViewById(R.id.txtName);
            tvSize = itemView.findViewById(R.id.txtSize);

            // Set once per holder, so it uses getAdapterPosition() at the time of the change
            // rather than a position fixed at bind time.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    onItemClickListener.onCheckboxClick(compoundButton, getAdapterPosition(), isChecked);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_send_apps, null));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AppFile appFile = list.get(position);

        // The icon is set as the view's background, not as its image drawable.
        holder.imageView.setBackground(appFile.getAppIcon());

        // Unlike the checkbox listener, this one is replaced on every bind and captures the bound
        // position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onAppClick(holder.imageView, position);
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
        });

        holder.tvName.setText(appFile.getName());
        // Bytes are divided by 1024 squared and shown with two decimals, so 5,242,880 bytes shows
        // as "5.00 MB".
        holder.tvSize.setText(String.format("%.2f MB", appFile.getSize() / (1024.0f * 1024.0f)));
        // Because the state comes from the shared selection, a recycled row shows the right box
        // for its new app.
        holder.checkBox.setCheckedProgrammatically(App.getSendFiles().contains(appFile));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
