/*
 * Gives every screen two services: opening a file in another app through a content URI, and
 * loading ads. The full-screen ad is a two-step flow: loadFullAds must run first, and showFullAds
 * shows the ad only once it has loaded, so calling showFullAds earlier does nothing.
 */
package com.pelmetor.sharetransferfile.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.send.files.Helper;

import java.io.File;

/**
 * Base of every screen: opens files in other apps and asks the ad service for banners and
 * full-screen ads.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * getClass gives the runtime subclass, so each screen logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    private InterstitialAd interstitialAd;

    /**
     * Opens the file in an app that views its type, through a content URI from
     * GenericFileProvider.
     */
    public void openFile(File file) {
        // The authority must match the provider declared in the manifest; FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        String ext = Helper.fileExt(file.getPath());
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Without this flag the viewing app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_app_to_open), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts a banner into the layout's adView container.
     */
    public void showBannerAdmob(String adUnitId) {
        ViewGroup container = findViewById(R.id.adView);
        if (container == null) {
            return;
        }
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        // Each call adds one more banner to the container.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadFullAds(String adUnitId) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the full-screen ad only when one has loaded.
     */
    public void showFullAds() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
