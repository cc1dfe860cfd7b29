package com.kc.camera.sweetheart.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.display.DisplayManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.app.TXMyApplication
import com.kc.camera.sweetheart.dialog.TXMarkDialog
import com.kc.camera.sweetheart.dialog.TXMarkLocationTipDialog
import com.kc.camera.sweetheart.dialog.TXPermissionsTipDialog
import com.kc.camera.sweetheart.dialog.TXPopup
import com.kc.camera.sweetheart.dialog.TXRequestLocationPermissionDialog
import com.kc.camera.sweetheart.dialog.TXUseSpecialEffectDialog
import com.kc.camera.sweetheart.model.TXCityBean
import com.kc.camera.sweetheart.model.TXMarkMode
import com.kc.camera.sweetheart.ui.base.BaseTXCameraActivity
import com.kc.camera.sweetheart.ui.crop.TXCommonUtil
import com.kc.camera.sweetheart.util.YJDateUtils
import com.kc.camera.sweetheart.util.YJFileUtils
import com.kc.camera.sweetheart.util.YJLocationUtils
import com.kc.camera.sweetheart.util.YJMediaScannerConnectionUtils
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.kc.camera.sweetheart.util.YJPermissionUtil
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJSPUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import com.kc.camera.sweetheart.util.YJToastUtils
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import `in`.xiandan.countdowntimer.CountDownTimerSupport
import `in`.xiandan.countdowntimer.OnCountDownTimerListener
import ext.view.visibility.visible
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref


@Suppress("DEPRECATION")
class TXHomeCameraActivity : BaseTXCameraActivity() {

    /**
     * Lens passed to bindToLifecycle on every startCamera call; it starts on the front camera.
     * takePicture and takePictureAndSaveImage also read it to choose the default of the stored
     * mirror preference.
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    private var intentType = 1

    /**
     * Single-thread executor created in initV before the first startCamera. Image analysis and
     * both capture callbacks run on it, which is why those callbacks post UI work through
     * runOnUiThread. onDestroy shuts it down.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Holds the preview's own LayoutParams instance, fetched in initV. initCameraView,
     * cleanImageCache and the onImageSaved branches change its size, gravity and top margin to
     * move the live preview over the next empty grid cell. A field change takes effect once the
     * preview is next laid out or the object is assigned back to the view.
     */
    private var layoutParams: FrameLayout.LayoutParams? = null
    /**
     * Watermark template picked in the mark dialog, or null when no mark is chosen. Its type
     * selects the layout in getMarkView, and refreshMark writes the resolved left and top margins
     * back into it, so later refreshes keep the same position.
     */
    @JvmField
    var curMode: TXMarkMode? = null
    /**
     * Created on the first toShuiyin call and reused afterwards. requestLocation calls notifyData
     * on it after a successful fix, but only if it already exists.
     */
    private var sheetDialogYJ: TXMarkDialog? = null
    private var photographType = 0

    /**
     * Set once the provider future resolves in startCamera. onPause unbinds only when this is
     * non-null.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Rebuilt on every startCamera with the current rotation and cameraSize. It stays null until
     * the first bind finishes, and both capture methods throw IllegalStateException if they run
     * before that.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Stays -1 until initV(TXHomeCameraActivity) copies the preview display's id into it. Real
     * display ids are never negative, so until then onDisplayChanged ignores every display.
     */
    private var displayId: Int = -1
    private var preview: Preview? = null
    /**
     * Grid layout inflated by initCameraView for types 1 to 6 and placed in
     * home_camera_frame_show. Type 0 clears that frame but leaves this reference pointing at the
     * last grid inflated.
     */
    private var cameraView: View? = null

    private var isOnclick = false
    /**
     * Bound to the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var firstTime: Long = 0
    private var pos = 1

    /**
     * Screen state read by onBackPressed: 0 is live preview, 1 is reviewing a single photo, 2 is a
     * countdown burst in progress, and 3 is a grid being filled or reviewed.
     */
    private var currentViewState = 0
    /**
     * Index of the next grid cell to fill. Each onImageSaved branch advances it, and the branch
     * for the last cell of a grid sets it back to 0, as cleanImageCache does.
     */
    private var currentPhotographNumber = 0
    /**
     * Number of shots per shutter press. toLp cycles it 1 → 5 → 10 → 1, and any value other than 1
     * makes the shutter start the countdown instead of calling takePicture.
     */
    var photographTimes: Int = 1
    /**
     * Countdown of 5000 ms that ticks every 1000 ms. Its listener is registered in
     * initCountDownTimerListener, and the shutter button starts it in burst mode.
     */
    private var mTimer = CountDownTimerSupport(5000, 1000)
    /**
     * Size of the full preview area in pixels. initV replaces the placeholder with screen width by
     * width·4/3, and the ratio button swaps it. Every grid cell is a half or a third of these
     * dimensions; for example 1080×1440 gives 540×720 quarters.
     */
    private var cameraSize = Size(1080, 1440)
    /**
     * Coroutine running the burst started by the countdown. The cancel button and onBackPressed
     * cancel it.
     */
    private var job: Job? = null
    /**
     * Jigsaw toggle flipped by toPT and by the jigsaw return button; toPT reads it to choose
     * between grid type 1 and type 0.
     */
    private var isJigsawed = false
    private var isbz = false
    /**
     * Height multipliers applied to the screen width: 4/3 for 3:4 and 16/9 for 9:16. With a width
     * of 1080 they give 1440 and 1920 after toInt truncation.
     */
    private var num: Double = 4.0 / 3.0
    private var num2: Double = 16.0 / 9.0
    /**
     * Uri of the most recent saved capture. Both capture callbacks set it from the CameraX result,
     * falling back to the file they wrote.
     */
    private var savedUri: Uri? = null
    private var isTake = false
    /**
     * Set in onPause only when a provider was bound. Nothing in this class sets it back to false,
     * so after the first such pause every onResume rebinds the camera.
     */
    private var isPauese = false
    private var wmUseSpecialEffectDialog: TXUseSpecialEffectDialog? = null
    /**
     * Holds the most recently shown permission tip dialog; each permission flow replaces it with a
     * new instance.
     */
    private var wmPermissionsDialog: TXPermissionsTipDialog? = null
    /**
     * Grid style popup created in initPopWindow. The palaces button shows it with the current
     * photographType preselected.
     */
    private var jigsawPopup: TXPopup? = null

    /**
     * Lazy because the system service can be fetched only after the activity has a context; initV
     * registers displayListener on it and onDestroy unregisters it.
     */
    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }


    /**
     * Folder for burst shots: the storage root from YJFileUtils followed by the app name. It is
     * lazy because resources are not available when the activity is constructed;
     * takePictureAndSaveImage creates it on demand.
     */
    private val outputDirectory by lazy {
        YJFileUtils.getRootPath().path + "/" + resources.getString(R.string.app_name)
    }


    /**
     * Updates the capture rotation when the display of this activity rotates.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Looks up the preview each time and returns Unit when it is missing. Only a change on the
        // display whose id was recorded in displayId updates the capture rotation, so later shots
        // carry the new orientation.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.home_camera_previewView)?.let { view ->
            if (displayId == this@TXHomeCameraActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    /**
     * Passed to checkAndRequestPermission1, which needs only the camera permission to bind use
     * cases.
     */
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Passed to checkAndRequestPermission2. The two entries are requested separately, so the
     * subscriber receives one Permission per entry.
     */
    private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    // Returns 0 when the ratio is closer to 4:3, otherwise 1 (16:9)
    private fun aspectRatio(width: Int, height: Int): Int {
        // Divides the long side by the short side so orientation does not matter. For example,
        // 1080×1920 gives 1.777…, which is closer to 16/9 and returns 1, and 1080×1440 gives
        // 1.333… and returns 0.
        val ratio = max(width, height).toDouble() / min(width, height)
        // Both distances are compared with <=, so a ratio exactly halfway between the two returns
        // 0. For example, a ratio of 1.5 is 0.1667 from 4/3 and 0.2778 from 16/9, so 0 is
        // returned.
        if (abs(ratio - 1.3333333333333333) <= abs(ratio - 1.7777777777777777)) {
            return 0
        }
        return 1
    }

    /**
     * Requests the camera permission through RxPermissions and stores position in pos. A grant
     * binds the camera straight away. A denial where the system would still show a rationale opens
     * tip dialog mode 1. A denial without a rationale, which RxPermissions reports when the user
     * chose not to be asked again, opens mode 2. Both dialogs receive position and flag unchanged.
     */
    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission1(position: Int, flag: Boolean) {
        isOnclick = true
        RxPermissions(this)
                .requestEach(*cameraPermissions)
                .subscribe { permission ->
                    pos = position
                    when {
                        permission.granted -> {
                            startCamera()
                        }
                        permission.shouldShowRequestPermissionRationale -> {
                            showPermissionDialog1(1, position, flag)
                        }
                        else -> {
                            showPermissionDialog1(2, position, flag)
                        }
                    }
                }
    }

    /**
     * Same flow as checkAndRequestPermission1 for the two storage permissions. Because requestEach
     * reports each permission on its own, the subscriber runs twice: when both are granted
     * startCamera runs twice, and when both are refused two tip dialogs are created in turn.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2(position: Int, flag: Boolean) {
        isOnclick = true
        RxPermissions(this)
                .requestEach(*storagePermissions)
                .subscribe { permission ->
                    pos = position
                    when {
                        permission.granted -> {
                            startCamera()
                        }
                        permission.shouldShowRequestPermissionRationale -> {
                            showPermissionDialog2(1, position, flag)
                        }
                        else -> {
                            showPermissionDialog2(2, position, flag)
                        }
                    }
                }
    }


    /**
     * True only when all three location permissions are granted, since hasPermissions stops at the
     * first denied one.
     */
    private fun checkPermission(): Boolean {
        return hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
    }

    /**
     * Undoes a finished or partial capture for the current photographType. Type 0 hides the
     * single-photo ImageView. Types 1 to 6 hide that grid's filled cell images, reset
     * currentPhotographNumber and put the preview back at the first cell. The casts require
     * cameraView to hold the layout of the current grid type.
     */
    internal fun cleanImageCache() {
        when (photographType) {
            0 -> {
                findViewById<ImageView>(R.id.home_camera_image_show).visible(false)
            }

            1 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_1_4) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_1_6) as ImageView).visible(false)
                this.layoutParams?.gravity = Gravity.TOP
                this.layoutParams?.topMargin = 0
            }
            2 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_2_1) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_2_2) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_2_3) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_2_4) as ImageView).visible(false)
                this.layoutParams?.gravity = Gravity.START or Gravity.TOP
                this.layoutParams?.topMargin = 0
            }
            3 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_3_1) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_3_2) as ImageView).visible(false)
                this.layoutParams?.gravity = Gravity.START
                this.layoutParams?.topMargin = 0
            }
            4 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_4_1) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_4_2) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_4_3) as ImageView).visible(false)
                this.layoutParams?.gravity = Gravity.TOP
                this.layoutParams?.topMargin = 0
            }
            // Type 5 also restores the preview to full width and half height, because its second
            // and third shots shrink it to a quarter cell. The params are assigned back to the
            // preview so the size change is applied.
            5 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_5_1) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_5_2) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_5_3) as ImageView).visible(false)
                this.layoutParams?.gravity = Gravity.TOP
                this.layoutParams?.topMargin = 0
                this.layoutParams?.width = cameraSize.width
                this.layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = this.layoutParams
            }
            6 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_1) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_2) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_3) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_4) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_5) as ImageView).visible(false)
                (cameraView?.findViewById<ImageView>(R.id.tx_comic_6_6) as ImageView).visible(false)
                this.layoutParams?.gravity = Gravity.START or Gravity.TOP
                this.layoutParams?.topMargin = 0
            }
        }
    }


    /**转换为markView*/
    private fun getMarkView(): View {
        // Builds a fresh watermark view for curMode.type. Most templates show the place name that
        // requestLocation cached in MMKV, with a fixed fallback label when it is missing or empty.
        // Types 6, 9 and 15 are inflated without binding any text, type 7 shows the month from
        // YJDateUtils, and type 11 adds latitude and longitude. A null curMode or an unlisted type
        // falls through to the simple layout. Inflating with a null parent drops the root's XML
        // layout params, so refreshMark supplies them.
        val address = YJMmkvUtil.getString("location_city_aoiname")
        when (curMode?.type) {
            1 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_current_simple, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            2 -> {//记录这一刻
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_atlas_record_this_time, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                    findViewById<TextView>(R.id.tv_record_this_time).apply {
                        text = "铭记这一刻- -${getString(com.umeng.umzid.R.string.app_name)}"
                    }
                }
            }

            3 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_3, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            4 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_4, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            5 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_5, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            6 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_6, null).apply {
                }
            }

            7 -> {//月份英文
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_month_english, null).apply {
                    findViewById<TextView>(R.id.tv_month).apply {
                        text = YJDateUtils.currentMonthUp()
                    }
                }
            }

            8 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_8, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            9 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_9, null).apply {
                }
            }

            10 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_10, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            11 -> {//地址与经纬度
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_week_address_latitude_longitude, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                    // These strings are written by requestLocation from the numeric coordinates.
                    // If either is missing, both fields show the same placeholder so one
                    // coordinate never appears without the other.
                    val latitude = YJMmkvUtil.getString("location_city_latitude")
                    val longitude = YJMmkvUtil.getString("location_city_longitude")
                    if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_latitude).apply {
                            text = "--"
                        }
                        findViewById<TextView>(R.id.tv_longitude).apply {
                            text = "--"
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_latitude).apply {
                            text = latitude.toString()
                        }
                        findViewById<TextView>(R.id.tv_longitude).apply {
                            text = longitude.toString()
                        }
                    }
                }
            }

            12 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_12, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            13 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_13, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            14 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_14, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            15 -> {
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_15, null).apply {
                }
            }

            else -> {//默认根据城市
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_current_simple, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }
        }

    }

    /**
     * Screen height minus the bottom edge of the top bar, used as the height of the "full" ratio.
     * The bottom edge comes from layout, not from the measure call before it, so before the first
     * layout pass it is 0 and the whole display height is returned. For example, 2340 px minus a
     * bar ending at 160 px gives 2180.
     */
    private fun getScreenHeight(): Int {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val height = dm.heightPixels
        findViewById<RelativeLayout>(R.id.home_camera_top_all).apply {
            measure(0, 0)
        }
        val deltaY = findViewById<RelativeLayout>(R.id.home_camera_top_all).bottom
        return height - deltaY
    }

    /**
     * Width in pixels of the default display; every cameraSize choice uses it as the preview
     * width.
     */
    private fun getScreenWidth(): Int {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    /**
     * Returns true when the permission is denied. hasPermissions relies on that inverted sense and
     * returns false as soon as one permission is denied.
     */
    private fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED


    // Sizes the preview and the grid cells for the selected photographType
    private fun initCameraView() {
        // Makes the single-photo ImageView visible before the type is examined; in grid modes the
        // grid frame added below holds the captured cells.
        findViewById<ImageView>(R.id.home_camera_image_show).visible(true)
        when (photographType) {
            // The preview's size is set before refreshMark because refreshMark copies these layout
            // params onto the mark frame and clamps the mark against their height. The photo
            // ImageView gets the same size so the review image lines up with the live preview.
            0 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                refreshMark()
                val imageParams =
                    findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                imageParams.width = cameraSize.width
                imageParams.height = cameraSize.height
                findViewById<ImageView>(R.id.home_camera_image_show).layoutParams = imageParams
            }
            // Two stacked half-height cells: with a 1080×1440 area each cell and the preview are
            // 1080×720. The preview starts over the top cell, and onImageSaved later moves it
            // down.
            1 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(R.layout.item_frame_2_vertical, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.view_frame_2_image_one)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.view_frame_2_image_two)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
            }
            // 2×2 grid: every cell and the preview are a quarter of the area, for example 540×720.
            // The preview starts at the top-left cell.
            2 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(R.layout.item_frame_4_vertical, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.view_frame_4_1_image_one)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.view_frame_4_1_image_two)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.view_frame_4_1_image_three)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.view_frame_4_1_image_four)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
            }
            // Two side-by-side columns of full height, for example 540×1440 each.
            3 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView =
                    LayoutInflater.from(this).inflate(R.layout.item_frame_3_portrait_vertical, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.view_frame_3_portrait_image_one)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height)
                cameraView?.findViewById<ImageView>(R.id.view_frame_3_portrait_image_two)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height)
            }
            // Three full-width rows, for example 1080×480 each when the height is 1440;
            // onImageSaved moves the preview down by one row height per shot.
            4 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView =
                    LayoutInflater.from(this).inflate(R.layout.item_frame_3_landscape, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.view_frame_3_landscape_image_one)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.view_frame_3_landscape_image_two)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.view_frame_3_landscape_image_three)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
            }
            // One full-width top cell, for example 1080×720, above two half-width cells of
            // 540×720. The preview starts at the top cell's size and is shrunk only after the
            // first shot.
            5 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView =
                    LayoutInflater.from(this).inflate(R.layout.item_frame_3_nine, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.view_frame_5_image_one)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.view_frame_5_image_two)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.view_frame_5_image_three)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
            }
            // Two columns by three rows, so each cell is width/2 by height/3, for example 540×480.
            // All six are sized even though the grid fills them one by one.
            6 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView =
                    LayoutInflater.from(this).inflate(R.layout.item_frame_4_landscape_vertical, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width / 2
                layoutParams?.height = cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.view_frame_4_landscape_image_one)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.view_frame_4_landscape_image_two)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.view_frame_4_landscape_image_three)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.view_frame_4_landscape_image_four)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.view_frame_4_landscape_image_five)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.view_frame_4_landscape_image_six)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 3)
            }
        }
    }

    /**
     * Brings back the live camera controls once a burst ends or is abandoned. The continuous-mode
     * tip returns only while photographTimes is above 1; otherwise the watermark, location and
     * mark views are shown again. The chronometer and cancel button are hidden in both cases.
     */
    internal fun initContinuousModelView() {
        findViewById<android.widget.ImageView>(R.id.home_camera_image_back).visibility =
            View.VISIBLE
        findViewById<android.widget.TextView>(R.id.home_camera_image_proportion).visibility =
            View.VISIBLE
        findViewById<android.widget.ImageView>(R.id.home_camera_image_switch).visibility =
            View.VISIBLE
        findViewById<android.widget.ImageView>(R.id.home_camera_image_back).visibility =
            View.VISIBLE
        findViewById<android.widget.TextView>(R.id.home_camera_image_proportion).visibility =
            View.VISIBLE
        findViewById<android.widget.ImageView>(R.id.home_camera_image_switch).visibility =
            View.VISIBLE
        findViewById<android.widget.LinearLayout>(R.id.home_camera_left_all).visibility =
            View.VISIBLE
        findViewById<androidx.camera.view.PreviewView>(R.id.home_camera_previewView).visibility =
            View.VISIBLE
        findViewById<android.widget.TextView>(R.id.home_camera_chronometer).visibility =
            View.GONE
        findViewById<android.widget.ImageView>(R.id.home_camera_image_take_picture).visibility =
            View.VISIBLE
        findViewById<android.widget.RelativeLayout>(R.id.home_camera_complete_all).visibility =
            View.GONE
        if (photographTimes > 1) {
            findViewById<android.widget.LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                View.VISIBLE
        } else {
            findViewById<android.widget.LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                View.GONE
            findViewById<android.widget.LinearLayout>(R.id.ll_shuiyin).visibility =
                View.VISIBLE
            findViewById<android.widget.LinearLayout>(R.id.ll_weizhi).visibility =
                View.VISIBLE
            findViewById<android.widget.FrameLayout>(R.id.home_camera_mark).visibility =
                View.VISIBLE
        }
        findViewById<android.widget.ImageView>(R.id.home_camera_image_cancel).visibility =
            View.GONE
    }

    /**
     * Installs a new listener on mTimer every time toLp enters 5- or 10-shot mode. onTick shows
     * the remaining whole seconds, because integer division drops the remainder, so 2999 ms shows
     * 2. onFinish hides the counter and starts the burst.
     */
    private fun initCountDownTimerListener() {
        mTimer.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<android.widget.TextView>(R.id.home_camera_chronometer).visibility =
                    View.VISIBLE
                findViewById<android.widget.TextView>(R.id.home_camera_chronometer).text =
                    (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                findViewById<android.widget.TextView>(R.id.home_camera_chronometer).visibility =
                    View.GONE

                // Each finish overwrites job with the Job from the new launch, which takes the
                // burst; the last shot's save reports it.
                job =
                    CoroutineScope(Dispatchers.Main).launch {
                        takeCountdownPhotos()
                    }
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Takes the activity as a parameter. It records the preview's display id so displayListener
     * starts reacting to rotations, then binds the camera. The preview must already be attached to
     * a window, since its display is null before that.
     */
    fun initV(view: TXHomeCameraActivity) {
        view.displayId = view.findViewById<PreviewView>(R.id.home_camera_previewView).display.displayId
        view.startCamera()
    }

    /**
     * 初始化自定义相机界面
     */
    private fun initHomeCameraView() {
        // Returns to the live camera screen on the main thread after a 200 ms delay, so any
        // visibility changes a caller makes right after this call take effect before these do. The
        // watermark, location and mark views come back only in single-photo mode.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
            findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
            if (photographType == 0) {
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initPopWindow() {
        // The popup reports the chosen grid style. photographType is updated before initCameraView
        // so the new grid is inflated and sized. setCompoundDrawables draws nothing for a drawable
        // without bounds, which is why each branch sets bounds to the drawable's minimum size
        // first.
        jigsawPopup = TXPopup(this).also {
            it.setCallBack(object : TXPopup.CallBack {
                override fun onClick(type: Int) {
                    photographType = type
                    initCameraView()
                    // 按拼图样式切换对应的 jigsaw_uncheck 图标
                    when (type) {
                        1 -> {
                            val drawable =
                                resources.getDrawable(R.mipmap.ic_jigsaw_style_1
                                    , null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,
                                drawable, null, null)
                        }

                        2 -> {
                            val drawable =
                                resources.getDrawable(R.mipmap.ic_jigsaw_style_2,
                                    null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,
                                drawable, null, null)
                        }

                        3 -> {
                            val drawable =
                                resources.getDrawable(R.mipmap.ic_jigsaw_style_3,
                                    null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,
                                drawable, null, null)
                        }

                        4 -> {
                            val drawable =
                                resources.getDrawable(R.mipmap.ic_jigsaw_style_4, null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,
                                drawable, null, null)
                        }

                        5 -> {
                            val drawable =
                                resources.getDrawable(R.mipmap.ic_jigsaw_style_5, null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,
                                drawable, null, null)
                        }

                        6 -> {
                            val drawable =
                                resources.getDrawable(R.mipmap.ic_jigsaw_style_6, null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,
                                drawable, null, null)
                        }
                    }
                }
            })
        }
    }

    private fun isGps(): Boolean // 判断是否打开了GPS
    {
        // Returns whether the GPS location provider is enabled; requestLocation uses it to choose
        // which failure message to show.
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return !(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    }

    /**
     * Rebuilds the watermark overlay for curMode. Nothing happens when no mode is selected.
     */
    private fun refreshMark() {
        if (curMode == null) return
        findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
        val previewWidth = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.width
        val previewHeight = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.height
        // The mark frame gets the preview's LayoutParams instance, so the overlay covers the same
        // area as the preview and is captured with it by saveImage.
        findViewById<FrameLayout>(R.id.home_camera_mark).layoutParams =
            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams

        val markView = getMarkView()
        // Measuring with 0, which is UNSPECIFIED in both directions, gives the mark's natural
        // content size, which the clamping below needs.
        markView.measure(0, 0);
        val leftPadding = TXCommonUtil.dp2px(this, 20)


        // Templates 9 and 13 span the full width and default to a left margin of 0; all other
        // templates wrap their content and default to a left inset of 20 dp.
        val layoutParams = if (curMode!!.type == 9 || curMode!!.type == 13) {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val params = ViewGroup.MarginLayoutParams(layoutParams)


        // A top of -1 means the mark has not been placed yet, so it sits flush with the bottom. A
        // stored top is clamped so the mark stays inside the preview. For example, with a 1440 px
        // preview and a 200 px mark, -1 or 1500 becomes 1240, while 300 stays 300.
        val topMargins = if (curMode!!.top != -1) {
            if (curMode!!.top > (previewHeight - markView.measuredHeight)) {
                previewHeight - markView.measuredHeight
            } else {
                curMode!!.top
            }
        } else {
            previewHeight - markView.measuredHeight
        }
        val leftMargins = if (curMode!!.left != -1) {
            curMode!!.left
        } else {
            if (curMode!!.type == 9 || curMode!!.type == 13) {
                0
            } else {
                leftPadding
            }
        }
        params.topMargin = topMargins;
        params.leftMargin = leftMargins;
        // The resolved margins are written back into curMode so the next refresh, after a location
        // update or a mode change, keeps the same position instead of resetting it.
        curMode!!.left = leftMargins
        curMode!!.top = topMargins

        markView.layoutParams = FrameLayout.LayoutParams(params)

        // The touch listener receives the preview size in mutable int boxes and a reference to
        // this activity.
        markView.setOnTouchListener(TXHomeCameraRefreshMarkListener(Ref.IntRef().apply { element = previewWidth }, Ref.IntRef().apply { element = previewHeight }, this))


        findViewById<FrameLayout>(R.id.home_camera_mark).addView(markView)

    }

    /**
     * Swaps the location button for a spinner while YJLocationUtils runs, then restores it in the
     * callback.
     */
    private fun requestLocation() {
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE
        YJLocationUtils.getInstance().startLocation(object : YJLocationUtils.OnCityListener {
            override fun onCity(city: TXCityBean) {
                findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE
                // Any state other than 1 is treated as a failure. The toast blames a missing
                // network first, then a disabled GPS switch, and otherwise reports a generic
                // failure.
                if (city.state != 1) {
                    if (isInternetAvailable()) {
                        if (isGps()) {
                            YJToastUtils.showLong("定位失败")
                        } else {
                            YJToastUtils.showLong("请打开系统定位开关")
                        }
                    } else {
                        YJToastUtils.showLong("请连接网络")
                    }

                } else {
                    // The stored label is city·aoiName, or city·district when aoiName is null or
                    // empty. getMarkView reads it, and refreshMark redraws the overlay so it
                    // appears straight away.
                    if (city.aoiName.isNullOrEmpty()) {
                        YJMmkvUtil.set("location_city_aoiname", city.city + "·" + city.district)
                    } else {
                        YJMmkvUtil.set("location_city_aoiname", city.city + "·" + city.aoiName)
                    }
                    YJMmkvUtil.set("location_city_latitude", city.latitude.toString())
                    YJMmkvUtil.set("location_city_longitude", city.longitude.toString())
                    refreshMark()
                    // The dialog may not exist yet.
                    if (sheetDialogYJ != null) {
                        sheetDialogYJ!!.notifyData()
                    }
                }
            }

        })
    }

    /**
     * 保存图片到本地
     *
     * @param displayName DCIM 下的子目录名
     * @param bm          位图实例
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveBitmapAndroidQ(activity: Activity, displayName: String, bm: Bitmap) {
        // Inserts a MediaStore image row under DCIM/displayName and writes the bitmap into it as
        // JPEG at quality 100. If insert returns null, the method returns without writing; an
        // IOException is only printed.
        lateinit var values: ContentValues
        // When external storage is mounted, the row goes into the external images collection;
        // otherwise it goes into the internal one.
        val internal = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        //存储路径
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + displayName)
        val cr = activity.contentResolver
        val url = cr.insert(if (internal) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI, values)
                ?: return
        try {
            val os = cr.openOutputStream(url)
            bm.compress(Bitmap.CompressFormat.JPEG, 100, os)
            if (os != null) {
                os.flush()
                os.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the bitmap as PNG into a DCIM/displayName folder, creating the folder when needed. If
     * the folder cannot be created, nothing is written. After writing, the file is handed to
     * YJMediaScannerConnectionUtils so the gallery picks it up.
     */
    private fun saveBitmapBeforeAndroidQ(displayName: String, bm: Bitmap) {
        var path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .toString() + File.separator + displayName
        val file = File(path)
        if (!file.exists() || !file.isDirectory) {
            if (!file.mkdirs()) {
                return
            }
        }
        // The path variable is reused as the file prefix. createTempFile inserts generated digits
        // between the prefix and the suffix, so repeated saves get distinct names.
        path = "IMG_"
        val ext = ".png"

        try {
            val imageFile = File.createTempFile(path, ext, file)
            val fos = FileOutputStream(imageFile)
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            YJMediaScannerConnectionUtils.refresh(applicationContext, imageFile)
        } catch (e: IOException) {

        }
    }

    /**
     * Draws the given view into a bitmap of the same size, overlays the mark frame when it is
     * visible, saves the result under the app's label, then shows the saved toast and returns to
     * the live camera. The uri parameter does not take part in this. A null or not yet laid out
     * view gives a 0 width, createBitmap throws, and the catch-all ends the method with nothing
     * saved, no toast and no reset.
     */
    private fun saveImage(uri: Uri?, view: View? = null) {
        try {
            val bmpInfo = Bitmap.createBitmap(view?.width ?: 0, view?.height ?: 0, Bitmap.Config.ARGB_8888)

            // 创建canvas
            val canvas = Canvas(bmpInfo)
            view?.draw(canvas)
            if (findViewById<FrameLayout>(R.id.home_camera_mark).visibility == View.VISIBLE){
                // The mark frame is drawn into its own canvas of the same size and composited at
                // the origin, so it lands where it sits over the preview only when the captured
                // view and the mark frame share an origin.
                val bmpInfo2 = Bitmap.createBitmap(view?.width ?: 0, view?.height ?: 0, Bitmap.Config.ARGB_8888)
                val canvas2 = Canvas(bmpInfo2)
                findViewById<FrameLayout>(R.id.home_camera_mark)?.draw(canvas2)
                canvas.drawBitmap(bmpInfo2, 0f, 0f, null)
            }

            bmpInfo?.let {
                try {
                    // The application label becomes the DCIM folder name for both save paths.
                    val appName: String = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(packageName, 0)) as String
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapBeforeAndroidQ(appName, it)
                    } else {
                        saveBitmapAndroidQ(this, appName, it)
                    }

                    // The bitmap is recycled right after being written, so it must not be used
                    // again after this point.
                    if (!it.isRecycled) {
                        it.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }

            YJToastUtils.showShort("已保存到相册")
            cleanImageCache()
            initHomeCameraView()
        }catch (_: Exception){}
    }



    private fun showLocationPermissionDialog() {
        val dialog = TXRequestLocationPermissionDialog()
        dialog.setOnLocationDialogClickListener(object :TXRequestLocationPermissionDialog.OnLocationDialogClickListener{
            override fun onLocationDialogConfirm() {
                requestPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                )
            }

            override fun onLocationDialogCancel() {
            }
        })

        dialog.show(supportFragmentManager, "")
    }

    /**
     * Replaces wmPermissionsDialog with a mode 1 tip dialog. requestCode, this activity, flowStep
     * and flowTypeBeingRequested are passed unchanged to
     * TXHomeCameraShowPermissionDialog1Listener.
     */
    private fun showPermissionDialog1(requestCode: Int, flowStep: Int, flowTypeBeingRequested: Boolean) {
        wmPermissionsDialog = TXPermissionsTipDialog(this, 1)
        wmPermissionsDialog?.setOnSelectButtonListener(
            TXHomeCameraShowPermissionDialog1Listener(requestCode, this, flowStep, flowTypeBeingRequested))
        wmPermissionsDialog?.show()
    }

    /**
     * Same as showPermissionDialog1 but with dialog mode 2 and
     * TXHomeCameraShowPermissionDialog2Listener.
     */
    private fun showPermissionDialog2(requestCode: Int, flowStep: Int, flowTypeBeingRequested: Boolean) {
        wmPermissionsDialog = TXPermissionsTipDialog(this, 2)
        wmPermissionsDialog?.setOnSelectButtonListener(
            TXHomeCameraShowPermissionDialog2Listener(requestCode, this, flowStep, flowTypeBeingRequested))
        wmPermissionsDialog?.show()
    }

    //开始初始化相机
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        Log.e("startCamera","....")
        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                return@addListener
            } catch (e: ExecutionException) {
                return@addListener
            }

            // The preview's display is null until the view is attached, so the first call is
            // posted from initV rather than made directly.
            val metrics = DisplayMetrics().also { findViewById<PreviewView>(R.id.home_camera_previewView).display.getRealMetrics(it) }
            aspectRatio(metrics.widthPixels, metrics.heightPixels)
            val rotation = findViewById<PreviewView>(R.id.home_camera_previewView).display.rotation
            val cameraProvider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")

            // Preview, capture and analysis share the current rotation and cameraSize as target
            // resolution, so a ratio change needs a new startCamera call to take effect in the
            // camera output.
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()

            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()

            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(cameraSize)
                .setTargetRotation(rotation)
                .build()
                .also {
                    it.setAnalyzer(cameraExecutor) { image ->
                        image.imageInfo.rotationDegrees
                    }
                }

            // Must unbind the use-cases before rebinding them
            cameraProvider.unbindAll()
            // Binding uses the current lensFacing. The surface provider is attached only after a
            // successful bind; if binding fails, the error is logged and the preview stays blank.
            try {
                cameraProvider.bindToLifecycle(this, lensFacing,preview, imageCapture, imageAnalyzer
                )
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
            } catch(exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    // Takes a picture, saves it to the external cache and updates the camera screen for the photo taken.
    private fun takePicture() {
        // Single-shot capture; throws when no use case has been bound yet.
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        //拍照时镜像设置
        val metadata = ImageCapture.Metadata()
        // The stored preference is inverted into isReversedHorizontal, with a default of true for
        // the back lens and false for the front lens. For example, the front camera with no saved
        // preference reads false, so the photo is flipped horizontally.
        metadata.isReversedHorizontal = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            !YJSPUtils.getInstance().getBoolean("camera_mirror", true)
        } else {
            !YJSPUtils.getInstance().getBoolean("camera_mirror", false)
        }
        // File names carry the time down to milliseconds, so shots taken in quick succession do
        // not collide.
        val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")

        val cacheDirFile = externalCacheDir
        // Without a usable external cache folder, the shutter press does nothing.
        if (cacheDirFile == null || !cacheDirFile.exists() || !cacheDirFile.isDirectory) return
        val newFile = File(
            cacheDirFile.absolutePath + String.format("/%s.jpg", sdf.format(System.currentTimeMillis()))
        )
        // createNewFile can throw IOException, which is not caught here and propagates to the
        // click handler.
        newFile.createNewFile()
        if (!newFile.exists()) return

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(newFile)
            .setMetadata(metadata)
            .build()

        //开始拍照
        //通过将输出文件、输出文件的元数据、执行器和保存时调用的回调来执行拍照。
        // Nothing on screen changes until the file is written. Cell state is only updated inside
        // onImageSaved, so every step below depends on a successful save.
        imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onError(exception: ImageCaptureException) {
                exception.printStackTrace()
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                savedUri = if (outputFileResults.savedUri == null) {
                    Uri.fromFile(newFile)
                } else {
                    outputFileResults.savedUri!!
                }
                //修改布局保存
                runOnUiThread {
                    // This block is on the UI thread because the callback runs on cameraExecutor.
                    // The left control column is hidden for every mode.
                    val homeCameraLeftAll = findViewById<LinearLayout>(R.id.home_camera_left_all)
                    homeCameraLeftAll.visibility = View.GONE
                    when (photographType) {
                        // Single photo: enters review state 1, loads the file into the full-size
                        // ImageView, hides the live controls and preview, and offers return and
                        // save.
                        0 -> {
                            currentViewState = 1
                            findViewById<ImageView>(R.id.home_camera_image_show).visible(true)
                            Glide.with(this@TXHomeCameraActivity).load(savedUri).into(findViewById<ImageView>(R.id.home_camera_image_show))
                            findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                            findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                        }
                        // Two stacked cells. The first shot fills the top cell and pushes the
                        // preview down by half the height (720 px for a 1440 height); the second
                        // fills the bottom cell, hides capture controls, shows save and puts the
                        // preview back at the top.
                        1 -> {
                            currentViewState = 3
                            layoutParams?.width = cameraSize!!.width
                            layoutParams?.height = cameraSize!!.height / 2
                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                            if (currentPhotographNumber == 0) {
                                currentPhotographNumber = 1
                                layoutParams?.topMargin = cameraSize!!.height / 2
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_improve_2_1))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 1) {
                                currentPhotographNumber = 0
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_improve_2_2))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                layoutParams?.gravity = Gravity.TOP
                                layoutParams?.topMargin = 0
                            }
                        }
                        // 2×2 grid filled top-left, top-right, bottom-left, bottom-right. After
                        // each shot gravity and top margin move the preview to the next cell:
                        // TOP|END, then START with a margin of height/2, then END with the same
                        // margin. The fourth shot ends capture and resets to TOP|START.
                        2 -> {
                            currentViewState = 3
                            layoutParams?.width = cameraSize!!.width / 2
                            layoutParams?.height = cameraSize!!.height / 2
                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                            if (currentPhotographNumber == 0) {
                                currentPhotographNumber = 1
                                layoutParams?.gravity = Gravity.TOP or Gravity.END
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_improve_3_1))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 1) {
                                currentPhotographNumber = 2
                                layoutParams?.topMargin = cameraSize!!.height / 2
                                layoutParams?.gravity = Gravity.START
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_improve_3_2))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 2) {
                                currentPhotographNumber = 3
                                layoutParams?.topMargin = cameraSize!!.height / 2
                                layoutParams?.gravity = Gravity.END
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_improve_3_3))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 3) {
                                currentPhotographNumber = 0
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_improve_3_4))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                layoutParams?.gravity = Gravity.TOP or Gravity.START
                                layoutParams?.topMargin = 0
                            }
                        }
                        // Two columns: the first shot moves the preview to the right column with
                        // END gravity, and the second finishes the collage and moves it back to
                        // START.
                        3 -> {
                            currentViewState = 3
                            layoutParams?.width = cameraSize!!.width / 2
                            layoutParams?.height = cameraSize!!.height
                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                            if (currentPhotographNumber == 0) {
                                currentPhotographNumber = 1
                                layoutParams?.gravity = Gravity.END
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_vertical_2_1))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 1) {
                                currentPhotographNumber = 0
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_vertical_2_2))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                layoutParams?.gravity = Gravity.START
                                layoutParams?.topMargin = 0
                            }
                        }
                        // Three rows: the preview steps down by height/3 and then 2·height/3,
                        // which is 480 and 960 for a 1440 height. The third shot finishes and
                        // resets the margin to 0.
                        4 -> {
                            currentViewState = 3
                            layoutParams?.width = cameraSize!!.width
                            layoutParams?.height = cameraSize!!.height / 3
                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                            if (currentPhotographNumber == 0) {
                                currentPhotographNumber = 1
                                layoutParams?.topMargin = cameraSize!!.height / 3
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_horizontal_3_1))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 1) {
                                currentPhotographNumber = 2
                                layoutParams?.topMargin = cameraSize!!.height / 3 * 2
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_horizontal_3_2))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                layoutParams?.gravity = Gravity.START
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 2) {
                                currentPhotographNumber = 0
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_horizontal_3_3))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                layoutParams?.gravity = Gravity.TOP
                                layoutParams?.topMargin = 0
                            }
                        }
                        // Full-width cell then two quarters. After the first shot the preview
                        // shrinks to width/2 × height/2 at bottom-left; after the second it moves
                        // to bottom-right. The third shot restores the full-width, half-height
                        // size that initCameraView set.
                        5 -> {
                            currentViewState = 3
                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                            if (currentPhotographNumber == 0) {
                                layoutParams?.width = cameraSize!!.width / 2
                                layoutParams?.height = cameraSize!!.height / 2
                                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                                currentPhotographNumber = 1
                                layoutParams?.gravity = Gravity.START
                                layoutParams?.topMargin = cameraSize!!.height / 2
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_improve_4_1))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 1) {
                                layoutParams?.width = cameraSize!!.width / 2
                                layoutParams?.height = cameraSize!!.height / 2
                                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                                currentPhotographNumber = 2
                                layoutParams?.gravity = Gravity.END
                                layoutParams?.topMargin = cameraSize!!.height / 2
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_improve_4_2))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 2) {
                                currentPhotographNumber = 0
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_improve_4_3))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                layoutParams?.gravity = Gravity.TOP
                                layoutParams?.topMargin = 0
                                layoutParams?.width = cameraSize!!.width
                                layoutParams?.height = cameraSize!!.height / 2
                                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                            }
                        }
                        // 2×3 grid filled in reading order. The preview moves to TOP|END, then
                        // START and END at a margin of height/3, then START and END at 2·height/3
                        // (480 and 960 for a 1440 height). The sixth shot ends capture and resets
                        // to TOP|START with no margin.
                        6 -> {
                            currentViewState = 3
                            layoutParams?.width = cameraSize!!.width / 2
                            layoutParams?.height = cameraSize!!.height / 3
                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                            if (currentPhotographNumber == 0) {
                                currentPhotographNumber = 1
                                layoutParams?.gravity = Gravity.END or Gravity.TOP
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_well_proof_1))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 1) {
                                currentPhotographNumber = 2
                                layoutParams?.topMargin = cameraSize!!.height / 3
                                layoutParams?.gravity = Gravity.START
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_well_proof_2))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 2) {
                                currentPhotographNumber = 3
                                layoutParams?.topMargin = cameraSize!!.height / 3
                                layoutParams?.gravity = Gravity.END
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_well_proof_3))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 3) {
                                currentPhotographNumber = 4
                                layoutParams?.topMargin = cameraSize!!.height / 3 * 2
                                layoutParams?.gravity = Gravity.START
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_well_proof_4))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 4) {
                                currentPhotographNumber = 5
                                layoutParams?.topMargin = cameraSize!!.height / 3 * 2
                                layoutParams?.gravity = Gravity.END
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_well_proof_5))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                return@runOnUiThread
                            }
                            if (currentPhotographNumber == 5) {
                                currentPhotographNumber = 0
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_well_proof_6))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                layoutParams?.gravity = Gravity.TOP or Gravity.START
                                layoutParams?.topMargin = 0
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Location button flow. With no mark selected, or the mark hidden, it only shows a tip dialog.
     * With all location permissions it starts a location request. Otherwise, once
     * is_request_location has been stored by requestPermission, it offers a dialog that opens
     * system settings; before that it asks for the permissions directly.
     */
    private fun toLocation() {
                if (curMode == null || findViewById<FrameLayout>(R.id.home_camera_mark).getVisibility()!=View.VISIBLE){
                    TXMarkLocationTipDialog(
                        this@TXHomeCameraActivity
                    ).show()
                }else{
                    if(checkPermission()){
                        requestLocation()
                    }else{
                        if(YJMmkvUtil.getBoolean("is_request_location")){
                            wmPermissionsDialog = TXPermissionsTipDialog(
                                this@TXHomeCameraActivity,
                                3
                            )
                            wmPermissionsDialog!!.setOnSelectButtonListener(object :
                                TXPermissionsTipDialog.OnSelectQuitListener {
                                override fun sure() {
                                    YJPermissionUtil.GoToSetting(this@TXHomeCameraActivity)
                                }
                            })
                            wmPermissionsDialog!!.show()
                        }else{
                            requestPermission(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                            )
                        }
                    }
                }
            }

    /**
     * One shot of a burst, saved into outputDirectory with a millisecond name. currTimes is the
     * zero-based index of this shot, so with photographTimes 5 the shot with index 4 triggers the
     * completion step.
     */
    internal fun takePictureAndSaveImage(currTimes:Int) {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // Create metadata for the image
        val metadata = ImageCapture.Metadata()
        //反转照片
        if(lensFacing == CameraSelector.DEFAULT_BACK_CAMERA){
            // Same mirror rule as takePicture: the stored preference is inverted, with a default
            // of true for the back lens and false for the front lens.
            if (YJSPUtils.getInstance().getBoolean("camera_mirror", true))
                metadata.isReversedHorizontal = false
            else
                metadata.isReversedHorizontal = true
        }else{
            if (YJSPUtils.getInstance().getBoolean("camera_mirror", false))
                metadata.isReversedHorizontal = false
            else
                metadata.isReversedHorizontal = true
        }

        if(!File(outputDirectory).exists())
            File(outputDirectory).mkdirs()

        // Create file to save the image
        val imageFile = File(
            outputDirectory,
            System.currentTimeMillis().toString() + ".png"
        )

        // Create Output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(imageFile)
            .setMetadata(metadata)
            .build()

        // Setup image capture listener which is triggered after photo has been taken
        imageCapture.takePicture(
            outputOptions, cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {

                // Runs on cameraExecutor. The preview is hidden and the latest shot shown through
                // runOnUiThread, while path lookup and the media-scanner broadcast run on this
                // worker thread.
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    savedUri = outputFileResults.savedUri ?: Uri.fromFile(imageFile)
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
                        Glide.with(this@TXHomeCameraActivity)
                            .load(savedUri)
                            .into(findViewById<ImageView>(R.id.home_camera_image_show))
                    }
                    // 获取图片文件路径
                    val imagePath = YJFileUtils.getPath(this@TXHomeCameraActivity, savedUri)

                    // 发送广播通知系统更新相册
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    // Builds a file uri from the path that YJFileUtils resolved and broadcasts it
                    // so the gallery indexes the new image.
                    intent.data = Uri.parse("file://${imagePath}")
                    sendBroadcast(intent)

                    // Only the shot whose index matches photographTimes − 1 clears the cached
                    // image, reports the save and restores the continuous-mode controls.
                    if(currTimes==photographTimes-1){
                        runOnUiThread {
                            //释放照片缓存
                            cleanImageCache()
                            YJToastUtils.showShort("已保存到相册")
                            initContinuousModelView()
                        }
                    }

                }

                override fun onError(exception: ImageCaptureException) {
                    exception.printStackTrace()
                }
            })
    }

    /**
     * Needs the camera permission, otherwise the permission flow starts instead. Toggling always
     * drops back to single-shot mode first. Turning jigsaw on selects grid type 1 and hides the
     * continuous, watermark and location controls; turning it off returns to type 0 and shows them
     * again. initCameraView then rebuilds the preview for the new type.
     */
    private fun toPT() {
        if(RxPermissions(
                this
            ).isGranted(Manifest.permission.CAMERA)){
            isJigsawed = !isJigsawed
            photographTimes=1
            var drawable = resources.getDrawable(R.mipmap.ic_continuous_one,null)
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null,drawable,null,null)
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
            findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
            if (isJigsawed){
                photographType = 1
                drawable = resources.getDrawable(R.mipmap.ic_jigsaw_on,null)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null,drawable,null,null)
                findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.GONE
                drawable = resources.getDrawable(R.mipmap.ic_jigsaw_style_1,null)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,drawable,null,null)
                findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            }else{
                photographType = 0
                drawable = resources.getDrawable(R.mipmap.ic_jigsaw_style_1,null)
                drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null,drawable,null,null)
                findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
                findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
            initCameraView()
        }else{
            checkAndRequestPermission1(0, true)
        }
    }

    /**
     * Needs both storage permissions. Cycles photographTimes 1 → 5 → 10 → 1, updating the icon and
     * tip text. Burst modes hide the watermark and location controls and register a fresh
     * countdown listener. Any other value leaves the state unchanged.
     */
    private fun toLp() {
        if(RxPermissions(
                this
            ).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            &&RxPermissions(
                this
            ).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)){
            when(photographTimes){
                1->{
                    photographTimes=5
                    initCountDownTimerListener()
                    var  drawable = resources.getDrawable(R.mipmap.ic_continuous_five,null)
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null,drawable,null,null)
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "5张连拍模式"
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                }
                5->{
                    photographTimes=10
                    initCountDownTimerListener()
                    var  drawable = resources.getDrawable(R.mipmap.ic_continuous_ten,null)
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null,drawable,null,null)
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "10张连拍模式"
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                }
                10->{
                    photographTimes=1
                    var  drawable = resources.getDrawable(R.mipmap.ic_continuous_one,null)
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null,drawable,null,null)
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
                }
            }
        }else{
            checkAndRequestPermission2(0, true)
        }
    }

    /**
     * Creates the mark dialog on first use. Selecting a mode redraws the overlay for it; removing
     * clears curMode and empties the mark frame, so refreshMark returns early until a new mode is
     * chosen.
     */
    private fun toShuiyin() {
            if (sheetDialogYJ == null) {
                sheetDialogYJ = TXMarkDialog(this)
                sheetDialogYJ?.setOnSelectModeListener(object : TXMarkDialog.OnSelectModeListener {
                    override fun onselectMode(mode: TXMarkMode) {
                        curMode = mode
                        refreshMark()
                    }

                    override fun onRemoveMode() {
                        curMode = null
                        findViewById<FrameLayout>(R.id.home_camera_mark)
                            .removeAllViews()
                    }
                })
            }
        sheetDialogYJ?.show()
    }

    /**
     * Needs both storage permissions. Picks the view to render for the current type: the whole
     * capture frame for a single photo, or the grid's container in cameraView. The cast runs
     * before saveImage's try block, so a missing container throws here.
     */
    private fun toDownload() {
        if(RxPermissions(
                this
            ).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            &&RxPermissions(
                this
            ).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)){
            when(photographType){
                0->{
                    saveImage(savedUri,findViewById(R.id.fl_capture))
                }
                1->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_left_right) as LinearLayout)
                }
                2->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_top_bottom) as LinearLayout)
                }
                3->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_three) as LinearLayout)
                }
                4->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_two) as LinearLayout)
                }
                5->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_nine) as LinearLayout)
                }
                6->{
                    saveImage(savedUri,cameraView?.findViewById(R.id.ll_space) as LinearLayout)
                }
            }
        }else{
            checkAndRequestPermission2(0, true)
        }
    }

    /**
     * Returns true for an empty argument list, and false as soon as any listed permission is
     * denied.
     */
    fun hasPermissions(vararg permissions: String): Boolean {
        for (s in permissions) {
            if (hasPermission(s)) {
                return false
            }
        }
        return true
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initV(savedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById(R.id.home_camera_ll_bg))


        isTake = intent.getBooleanExtra("isTake", false)
        intentType = intent.getIntExtra("type", 1)

        // The toInt call truncates; a width of 1081 gives a height of 1441.
        cameraSize = Size(getScreenWidth(), ((getScreenWidth()) * num).toInt())

        cameraExecutor = Executors.newSingleThreadExecutor()

        displayManager.registerDisplayListener(displayListener, null)

        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            // Set up the camera and its use cases
            startCamera()
        }

        initPopWindow() //初始化拼图弹窗

        layoutParams =
            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams
        initCameraView()

        YJRxUtils.doubleClick(findViewById(R.id.home_camera_image_back), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })


        // Ratio button: cycles 3:4 → 1:1 → 9:16 → full → 3:4 by matching the current height
        // against each candidate. With a width of 1080 the heights run 1440, 1080, 1920, the
        // screen height, then 1440 again. The camera is rebound for the new resolution and the
        // views are resized.
        YJRxUtils.doubleClick2(findViewById(R.id.home_camera_image_proportion), 100, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                if (RxPermissions(this@TXHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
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

        // Switching lenses needs the camera permission; without it the permission flow starts.
        YJRxUtils.doubleClick(findViewById(R.id.home_camera_image_switch), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                if (RxPermissions(this@TXHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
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

        // Leaves jigsaw mode: flips isJigsawed, resets to single-shot type 0 and brings the
        // continuous, watermark and location controls back. Unlike toPT, this path does not check
        // the camera permission.
        YJRxUtils.doubleClick(findViewById(R.id.home_camera_jigsaw_return), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                isJigsawed = !isJigsawed
                photographTimes = 1
                var drawable = resources.getDrawable(R.mipmap.ic_continuous_one, null) //连拍前的图标切换
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null) //设置连拍未开启
                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = GONE //关闭连拍弹层
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                photographType = 0
                drawable = resources.getDrawable(R.mipmap.ic_jigsaw_style_1, null) //拼图前的图标切换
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
            // Shows the grid style popup anchored to the button, with the current photographType
            // preselected.
            override fun onEventClick() {
                if (jigsawPopup != null) {
                    jigsawPopup?.showPopupWindow(findViewById(R.id.home_camera_image_palaces))
                    jigsawPopup?.setDefaultCheck(photographType)
                }
            }
        })


        // With one shot per press, this captures straight away. In burst mode it enters state 2,
        // hides every control except cancel, and starts the 5-second countdown whose finish
        // launches the burst.
        YJRxUtils.doubleClick2(findViewById(R.id.home_camera_image_take_picture), 1000, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                if (RxPermissions(this@TXHomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                    if (photographTimes == 1) {
                        takePicture() //执行拍摄
                    } else {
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


        // Stops the countdown, cancels any running burst job, then calls resetCapture from a
        // main-thread coroutine.
        YJRxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_cancel), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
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


        // Closes the continuous tip: returns to single-shot mode and shows the watermark, location
        // and mark views again. The timer listener is left in place.
        YJRxUtils.doubleClick(findViewById(R.id.home_camera_tip_close), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                photographTimes = 1
                var drawable = resources.getDrawable(R.mipmap.ic_continuous_one, null) //连拍前的图标切换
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
            // Discards the current photo or partial grid and returns to the live camera.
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
        val connectivityManager = TXMyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        // 如果 SDK 版本是 M (6.0) 或更高，使用新的方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager?.activeNetwork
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

    /**
     * Every branch ends by finishing the activity; currentViewState only decides what is cleaned
     * up first. In state 2 the countdown and burst are stopped, and the launched coroutine clears
     * the cache, then restores the continuous controls 500 ms later.
     */
    override fun onBackPressed() {
        if (currentViewState == 1) {
            cleanImageCache()
            initHomeCameraView()
            currentViewState = 0
            finish()

        } else if (currentViewState == 2) {
            mTimer.stop()
            job?.cancel()
            CoroutineScope(Dispatchers.Main).launch {
                cleanImageCache()
                delay(500)
                initContinuousModelView()
            }

            currentViewState = 0
            finish()
        } else if (currentViewState == 3) {
            cleanImageCache()
            initHomeCameraView()
            currentViewState = 0
            finish()
        } else {
            finish()
        }
        return
    }

    /**
     * Releases what initV set up: the capture executor, the display listener and the timer, plus
     * any pending handler callbacks.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        mTimer.stop()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Unbinding releases the camera while the activity is in the background and marks that
     * onResume must bind it again.
     */
    override fun onPause() {
        super.onPause()
        if (cameraProvider != null) {
            isPauese = true
            cameraProvider?.unbindAll()
        }
    }

    /**
     * The first resume after creation skips this, because the post in initV performs the first
     * bind.
     */
    override fun onResume() {
        super.onResume()
        if (isPauese) {
            startCamera()
        }
    }

    @SuppressLint("CheckResult")
    fun requestPermission(vararg permissions:String) {
        RxPermissions(this).requestEach(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"
        ).subscribe(object : Consumer<Permission?> {
            override fun accept(permission: Permission?) {
                YJMmkvUtil.set("is_request_location",true)
                if (permission!!.granted == true) {
                    requestLocation()
                } else if (permission.shouldShowRequestPermissionRationale){

                }else{

                }
            }
        })
    }

    fun toggleCamera() {
        // Starts from the front camera; each toggle switches to the other lens.
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        // The selector is read only when startCamera binds, so the camera has to be rebound for
        // the new lens to take effect.
        startCamera()
    }

    override fun initD() {}

    override fun setLayoutId(): Int = R.layout.activity_home_camera


}
