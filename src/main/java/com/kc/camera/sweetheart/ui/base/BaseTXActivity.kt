/*
 * Base for activities: onCreate applies the theme, inflates the subclass layout, locks portrait,
 * registers with ActivityUtil, styles the status bar and then runs initV followed by initD.
 * onDestroy passes the activity back to ActivityUtil. One DiaTXFragment kept in diaFragment backs
 * the progress dialog; it is created on the first show and cleared on dismiss.
 */
package com.kc.camera.sweetheart.ui.base

import com.gyf.immersionbar.ImmersionBar

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.home.DiaTXFragment
import com.kc.camera.sweetheart.util.ActivityUtil

/**
 * 基类Activity
 */
abstract class BaseTXActivity : AppCompatActivity() {
    /**
     * 获取主体布局Id
     */
    abstract fun setLayoutId(): Int

    abstract fun initV(savedInstanceState: Bundle?)

    abstract fun initD()

    private var diaFragment: DiaTXFragment? = null

    val appTheme: Int
        get() = R.style.Theme_Light

    /**
     * The theme is set before super.onCreate and setContentView so the layout inflates with
     * Theme_Light.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        /*设置皮肤*/
        setTheme(appTheme)
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            //强制竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        //统一管理activity
        ActivityUtil.getInstance().addActivity(this)
        // 初始化沉浸式
        initImmersionBar()
        //初始化主体布局
        initActivity(savedInstanceState)
    }

    open fun initImmersionBar() {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.statusBarColor(R.color.bottom_text)
        bar.init()
    }

    /**
     * onCreate calls this last, after the layout is set, so initV and initD can find their views.
     */
    open fun initActivity(savedInstanceState: Bundle?) {
        initV(savedInstanceState)
        initD()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }

    fun showProgressDialog(@StringRes message: Int) {
        // Reuses the dialog already held; otherwise creates one and keeps it until
        // dismissProgressDialog.
        if (diaFragment != null) {
            diaFragment?.let {
                it.show(getSupportFragmentManager(), message, false)
            }
        } else {
            diaFragment = DiaTXFragment.newInstance()
            diaFragment?.show(supportFragmentManager, message, false)
        }
    }

    fun dismissProgressDialog() {
        if (diaFragment != null) {
            diaFragment?.dismiss()
            // Clearing the field makes the next showProgressDialog build a new dialog.
            diaFragment = null
        }
    }


}
