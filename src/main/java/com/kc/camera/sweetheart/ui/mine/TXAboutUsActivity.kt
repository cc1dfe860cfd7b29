/*
 * Shows the about screen: initD pads the top bar to clear the status bar, switches the status bar
 * to dark mode, sets the title and shows the app version, while initV makes the back icon close
 * the screen.
 */
package com.kc.camera.sweetheart.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.util.YJAppUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil

class TXAboutUsActivity : BaseTXActivity() {
    override fun initD() {
        YJStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        YJStatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text="关于我们"
        // A version name of 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text="V"+ YJAppUtils.getAppVersionName()
    }

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_about_us
    }
}
