/*
 * Robolectric tests that walk the AI effect flows end to end. They choose a picture in the picker,
 * send it to an effect page, and check the result screen, the saved JPEG and the stored templates
 * list. Each test grants permissions, stores privacy consent and puts one flat-coloured picture in
 * the album before it starts. Each test then stops Koin afterwards. The helpers used here launch
 * activities, take the intent a page has just started, open it, and wait for background work.
 */
package com.kc.camera.sweetheart

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.kc.camera.sweetheart.AppTesting.app
import com.kc.camera.sweetheart.AppTesting.click
import com.kc.camera.sweetheart.AppTesting.follow
import com.kc.camera.sweetheart.AppTesting.idle
import com.kc.camera.sweetheart.AppTesting.launch
import com.kc.camera.sweetheart.AppTesting.nextStarted
import com.kc.camera.sweetheart.AppTesting.waitFor
import com.kc.camera.sweetheart.dialog.TXAgeSelectDialog
import com.kc.camera.sweetheart.dialog.TXRXMHFailDialog
import com.kc.camera.sweetheart.dialog.TXRxrhTipDialog
import com.kc.camera.sweetheart.ui.MainActivity
import com.kc.camera.sweetheart.ui.camera.TXImgEnhanceBaseActivity
import com.kc.camera.sweetheart.ui.camera.TXPictureHcBaseActivity
import com.kc.camera.sweetheart.ui.camera.TXResultCameraBaseActivity
import com.kc.camera.sweetheart.ui.camera.TXSelectPictureBaseVMActivity
import com.kc.camera.sweetheart.ui.camera.TXTakeCamBaseActivity
import com.kc.camera.sweetheart.ui.huoshan.page.BbfxActivity
import com.kc.camera.sweetheart.ui.huoshan.page.LzpxfActivity
import com.kc.camera.sweetheart.util.YJSharedPreUtils
import core.lib.app.common.privacy.TXPrivacyHelper
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * NATIVE graphics mode gives bitmaps real pixels, so the tests can compare colours.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiEffectsTest {
    private lateinit var picture: File

    @Before
    fun setUp() {
        AppTesting.startPhone()
        AppTesting.grantAll()
        TXPrivacyHelper.setAgreePrivacy(true)
        // A 120×160 picture in one flat colour, so a changed pixel anywhere shows that the effect
        // ran.
        picture = AppTesting.albumPicture("face.png", 120, 160, Color.rgb(200, 150, 120))
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Opens the picker straight at an effect type, skipping the home screen.
     */
    private fun picker(type: Int): TXSelectPictureBaseVMActivity =
        launch(TXSelectPictureBaseVMActivity::class.java, Intent(app, TXSelectPictureBaseVMActivity::class.java).putExtra("type", type))

    /** The page works until it opens the result screen, which is returned. */
    private fun result(page: Activity): TXResultCameraBaseActivity {
        var next: Intent? = null
        // next is set inside the wait lambda, so it holds the started intent once waitFor returns
        // true.
        assertTrue(waitFor { next = nextStarted(); next != null })
        // The effect page closes itself once it has handed over to the result screen.
        assertTrue(page.isFinishing)
        return follow(next!!) as TXResultCameraBaseActivity
    }

    @Test
    fun babyTileGoesThroughThePickerToASavedResult() {
        val main = launch(MainActivity::class.java)
        click(main, R.id.fl_home_bbfx)
        val display = follow(nextStarted()!!)
        click(display, R.id.tv_start)
        val picker = follow(nextStarted()!!) as TXSelectPictureBaseVMActivity
        // Row 1 is the first album picture, because row 0 holds the camera item.
        AppTesting.clickItem(picker, R.id.rv, 1, R.id.iv_choose)
        click(picker, R.id.tv_sure)
        val page = follow(nextStarted()!!)
        assertTrue(page is BbfxActivity)
        val screen = result(page)
        val out = BitmapFactory.decodeFile(screen.intent.getStringExtra("savePath"))
        // The effect must change the pixel at (5, 5) away from the source colour.
        assertNotEquals(BitmapFactory.decodeFile(picture.absolutePath).getPixel(5, 5), out.getPixel(5, 5))
        idle(600)
        click(screen, R.id.tv_complte)
        // Completing puts the saved path at the head of the templates list.
        assertEquals(screen.intent.getStringExtra("savePath"), YJSharedPreUtils.getInstance().getDataList<String>("templates").first())
        assertEquals("image/jpeg", AppTesting.mimeOf(screen.intent.getStringExtra("savePath")!!))
    }

    @Test
    fun ageIsChosenAndSent() {
        // Type 4 asks for a target age in a dialog before the effect page opens.
        val picker = picker(4)
        AppTesting.clickItem(picker, R.id.rv, 1, R.id.iv_choose)
        click(picker, R.id.tv_sure)
        val dialog = ShadowDialog.getLatestDialog() as TXAgeSelectDialog
        // Confirming without moving the wheel sends the dialog's starting age, which the test
        // expects to be 5.
        dialog.findViewById<TextView>(R.id.tv_age_select_sure).performClick()
        val go = nextStarted()!!
        // Type 4 is served by LzpxfActivity.
        assertEquals(LzpxfActivity::class.java.name, go.component!!.className)
        assertEquals(5, go.getIntExtra("target_age", 0))
        val out = BitmapFactory.decodeFile(result(follow(go)).intent.getStringExtra("savePath"))
        // Grey by the target age: the channels move towards each other.
        val c = out.getPixel(5, 5)
        // The source colour rgb(200, 150, 120) has red minus blue equal to 80, so the result must
        // come in below that.
        assertTrue(Color.red(c) - Color.blue(c) < 80)
    }

    @Test
    fun fusionTakesExactlyTwoPictures() {
        // A second album picture in another colour, to be the fusion's second input.
        AppTesting.albumPicture("second.png", 120, 160, Color.rgb(90, 120, 200))
        // Type 7 first shows a tip dialog, which is dismissed before picking.
        val picker = picker(7)
        (ShadowDialog.getLatestDialog() as TXRxrhTipDialog).findViewById<TextView>(R.id.tv_tip_know).performClick()
        AppTesting.clickItem(picker, R.id.rv, 1, R.id.iv_choose)
        AppTesting.clickItem(picker, R.id.rv, 2, R.id.iv_choose)
        // The confirm button counts the picks against the two that are needed.
        assertEquals("下一步2/2", picker.findViewById<TextView>(R.id.tv_sure).text.toString())
        click(picker, R.id.tv_sure)
        val go = nextStarted()!!
        // Both pictures travel to the effect page, under imageUri and imageUri_one.
        assertTrue(go.hasExtra("imageUri") && go.hasExtra("imageUri_one"))
        result(follow(go))
    }

    @Test
    fun cameraItemBringsTheNewPhotoBackSelected() {
        val picker = picker(8)
        // An album picture is picked first, so the test can check that the camera photo replaces
        // it.
        AppTesting.clickItem(picker, R.id.rv, 1, R.id.iv_choose)
        // Row 0 holds the camera item.
        AppTesting.clickItem(picker, R.id.rv, 0, R.id.iv_camera)
        val take = nextStarted()!!
        assertEquals(TXTakeCamBaseActivity::class.java.name, take.component!!.className)
        val camera = follow(take)
        click(camera, R.id.iv_take_picture)
        assertTrue(waitFor { camera.isFinishing })
        val back = shadowOf(camera).resultIntent
        val path = back.getStringExtra("imageUri")!!
        // Robolectric does not deliver activity results on its own, so the camera's result intent
        // is handed to the picker here.
        shadowOf(picker).receiveResult(take, Activity.RESULT_OK, back)
        idle(1100)
        // After the album reload the new photo sits in slot 1, marked, and the old pick is not.
        assertEquals(listOf(true, false), AppTesting.marked(picker, 1..2))
        assertEquals(path, picker.choosePicAdapter!!.data[1].url)
        idle(600)
        click(picker, R.id.tv_sure)
        // The new photo, not the earlier pick, is what goes to the effect page.
        assertEquals(path, nextStarted()!!.getStringExtra("imageUri"))
    }

    @Test
    fun aFailedAnswerShowsTheFailDialog() {
        // A file named like a picture but holding text, so decoding it fails.
        val broken = File(picture.parentFile, "broken.png").apply { writeText("not a picture") }
        // Opened directly with type 8 and the broken path, skipping the picker.
        val page = launch(BbfxActivity::class.java, Intent(app, BbfxActivity::class.java).putExtra("type", 8).putExtra("imageUri", broken.absolutePath))
        assertTrue(waitFor { ShadowDialog.getLatestDialog() is TXRXMHFailDialog })
        // No result screen is started, and the page stays open behind the dialog.
        assertEquals(null, nextStarted())
        assertTrue(!page.isFinishing)
    }

    @Test
    fun pictureEffectTypeThreeOpensTheEnhancer() {
        // Type 3 on the picture-effect page; the title bar becomes visible once its work is done.
        val hc = launch(TXPictureHcBaseActivity::class.java, Intent(app, TXPictureHcBaseActivity::class.java).putExtra("type", 3).putExtra("imageUri", picture.absolutePath))
        assertTrue(waitFor { hc.findViewById<android.view.View>(R.id.ly_title_top).visibility == android.view.View.VISIBLE })
        click(hc, R.id.ly_view_unlock_video)
        // This intent carries the savePath that the later assertions compare against.
        val go = nextStarted()!!
        val enhance = follow(go) as TXImgEnhanceBaseActivity
        val done = enhance.findViewById<View>(R.id.tv_complte_image_enhance_activity)
        // With fl_now then fl_txzq chosen, the completion view stays hidden until saving.
        click(enhance, R.id.fl_now)
        idle(600)
        click(enhance, R.id.fl_txzq)
        assertTrue(!done.isShown)
        click(enhance, R.id.tv_save)
        idle(2000)
        // The completion view shows only after the save's background work has finished.
        assertTrue(done.isShown)
        assertEquals(go.getStringExtra("savePath"), YJSharedPreUtils.getInstance().getDataList<String>("templates").first())
        assertEquals("image/jpeg", AppTesting.mimeOf(go.getStringExtra("savePath")!!))
        // The picture-effect page has closed once the enhancer took over.
        assertTrue(hc.isFinishing)
        // Saved with the original chosen, the original picture is the one recorded.
        val again = follow(go)
        click(again, R.id.fl_now)
        click(again, R.id.tv_save)
        idle(2000)
        // Now the head of templates is the source picture's path rather than savePath.
        assertEquals(picture.absolutePath, YJSharedPreUtils.getInstance().getDataList<String>("templates").first())
    }
}
