/*
 * Stand-in for the AdMob SDK, an ad service that is not rebuilt here: the banner never loads an
 * ad and stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; AdMob's AdView keeps the size and throws when it is set twice.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
