/*
 * Lacks the SDK's onAdFailedToLoad.
 */
package com.google.android.gms.ads.rewarded;

/** STAND-IN for the Google Mobile Ads SDK (not served here): told when a rewarded ad has loaded. */
public abstract class RewardedAdLoadCallback {
    public abstract void onAdLoaded(RewardedAd rewardedAd);
}
