/*
 * Builds one ImageView per photo on demand and adds it to the pager. The view itself is the page
 * key, which is why isViewFromObject compares by identity and destroyItem removes it. Returning
 * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so after the
 * caller refills its list the pages show the new photos.
 */
package com.pelmetor.sharetransferfile.activities.send.images.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;

import java.util.ArrayList;

/**
 * One full-screen page per photo of the caller's list.
 */
public class SlidingImagesAdapter extends PagerAdapter {

    private final Context context;
    /**
     * The caller's list, not a copy; notifyDataSetChanged is needed after changing it.
     */
    private final ArrayList<P2PFileInfo> photos;

    public SlidingImagesAdapter(Context context, ArrayList<P2PFileInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER keeps the whole photo visible at its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(photos.get(position).getPath()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt after the list is refilled.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
