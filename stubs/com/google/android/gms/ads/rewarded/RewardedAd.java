/*
 * Unlike the SDK, load takes no Context, never fails and calls onAdLoaded before it returns, and
 * show takes a FragmentManager instead of an Activity.
 */
package com.google.android.gms.ads.rewarded;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * STAND-IN for the Google Mobile Ads SDK's rewarded ad (not served here, and an ad service is not
 * rebuilt). Shown, it is a dialog in which the user watches the ad to its end, which earns the
 * reward, or closes it early; either way the content callback hears that it closed.
 */
public final class RewardedAd {
    private FullScreenContentCallback contentCallback;

    public static void load(String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        callback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.contentCallback = callback;
    }

    public void show(FragmentManager manager, OnUserEarnedRewardListener rewardListener) {
        AdFragment fragment = new AdFragment();
        fragment.ad = this;
        fragment.rewardListener = rewardListener;
        fragment.show(manager, "rewarded_ad");
    }

    public static final class AdFragment extends DialogFragment {
        RewardedAd ad;
        OnUserEarnedRewardListener rewardListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setTitle("Rewarded ad")
                    .setMessage("Ad stand-in: watch it to the end for the reward.")
                    .setPositiveButton("Watch to the end", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rewardListener.onUserEarnedReward();
                        }
                    })
                    .setNegativeButton("Close", null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // A fragment the system recreates has no ad set, so nothing is told.
            if (ad != null && ad.contentCallback != null) {
                ad.contentCallback.onAdDismissedFullScreenContent();
            }
        }
    }
}
