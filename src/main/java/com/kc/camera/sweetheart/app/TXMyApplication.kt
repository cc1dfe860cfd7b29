/*
 * Sets up process-wide services when the app starts, in a fixed order. It first publishes the
 * application context through the companion object and initializes MMKV, then gives each non-main
 * process its own WebView data directory. Any process other than the main one returns at that
 * point. The main process goes on to start Koin, show the front notification, register this class
 * for activity lifecycle callbacks and store the channel, and it starts Umeng only once privacy
 * has been agreed. Activities are added to ActivityUtil when they resume and finished through it
 * when they are destroyed.
 */
package com.kc.camera.sweetheart.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.kc.camera.sweetheart.util.ActivityUtil
import com.kc.camera.sweetheart.util.YJChannelUtil
import com.kc.camera.sweetheart.util.YJFrontNotify
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import core.lib.app.common.di.AppModules
import core.lib.app.common.privacy.TXPrivacyHelper
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class TXMyApplication : Application(), Application.ActivityLifecycleCallbacks {
    private val basePackage = "com.kc.camera.sweetheart"
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex is installed in attachBaseContext so that classes in secondary dex files can be
        // loaded before onCreate or any other app code runs.
        MultiDex.install(base)
    }

    /**
     * Calls preInit and then init with the same key and channel; onCreate calls this only after
     * the privacy agreement check passes.
     */
    fun initUmengSdk() {
        UMConfigure.preInit(
            this,
            "YOUR_UMENG_APPKEY", YJChannelUtil.getChannel(this)
        )
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", YJChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
    }

    /**
     * Reads the first line of /proc/self/cmdline, which holds this process's name padded with NUL
     * characters, and trims every character <= ' ' from both ends; any exception yields null.
     */
    fun getProcessName(context: Context?): String? {
        return try {
            var processName: String? = null
            val reader =
                BufferedReader(FileReader(File("/proc/self/cmdline")))
            val cmdline = reader.use { it.readLine() }

            // 去掉首尾的空白和结尾的 NUL 字符
            var i = 0
            var end = cmdline.length - 1
            var initSpace = false
            while (i <= end) {
                val currentChar = cmdline[if (initSpace) end else i]
                val space = currentChar <= ' '
                if (initSpace) {
                    if (space) {
                        end--
                    } else {
                        break
                    }
                } else {
                    if (space) {
                        i++
                    } else {
                        initSpace = true
                    }
                }
            }

            processName = cmdline.substring(i, end + 1)
            processName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun saveChannelToMmkv() {
        YJMmkvUtil.set("dst_chl", YJChannelUtil.getChannel(this))
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext

        // 初始化key-value组件
        MMKV.initialize(this)

        // From Android P onward, an app's processes cannot share one WebView data directory, so
        // each secondary process uses its own name as a suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        // Compares against the hard-coded basePackage rather than packageName; every other process
        // skips Koin, the notification, lifecycle tracking and analytics.
        val isMainProcess = TextUtils.equals(basePackage, getProcessName(this))
        if (!isMainProcess) {
            return
        }
        initRetrofit()
        initLib()

        // 初始化友盟相关
        if(TXPrivacyHelper.isAgreePrivacy()){
            initUmengSdk()
        }
    }

    private fun initLib() {
        YJFrontNotify.showNotification(this)
        registerActivityLifecycleCallbacks(this)
        saveChannelToMmkv()
    }


    private fun initRetrofit() {
        startKoin {
            // Koin 2.1 times module loading at INFO with a kotlin.time API that Kotlin 1.7+ changed
            // (IncompatibleClassChangeError on TimeMark), so it logs errors only.
            androidLogger(Level.ERROR)
            androidContext(this@TXMyApplication)
            modules(AppModules.getModules())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * An activity is added each time it resumes rather than when it is created.
     */
    override fun onActivityResumed(activity: Activity) {
        ActivityUtil.getInstance().addActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityUtil.getInstance().finishActivity(activity)
    }

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns
         * it.
         */
        var CONTEXT: Context by Delegates.notNull()

        fun getContext(): Context = CONTEXT
    }
}
