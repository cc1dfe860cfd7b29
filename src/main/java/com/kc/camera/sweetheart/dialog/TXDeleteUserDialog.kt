/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement, and
 * passes a confirm tap to a single OnClickListen callback before closing.
 */
package com.kc.camera.sweetheart.dialog

import org.jetbrains.anko.onClick
import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.util.YJSpanUtils

class TXDeleteUserDialog(context: Context) : TXBaseDialog(context) {

    /**
     * Null until setSureListen or a direct assignment sets it; with no listener, confirming only
     * dismisses.
     */
    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickSure()
    }


    override fun getContentViewId(): Int {
      return  R.layout.dialog_delete_user
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_sure).onClick {
            // The callback runs before dismiss, so it sees the dialog still showing.
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).onClick { dismiss() }
        // Builds the body text from pieces so the app_name string can be inserted at its three
        // places in the notice.
        YJSpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
                .append(context.getString(R.string.app_name))
                .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
                .append(context.getString(R.string.app_name))
                .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
                .append(context.getString(R.string.app_name))
                .append("的服务。确定撤销?")
                .create()



    }

    override fun setWidthScale(): Float {
        return 0.80f
    }


    /**
     * Both animation hooks return null.
     */
    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }
}
