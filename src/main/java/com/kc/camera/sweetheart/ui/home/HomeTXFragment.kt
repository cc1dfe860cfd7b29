/*
 * Runs the home screen. initFView hands each button or tile to YJRxUtils.doubleClick with a
 * callback that opens a screen, often with an integer "type" extra. The camera path goes
 * showPopup, then checkAndRequestPermission, then toComin. showPopup skips its offer dialog when
 * the unlock time stored for that type falls on today. Otherwise its dialog leads back into the
 * permission check, and the "try" choice also raises a saved tryCount. The system permission
 * prompt is shown only on the first check ever; later checks just test the grant and fall back to
 * a tip dialog that opens settings.
 */
package com.kc.camera.sweetheart.ui.home

import com.tbruyelle.rxpermissions2.RxPermissions
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXPermissionsTipDialog
import com.kc.camera.sweetheart.dialog.TXUseSpecialEffectDialog
import com.kc.camera.sweetheart.ui.base.BaseTXFragment
import com.kc.camera.sweetheart.ui.camera.TXChoosePictureBaseActivity
import com.kc.camera.sweetheart.ui.camera.TXHomeCameraActivity
import com.kc.camera.sweetheart.ui.camera.TXSelectPictureBaseVMActivity
import com.kc.camera.sweetheart.ui.camera.TXTakeCamBaseActivity
import com.kc.camera.sweetheart.ui.huoshan.page.FunctionalDisplayActivity
import com.kc.camera.sweetheart.ui.mine.TXSettingActivity
import com.kc.camera.sweetheart.util.YJDateUtil
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.kc.camera.sweetheart.util.YJPermissionUtil
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJSharedPreUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import com.umeng.analytics.MobclickAgent
import java.util.Date

open class HomeTXFragment : BaseTXFragment() {
    var wmPermissionsDialog: TXPermissionsTipDialog? = null
    var wmUseSpecialEffectDialog: TXUseSpecialEffectDialog? = null
    /**
     * It is built with the no-argument constructor, so it posts to the Looper of the thread that
     * creates the fragment; onDestroy clears its queue.
     */
    val handler = Handler()

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home
    }

    override fun initFData() {

    }

    /**
     * The RxPermissions callback overwrites this with the type of each permission result.
     */
    var pos = 1

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission(type: Int, isShowVideo: Boolean) {
        // This is a saved MMKV flag that is set true before the first request. So only the first
        // call ever shows the system prompt, and every later call goes to the isGran branch.
        val isHomeFragmentReqPer = YJMmkvUtil.getBoolean("isHomeFragmentReqPer")
        if (!isHomeFragmentReqPer) {
            YJMmkvUtil.set("isHomeFragmentReqPer", true)
            // requestEach emits one result for each entry of ss. ss holds only CAMERA, so this
            // lambda runs once per request. Both denial branches open the same tip dialog.
            RxPermissions(this).requestEach(*ss).subscribe { permission ->
                pos = type
                if (permission.granted) {
                    toComin(type, isShowVideo)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showPermissionDialog1(2, type, isShowVideo)
                } else {
                    showPermissionDialog1(2, type, isShowVideo)
                }
            }
        } else {
            // No system prompt here: a granted camera permission goes straight to the camera
            // screen, and a missing one shows the tip dialog.
            if (YJPermissionUtil.isGran(
                    ss,
                    requireActivity()
                )
            ) {
                toComin(type, isShowVideo)
            } else {
                showPermissionDialog1(2, type, isShowVideo)
            }
        }
    }

    /**
     * type picks what sure() does: 1 runs the permission check again with pos as the feature type,
     * and any other value opens the app settings. Every call in this class passes 2. The parameter
     * pos hides the property of the same name.
     */
    private fun showPermissionDialog1(type: Int, pos: Int, isShowVideo: Boolean) {
        wmPermissionsDialog = TXPermissionsTipDialog(requireActivity(), 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            TXPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) {
                    checkAndRequestPermission(pos, isShowVideo)
                } else {
                    YJPermissionUtil.GoToSetting(requireActivity())
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    /**
     * This is the permission set that both the request and the grant check use: only CAMERA.
     */
    val ss = arrayOf(
        Manifest.permission.CAMERA
    )

    /**
     * Starts TXTakeCamBaseActivity with the feature type and isTake = true as extras.
     */
    private fun toComin(type: Int, isShowVideo: Boolean) {
        startActivity(
            Intent(
                requireActivity(),
                TXTakeCamBaseActivity::class.java
            ).putExtra("type", type).putExtra("isTake", true)
        )
    }

    /**
     * Puts type into the "type" extra. initFView calls this with 8, 1, 5, 6 and 2 for its five
     * feature tiles.
     */
    private fun toFunctionalDisplayActivity(type: Int) {
        startActivity(
            Intent(
                requireActivity(),
                FunctionalDisplayActivity::class.java
            ).putExtra("type", type)
        )
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initFView() {
        YJStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.home_camera_ll_bg))

        // Each view below gets an OnEvent callback through YJRxUtils.doubleClick rather than a
        // plain click listener, and that callback runs the navigation.
        YJRxUtils.doubleClick(requireView().findViewById(R.id.home_camera_image_mine), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Logs the "setting" event to Umeng analytics before it opens the settings screen.
                MobclickAgent.onEvent(requireActivity(), "setting")
                startActivity(Intent(requireActivity(), TXSettingActivity::class.java))
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.tv_take_photo), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // tv_take_photo and iv_camera both open TXHomeCameraActivity directly, with no
                // permission check here.
                startActivity(Intent(requireActivity(), TXHomeCameraActivity::class.java))
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.fl_home_bbfx), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(8)
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.rl_home_mhl), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(1)
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.rl_home_hzp), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(5)
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.fl_home_rxkt), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(6)
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.rl_home_lzpxf), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                toFunctionalDisplayActivity(2)
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.iv_camera), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), TXHomeCameraActivity::class.java))
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.ll_cj), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // ll_cj, ll_jggcz, ll_wz, ll_tz and ll_hb all open TXSelectPictureBaseVMActivity,
                // and differ only in the type extra, 11 to 15 in order.
                startActivity(
                    Intent(
                        requireActivity(),
                        TXSelectPictureBaseVMActivity::class.java
                    ).putExtra(
                        "type", 11
                    )
                )
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.ll_jggcz), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(
                        requireActivity(),
                        TXSelectPictureBaseVMActivity::class.java
                    ).putExtra(
                        "type", 12
                    )
                )
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.ll_wz), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(
                        requireActivity(),
                        TXSelectPictureBaseVMActivity::class.java
                    ).putExtra(
                        "type", 13
                    )
                )
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.ll_tz), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(
                        requireActivity(),
                        TXSelectPictureBaseVMActivity::class.java
                    ).putExtra(
                        "type", 14
                    )
                )
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.ll_hb), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(
                        requireActivity(),
                        TXSelectPictureBaseVMActivity::class.java
                    ).putExtra(
                        "type", 15
                    )
                )
            }
        })
        YJRxUtils.doubleClick(requireView().findViewById(R.id.ll_pj), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // ll_pj is the only entry that opens TXChoosePictureBaseActivity, and it passes no
                // extras.
                startActivity(Intent(requireActivity(), TXChoosePictureBaseActivity::class.java))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on handler, so nothing queued
        // runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    fun showPopup(type: Int) {
        // The key includes the type, so each feature keeps its own unlock time. When that time
        // falls on today, the dialog is skipped and the permission check runs with isShowVideo
        // false.
        val unlockTime = YJMmkvUtil.getLong("home_func_unlock_$type")
        val unlockedToday = YJDateUtil.isToday(Date(unlockTime))
        if (unlockedToday) {// 当天
            checkAndRequestPermission(type, false)
            return
        }
        // tryCount is saved in shared preferences and read fresh on each call. On a fresh install
        // it reads 0, so isTry is true; after one tryIt it reads 1, so isTry is false from then
        // on.
        var tryCount: Int = YJSharedPreUtils.getInstance().getParam("tryCount", 0) as Int
        val isTry = tryCount < 1
        wmUseSpecialEffectDialog = TXUseSpecialEffectDialog(requireActivity(), type, true, isTry)
        wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
            TXUseSpecialEffectDialog.OnSelectQuitListener {
            override fun sure() {
                // Confirming goes on to the permission check with isShowVideo true, while tryIt
                // below passes false.
                checkAndRequestPermission(type, true)
            }

            override fun tryIt() {
                // This raises the local copy that the listener captured and writes it back, so the
                // next showPopup reads the new count.
                tryCount++
                YJSharedPreUtils.getInstance()
                    .setParam("tryCount", tryCount)
                checkAndRequestPermission(type, false)
            }
        })
        wmUseSpecialEffectDialog!!.show()
    }
}
