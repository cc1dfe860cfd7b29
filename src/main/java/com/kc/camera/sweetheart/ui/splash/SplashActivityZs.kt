/*
 * Runs the splash screen: it refreshes the stored agreement page addresses, then checks whether
 * privacy consent was already given. With consent it waits three seconds and opens MainActivity.
 * Without consent it shows TXAgreementDialog. Agreeing records consent, starts the application's
 * SDK setup and then goes the same delayed way; cancelling closes the screen. The back key is
 * swallowed throughout, and destroying the activity clears the queued navigation.
 */
package com.kc.camera.sweetheart.ui.splash

import core.lib.app.common.privacy.TXPrivacyHelper
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.app.TXMyApplication
import com.kc.camera.sweetheart.model.TXAgreementConfig
import com.kc.camera.sweetheart.net.CommonResultTX
import com.kc.camera.sweetheart.net.TXRetrofitClient
import com.kc.camera.sweetheart.ui.MainActivity
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.util.YJChannelUtil
import com.kc.camera.sweetheart.util.YJMmkvUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseTXActivity() {
    val mHandler = Handler()
    override fun setLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initD() { }

    /**
     * Saves up to four agreement addresses under fixed keys. These are the keys the agreement
     * dialog passes to TXH5Helper. For one channel it writes fixed values and returns without a
     * network call. Otherwise it fetches the config on an IO coroutine and nothing waits for it,
     * so the dialog can appear before the values arrive.
     */
    private fun getAgreementList() {
        //这个渠道需要替换地址
        if (YJChannelUtil.getChannel(this) == "baidu") {
            YJMmkvUtil.set("privacy_agreement", "https://docs.example/protocol-config/txxj/73b7d6fbc3274c6dbd8ee75b2c77cc66.html")
            YJMmkvUtil.set("user_agreement", "https://docs.example/protocol-config/txxj/e02b21931d9f469c9962d651de0c6c14.html")
            YJMmkvUtil.set("sdk_list_agreement", "https://docs.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            YJMmkvUtil.set("detailed_list_agreement", "https://docs.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
            return
        }
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                val retrofitClient = TXRetrofitClient(2)

                val resultTX = retrofitClient.service.getAgreementConfig()
                // A non-200 code, empty data or any exception leaves the values already stored
                // untouched, because the catch below swallows everything.
                if (resultTX.code == 200) {
                    val commonResultTX = resultTX as CommonResultTX<List<TXAgreementConfig>>
                    if (commonResultTX.data != null && commonResultTX.data.isNotEmpty()) {
                        // Only types 1, 2, 7 and 8 are mapped and any other type is ignored. If
                        // two entries share a type, the later one overwrites the earlier one.
                        for (agreementConfig in commonResultTX.data) {
                            if (agreementConfig?.protocolType == 1) {
                                YJMmkvUtil.set("privacy_agreement", agreementConfig.protocolUrl)
                            }
                            if (agreementConfig?.protocolType == 2) {
                                YJMmkvUtil.set("user_agreement", agreementConfig.protocolUrl)
                            }
                            if (agreementConfig?.protocolType == 7) {
                                YJMmkvUtil.set("sdk_list_agreement", agreementConfig.protocolUrl)
                            }
                            if (agreementConfig?.protocolType == 8) {
                                YJMmkvUtil.set("detailed_list_agreement", agreementConfig.protocolUrl)
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    public  override fun initV(savedInstanceState: Bundle?) {
        // Started before the consent check so the fetch runs alongside the dialog or the splash
        // delay.
        getAgreementList()
        if(TXPrivacyHelper.isAgreePrivacy()) {
            next()
        } else {
            TXAgreementDialog.showAgreementDialog(this, object : TXAgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    // Consent is stored before the SDK setup call, so setup only ever runs after
                    // agreement.
                    TXPrivacyHelper.setAgreePrivacy(true)
                    val app: TXMyApplication = TXMyApplication.getContext() as TXMyApplication
                    app.initUmengSdk()
                    next()
                }

                override fun onDelay() {
                    finish()
                }
            })
        }
    }

    fun next() {
        // Queues the jump to MainActivity 3000 ms later on mHandler, which lets onDestroy cancel
        // it.
        mHandler.postDelayed(mGoMainTask, 3000)
    }

    val mGoMainTask = Runnable {
        val intent = Intent(this, MainActivity::class.java)
        // Finishing right after the start keeps the splash out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        // Removing everything queued on mHandler drops a pending mGoMainTask. Without this, a
        // destroy inside the three-second window would still open MainActivity.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes back presses so the user can't leave the splash. The non-null assertion throws
        // if event is null.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    val handler = Handler(Looper.getMainLooper())

}
