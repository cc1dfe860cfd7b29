/*
 * initD collects up to two picture paths; compress shrinks and base64-encodes them one after
 * another, then hands the list to send. send builds the request map and runs the request in job,
 * which onDestroy cancels. showFail is the common end of a compress error and of a failed request.
 */
package com.kc.camera.sweetheart.ui.huoshan.page

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXRXMHFailDialog
import com.kc.camera.sweetheart.net.TXRetrofitClient
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.ui.camera.TXResultCameraBaseActivity
import com.kc.camera.sweetheart.util.YJBase64Util
import com.kc.camera.sweetheart.util.YJFileUtils
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The AI effect pages: shows the chosen picture(s), sends them compressed and base64-encoded to the
 * image-processing service with the effect type (and target_age where given), saves the returned
 * picture and opens TXResultCameraBaseActivity with it. A failed request shows TXRXMHFailDialog.
 */
open class HsAiPageActivity : BaseTXActivity() {
    private var job: Job? = null

    override fun setLayoutId(): Int = R.layout.activity_hs_ai_page

    override fun initV(savedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = FunctionalDisplayActivity.titleOf(intent.getIntExtra("type", 0))
        // Only the first picture, imageUri, is previewed.
        Glide.with(this).load(intent.getStringExtra("imageUri")).into(findViewById<ImageView>(R.id.iv_picture))
    }

    override fun initD() {
        // imageUri comes first and imageUri_one second; a missing extra is dropped, so this holds
        // zero, one or two paths.
        val paths = listOfNotNull(intent.getStringExtra("imageUri"), intent.getStringExtra("imageUri_one"))
        compress(paths, mutableListOf())
    }

    private fun compress(paths: List<String>, done: MutableList<String>) {
        // done.size is the index of the next path: with two paths, the first success makes it 1
        // and compresses paths[1], and the second success makes it 2 and calls send.
        if (done.size == paths.size) return send(done)
        Luban.compress(this, YJFileUtils.getFileByPath(paths[done.size])).apply {
            putGear(2)
            launch(object : OnCompressListener {
                override fun onStart() {}
                override fun onSuccess(file: File?) {
                    // A null file or a failed encode puts "" in that slot rather than stopping the
                    // chain.
                    done.add(YJBase64Util.encode(YJFileUtils.readFileByBytes(file?.absolutePath)) ?: "")
                    compress(paths, done)
                }
                // An error ends the chain, and nothing is sent.
                override fun onError(e: Throwable?) = showFail()
            })
        }
    }

    private fun send(images: List<String>) {
        val map = HashMap<String, Any>()
        map["image"] = images[0]
        // image_one is sent only when a second picture was given.
        if (images.size > 1) map["image_one"] = images[1]
        map["type"] = intent.getIntExtra("type", 0)
        // target_age is sent only when the extra exists, so the 0 from a missing extra is never
        // sent.
        if (intent.hasExtra("target_age")) map["target_age"] = intent.getIntExtra("target_age", 0)
        map["access_token"] = YJMmkvUtil.getString("access_token") ?: ""
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = TXRetrofitClient(3).service.getFaceEffect(map)
                val savePath = YJFileUtils.saveBitmap(YJFileUtils.bytes2Bitmap(YJBase64Util.decode(result.image)), this@HsAiPageActivity)
                startActivity(Intent(this@HsAiPageActivity, TXResultCameraBaseActivity::class.java).putExtra("savePath", savePath))
                finish()
            } catch (e: Exception) {
                showFail()
            }
        }
    }

    private fun showFail() {
        // Skipped once the activity is finishing, so no dialog is shown on a closing window.
        if (!isFinishing) TXRXMHFailDialog(this).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }
}
