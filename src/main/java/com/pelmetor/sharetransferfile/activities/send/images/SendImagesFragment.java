/*
 * Hosts the image-sending screen as a two-tab pager: the first tab is the date grid and the second
 * is the album list. onCreateView links the tabs to the pager, then builds the pager adapter with
 * both fragments. Icons are set last, once the tabs exist.
 */
package com.pelmetor.sharetransferfile.activities.send.images;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.send.BaseSendFragment;
import com.pelmetor.sharetransferfile.activities.send.images.adapters.SendImagesPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SendImagesFragment extends BaseSendFragment {

    private static final String TAG = "SendImagesFragment";

    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private SendImagesPagerAdapter adapter;

    public static SendImagesFragment newInstance() {
        SendImagesFragment fragment = new SendImagesFragment();
        // An empty arguments bundle is attached so getArguments returns non-null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_send_images, container, false);

        mViewPager = rootView.findViewById(R.id.viewpager);

        tabLayout = rootView.findViewById(R.id.tabs);
        // Tabs are built from the pager adapter only once createViewPager sets it, so
        // setupTabIcons must run after that, or getTabAt returns null.
        tabLayout.setupWithViewPager(mViewPager);

        createViewPager();
        setupTabIcons();
        return rootView;
    }

    private void setupTabIcons() {
        // Index 0 is the date grid and index 1 is the album list, matching the order in
        // createViewPager.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_photo);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_photo_library);
    }

    private void createViewPager() {
        List<Fragment> fragments = new ArrayList<>();

        // List order fixes the tab positions; changing it also requires changing the icon indexes
        // in setupTabIcons.
        fragments.add(SendImagesDateFragment.newInstance());
        fragments.add(SendImagesAlbumFragment.newInstance());

        // The two child fragments find each other through the activity's support fragment manager
        // by tag, so they are added through the manager this fragment belongs to.
        adapter = new SendImagesPagerAdapter(getFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
    }
}
