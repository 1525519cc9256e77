/*
 * Stand-in for Google Mobile Ads, which this build cannot reach: there is no ad network. Keeps the
 * member names that the game calls. An AdListener hears of an ad's load and opening.
 */
package com.google.android.gms.ads;

public class AdListener {

    /** The ad loaded. */
    public void a() {
    }

    /** The ad opened. */
    public void b() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
