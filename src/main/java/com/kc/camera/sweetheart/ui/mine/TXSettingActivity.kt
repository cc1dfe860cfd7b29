/*
 * Settings screen that links its rows to other screens, web pages, an update check and two
 * account-reset flows. For the update check, a tap builds a TXUpdateRequest and passes it to
 * mViewModel.fetchMainUpdate. The answer comes back through updateLiveData, which startObserve
 * watches to show either a version dialog or a toast. Account cancellation uses two confirmation
 * dialogs in a row, and privacy withdrawal uses one. Both end by posting mGoUnlockTask on
 * mHandler2 after 3000 ms. That task clears stored flags and preferences, then closes every
 * activity, which also resets the "person_p" value that the settings switch mirrors.
 */
package com.kc.camera.sweetheart.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import core.lib.app.common.privacy.TXPrivacyHelper
import com.google.gson.Gson
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXDeleteDialog
import com.kc.camera.sweetheart.dialog.TXDeleteUserDialog
import com.kc.camera.sweetheart.dialog.TXNewVersionDialog
import com.kc.camera.sweetheart.model.TXUpdateInfoBean
import com.kc.camera.sweetheart.model.TXUpdateRequest
import com.kc.camera.sweetheart.ui.base.BaseVMTXActivity
import com.kc.camera.sweetheart.ui.webview.TXH5Helper
import com.kc.camera.sweetheart.util.ActivityUtil
import com.kc.camera.sweetheart.util.YJAppSizeUtils
import com.kc.camera.sweetheart.util.YJAppUtils
import com.kc.camera.sweetheart.util.YJChannelUtil
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJSharedPreUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import com.kc.camera.sweetheart.util.YJToastUtils
import com.kc.camera.sweetheart.viewmodel.MainViewModel
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *
 * 设置界面
 */
class TXSettingActivity : BaseVMTXActivity<MainViewModel>() {

    /**
     * First account-cancellation dialog, created on the first tap and reused afterwards; agreeing
     * in it opens the second dialog.
     */
    var unRegistAccountDialog: TXDeleteDialog? = null
    /**
     * Final confirmation dialog, created with mode 1 and shown only from showUnRegistAccoutTwo.
     */
    var unRegistAccountDialogTwo: TXDeleteDialog? = null
    /**
     * Holds the most recent version dialog; each update result that reports a newer version
     * replaces it with a new instance.
     */
    var versionDialogWn: TXNewVersionDialog? = null
    var deleteUserDialog: TXDeleteUserDialog? = null
    val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Queue for the delayed reset task; mGoUnlockTask empties this queue when it runs.
     */
    var mHandler2 = Handler(Looper.getMainLooper())

    // 清除本地数据并退出应用
    val mGoUnlockTask = Runnable {
        // Each confirmation posts another copy of this task, so removing every pending post means
        // the first copy to run is the only one that resets.
        mHandler2.removeCallbacksAndMessages(null)

        // Stores 0L under "permission", withdraws the privacy agreement and turns "person_p" off,
        // so the settings switch reads unchecked on the next launch.
        YJMmkvUtil.set("permission", 0L)
        TXPrivacyHelper.setAgreePrivacy(false)
        YJMmkvUtil.set("person_p", false)
        YJSharedPreUtils.getInstance().clearAllData()
        // Preferences are cleared before the activity stack is closed, so the stored state is
        // already empty when the screens go away.
        ActivityUtil.getInstance().popAllActivity()

    }

    /**
     * Layout that the base activity inflates before initV runs.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_tx_setting
    }

    /**
     * 初始化视图
     */
    override fun initV(savedInstanceState: Bundle?) {
        val top = findViewById<RelativeLayout>(R.id.rl_pro_top)
        // Pads the top bar below the status bar and switches the status bar to dark content.
        YJStatusBarUtil.setPaddingSmart(this, top)
        YJStatusBarUtil.darkMode(this)

        //版本号展示
        findViewById<TextView>(R.id.tv_version).text = "V " + YJAppUtils.getAppVersionName()

        //关于我们
        val about = findViewById<RelativeLayout>(R.id.rl_about)
        YJRxUtils.doubleClick(about, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<TXAboutUsActivity>()
            }
        })

        // 开关
        findViewById<CheckBox>(R.id.cb_switch).isChecked =
            YJMmkvUtil.getBoolean("person_p")
        // The listener is attached after isChecked has been restored, so restoring the saved value
        // does not write it back; every later toggle saves the new state at once.
        findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            YJMmkvUtil.set("person_p", isChecked)
        }

        //隐私政策
        val ys = findViewById<RelativeLayout>(R.id.rl_ys)
        YJRxUtils.doubleClick(ys, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Opens the web page registered under the "privacy_agreement" key, with its title.
                TXH5Helper.showWeb(this@TXSettingActivity, "privacy_agreement", "隐私政策", 0)
            }

        })

        //用户协议
        val xy = findViewById<RelativeLayout>(R.id.rl_xy)
        YJRxUtils.doubleClick(xy, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                TXH5Helper.showWeb(this@TXSettingActivity, "user_agreement", "用户协议", 0)
            }

        })

        //意见反馈
        val fb = findViewById<RelativeLayout>(R.id.rl_fb)
        YJRxUtils.doubleClick(fb, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<TXFeedbackActivity>()
            }

        })

        //返回
        val back = findViewById<ImageView>(R.id.iv_back)
        YJRxUtils.doubleClick(back, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }

        })

        //检查更新
        val update = findViewById<RelativeLayout>(R.id.rl_update)
        YJRxUtils.doubleClick(update, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Fills the request with a fixed app source, the install channel and the config
                // key. The result arrives later through updateLiveData in startObserve, not here.
                val updateRequest = TXUpdateRequest()
                updateRequest.appSource = "txxj"
                updateRequest.channelName = YJChannelUtil.getChannel(this@TXSettingActivity)
                updateRequest.configKey = "version_message_info"
                mViewModel.fetchMainUpdate(updateRequest)
            }

        })

        //注销账户
        val delete = findViewById<RelativeLayout>(R.id.rl_delete)
        YJRxUtils.doubleClick(delete, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is reused, but its listener is set again on every tap, replacing the
                // earlier one.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = TXDeleteDialog(this@TXSettingActivity, 0)
                }
                unRegistAccountDialog?.setSurekListen(object : TXDeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog?.show()
            }

        })

        //删除用户隐私信息
        val deleteUser = findViewById<RelativeLayout>(R.id.rl_delete_user)
        YJRxUtils.doubleClick(deleteUser, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = TXDeleteUserDialog(this@TXSettingActivity)
                }
                deleteUserDialog?.setSureListen(object : TXDeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(
                            this@TXSettingActivity,
                            "已撤销协议，3s后将自动退出应用",
                            Toast.LENGTH_SHORT
                        ).show()
                        // The reset runs 3000 ms later on the main thread, matching the three
                        // seconds promised in the toast.
                        mHandler2.postDelayed(mGoUnlockTask, 3000)
                    }
                })
                deleteUserDialog?.show()
            }

        })
    }

    /**
     * Removes anything still queued on mHandler when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Second step of cancellation, reached only when the user agrees in the first dialog.
     * Confirming schedules the same local reset as privacy withdrawal.
     */
    fun showUnRegistAccoutTwo() {

        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = TXDeleteDialog(this, 1)
        }
        unRegistAccountDialogTwo?.setSurekListen(object : TXDeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@TXSettingActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT)
                    .show()
                mHandler2.postDelayed(mGoUnlockTask, 3000)
            }

        })
        unRegistAccountDialogTwo?.show()
    }

    /**
     * Nothing to load here; all setup happens in initV.
     */
    override fun initD() {
    }

    override fun startObserve() {
        mViewModel?.updateLiveData?.observe(this, Observer {
            // Parsing happens before the status is checked. Gson returns null when configValue is
            // null, and that case is guarded only in the status 1 branch.
            var updateInfo = Gson().fromJson(it.configValue, TXUpdateInfoBean::class.java)
            // Any status other than 1 is reported as "already up to date", the same as when no
            // newer version exists.
            if (it.status == 1) {
                // 获取到更新数据
                if (updateInfo != null && updateInfo.versionId != null) {
                    val appVersion = YJAppUtils.getAppVersionName()
                    // The dialog arguments are force-unwrapped, so versionBody, downloadUrl and
                    // mustUpdate must all be present in the config JSON whenever isUpdata returns
                    // true.
                    if (YJAppSizeUtils.isUpdata(appVersion, updateInfo.versionId!!)) {
                        versionDialogWn =
                            TXNewVersionDialog(
                                this,
                                updateInfo.versionId!!,
                                updateInfo.versionBody!!,
                                updateInfo.downloadUrl!!,
                                updateInfo.mustUpdate!!
                            )
                        versionDialogWn?.show()
                    } else {
                        YJToastUtils.showShort("您已是最新版本")
                    }
                }
            } else {
                YJToastUtils.showShort("您已是最新版本")
            }

        })
    }

    /**
     * Koin supplies the ViewModel that the update click and startObserve both use.
     */
    override fun initVM(): MainViewModel {
        return getViewModel(MainViewModel::class)
    }
}
