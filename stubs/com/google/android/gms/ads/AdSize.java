/*
 * Stand-in for the AdMob SDK, an ad service that is not rebuilt here.
 */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * This BANNER carries no size, unlike AdMob's, which is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();
}
