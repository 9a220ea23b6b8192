/*
 * Hosts two tabs for picking images to send, one fragment by date and one by album, paged by a
 * ViewPager with the tabs bound to it. Fragments report selection changes through
 * IFragmentToActivity, and the activity then refreshes the inherited total. tagDate and tagAlbum
 * are plain strings kept here behind getters and setters.
 */
package com.pelmetor.sharetransferfile.activities.send.images;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.send.BaseSendActivity;
import com.pelmetor.sharetransferfile.activities.send.images.adapters.SendImagesPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SendImagesActivity extends BaseSendActivity implements IFragmentToActivity {

    private TabLayout tabLayout;

    private ViewPager mViewPager;
    private SendImagesPagerAdapter adapter;
    /**
     * Held for callers through the getters and setters; nothing else in this class reads them.
     */
    private String tagDate;
    private String tagAlbum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // The tabs are built from the pager adapter, so createViewPager must run before
        // setupTabIcons reads tabs 0 and 1.
        tabLayout.setupWithViewPager(mViewPager);

        createViewPager();
        setupTabIcons();
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_send_images);
    }

    @Override
    public void onSelectFileSendChanged() {
        // Refreshes the inherited total whenever a fragment reports a change.
        updateTotalFile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupTabIcons() {
        // Icon order follows the fragment order in createViewPager: 0 is the date list, 1 the
        // album list.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_photo);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_photo_library);
    }

    private void createViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        // The order of adds here sets the tab order.
        Fragment fragmentDate = SendImagesDateFragment.newInstance();
        fragmentList.add(fragmentDate);

        Fragment fragmentAlbum = SendImagesAlbumFragment.newInstance();
        fragmentList.add(fragmentAlbum);

        adapter = new SendImagesPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);

    }

    public String getTagDate() {
        return tagDate;
    }

    public void setTagDate(String tagDate) {
        this.tagDate = tagDate;
    }

    public String getTagAlbum() {
        return tagAlbum;
    }

    public void setTagAlbum(String tagAlbum) {
        this.tagAlbum = tagAlbum;
    }
}
