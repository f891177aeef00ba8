/*
 * Holds at most one loaded rewarded ad: loadAd fetches it, and showAd either shows it or, while it
 * is still loading, keeps the fragment manager so the finished load shows it. Each loaded ad is
 * shown once, and a later showAd waits for the next loadAd.
 */
package lib.core.app.common.service

import androidx.fragment.app.FragmentManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Loads a rewarded ad and shows it. An ad watched to its end reports onResult(true) to the
 * listener, one closed before that onAdClosed().
 */
class AdHelper {

    interface Callback {
        fun onResult(showFree: Boolean)

        fun onAdClosed()
    }

    var listener: Callback? = null

    private var ad: RewardedAd? = null

    /** Set when showAd comes before the ad has loaded; the ad is shown once it loads. */
    private var pendingManager: FragmentManager? = null

    fun loadAd() {
        RewardedAd.load(AD_UNIT_ID, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                ad = rewardedAd
                pendingManager?.let { showAd(it) }
            }
        })
    }

    fun showAd(manager: FragmentManager) {
        val loaded = ad
        if (loaded == null) {
            pendingManager = manager
            return
        }
        // Clearing both means a later load does not show again for this request and the same ad is
        // not shown twice.
        pendingManager = null
        ad = null
        // Captured by both callbacks; its value at dismissal decides which listener call is made.
        var earned = false
        loaded.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                if (earned) {
                    listener?.onResult(true)
                } else {
                    listener?.onAdClosed()
                }
            }
        })
        loaded.show(manager) { earned = true }
    }

    companion object {
        const val AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    }
}
