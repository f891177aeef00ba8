/*
 * Presents a subscription offer and finishes with RESULT_OK once a purchase, a restore or a
 * free-access result comes back true. onCreate wires the buttons to onClick, sizes the GIF header
 * from the display height, and loads an animated button image through Fresco. Purchase and restore
 * results arrive through observe callbacks. A failed purchase opens SubscriptionDialog with this
 * activity as its listener, while the close button shows ExitDialog instead. The ad helper's
 * onResult and onAdClosed callbacks feed back into the same finish-or-purchase path.
 */
package com.calnovel.fontfess

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.calnovel.Fontfess.R

import com.appkit.core.foundation.base.BaseActivity
import lib.core.app.common.service.AdHelper
import com.appkit.core.foundation.billing.purchase.AccountInfo
import com.appkit.core.foundation.billing.purchase.PurchaseHelper
import lib.core.app.common.dialog.ExitDialog
import lib.core.app.common.dialog.SubscriptionDialog

import common.shared.util.app.AppUtils

import java.io.IOException

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class PaymentActivity : BaseActivity(), View.OnClickListener, AdHelper.Callback,
    ExitDialog.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()

        setContentView(R.layout.activity_payment)

        findViewById<ImageView>(R.id.btn_img_close).setOnClickListener(this)

        findViewById<TextView>(R.id.btn_sbs).setOnClickListener(this)

        findViewById<TextView>(R.id.btn_restore).setOnClickListener(this)

        val anim = AnimationUtils.loadAnimation(this, R.anim.btn_sbs_anim)
        val animView = findViewById<View>(R.id.btn_a_v)
        animView.startAnimation(anim)

        val privacyPolicyTV = findViewById<TextView>(R.id.abc)
        privacyPolicyTV.setOnClickListener(this)


        val tvPrice = findViewById<TextView>(R.id.tv_price)
        // Put the current SKU price in place of "89" in the template text
        tvPrice.text = getString(R.string.txt_3d)
            .replace("89", AccountInfo.info.getPrice())


        val gifImageView = findViewById<GifImageView>(R.id.gif_img)
        // Header height is the display height scaled by 360/812, and the width keeps a 1200:781
        // ratio. For example, a 1624 px tall display gives h = 720 and w = 864000 / 781 = 1106
        // after integer division.
        val h = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height * 360 / 812
        val w = h * 1200 / 781
        val topMargin = AppUtils.dpToPx(this, 40f)

        val layoutParams = gifImageView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = h
        layoutParams.width = w
        layoutParams.topMargin = topMargin

        gifImageView.layoutParams = layoutParams

        // If the GIF cannot be decoded, the IOException is only printed and the view is left
        // without a background, so the rest of the screen still shows.
        try {
            gifImageView.background = GifDrawable(resources, R.drawable.pm_gif)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val btnImage = findViewById<SimpleDraweeView>(R.id.btn_sdf)
        val btnSize = AppUtils.dpToPx(this, 120f)
        // The button is 120 dp wide and three quarters as tall. If dpToPx gives 360 px, the height
        // is 360 * 3 / 4 = 270.
        val btnHeight = btnSize * 3 / 4

        val btnParam = btnImage.layoutParams
        btnParam.height = btnHeight
        btnParam.width = btnSize

        btnImage.layoutParams = btnParam
        // A res: URI with the drawable id as its path lets Fresco load a bundled resource, and
        // autoplay starts the animation once it has loaded.
        val imageUri = Uri.Builder()
            .scheme("res")
            .path(R.drawable.cat_btn_gif.toString())
            .build()

        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(imageUri)
            .setAutoPlayAnimations(true)
            .build()
        btnImage.controller = controller
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.abc -> {
                startActivity(Intent(this, PolicyAgreementActivity::class.java))
            }
            R.id.btn_img_close -> {
                val dialog = ExitDialog(this)
                dialog.listener = this@PaymentActivity
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
            R.id.btn_restore -> {
                // Only a true state finishes the screen; a false restore result leaves it open
                // with nothing further shown.
                val subscription = PurchaseHelper.instance().checkSubscription()
                subscription.observe { state ->
                    if (state.peek()) {
                        setResult(RESULT_OK, Intent())
                        finish()
                    }
                }
            }
            R.id.btn_sbs -> {
                checkPurchaseAndFinish()
            }
            R.id.dlg_btn_get_free -> {
                val helper = AdHelper()
                helper.listener = this
                helper.loadAd()
                helper.showAd(supportFragmentManager)
            }
        }
    }


    /**
     * The ad helper reports whether free access was granted; false keeps the offer on screen.
     */
    override fun onResult(showFree: Boolean) {
        if (showFree) {
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    /**
     * Closing the ad leads into the same check as the subscribe button, so a user without a
     * purchase is taken into the purchase flow.
     */
    override fun onAdClosed() {
        checkPurchaseAndFinish()
    }

    /**
     * An existing purchase finishes at once with RESULT_OK. Otherwise a purchase starts, and its
     * observed state either finishes with RESULT_OK or, when false, shows the confirmation dialog.
     */
    fun checkPurchaseAndFinish() {
        if (PurchaseHelper.instance().isPurchased) {
            setResult(RESULT_OK, Intent())
            finish()
        } else {
            val subscription = PurchaseHelper.instance().purchase(this)
            subscription.observe { state ->
                if (state.peek()) {
                    setResult(RESULT_OK, Intent())
                    finish()
                } else {
                    showConfirmDialog(this)
                }
            }
        }
    }

    companion object {

        /**
         * The dialog cannot be dismissed by back or by an outside tap, so it closes only through
         * its own controls, which report to the activity as listener.
         */
        @JvmStatic
        fun showConfirmDialog(activity: PaymentActivity) {
            val dialog = SubscriptionDialog(activity)
            dialog.listener = activity
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Back calls ExitHelper.exit() and then finishes with no result set, unlike the success paths,
     * which set RESULT_OK.
     */
    override fun onBackPressed() {
        ExitHelper.exit()
        finish()
    }

}
