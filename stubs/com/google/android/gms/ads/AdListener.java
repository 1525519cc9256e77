/*
 * Stand-in for Google Mobile Ads, which this build cannot reach: there is no ad network. An
 * AdListener hears of an ad's load and opening.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
