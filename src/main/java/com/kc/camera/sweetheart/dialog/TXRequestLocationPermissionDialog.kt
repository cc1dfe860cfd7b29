/*
 * A DialogFragment that inflates its own layout and, in onViewCreated, wires confirm and cancel to
 * dismiss and then report to the listener set through setOnLocationDialogClickListener.
 */
package com.kc.camera.sweetheart.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.kc.camera.sweetheart.R

/** Asks whether the app may use the location for the watermark; reports confirm or cancel. */
class TXRequestLocationPermissionDialog : DialogFragment() {
    /**
     * A plain field, not kept in the fragment's arguments or saved state; when it is null, both
     * buttons only close the dialog.
     */
    private var listener: OnLocationDialogClickListener? = null

    interface OnLocationDialogClickListener {
        fun onLocationDialogConfirm()
        fun onLocationDialogCancel()
    }

    fun setOnLocationDialogClickListener(listener: OnLocationDialogClickListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_request_location, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_location_confirm).setOnClickListener {
            // dismiss comes before the callback, so the listener runs while the dialog is already
            // closing.
            dismiss()
            listener?.onLocationDialogConfirm()
        }
        view.findViewById<TextView>(R.id.tv_location_cancel).setOnClickListener {
            dismiss()
            listener?.onLocationDialogCancel()
        }
    }
}
