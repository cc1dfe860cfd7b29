package com.kc.camera.sweetheart.ui.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.location.LocationManager
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.camera.view.PreviewView
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXMarkDialog
import com.kc.camera.sweetheart.dialog.TXPopup
import com.kc.camera.sweetheart.model.TXCityBean
import com.kc.camera.sweetheart.model.TXMarkMode
import com.kc.camera.sweetheart.ui.base.BaseTXCameraActivity
import com.kc.camera.sweetheart.ui.crop.TXCommonUtil
import com.kc.camera.sweetheart.util.YJLocationUtils
import com.kc.camera.sweetheart.util.YJMediaScannerConnectionUtils
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.kc.camera.sweetheart.util.YJToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Camera screen with a custom preview, a draggable watermark, jigsaw photo styles and location
 * lookup for the watermark.
 */
class TXHomeCameraActivity : BaseTXCameraActivity() {
    private lateinit var sheetDialogYJ: TXMarkDialog
    private var displayId: Int = 0
    /**
     * Null until initPopWindow builds it.
     */
    private var jigsawPopup: TXPopup? = null

    /**
     * 拍照类型：0 时显示水印与位置入口，1-6 对应拼图样式
     */
    private var photographType = 0

    private var curMode: TXMarkMode? = null

    fun initV(view: TXHomeCameraActivity) {
        // The preview's display is null until the view is attached to a window, so this must run
        // after attachment and before startCamera.
        view.displayId = view.findViewById<PreviewView>(R.id.home_camera_previewView).display.displayId
        view.startCamera()
    }

    /**
     * 初始化自定义相机界面
     */
    private fun initHomeCameraView() {
        // Controls appear 200 ms later on the main thread. The watermark and location entries are
        // only shown for type 0 and are never hidden here for other types.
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
        jigsawPopup = TXPopup(this).also {
            it.setCallBack(object : TXPopup.CallBack {
                override fun onClick(type: Int) {
                    // The type is stored before initCameraView so anything it reads from
                    // photographType already has the chosen style.
                    photographType = type
                    initCameraView()
                    // 按拼图样式切换对应的 jigsaw_uncheck 图标
                    when (type) {
                        // Each style from 1 to 6 swaps the top icon of the palaces button. Any
                        // other type leaves the icon unchanged.
                        1 -> {
                            val drawable =
                                resources.getDrawable(2131492965
                                    , null)
                            // setCompoundDrawables does not size the drawable itself, so without
                            // bounds the icon would not show.
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,
                                drawable, null, null)
                        }

                        2 -> {
                            val drawable =
                                resources.getDrawable(2131492966,
                                    null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,
                                drawable, null, null)
                        }

                        3 -> {
                            val drawable =
                                resources.getDrawable(2131492967,
                                    null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,
                                drawable, null, null)
                        }

                        4 -> {
                            val drawable =
                                resources.getDrawable(2131492968, null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,
                                drawable, null, null)
                        }

                        5 -> {
                            val drawable =
                                resources.getDrawable(2131492969, null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null,
                                drawable, null, null)
                        }

                        6 -> {
                            val drawable =
                                resources.getDrawable(2131492970, null)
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
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // True only when the GPS provider is on. Network location is not counted.
        return !(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    }

    /**
     * Rebuilds the watermark view inside the mark layer and keeps its position inside the preview.
     */
    private fun refreshMark() {
        // Nothing is drawn until a mark mode has been chosen.
        if (curMode == null) return
        findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
        val previewWidth = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.width
        val previewHeight = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.height
        // The mark layer takes the preview's own params so both share one coordinate space. This
        // needs the preview's params to be FrameLayout.LayoutParams.
        findViewById<FrameLayout>(R.id.home_camera_mark).layoutParams =
            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams

        val markView = getMarkView()
        // A zero spec is UNSPECIFIED, so measuredHeight is the content's natural height, needed
        // for clamping before layout.
        markView.measure(0, 0);
        val leftPadding = TXCommonUtil.dp2px(this, 20)


        // Types 9 and 13 stretch across the full width.
        val layoutParams = if (curMode!!.type == 9 || curMode!!.type == 13) {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val params = ViewGroup.MarginLayoutParams(layoutParams)


        // A top of -1 means unset and puts the mark flush with the bottom. A stored top is clamped
        // so the mark never goes past the bottom, e.g. height 1000, mark 150, top 900 gives 850.
        val topMargins = if (curMode!!.top != -1) {
            if (curMode!!.top > (previewHeight - markView.measuredHeight)) {
                previewHeight - markView.measuredHeight
            } else {
                curMode!!.top
            }
        } else {
            previewHeight - markView.measuredHeight
        }
        // A left of -1 means unset. Full-width types start at 0 and the others are inset by 20 dp.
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
        // The resolved margins are written back, so the next refresh keeps this position instead
        // of the defaults.
        curMode!!.left = leftMargins
        curMode!!.top = topMargins

        markView.layoutParams = FrameLayout.LayoutParams(params)

        markView.setOnTouchListener(MarkTouchListener(previewWidth, previewHeight, this))


        findViewById<FrameLayout>(R.id.home_camera_mark).addView(markView)

    }

    private fun requestLocation() {
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE
        YJLocationUtils.getInstance().startLocation(object : YJLocationUtils.OnCityListener {
            override fun onCity(city: TXCityBean) {
                // The progress bar is hidden on both success and failure.
                findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE
                // State 1 is success. On failure, no network is reported first, then GPS off, and
                // otherwise a generic failure.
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
                    // The label is "city·aoiName", falling back to district when aoiName is null
                    // or empty.
                    if (city.aoiName.isNullOrEmpty()) {
                        YJMmkvUtil.set("location_city_aoiname", city.city + "·" + city.district)
                    } else {
                        YJMmkvUtil.set("location_city_aoiname", city.city + "·" + city.aoiName)
                    }
                    YJMmkvUtil.set("location_city_latitude", city.latitude.toString())
                    YJMmkvUtil.set("location_city_longitude", city.longitude.toString())
                    // The mark and dialog refresh only after the new values are stored.
                    refreshMark()
                    // The dialog may not exist yet, and touching an unset lateinit would throw.
                    if (this@TXHomeCameraActivity::sheetDialogYJ.isInitialized) {
                        sheetDialogYJ.notifyData()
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
        lateinit var values: ContentValues
        // Uses the external collection when storage is mounted and the internal one otherwise.
        val internal = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        //存储路径
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + displayName)
        val cr = activity.contentResolver
        // If the insert fails, nothing is written and the method returns quietly.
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

    private fun saveBitmapBeforeAndroidQ(displayName: String, bm: Bitmap) {
        var path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .toString() + File.separator + displayName
        val file = File(path)
        // An existing directory is reused. If mkdirs fails, the image is not saved.
        if (!file.exists() || !file.isDirectory) {
            if (!file.mkdirs()) {
                return
            }
        }
        path = "IMG_"
        val ext = ".png"

        try {
            // createTempFile puts digits between prefix and suffix, so names such as IMG_123.png
            // never collide. The file stays in place.
            val imageFile = File.createTempFile(path, ext, file)
            val fos = FileOutputStream(imageFile)
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            YJMediaScannerConnectionUtils.refresh(applicationContext, imageFile)
        } catch (e: IOException) {

        }
    }
}
