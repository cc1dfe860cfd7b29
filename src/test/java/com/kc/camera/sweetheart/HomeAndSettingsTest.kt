/*
 * Tests the home screen tiles and the settings, feedback, about, update and account screens
 * through Robolectric. Screens are built with launch, and the screen a tap opens is read back from
 * the queue of started intents; the target runs only when follow is used. Server data comes from
 * StandInServers: the update test rewrites its JSON before tapping, and the feedback test reads
 * the request bodies it kept. Consent is set as given in setUp, and the account tests check that
 * it is cleared.
 */
package com.kc.camera.sweetheart

import android.content.ClipboardManager
import android.content.Context
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.google.gson.JsonParser
import com.kc.camera.sweetheart.AppTesting.app
import com.kc.camera.sweetheart.AppTesting.click
import com.kc.camera.sweetheart.AppTesting.follow
import com.kc.camera.sweetheart.AppTesting.idle
import com.kc.camera.sweetheart.AppTesting.launch
import com.kc.camera.sweetheart.AppTesting.nextStarted
import com.kc.camera.sweetheart.AppTesting.toast
import com.kc.camera.sweetheart.AppTesting.waitFor
import com.kc.camera.sweetheart.dialog.TXDeleteDialog
import com.kc.camera.sweetheart.dialog.TXDeleteUserDialog
import com.kc.camera.sweetheart.dialog.TXNewVersionDialog
import com.kc.camera.sweetheart.ui.MainActivity
import com.kc.camera.sweetheart.ui.camera.TXChoosePictureBaseActivity
import com.kc.camera.sweetheart.ui.camera.TXHomeCameraActivity
import com.kc.camera.sweetheart.ui.camera.TXSelectPictureBaseVMActivity
import com.kc.camera.sweetheart.ui.home.HomeTXFragment
import com.kc.camera.sweetheart.ui.huoshan.page.FunctionalDisplayActivity
import com.kc.camera.sweetheart.ui.mine.TXAboutUsActivity
import com.kc.camera.sweetheart.ui.mine.TXFeedbackActivity
import com.kc.camera.sweetheart.ui.mine.TXSettingActivity
import com.kc.camera.sweetheart.ui.webview.TXWebActivity
import com.kc.camera.sweetheart.util.YJMmkvUtil
import core.lib.app.common.privacy.TXPrivacyHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.StandInServers

/**
 * No graphics mode and no granted permissions: these screens read no pixels and use no camera or
 * storage.
 */
@RunWith(RobolectricTestRunner::class)
class HomeAndSettingsTest {
    @Before
    fun setUp() {
        AppTesting.startPhone()
        TXPrivacyHelper.setAgreePrivacy(true)
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Pops the next started intent and returns its class name; it throws if nothing was started.
     */
    private fun opened(): String = nextStarted()!!.component!!.className

    @Test
    fun homeTilesOpenTheirScreensAndBackTwiceCloses() {
        val main = launch(MainActivity::class.java)
        // The home fragment is shown and the first tab is selected at start.
        assertTrue(main.supportFragmentManager.fragments.any { it is HomeTXFragment })
        assertTrue(main.findViewById<android.view.View>(R.id.ll_one).isSelected)
        // Each tile id maps to the screen it must open; several ids share a target, and mapOf
        // keeps this order for the loop.
        val tiles = mapOf(
            R.id.tv_take_photo to TXHomeCameraActivity::class.java, R.id.iv_camera to TXHomeCameraActivity::class.java,
            R.id.fl_home_bbfx to FunctionalDisplayActivity::class.java, R.id.rl_home_lzpxf to FunctionalDisplayActivity::class.java,
            R.id.ll_cj to TXSelectPictureBaseVMActivity::class.java, R.id.ll_hb to TXSelectPictureBaseVMActivity::class.java,
            R.id.ll_pj to TXChoosePictureBaseActivity::class.java, R.id.home_camera_image_mine to TXSettingActivity::class.java)
        for ((id, screen) in tiles) {
            click(main, id)
            assertEquals(screen.name, opened())
        }
        // A second tap inside the double-click window is dropped; after it, the tile works again.
        click(main, R.id.fl_home_bbfx)
        // The dropped tap must start no screen at all.
        assertEquals(null, nextStarted())
        idle(600)
        click(main, R.id.fl_home_bbfx)
        // The tile's intent carries type 8; if the extra were missing, the default 0 would fail
        // this check.
        assertEquals(8, nextStarted()!!.getIntExtra("type", 0))

        // With no idle between them, the first back only shows the press-again notice and the
        // second, inside that window, finishes the screen.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun settingsShowVersionKeepSwitchAndOpenPages() {
        val settings = launch(TXSettingActivity::class.java)
        // The settings label has a space after V; the about screen's label below has none.
        assertEquals("V 1.0.0", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        settings.findViewById<CheckBox>(R.id.cb_switch).performClick()
        // A fresh settings screen shows the switch checked, so the state is stored outside the
        // activity.
        assertTrue(launch(TXSettingActivity::class.java).findViewById<CheckBox>(R.id.cb_switch).isChecked)

        // The agreement page's address is read from MMKV key user_agreement when the row is
        // tapped, and it is passed to the web screen as "url".
        YJMmkvUtil.set("user_agreement", "http://127.0.0.1/pages/user.html")
        click(settings, R.id.rl_xy)
        val web = nextStarted()!!
        assertEquals(TXWebActivity::class.java.name, web.component!!.className)
        assertEquals("http://127.0.0.1/pages/user.html", web.getStringExtra("url"))
        click(settings, R.id.rl_fb)
        assertEquals(TXFeedbackActivity::class.java.name, opened())
        click(settings, R.id.rl_about)
        val about = follow(nextStarted()!!)
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun updateCheckShowsANewerVersionAndOtherwiseSaysUpToDate() {
        // configValue holds a JSON document as a string inside the server's JSON.
        val update = StandInServers.data.getAsJsonObject("update")
        // 1.0.10 is newer than the app's 1.0.0, so the dialog title must show V1.0.10.
        update.addProperty("configValue", "{\"versionId\":\"1.0.10\",\"versionBody\":\"新功能\",\"downloadUrl\":\"/a.apk\",\"mustUpdate\":\"0\"}")
        val settings = launch(TXSettingActivity::class.java)
        click(settings, R.id.rl_update)
        assertTrue(waitFor { ShadowDialog.getLatestDialog() is TXNewVersionDialog })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.0.10", dialog.findViewById<TextView>(R.id.tv_version_title).text.toString())

        // 0.9.9 is older than 1.0.0, so a new settings screen must report that the app is up to
        // date.
        update.addProperty("configValue", "{\"versionId\":\"0.9.9\",\"versionBody\":\"\",\"downloadUrl\":\"\",\"mustUpdate\":\"0\"}")
        val second = launch(TXSettingActivity::class.java)
        click(second, R.id.rl_update)
        assertTrue(waitFor { toast() == "您已是最新版本" })
    }

    @Test
    fun feedbackReachesTheServerAndChecksItsInput() {
        val feedback = launch(TXFeedbackActivity::class.java)
        // A five-digit number is rejected with the phone-number notice before the content is
        // checked.
        feedback.findViewById<EditText>(R.id.et_phone).setText("12345")
        click(feedback, R.id.tv_commit)
        assertEquals("请输入正确的手机号码", toast())
        // An 11-digit number passes the phone check, so the empty-content notice follows.
        feedback.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        click(feedback, R.id.tv_commit)
        assertEquals("反馈内容或者联系人不能为空", toast())

        // This choice is sent as feedbackType 3, as checked below.
        feedback.findViewById<RadioButton>(R.id.rb_jy).performClick()
        feedback.findViewById<EditText>(R.id.et_idea).setText("希望增加滤镜")
        // Sent with no network: the failure shows and the screen stays, with what was typed.
        AppTesting.withoutApi {
            click(feedback, R.id.tv_commit)
            assertTrue(waitFor { toast() == "提交失败，请稍后重试" })
        }
        // The failure leaves the screen open.
        assertFalse(feedback.isFinishing)
        // withoutApi has restored the host, so this retry reaches the server and the screen
        // finishes.
        click(feedback, R.id.tv_commit)
        assertTrue(waitFor { feedback.isFinishing })
        assertEquals("感谢您的反馈", toast())
        // The last body the server recorded is the one this send made.
        val sent = StandInServers.feedbacks.last()
        assertEquals("希望增加滤镜", sent.get("content").asString)
        assertEquals("13800138000", sent.get("contactInformation").asString)
        assertEquals(3, sent.get("feedbackType").asInt)
        // appSource is a fixed value in every feedback.
        assertEquals("txxj", sent.get("appSource").asString)

        val again = launch(TXFeedbackActivity::class.java)
        // The contact dialog's copy button puts the service number on the clipboard.
        click(again, R.id.tv_lxkf)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_copy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("100000001", clip.getItemAt(0).text.toString())
    }

    @Test
    fun accountCancellationClearsConsentAndClosesEverything() {
        val main = launch(MainActivity::class.java)
        val settings = launch(TXSettingActivity::class.java)
        // Cancelling takes two confirmations: the agree button of the latest TXDeleteDialog is
        // tapped twice before the notice shows.
        click(settings, R.id.rl_delete)
        (ShadowDialog.getLatestDialog() as TXDeleteDialog).findViewById<TextView>(R.id.tv_delete_agree).performClick()
        (ShadowDialog.getLatestDialog() as TXDeleteDialog).findViewById<TextView>(R.id.tv_delete_agree).performClick()
        assertEquals("已注销，3s后将自动退出应用", toast())
        // Consent is still set right after the notice and is cleared only once the 3 s have
        // passed, when both open screens finish.
        assertTrue(TXPrivacyHelper.isAgreePrivacy())
        idle(3000)
        assertFalse(TXPrivacyHelper.isAgreePrivacy())
        assertTrue(main.isFinishing && settings.isFinishing)
    }

    @Test
    fun consentRevocationClearsConsent() {
        val settings = launch(TXSettingActivity::class.java)
        click(settings, R.id.rl_delete_user)
        (ShadowDialog.getLatestDialog() as TXDeleteUserDialog).findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", toast())
        idle(3000)
        assertFalse(TXPrivacyHelper.isAgreePrivacy())
        assertTrue(settings.isFinishing)
    }
}
