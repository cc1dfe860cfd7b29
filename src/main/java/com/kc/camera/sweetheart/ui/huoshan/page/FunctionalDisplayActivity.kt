/*
 * Reads the type extra and titles the page through titleOf. On start, it opens
 * TXSelectPictureBaseVMActivity with the same type and finishes, so back from the picker skips
 * this page.
 */
package com.kc.camera.sweetheart.ui.huoshan.page

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.ui.camera.TXSelectPictureBaseVMActivity
import com.kc.camera.sweetheart.util.YJStatusBarUtil

/** Presents one AI feature (extra type) and leads to the picture picker with the same type. */
class FunctionalDisplayActivity : BaseTXActivity() {
    override fun setLayoutId(): Int = R.layout.activity_functional_display

    override fun initV(savedInstanceState: Bundle?) {
        // A missing extra gives 0, which titleOf maps to the generic title.
        val type = intent.getIntExtra("type", 0)
        YJStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = titleOf(type)
        findViewById<TextView>(R.id.tv_start).setOnClickListener {
            startActivity(Intent(this, TXSelectPictureBaseVMActivity::class.java).putExtra("type", type))
            finish()
        }
    }

    override fun initD() {}

    companion object {
        /**
         * Shared with HsAiPageActivity for its title; 5 and 9 share one title, and any unlisted
         * type gets the generic one.
         */
        fun titleOf(type: Int): String = when (type) {
            1 -> "漫画脸"
            2 -> "老照片修复"
            3 -> "换装"
            4 -> "变老变小"
            5, 9 -> "黑白上色"
            6 -> "人像卡通"
            7 -> "人像融合"
            8 -> "变宝宝"
            else -> "特效"
        }
    }
}
