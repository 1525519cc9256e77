/*
 * Stand-in for Google Mobile Ads, which this build cannot reach: the reward that a watched
 * rewarded ad grants.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
