/*
 * Shows a screen whose button opens the system keyboard picker, and adds a banner ad to the top
 * container only when PurchaseHelper reports no purchase. The purchase flag is read once in
 * onCreate to decide on the ad. It is read again on every back press, where it decides whether the
 * screen may close.
 */
package com.calnovel.fontfess

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import com.calnovel.Fontfess.R

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import com.appkit.core.foundation.base.BaseActivity
import com.appkit.core.foundation.billing.purchase.PurchaseHelper

class IptTestingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the time in milliseconds of the latest onClick call.
     */
    var lastClickTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        setContentView(R.layout.activity_ipt_testing)

        if (!PurchaseHelper.instance().isPurchased) {

            val container = findViewById<LinearLayout>(R.id.bt_ads_layout)
            val adView = AdView(this)
            adView.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
            adView.adSize = AdSize.BANNER
            adView.loadAd(AdRequest.Builder().build())
            container.addView(adView)
        }

        findViewById<TextView>(R.id.btn_change).setOnClickListener {
            // showInputMethodPicker opens the system dialog for choosing among the enabled
            // keyboards.
            val imeManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imeManager.showInputMethodPicker()
        }


    }

    override fun onClick(view: View?) {
        lastClickTime = System.currentTimeMillis()
    }


    /**
     * This override does not call super, so back does nothing unless a purchase is recorded;
     * finish() is the only way this override closes the screen.
     */
    override fun onBackPressed() {
        if (PurchaseHelper.instance().isPurchased) {
            finish()
        }
    }

}
