package lib.core.app.common.dialog

import android.content.Context

import com.calnovel.Fontfess.R

/** Shown when a purchase ends unpaid: "get free" goes to the listener, close dismisses. */
class SubscriptionDialog(context: Context) : ExitDialog(context, R.layout.dialog_subscription)
