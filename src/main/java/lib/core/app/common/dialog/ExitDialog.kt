/*
 * Three-button dialog over a given layout: every click dismisses it first, then the get-free
 * button reaches the listener and the exit button calls onBackPressed when the owner is an
 * Activity; the close button only dismisses.
 */
package lib.core.app.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View

import com.calnovel.Fontfess.R

/**
 * Asks before leaving: confirm ends the screen the way its Back does, stay closes the dialog, and
 * "get free" goes to the listener.
 */
open class ExitDialog @JvmOverloads constructor(private val owner: Context, layout: Int = R.layout.dialog_exit) :
    Dialog(owner), View.OnClickListener {

    interface Listener {
        fun onClick(view: View?)
    }

    var listener: Listener? = null

    init {
        setContentView(layout)
        for (id in intArrayOf(R.id.dlg_btn_get_free, R.id.dlg_btn_exit, R.id.dlg_btn_close)) {
            // Safe call: a layout without one of the buttons leaves that button out instead of
            // failing.
            findViewById<View>(id)?.setOnClickListener(this)
        }
    }

    override fun onClick(view: View) {
        dismiss()
        when (view.id) {
            R.id.dlg_btn_get_free -> listener?.onClick(view)
            R.id.dlg_btn_exit -> (owner as? Activity)?.onBackPressed()
        }
    }
}
