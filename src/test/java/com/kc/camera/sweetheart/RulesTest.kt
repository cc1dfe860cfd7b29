/*
 * Robolectric checks of single rules: how two version strings compare, that each listed screen
 * inflates its layout, the picker's limits in its two-pick and one-pick modes, and that both
 * quit-dialog buttons dismiss it while only one calls sure. Koin is stopped after each test.
 */
package com.kc.camera.sweetheart

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.kc.camera.sweetheart.AppTesting.app
import com.kc.camera.sweetheart.AppTesting.click
import com.kc.camera.sweetheart.AppTesting.launch
import com.kc.camera.sweetheart.AppTesting.nextStarted
import com.kc.camera.sweetheart.AppTesting.toast
import com.kc.camera.sweetheart.dialog.TXQuitTipDialog
import com.kc.camera.sweetheart.dialog.TXRxrhTipDialog
import com.kc.camera.sweetheart.ui.camera.TXHomeCameraActivity
import com.kc.camera.sweetheart.ui.camera.TXPuzzleBaseActivity
import com.kc.camera.sweetheart.ui.camera.TXResultCameraBaseActivity
import com.kc.camera.sweetheart.ui.camera.TXSelectPictureBaseVMActivity
import com.kc.camera.sweetheart.ui.mine.TXAboutUsActivity
import com.kc.camera.sweetheart.ui.mine.TXFeedbackActivity
import com.kc.camera.sweetheart.util.YJAppSizeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Before
    fun setUp() = AppTesting.startPhone()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun versionsCompareByTheirNumberedParts() {
        // isUpdata(a, b) holds when b is newer. Parts compare as numbers, so 2 < 10 makes 1.2.9
        // older than 1.10.0 even though the strings sort the other way. Equal versions give false,
        // and 1.0 counts as older than 1.0.1.
        assertTrue(YJAppSizeUtils.isUpdata("1.2.9", "1.10.0"))
        assertFalse(YJAppSizeUtils.isUpdata("1.10.0", "1.2.9"))
        assertFalse(YJAppSizeUtils.isUpdata("1.0.0", "1.0.0"))
        assertTrue(YJAppSizeUtils.isUpdata("1.0", "1.0.1"))
    }

    @Test
    fun numericLayoutIdsInflateTheirScreens() {
        AppTesting.grantAll()
        // Each screen passes if a view from its own layout can be found after launch.
        assertNotNull(launch(TXHomeCameraActivity::class.java).findViewById<View>(R.id.home_camera_previewView))
        assertNotNull(launch(TXAboutUsActivity::class.java).findViewById<View>(R.id.tv_version))
        assertNotNull(launch(TXFeedbackActivity::class.java).findViewById<View>(R.id.rg_feedback))
        assertNotNull(launch(TXPuzzleBaseActivity::class.java).findViewById<View>(R.id.puzzle_recycler))
        assertNotNull(launch(TXSelectPictureBaseVMActivity::class.java).findViewById<View>(R.id.rv))
        val result = launch(TXResultCameraBaseActivity::class.java)
        assertEquals("保存", result.findViewById<TextView>(R.id.tv_complte).text.toString())
    }

    @Test
    fun twoPickModeRefusesAThirdAndUnpickingFreesASlot() {
        AppTesting.grantAll()
        for (i in 1..3) AppTesting.albumPicture("p$i.png", 20, 20, Color.GRAY)
        // Type 7 is the two-pick mode; it opens with a tip dialog, which is dismissed before
        // picking.
        val picker = launch(TXSelectPictureBaseVMActivity::class.java, Intent(app, TXSelectPictureBaseVMActivity::class.java).putExtra("type", 7))
        (ShadowDialog.getLatestDialog() as TXRxrhTipDialog).findViewById<TextView>(R.id.tv_tip_know).performClick()
        AppTesting.clickItem(picker, R.id.rv, 1, R.id.iv_choose)
        AppTesting.clickItem(picker, R.id.rv, 2, R.id.iv_choose)
        // The third pick must be refused with the limit toast and left unticked.
        AppTesting.clickItem(picker, R.id.rv, 3, R.id.iv_choose)
        assertEquals("至多选择2张照片哦~", toast())
        assertEquals(listOf(true, true, false), AppTesting.marked(picker, 1..3))
        // Unticking position 1 frees a slot, so position 3 can now be ticked and the button reads
        // 2 of 2.
        AppTesting.clickItem(picker, R.id.rv, 1, R.id.iv_choose)
        AppTesting.clickItem(picker, R.id.rv, 3, R.id.iv_choose)
        assertEquals(listOf(false, true, true), AppTesting.marked(picker, 1..3))
        assertEquals("下一步2/2", picker.findViewById<TextView>(R.id.tv_sure).text.toString())
    }

    @Test
    fun onePickModeReplacesThePick() {
        AppTesting.grantAll()
        for (i in 1..2) AppTesting.albumPicture("q$i.png", 20, 20, Color.GRAY)
        // Type 8 allows one pick; the adapter's data is read before any click.
        val picker = launch(TXSelectPictureBaseVMActivity::class.java, Intent(app, TXSelectPictureBaseVMActivity::class.java).putExtra("type", 8))
        val data = picker.choosePicAdapter!!.data
        AppTesting.clickItem(picker, R.id.rv, 1, R.id.iv_choose)
        AppTesting.clickItem(picker, R.id.rv, 2, R.id.iv_choose)
        // Picking position 2 moves the tick off position 1 instead of being refused.
        assertEquals(listOf(false, true), AppTesting.marked(picker, 1..2))
        click(picker, R.id.tv_sure)
        // The started intent must carry the url of data[2], so adapter position and data index
        // match.
        assertEquals(data[2].url, nextStarted()!!.getStringExtra("imageUri"))
    }

    @Test
    fun dialogButtonCallsSureThenCloses() {
        var sure = 0
        val dialog = TXQuitTipDialog(launch(TXAboutUsActivity::class.java))
        dialog.setOnSelectButtonListener(object : TXQuitTipDialog.OnSelectQuitListener {
            override fun sure() { sure++ }
        })
        dialog.show()
        // The quit button must call sure exactly once and dismiss; the same dialog is then shown
        // again for the cancel button, which dismisses without calling sure.
        dialog.findViewById<TextView>(R.id.bt_quit).performClick()
        assertEquals(1, sure)
        assertFalse(dialog.isShowing)
        dialog.show()
        dialog.findViewById<TextView>(R.id.bt_cancle).performClick()
        assertEquals(1, sure)
        assertFalse(dialog.isShowing)
    }
}
