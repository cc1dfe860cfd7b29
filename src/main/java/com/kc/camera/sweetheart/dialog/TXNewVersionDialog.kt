/*
 * Fills a TXBaseDialog layout from its four nullable constructor values; mustUpdate decides
 * whether the dialog can be closed, and update hands downloadUrl to whatever app handles
 * ACTION_VIEW.
 */
package com.kc.camera.sweetheart.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.kc.camera.sweetheart.R

/**
 * Shows a newer version and its notes; "update" opens the download address. A must-update ("1")
 * offers no cancel and cannot be dismissed otherwise.
 */
class TXNewVersionDialog(
    context: Context,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    private val mustUpdate: String?
) : TXBaseDialog(context) {

    override fun getContentViewId(): Int = R.layout.dialog_new_version

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        // Only the exact string "1" forces the update; null or any other value leaves it optional.
        val must = mustUpdate == "1"
        // When not cancelable, neither the back key nor a tap outside closes it.
        setCancelable(!must)
        // A null versionId leaves just the V prefix.
        findViewById<TextView>(R.id.tv_version_title).text = "发现新版本 V" + (versionId ?: "")
        findViewById<TextView>(R.id.tv_version_body).text = versionBody ?: ""
        findViewById<TextView>(R.id.tv_version_cancel).visibility = if (must) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_version_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_version_update).setOnClickListener {
            if (!downloadUrl.isNullOrEmpty()) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            }
            // A forced update stays open after launching the download, even when no address was
            // given.
            if (!must) dismiss()
        }
    }
}
