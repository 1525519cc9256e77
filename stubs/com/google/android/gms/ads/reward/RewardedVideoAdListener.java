/*
 * Stand-in for Google Mobile Ads, which this build cannot reach: what a rewarded ad reports.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** Loaded. */
    void a();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** Opened. */
    void b();

    /** Started. */
    void c();

    /** Closed. */
    void d();

    /** Left the app. */
    void e();

    /** Completed. */
    void f();

    void onRewarded(RewardItem item);
}
