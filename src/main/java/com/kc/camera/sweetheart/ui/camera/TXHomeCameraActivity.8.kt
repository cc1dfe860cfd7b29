package com.kc.camera.sweetheart.ui.camera

import permissions.checker.core.PermissionChecker

import timer.count.core.CountTimer

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.app.TXMyApplication
import com.kc.camera.sweetheart.dialog.TXPopup
import com.kc.camera.sweetheart.ui.base.BaseTXCameraActivity
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TXHomeCameraActivity : BaseTXCameraActivity() {
    private var cameraSize = Size(720, 720)
    private var photographType = 0
    private var intentType = 0
    private var photographTimes = 0
    private var currentViewState = 0
    var isOnclick = false
    private lateinit var cameraExecutor: ExecutorService
    private var layoutParams: FrameLayout.LayoutParams? = null
    /**
     * Height-to-width factor for the portrait 3:4 preview. num2 is the same factor for 9:16.
     */
    private var num: Double = 4.0 / 3.0
    private var num2: Double = 16.0 / 9.0
    var isTake: Boolean = false
    private var isJigsawed = false
    private var jigsawPopup: TXPopup? = null
    private var job: Job? = null
    private var mTimer: CountTimer = CountTimer()
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit

        override fun onDisplayRemoved(displayId: Int) = Unit

        override fun onDisplayChanged(displayId: Int) = Unit
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initV(savedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById(R.id.home_camera_ll_bg))


        isTake = intent.getBooleanExtra("isTake", false)
        // A missing "type" extra defaults to 1.
        intentType = intent.getIntExtra("type", 1)

        // Start at 3:4, with height = width * 4/3. A width of 1080 gives 1440, which the ratio
        // button's first branch expects.
        cameraSize = Size(getScreenWidth(), ((getScreenWidth()) * num).toInt())

        // A single-thread executor runs queued work one task at a time, in order.
        cameraExecutor = Executors.newSingleThreadExecutor()

        val displayManager = getDisplayManager()
        // A null handler delivers callbacks on the calling thread's looper, here the main thread.
        displayManager.registerDisplayListener(displayListener, null)

        // post defers startCamera until the PreviewView is attached and laid out on the UI thread.
        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            // Set up the camera and its use cases
            startCamera()
        }

        initPopWindow() //初始化拼图弹窗

        // The cast requires the preview's parent to be a FrameLayout, otherwise it throws
        // ClassCastException. The params are read before initCameraView runs.
        layoutParams =
            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams
        initCameraView()

        YJRxUtils.doubleClick(findViewById(R.id.home_camera_image_back), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })


        YJRxUtils.doubleClick2(findViewById(R.id.home_camera_image_proportion), 100, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Without camera permission the ratio is left unchanged and permission is
                // requested instead.
                if (PermissionChecker(this@TXHomeCameraActivity).hasPermission(Manifest.permission.CAMERA)) {
                    // The cycle runs 3:4 → 1:1 → 9:16 → full → 3:4. Each branch rebuilds its
                    // height with the same truncating expression used when it was stored, so the
                    // comparison matches exactly. It also relies on the four heights being
                    // different. With a width of 1080 they are 1440, 1080, 1920 and the screen
                    // height.
                    when (cameraSize.height) {
                        (getScreenWidth() * num).toInt() -> {
                            cameraSize = Size(getScreenWidth(), getScreenWidth())
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "1:1"
                        }

                        getScreenWidth() -> {
                            cameraSize = Size(getScreenWidth(), (getScreenWidth() * num2).toInt())
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "9:16"

                        }

                        (getScreenWidth() * num2).toInt() -> {
                            cameraSize = Size(getScreenWidth(), getScreenHeight())
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "full"
                        }

                        else -> {
                            cameraSize = Size(getScreenWidth(), (getScreenWidth() * num).toInt())
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "3:4"
                        }
                    }

                    // 重启相机以应用新的宽高比
                    startCamera()
                    initCameraView()
                } else {
                    checkAndRequestPermission1(0, true)
                }
            }

        })

        YJRxUtils.doubleClick(findViewById(R.id.home_camera_image_switch), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                if (PermissionChecker(this@TXHomeCameraActivity).hasPermission(Manifest.permission.CAMERA)) {
                    toggleCamera()
                } else {
                    checkAndRequestPermission1(0, true)
                }
            }
        })


        YJRxUtils.doubleClick2(findViewById(R.id.home_camera_image_jigsaw), 500, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                toPT() //去拼图
            }
        })

        YJRxUtils.doubleClick(findViewById(R.id.home_camera_jigsaw_return), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                isJigsawed = !isJigsawed
                // Leaving jigsaw mode also turns continuous shooting off. photographType is
                // cleared back to 0, and the watermark, location and mark views are shown again.
                photographTimes = 1
                var drawable = resources.getDrawable(2131492956, null) //连拍前的图标切换
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null) //设置连拍未开启
                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = GONE //关闭连拍弹层
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                photographType = 0
                drawable = resources.getDrawable(2131492965, null) //拼图前的图标切换
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null, drawable, null, null) //设置拼图前的图标
                findViewById<TextView>(R.id.home_camera_image_continuous).visibility = VISIBLE //显示连拍
                findViewById<TextView>(R.id.home_camera_image_palaces).visibility = GONE //隐藏九宫格
                findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = GONE //隐藏退出拼图按钮

                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = VISIBLE //水印显示设置
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = VISIBLE   //显示位置
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = VISIBLE

                initCameraView()

            }
        })


        //九宫格样式弹窗
        YJRxUtils.doubleClick(findViewById<TextView>(R.id.home_camera_image_palaces), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // A tap does nothing while jigsawPopup is null. Otherwise the popup opens with the
                // current photographType checked.
                if (jigsawPopup != null) {
                    jigsawPopup?.showPopupWindow(findViewById(R.id.home_camera_image_palaces))
                    jigsawPopup?.setDefaultCheck(photographType)
                }
            }
        })


        // The shutter ignores repeat taps within 1000 ms, so one tap cannot start two captures or
        // two timers.
        YJRxUtils.doubleClick2(findViewById(R.id.home_camera_image_take_picture), 1000, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                if (PermissionChecker(this@TXHomeCameraActivity).hasPermission(Manifest.permission.CAMERA)) {
                    // photographTimes == 1 means an immediate single shot. Any other value hides
                    // every control except cancel and starts mTimer.
                    if (photographTimes == 1) {
                        takePicture() //执行拍摄
                    } else {
                        // State 2 marks the timed-capture screen, where cancel is the only visible
                        // control.
                        currentViewState = 2;
                        findViewById<ImageView>(R.id.home_camera_image_back).visibility = GONE
                        findViewById<TextView>(R.id.home_camera_image_proportion).visibility = GONE
                        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = GONE
                        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = GONE
                        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = GONE
                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = GONE
                        findViewById<LinearLayout>(R.id.ll_weizhi).visibility = GONE
                        findViewById<FrameLayout>(R.id.home_camera_mark).visibility = GONE
                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = GONE
                        findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = GONE
                        findViewById<ImageView>(R.id.home_camera_image_cancel).visibility = VISIBLE
                        mTimer.start(); //开始计时器
                    }
                } else {
                    checkAndRequestPermission1(0, true)
                }
            }
        })


        YJRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_cancel), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // The timer and job are stopped before the reset, so neither runs after the
                // controls come back.
                mTimer.stop()
                if (job != null) job?.cancel()
                CoroutineScope(Dispatchers.Main).launch {
                    resetCapture(this@TXHomeCameraActivity)
                }
            }
        })


        YJRxUtils.doubleClick2(findViewById(R.id.home_camera_image_continuous), 500, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                toLp() //连拍
            }
        })


        YJRxUtils.doubleClick(findViewById(R.id.home_camera_tip_close), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // This only turns off continuous shooting. Unlike leaving jigsaw mode, it keeps
                // photographType and does not call initCameraView.
                photographTimes = 1
                var drawable = resources.getDrawable(2131492956, null) //连拍前的图标切换
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null) //设置连拍未开启
                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = GONE //关闭连拍弹层
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = VISIBLE //水印显示设置
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = VISIBLE   //显示位置
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = VISIBLE
            }
        })


        //返回拍照
        YJRxUtils.doubleClick(findViewById(R.id.home_camera_image_return), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                cleanImageCache()
                initHomeCameraView()
            }
        })


        //保存
        YJRxUtils.doubleClick(findViewById(R.id.home_camera_image_upload), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                toDownload() //去下载
            }
        })

        //水印点击
        YJRxUtils.doubleClick(findViewById(R.id.ll_shuiyin), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                toShuiyin() //水印
            }
        })

        //位置点击
        YJRxUtils.doubleClick(findViewById(R.id.ll_weizhi_nom), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                toLocation() //拍摄位置
            }
        })
    }


    // 判断是否有网络连接
    fun isInternetAvailable(): Boolean {
        // A null ConnectivityManager makes both branches return false.
        val connectivityManager = TXMyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        // 如果 SDK 版本是 M (6.0) 或更高，使用新的方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager?.activeNetwork
            // If there is no active network, the capabilities come back null and the function
            // returns false.
            val networkCapabilities = connectivityManager?.getNetworkCapabilities(network) ?: return false

            return when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    true
                }

                else -> false
            }
        } else {
            // 对于 M 以下的方法
            val activeNetworkInfo = connectivityManager?.activeNetworkInfo ?: return false
            return activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI ||
                    activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE
        }
    }
}
