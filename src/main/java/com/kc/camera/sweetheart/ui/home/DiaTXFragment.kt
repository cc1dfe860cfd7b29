/*
 * Shows a dialog with one message, taken from a string resource the caller picks, or a default
 * string when none was set. show stores the resource id and first commits a removal of this same
 * instance. If isShown is false, it then adds the instance under a fixed tag using commits that
 * tolerate state loss. onViewCreated reads the stored id into the text view. isShown is set under
 * DIALOG_LOCK by show and dismiss, and onDismiss clears it, so a later show can add the dialog
 * again.
 */
package com.kc.camera.sweetheart.ui.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.kc.camera.sweetheart.R

class DiaTXFragment : DialogFragment() {
    /**
     * The lock belongs to each instance, so it only orders calls made on the same dialog object,
     * never calls across different instances.
     */
    val DIALOG_LOCK = Any()
    /**
     * onViewCreated reads this when the view is built, so show sets it before it commits the add.
     */
    var messageResId: Int? = null
    var isShown = false

    companion object {
        fun newInstance(): DiaTXFragment {
            val fragment = DiaTXFragment()
            return fragment
        }
    }

    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            // If dismissAllowingStateLoss throws, isShown stays true, and later show calls skip
            // adding the instance.
            isShown = try {
                super.dismissAllowingStateLoss()
                false
            } catch (e: Exception) {
                true
            }
        }
    }

    /** Closed by back or an outside tap, too, so a later show adds it again. */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_ox_message_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tv = requireView().findViewById<TextView>(R.id.tvMessage)
        tv.text = getString(messageResId ?: R.string.ok_data_ox_info)
    }

    fun show(manager: FragmentManager, @StringRes messageRcsId: Int, isCanCancel: Boolean = false) {
        this.messageResId = messageRcsId
        isCancelable = isCanCancel
        synchronized(DIALOG_LOCK) {
            // 先移除已有实例
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (!isShown) {
                try {
                    if (isAdded) { // 如果当前已经显示
                        dismiss()
                    }
                    // 还未显示 则添加
                    if (!isAdded) {
                        val ft: FragmentTransaction = manager.beginTransaction()
                        ft.add(this, "progressDialogFragment")
                        ft.commitAllowingStateLoss()
                        // This is set as soon as the add is queued, before the dialog is attached,
                        // so a second show in the meantime skips adding it.
                        isShown = true
                    }
                } catch (e: Exception) {
                    isShown = false
                }
            }
        }
    }
}
