/*
 * Drives the first screen from the manifest's launch intent and checks the consent flow. With no
 * prior consent the splash stores the two agreement links and shows the agreement dialog. Its
 * privacy link opens the web screen with the stored link. Agreeing records consent, initialises
 * UMConfigure and reaches MainActivity after a delay, while cancelling finishes the splash with
 * consent and initialisation still off. With consent already stored no dialog shows, and a channel
 * set in the app's meta-data switches the stored privacy link to a fixed one.
 */
package com.kc.camera.sweetheart

import com.kc.camera.sweetheart.AppTesting.app
import com.kc.camera.sweetheart.AppTesting.idle
import com.kc.camera.sweetheart.AppTesting.nextStarted
import com.kc.camera.sweetheart.AppTesting.waitFor
import com.kc.camera.sweetheart.ui.MainActivity
import com.kc.camera.sweetheart.ui.splash.SplashActivityZs
import com.kc.camera.sweetheart.ui.splash.TXAgreementDialog
import com.kc.camera.sweetheart.ui.webview.TXWebActivity
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.umeng.commonsdk.UMConfigure
import core.lib.app.common.privacy.TXPrivacyHelper
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartAndConsentTest {
    @Before
    fun setUp() = AppTesting.startPhone()

    @After
    fun tearDown() = stopKoin()

    private fun launchFromManifest(): SplashActivityZs {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Fails at once if the manifest's launcher is not the splash; setup() then takes it
        // through create, start and resume.
        assertEquals(SplashActivityZs::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(SplashActivityZs::class.java, launch).setup().get()
    }

    @Test
    fun firstStartStoresLinksAndAsksForConsent() {
        // onCreate ran to the end in the main process: Koin is up with the app's modules.
        assertTrue(KoinContextHandler.getOrNull() != null)
        val splash = launchFromManifest()
        // waitFor lets the link be stored after setup returns; only the path is checked, not the
        // host.
        assertTrue(waitFor { YJMmkvUtil.getString("privacy_agreement").endsWith("/pages/privacy.html") })
        assertTrue(YJMmkvUtil.getString("user_agreement").endsWith("/pages/user.html"))

        val dialog = ShadowDialog.getLatestDialog() as TXAgreementDialog
        assertTrue(dialog.isShowing)
        // The privacy link opens the stored page.
        val text = dialog.findViewById<TextView>(R.id.tv_agreement).text as Spanned
        // The first clickable span in the agreement text must be the privacy link.
        text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(dialog.findViewById(R.id.tv_agreement))
        val web = nextStarted()!!
        assertEquals(TXWebActivity::class.java.name, web.component!!.className)
        assertEquals(YJMmkvUtil.getString("privacy_agreement"), web.getStringExtra("url"))

        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(TXPrivacyHelper.isAgreePrivacy())
        assertTrue(UMConfigure.isInit())
        // The two idles bracket the splash delay: nothing has started after 2900, and after 200
        // more MainActivity has started and the splash is finishing.
        idle(2900)
        assertNull(nextStarted())
        idle(200)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun cancelClosesAndStoresNothing() {
        val splash = launchFromManifest()
        (ShadowDialog.getLatestDialog() as TXAgreementDialog).findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        // Cancelling must leave consent unset and the analytics library uninitialised.
        assertFalse(TXPrivacyHelper.isAgreePrivacy())
        assertFalse(UMConfigure.isInit())
    }

    @Test
    fun laterStartOpensHomeWithoutDialog() {
        TXPrivacyHelper.setAgreePrivacy(true)
        launchFromManifest()
        // With consent already stored, no dialog may be shown at all.
        assertNull(ShadowDialog.getLatestDialog())
        idle(3100)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun baiduChannelStoresTheFixedLinks() {
        // The package's application info is read with meta-data first, then its meta-data is
        // edited in place so the launch sees the channel.
        app.packageManager.getApplicationInfo(app.packageName, android.content.pm.PackageManager.GET_META_DATA)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.putString("UMENG_CHANNEL", "baidu")
        launchFromManifest()
        assertEquals("https://docs.example/protocol-config/txxj/73b7d6fbc3274c6dbd8ee75b2c77cc66.html", YJMmkvUtil.getString("privacy_agreement"))
    }
}
