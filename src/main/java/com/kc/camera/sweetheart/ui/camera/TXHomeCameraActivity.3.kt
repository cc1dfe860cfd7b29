package com.kc.camera.sweetheart.ui.camera

import Iiiil1lI.iiIli1.Ii11il11
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ui.view.ext.setViewState
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.camera.view.PreviewView
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.base.BaseTXCameraActivity

import countdown.timer.core.CountdownListener
import countdown.timer.core.CountdownTimer

/**
 * Camera screen that sizes the preview and capture cells for photographType and shows a countdown
 * in home_camera_chronometer.
 */
class TXHomeCameraActivity : BaseTXCameraActivity() {
    /**
     * Selects one of seven grids, 0 to 6, in initCameraView; 0 is the single full-size preview.
     */
    @JvmField
    var photographType = 0
    @JvmField
    var cameraView: View? = null
    @JvmField
    var layoutParams: FrameLayout.LayoutParams? = null
    //时间
    lateinit var mTimer: CountdownTimer
    @JvmField
    var job: Job? = null
    /**
     * A value above 1 shows the continuous tip in initContinuousModelView.
     */
    @JvmField
    var photographTimes = 0
    /**
     * Base size that every cell and preview size is divided from.
     */
    lateinit var cameraSize: Size

    // Sizes the preview and the grid cells for the selected photographType
    private fun initCameraView() {
        // cameraSize is lateinit, so it must be assigned before this runs or the first read
        // throws.
        findViewById<ImageView>(R.id.home_camera_image_show).setViewState(0)
        // Only photographType 0 to 6 is handled. Any other value leaves the frame, preview and
        // cells untouched, and only the state of home_camera_image_show is reset.
        when (photographType) {
            0 -> {
                // Case 0 clears any grid, so the preview and home_camera_image_show both take the
                // full cameraSize. refreshMark runs only in this case.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height
                // The mutated params are assigned back through setLayoutParams, which requests a
                // new layout; editing them in place alone would not.
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                refreshMark()
                val imageParams =
                    findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                imageParams.width = cameraSize.width
                imageParams.height = cameraSize.height
                findViewById<ImageView>(R.id.home_camera_image_show).layoutParams = imageParams
            }
            1 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                // The layout is inflated with no parent, so its root's own layout_ attributes are
                // dropped and the frame supplies defaults in addView. removeAllViews runs first so
                // the frame holds one grid at a time.
                cameraView = LayoutInflater.from(this).inflate(R.layout.item_frame_2_vertical, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                // The ?. skips a cell whose id is absent from the inflated layout, without error.
                cameraView?.findViewById<ImageView>(R.id.view_frame_2_image_one)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(R.id.view_frame_2_image_two)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
            }
            2 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(R.layout.item_frame_4_vertical, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // For a 1080x1440 cameraSize, the preview and each of the four cells are 540x720.
                // Odd sizes lose the remainder pixel.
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
            4 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView =
                    LayoutInflater.from(this).inflate(R.layout.item_frame_3_landscape, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                // Thirds truncate: a height of 1441 gives 480 per cell, 1440 in all.
                layoutParams?.height = cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(R.id.view_frame_3_landscape_image_one)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.view_frame_3_landscape_image_two)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
                cameraView?.findViewById<ImageView>(R.id.view_frame_3_landscape_image_three)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 3)
            }
            5 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView =
                    LayoutInflater.from(this).inflate(2131427546, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = layoutParams
                cameraView?.findViewById<ImageView>(2131231519)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(2131231520)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
                cameraView?.findViewById<ImageView>(2131231521)?.layoutParams =
                    LinearLayout.LayoutParams(cameraSize.width / 2, cameraSize.height / 2)
            }
            6 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView =
                    LayoutInflater.from(this).inflate(R.layout.item_frame_4_landscape_vertical, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // The preview and all six cells are half the width and a third of the height. For
                // 1080x1440 that is 540x480 each.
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
        // Only a count of 0 or 1 reaches the else branch. With more shots the tip shows, and
        // ll_shuiyin, ll_weizhi and home_camera_mark keep whatever visibility they already had.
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
     * mTimer is lateinit and must be assigned before this is called.
     */
    private fun initCountDownTimerListener() {
        mTimer.setCountdownListener(object : CountdownListener {
            override fun onTick(millisUntilFinished: Long) {
                // Visibility is set on every tick so the countdown shows even after
                // initContinuousModelView has hidden the chronometer.
                findViewById<android.widget.TextView>(R.id.home_camera_chronometer).visibility =
                    View.VISIBLE
                findViewById<android.widget.TextView>(R.id.home_camera_chronometer).text =
                    (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                findViewById<android.widget.TextView>(R.id.home_camera_chronometer).visibility =
                    View.GONE

                // Each finish overwrites job with the Job from the new launch.
                job =
                    CoroutineScope(Ii11il11.l11llIIl()).launch {
                    }
            }

            override fun onCancel() {
            }
        })
    }
}
