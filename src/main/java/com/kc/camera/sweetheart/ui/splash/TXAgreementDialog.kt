/*
 * Shows a modal consent dialog whose text contains two tappable links that open the privacy and
 * user agreement pages. Its two buttons report the choice through AgreementCallBack.
 * showAgreementDialog sets the callback and the owner activity before show(), and both are needed:
 * the buttons assert the callback is non-null, and the back key finishes the owner. Outside taps
 * don't cancel it, and every key press is consumed.
 */
package com.kc.camera.sweetheart.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.webview.TXH5Helper
import com.kc.camera.sweetheart.util.YJSpanUtils

class TXAgreementDialog: Dialog {
    constructor(context: Context): super(context)
    constructor(context: Context, themeResId: Int): super(context, themeResId)

    var mCallBack: AgreementCallBack? = null

    fun setCallBack(back: AgreementCallBack?) {
        mCallBack = back
    }

    /**
     * Builds the text with YJSpanUtils. The transparent highlight hides the tap flash on the
     * links. updateDrawState forces the link colour and underline when the span is drawn.
     */
    private fun initView() {
        findViewById<TextView>(R.id.tv_agreement).highlightColor = Color.TRANSPARENT
        YJSpanUtils.with(findViewById(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6")).setClickSpan(object : ClickableSpan() {
                override fun onClick(p0: View) { Helper.showPrivacy(context) }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("和")
            .append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6")).setClickSpan(object : ClickableSpan() {
                override fun onClick(p0: View) { Helper.showAgreement(context) }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .create()

        // Cancel doesn't dismiss the dialog, so closing is left to onDelay. In the splash, onDelay
        // finishes the activity.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { mCallBack!!.onDelay() }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_agreement)
        setCanceledOnTouchOutside(false)
        // A transparent window background lets the layout draw its own shape at full width.
        this.window!!.setBackgroundDrawable(ColorDrawable(0))
        this.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes the owner activity instead of dismissing the dialog. Returning true for
        // every key keeps all keys away from the default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    object Helper {
        /**
         * Passes the stored key names, not addresses, to TXH5Helper.
         */
        fun showAgreement(context: Context) { TXH5Helper.showWeb(context, "user_agreement",  "用户协议", 1) }
        fun showPrivacy(context: Context) { TXH5Helper.showWeb(context, "privacy_agreement", "隐私政策", 1) }
    }

    companion object {
        fun showAgreementDialog(activity: Activity?, back: AgreementCallBack?): TXAgreementDialog? {
            // A null activity returns null and nothing is shown.
            val agreementDialog = if (activity == null) null else TXAgreementDialog(activity)
            if (agreementDialog != null) {
                agreementDialog.setCallBack(back)
                agreementDialog.ownerActivity = activity!!
                agreementDialog.show()
            }
            return agreementDialog
        }
    }

    /**
     * onAgree fires on the agree button before the dialog dismisses. onDelay fires on the cancel
     * button.
     */
    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }
}
