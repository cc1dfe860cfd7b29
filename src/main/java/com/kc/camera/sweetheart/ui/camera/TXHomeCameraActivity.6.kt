package com.kc.camera.sweetheart.ui.camera

import android.net.Uri
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import com.bumptech.glide.Glide
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.base.BaseTXCameraActivity
import com.kc.camera.sweetheart.util.YJSPUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutorService

/**
 * Camera screen that takes either a single photo (photographType 0) or a collage filled one shot
 * at a time (types 1 to 6). After each saved shot, the live preview is moved over the next empty
 * collage cell.
 */
class TXHomeCameraActivity : BaseTXCameraActivity() {

    /**
     * Full preview size that collage cells are cut from. It must be set before any shot with
     * photographType 1 to 6, because each of those branches dereferences it with !!.
     */
    @JvmField
    var cameraSize: Size? = null
    /**
     * Set to 1 after a single photo and to 3 after any collage shot. Those are the only values
     * assigned here.
     */
    @JvmField
    var currentViewState = 0//当前布局状态
    @JvmField
    var imageCapture: ImageCapture? = null//拍照用例
    @JvmField
    var cameraView: View? = null//拍照图片combine未初始化布局
    /**
     * Index of the next collage cell to fill, counted from 0. Here it moves forward only when a
     * save succeeds, and goes back to 0 once the last cell of the chosen collage is filled.
     */
    @JvmField
    var currentPhotographNumber = 0//当前拍摄图片数量
    /**
     * Selects the branch in takePicture: 0 single, 1 two rows, 2 two-by-two, 3 two columns, 4
     * three rows, 5 one wide top cell plus two bottom cells, 6 three rows of two. Any other value
     * matches no branch; only home_camera_left_all is hidden.
     */
    @JvmField
    var photographType = 0//当前拍摄图片类型
    /**
     * Changed in place to size and place the preview over the next cell. Only type 5 reassigns it
     * to the preview view here.
     */
    @JvmField
    var layoutParams: FrameLayout.LayoutParams? = null//父容器布局参数
    /**
     * Compared by equality with DEFAULT_BACK_CAMERA. Any other selector gets the front-camera
     * mirror default.
     */
    lateinit var lensFacing: CameraSelector
    /**
     * The save callback runs on this executor, not the main thread.
     */
    lateinit var cameraExecutor: ExecutorService

    // Takes a picture, saves it to the external cache and updates the camera screen for the photo taken.
    private fun takePicture() {
        // Throws rather than returning quietly when the capture use case was never bound. The
        // local copy shadows the field for the rest of the method.
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        //拍照时镜像设置
        val metadata = ImageCapture.Metadata()
        // The flag is inverted: a stored mirror setting of true means no horizontal flip. The
        // defaults differ per lens. With nothing stored, the back camera is not flipped (!true)
        // and the front camera is flipped (!false).
        metadata.isReversedHorizontal = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            !YJSPUtils.getInstance().getBoolean("camera_mirror", true)
        } else {
            !YJSPUtils.getInstance().getBoolean("camera_mirror", false)
        }
        // Millisecond resolution gives each shot its own file name, even when several shots fall
        // within the same second.
        val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")

        // externalCacheDir can be null when shared storage is unavailable. In that case the shot
        // is skipped with no message and no state change.
        val cacheDirFile = externalCacheDir
        if (cacheDirFile == null || !cacheDirFile.exists() || !cacheDirFile.isDirectory) return
        val newFile = File(
            cacheDirFile.absolutePath + String.format("/%s.jpg", sdf.format(System.currentTimeMillis()))
        )
        // The boolean result is ignored, so a file that already exists with the same name passes
        // the check below. This call can throw IOException, which leaves takePicture.
        newFile.createNewFile()
        if (!newFile.exists()) return

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(newFile)
            .setMetadata(metadata)
            .build()

        //开始拍照
        //通过将输出文件、输出文件的元数据、执行器和保存时调用的回调来执行拍照。
        val outputOptions1 = outputOptions
        val cameraExecutor1 = cameraExecutor
        // Nothing on screen changes until the file is written. Cell state is only updated inside
        // onImageSaved, so every step below depends on a successful save.
        imageCapture.takePicture(outputOptions1, cameraExecutor1, object : ImageCapture.OnImageSavedCallback {
            // A failed capture only logs. currentPhotographNumber is unchanged, so the next shot
            // retries the same cell.
            override fun onError(exception: ImageCaptureException) {
                exception.printStackTrace()
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // savedUri can be null for a file-based output. Falling back to the file's own Uri
                // keeps the Glide loads below working either way.
                savedUri = if (outputFileResults.savedUri == null) {
                    Uri.fromFile(newFile)
                } else {
                    outputFileResults.savedUri!!
                }
                //修改布局保存
                runOnUiThread {
                    // This runs inside runOnUiThread because the callback arrives on
                    // cameraExecutor, and views may only be touched from the main thread.
                    val homeCameraLeftAll = findViewById<LinearLayout>(R.id.home_camera_left_all)
                    homeCameraLeftAll.visibility = View.GONE
                    when (photographType) {
                        // A single photo skips the cell logic entirely. It neither reads nor
                        // changes currentPhotographNumber or layoutParams, and it switches to the
                        // finished view at once.
                        0 -> {
                            currentViewState = 1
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
                        // Two full-width rows. Example with a 1080x1920 preview: each cell is
                        // 1080x960, and after the first shot the preview moves down by a 960
                        // margin.
                        1 -> {
                            currentViewState = 3
                            // Width and height are set again on every shot of this type, so the
                            // cell size does not depend on what an earlier type left behind.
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
                            // Last cell: the preview and capture controls are hidden and upload is
                            // shown. Gravity and margin go back to the first cell, so the next
                            // round starts at the top.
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
                        // Two-by-two grid of half-width, half-height cells, filled in the order
                        // top-left, top-right, bottom-left, bottom-right. After each shot the
                        // preview is placed on the next cell.
                        2 -> {
                            currentViewState = 3
                            // Integer division drops odd pixels. A width of 1081 gives two cells
                            // of 540 each, 1080 in total.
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
                            // Fourth shot fills the grid. Resetting to TOP|START puts the preview
                            // back on the first cell.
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
                        // Two side-by-side columns of full height. After the first shot the
                        // preview moves to the right column through END gravity.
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
                        // Three full-width rows of a third of the height each, filled top to
                        // bottom.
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
                                // Divides before multiplying, so the result is rounded down once.
                                // A height of 1000 gives 333 * 2 = 666, and a height of 1920 gives
                                // 1280.
                                layoutParams?.topMargin = cameraSize!!.height / 3 * 2
                                Glide.with(this@TXHomeCameraActivity).load(savedUri).into(cameraView!!.findViewById<ImageView>(R.id.home_camera_horizontal_3_2))
                                findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                // The margin alone places this cell. START has no effect on a cell
                                // that is already full width.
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
                        // Unlike the other types, the cell size is set inside each step, because
                        // the first cell (full width, half height) is larger than the two bottom
                        // cells (half width, half height).
                        5 -> {
                            currentViewState = 3
                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                            if (currentPhotographNumber == 0) {
                                layoutParams?.width = cameraSize!!.width / 2
                                layoutParams?.height = cameraSize!!.height / 2
                                // The size change is applied to the preview before gravity and
                                // margin are changed on the same object. Those later changes reach
                                // the view only through that shared object.
                                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                                currentPhotographNumber = 1
                                // After the wide top shot the preview becomes the bottom-left half
                                // cell. Example with 1080x1920: 540x960 at a top margin of 960.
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
                            // Third shot completes this layout. The size goes back to full width
                            // and half height at the top, which is the first cell's shape, and is
                            // reapplied to the preview so the next round starts there.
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
                        // Three rows of two cells, each half the width and a third of the height,
                        // filled left to right and row by row. Example with 1080x1920: cells of
                        // 540x640, with rows at margins 0, 640 and 1280.
                        6 -> {
                            currentViewState = 3
                            layoutParams?.width = cameraSize!!.width / 2
                            layoutParams?.height = cameraSize!!.height / 3
                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                            // The first cell is top-left, so the preview moves to the top-right.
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
                                // The bottom row starts at height / 3 * 2, which is rounded down
                                // the same way as in the three-row type.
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
                            // Sixth shot completes the grid. TOP|START with a zero margin puts the
                            // preview back on the top-left cell.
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
}
