/*
 * Stand-in for Google Mobile Ads' banner view. It can stand in a layout, but it makes no network
 * call and never shows an ad: it stays empty, and its listener is never told of a loaded ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }
}
