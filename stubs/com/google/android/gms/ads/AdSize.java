/*
 * Stand-in for Google Mobile Ads, which this build cannot reach: there is no ad network. Only the
 * banner size that the game uses.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
