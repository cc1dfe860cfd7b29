package core.lib.app.common.privacy

import com.kc.camera.sweetheart.util.YJMmkvUtil

/** The stored consent to the privacy policy and user agreement. */
object TXPrivacyHelper {
    private const val KEY = "agree_privacy"

    fun isAgreePrivacy(): Boolean = YJMmkvUtil.getBoolean(KEY)

    fun setAgreePrivacy(agreed: Boolean) = YJMmkvUtil.set(KEY, agreed)
}
