/*
 * Lacks the SDK's RewardItem argument.
 */
package com.google.android.gms.ads;

/** STAND-IN for the Google Mobile Ads SDK (not served here): told when a rewarded ad was watched. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward();
}
