/*
 * Hosts the home screen: the base class's onCreate calls initV, which styles the status bar, notes
 * the start time, creates the HomeTXFragment once and passes it to setDefaultFragment.
 * setDefaultFragment clears any fragments the manager already holds, adds the home fragment to the
 * content container and marks the first bottom tab as selected. Back presses compare against
 * firstTime, so only a second press within two seconds closes the activity.
 */
package com.kc.camera.sweetheart.ui

import com.gyf.immersionbar.ImmersionBar

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.ui.home.HomeTXFragment

class MainActivity : BaseTXActivity() {
    val handler = Handler()
    private var firstTime: Long = 0
    var loadTime: Long = 0

    private var homeFragmentHomeFragment: HomeTXFragment? = null

    var isbz = false

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initV(savedInstanceState: Bundle?) {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.statusBarColor(R.color.bottom_text)
        bar.init()
        loadTime = System.currentTimeMillis()
        // The fragment is created only while the field is still null, which keeps the non-null
        // assertion in setDefaultFragment valid.
        if (homeFragmentHomeFragment == null) {
            homeFragmentHomeFragment = HomeTXFragment()
        }
        setDefaultFragment()
    }

    override fun initD() {
    }

    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Example: with firstTime at 0, the first press is always more than 2000 ms later, so it
        // only shows the toast; a second press 1500 ms after that reaches finish().
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }

    /**
     * 设置默认的fragment
     */
    private fun setDefaultFragment() {
        //默认第一页
        val fragments = supportFragmentManager.fragments
        // Fragments the manager restored after a recreation are removed, each in its own commit,
        // so the home fragment is not added on top of a restored copy.
        if (fragments.size > 0) {
            for (fragment in fragments) {
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }

        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.init()
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.add(
            R.id.fl_content,
            homeFragmentHomeFragment!!
        ).commit()

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.app_red))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.icon_home_selected)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * 隐藏Fragment
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragmentHomeFragment != null) {
            transaction.hide(homeFragmentHomeFragment!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every callback and message still pending on handler, so none runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }


}
