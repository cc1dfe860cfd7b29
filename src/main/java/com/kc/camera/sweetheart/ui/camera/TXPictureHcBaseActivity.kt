/*
 * Runs one image-processing request for a picked picture and then hands the saved result to the
 * next screen. initV reads the "type" and "imageUri" extras, shows the picture under a looping
 * animation, and wires the unlock and close buttons. initD compresses the file, base64-encodes it
 * and, by type, calls one of the network methods. Each network method stores the response in
 * configs, decodes its image to a file whose path goes into savePath, and calls updateUi to stop
 * the animation. The unlock button only navigates once savePath is set, and onDestroy cancels the
 * stored job.
 */
package com.kc.camera.sweetheart.ui.camera

import com.bumptech.glide.Glide

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.model.TXComicBean
import com.kc.camera.sweetheart.net.TXRetrofitClient
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.util.YJBase64Util
import com.kc.camera.sweetheart.util.YJFileUtils
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import com.kc.camera.sweetheart.util.YJToastUtils

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

import java.io.File
import java.net.UnknownHostException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 图片合成
 */
class TXPictureHcBaseActivity : BaseTXActivity() {
    /**
     * Only cleared in onDestroy; nothing is posted to it in this class.
     */
    private val mHandler: Handler = Handler();

    /**
     * Last response from any network method, read with !!, so a null response throws inside the
     * coroutine and lands in the generic catch, which shows the failure toast and closes the
     * screen.
     */
    var configs: TXComicBean? = null
    /**
     * Path of the saved result bitmap. It stays null until a request succeeds, and
     * toPictureComposition does nothing while it is null, so an early tap on the unlock button is
     * ignored.
     */
    var savePath: String? = null
    var job: Job? = null
    /**
     * Picks both the request in initD (1 selfie anime, 2 style transfer, 3 dehaze) and the next
     * screen in toPictureComposition; defaults to 1 when the extra is missing.
     */
    var type: Int = 1;
    /**
     * Source file path, compressed in initD and forwarded as "firstImage" only for type 3.
     */
    var imageUri: String? = null


    var mImageUri: String? = null
    /**
     * Shows the source picture and starts the Lottie progress animation, which keeps running until
     * updateUi pauses and hides it.
     */
    private fun toCreateComicImage(
        imageUri: String
    ) {
        mImageUri = imageUri
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture))

        findViewById<LottieAnimationView>(R.id.iv_composition).setAnimation("xjsm.json")
        findViewById<LottieAnimationView>(R.id.iv_composition).playAnimation()


    }

    /**
     * Types 1 and 2 open the result screen with only the saved path, and type 3 opens the enhance
     * screen with both the result and the source. finish runs for any type once savePath is set,
     * so a type such as 4 closes the screen without opening another.
     */
    private fun toPictureComposition() {
        if (savePath != null) {
            when (type) {
                1, 2 -> {
                    val intent = Intent(this, TXResultCameraBaseActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    startActivity(intent);
                }

                3 -> {
                    val intent = Intent(this, TXImgEnhanceBaseActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    intent.putExtra("firstImage", imageUri)
                    startActivity(intent);
                }
            }
            finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_base_picture_hc
    }

    /**
     * Must run before initD, because initD reads the type and imageUri set here.
     */
    override fun initV(savedInstanceState: Bundle?) {
        val linearLayout: LinearLayout = findViewById(R.id.ll_bg)
        YJStatusBarUtil.setPaddingSmart(this, linearLayout)

        // Read with a default of 1, so a caller that omits "type" gets the selfie-anime request.
        type = intent.getIntExtra("type", 1)
        imageUri = this.intent?.getStringExtra("imageUri")
        // With no "imageUri" extra, the preview and animation are skipped. initD still runs with
        // whatever path imageUri holds.
        this.intent?.getStringExtra("imageUri")?.let { toCreateComicImage(it) }

        val ly_view_unlock_video: LinearLayout = findViewById(R.id.ly_view_unlock_video)
        // The unlock area is the only path to the next screen, and it works only after a request
        // has filled savePath.
        YJRxUtils.doubleClick(ly_view_unlock_video, object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })
        // Closing here goes through onDestroy, which cancels any request still in flight.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

    }


    /**
     * The chain of steps is compress, then encode, then one request. Any type other than 1, 2 or 3
     * sends nothing and leaves the animation running.
     */
    override fun initD() {
        // Compresses the picked file first, then base64-encodes the output as the "image" field.
        // On failure no request is sent; the failure is shown and the screen closes.
        Luban.compress(this, YJFileUtils.getFileByPath(imageUri)).apply {
            putGear(4)
            launch(object : OnCompressListener {
                // Compression failure shows the same message as a failed request, then closes the
                // screen.
                override fun onError(e: Throwable?) {
                    dismissProgressDialog()
                    YJToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }

                override fun onStart() {

                }

                // The compressed output, not the original file, is read and encoded, so the upload
                // size depends on Luban's result.
                override fun onSuccess(file: File?) {
                    val base64Str = YJBase64Util.encode(YJFileUtils.readFileByBytes(file?.absolutePath))

                    when(type){
                        1-> {
                            val map = mutableMapOf<String, Any>()
                            // The token is read from MMKV on each request, so a token stored after
                            // this screen opened is still picked up.
                            map["image"] = base64Str!!
                            map["access_token"] = YJMmkvUtil.getString("access_token")
                            getSelfieAnime(map)
                        }
                        2-> {
                            val map = mutableMapOf<String, Any>()
                            map["image"] = base64Str!!
                            // Style transfer is the only request that sends an extra "option"
                            // field.
                            map["option"] = "cartoon"
                            map["access_token"] = YJMmkvUtil.getString("access_token")
                            getStyleTranse(map)
                        }
                        3-> {
                            val map = mutableMapOf<String, Any>()
                            map["image"] = base64Str!!
                            map["access_token"] = YJMmkvUtil.getString("access_token")
                            getDehaze(map)
                        }
                    }
                }

            })
        }
    }

    /**
     * Cancelling job makes the running request throw CancellationException, which each network
     * method rethrows. No toast is shown and finish is not called again on a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.iv_composition).cancelAnimation()
        job?.cancel()
        mHandler.removeCallbacksAndMessages(null)

    }

    /**
     * Called only after savePath is assigned. Hiding the animation and tip and showing the top bar
     * therefore marks that the unlock button can now proceed.
     */
    fun updateUi() {
        findViewById<LottieAnimationView>(R.id.iv_composition).pauseAnimation()
        findViewById<LottieAnimationView>(R.id.iv_composition).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_composition_tip).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ly_title_top).setVisibility(View.VISIBLE)
    }


    //  变色增强接口
    fun getColourize(map: Map<String, Any>) {
        // The scope is not tied to the activity lifecycle. Keeping it in job is what lets
        // onDestroy cancel it, so finish and updateUi are never called on a destroyed screen. Only
        // the most recently launched job is kept.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                // A new TXRetrofitClient is built for every call. The request suspends on the main
                // dispatcher, and the remaining steps resume on the main thread.
                val request = TXRetrofitClient(3).service
                configs = request.getColourize(map)

                // log_id 为 18 时不保存结果，直接关闭页面
                if (configs!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = YJFileUtils.saveBitmap(
                        YJFileUtils.bytes2Bitmap(
                            YJBase64Util.decode(
                                configs!!.image
                            )
                        ), this@TXPictureHcBaseActivity
                    )
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                YJToastUtils.showShort("请检查网络")
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                YJToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    //  对比度增强接口
    fun getContrastEnhance(map: Map<String, Any>) {
        // Follows the same flow as getColourize, but calls the service's getContrastEnhance
        // endpoint.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val request = TXRetrofitClient(3).service
                configs = request.getContrastEnhance(map)

                // log_id 为 18 时不保存结果，直接关闭页面
                if (configs!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = YJFileUtils.saveBitmap(
                        YJFileUtils.bytes2Bitmap(
                            YJBase64Util.decode(
                                configs!!.image
                            )
                        ), this@TXPictureHcBaseActivity
                    )
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                YJToastUtils.showShort("请检查网络")
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                YJToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }


    //  去雾，模糊处理
    fun getDehaze(map: Map<String, Any>) {
        // Reached from initD for type 3, and its saved result goes to the enhance screen.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val request = TXRetrofitClient(3).service
                configs = request.getDehaze(map)

                // log_id 为 18 时不保存结果，直接关闭页面
                if (configs!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = YJFileUtils.saveBitmap(
                        YJFileUtils.bytes2Bitmap(
                            YJBase64Util.decode(
                                configs!!.image
                            )
                        ), this@TXPictureHcBaseActivity
                    )
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                YJToastUtils.showShort("请检查网络")
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                YJToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    //  人像动漫
    fun getSelfieAnime(map: Map<String, Any>) {
        // Reached from initD for type 1, and its saved result goes to the result screen.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val request = TXRetrofitClient(3).service
                configs = request.getSelfieAnime(map)

                // log_id 为 18 时不保存结果，直接关闭页面
                if (configs!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = YJFileUtils.saveBitmap(
                        YJFileUtils.bytes2Bitmap(
                            YJBase64Util.decode(
                                configs!!.image
                            )
                        ), this@TXPictureHcBaseActivity
                    )
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                YJToastUtils.showShort("请检查网络")
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                YJToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    // 风格转化
    fun getStyleTranse(map: Map<String, Any>) {
        // Reached from initD for type 2 with option "cartoon", and its saved result goes to the
        // result screen.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val request = TXRetrofitClient(3).service
                configs = request.getStyleTranse(map)

                // log_id 为 18 时不保存结果，直接关闭页面
                if (configs!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = YJFileUtils.saveBitmap(
                        YJFileUtils.bytes2Bitmap(
                            YJBase64Util.decode(
                                configs!!.image
                            )
                        ), this@TXPictureHcBaseActivity
                    )
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                YJToastUtils.showShort("请检查网络")
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                YJToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }


    //拉伸复原接口
    fun getTXLSHF(map: Map<String, Any>) {
        // Follows the same flow as getColourize, but calls the service's getTXLSHF endpoint.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val request = TXRetrofitClient(3).service
                configs = request.getTXLSHF(map)

                // log_id 为 18 时不保存结果，直接关闭页面
                if (configs!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = YJFileUtils.saveBitmap(
                        YJFileUtils.bytes2Bitmap(
                            YJBase64Util.decode(
                                configs!!.image
                            )
                        ), this@TXPictureHcBaseActivity
                    )
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                YJToastUtils.showShort("请检查网络")
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                YJToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }


    /**
     * Follows the same flow as getColourize, but calls the service's getTXWSFD endpoint. A later
     * call to any network method overwrites job, so only the newest request is cancelled in
     * onDestroy.
     */
    fun getTXWSFD(map: Map<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val request = TXRetrofitClient(3).service
                configs = request.getTXWSFD(map)

                // log_id 为 18 时不保存结果，直接关闭页面
                if (configs!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = YJFileUtils.saveBitmap(
                        YJFileUtils.bytes2Bitmap(
                            YJBase64Util.decode(
                                configs!!.image
                            )
                        ), this@TXPictureHcBaseActivity
                    )
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                YJToastUtils.showShort("请检查网络")
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                YJToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

}
