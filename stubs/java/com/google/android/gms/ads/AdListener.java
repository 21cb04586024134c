/*
 * Stand-in for Google Mobile Ads' AdListener. The ad stand-ins never load an ad, so onAdLoaded is
 * never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
