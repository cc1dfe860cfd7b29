/*
 * Tests the camera screen through Robolectric: preview ratio, single photos, watermarks and their
 * dragging, the location mark, the two-shot jigsaw, the five-shot burst, lens switching and the
 * refused camera permission. Each test reaches the camera by launching MainActivity, tapping the
 * take-photo tile and following the started intent, so the screen gets the intent the app builds.
 * Results are read from views, toasts, the latest dialog and new files under DCIM. Many steps
 * advance the main looper by fixed times before a tap, and waitFor also sleeps in real time so
 * background work can finish before checks.
 */
package com.kc.camera.sweetheart

import android.Manifest
import android.graphics.BitmapFactory
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.kc.camera.sweetheart.dialog.TXMarkDialog
import com.kc.camera.sweetheart.dialog.TXMarkLocationTipDialog
import com.kc.camera.sweetheart.util.YJFileUtils
import com.kc.camera.sweetheart.util.YJLocationUtils
import com.kc.camera.sweetheart.util.YJMmkvUtil
import java.util.Locale
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowGeocoder
import android.os.Environment
import android.view.View
import android.widget.TextView
import java.io.File
import com.kc.camera.sweetheart.AppTesting.click
import com.kc.camera.sweetheart.AppTesting.follow
import com.kc.camera.sweetheart.AppTesting.idle
import com.kc.camera.sweetheart.AppTesting.launch
import com.kc.camera.sweetheart.AppTesting.nextStarted
import com.kc.camera.sweetheart.AppTesting.toast
import com.kc.camera.sweetheart.AppTesting.waitFor
import com.kc.camera.sweetheart.ui.MainActivity
import com.kc.camera.sweetheart.ui.camera.TXHomeCameraActivity
import core.lib.app.common.privacy.TXPrivacyHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode gives real pixels, needed for reading preview colours and decoding saved
 * photos.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraTest {
    @Before
    fun setUp() {
        AppTesting.startPhone()
        AppTesting.grantAll()
        // Consent is recorded as given before any screen starts.
        TXPrivacyHelper.setAgreePrivacy(true)
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Opens the camera the way a user does, from the home tile, and idles so its first setup runs.
     */
    private fun camera(): TXHomeCameraActivity {
        val main = launch(MainActivity::class.java)
        click(main, R.id.tv_take_photo)
        val camera = follow(nextStarted()!!) as TXHomeCameraActivity
        idle()
        return camera
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun visible(camera: TXHomeCameraActivity, id: Int) = camera.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Only DCIM is walked here, recursively, so files saved anywhere in that tree count.
     */
    private fun album(): List<File> =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).walkTopDown().filter { it.isFile }.toList()

    @Test
    fun ratioButtonCyclesAndResizesThePreview() {
        val camera = camera()
        val ratio = camera.findViewById<TextView>(R.id.home_camera_image_proportion)
        val preview = camera.findViewById<View>(R.id.home_camera_previewView)
        // Holds the label and preview height before any tap, and then after each of the four taps,
        // giving five pairs.
        val seen = mutableListOf(ratio.text.toString() to preview.layoutParams.height)
        repeat(4) {
            // 200 ms pass between taps on the ratio button.
            idle(200)
            ratio.performClick()
            idle()
            seen.add(ratio.text.toString() to preview.layoutParams.height)
        }
        // Four taps walk through the four ratios and wrap back to the first.
        assertEquals(listOf("3:4", "1:1", "9:16", "full", "3:4"), seen.map { it.first })
        // The first four heights are all different, so each ratio gives its own preview size.
        assertEquals(4, seen.take(4).map { it.second }.toSet().size)
        assertEquals(seen[0].second, seen[4].second)
        // At 1:1 without a watermark the saved picture is square.
        idle(200)
        // After the four taps above the label is back at 3:4, so one more tap selects 1:1.
        ratio.performClick()
        idle(1100)
        val square = BitmapFactory.decodeFile(takeAndSave(camera).absolutePath)
        assertEquals(square.width, square.height)
    }

    /** Takes a single photo, saves it from the confirm screen, and returns the new album file. */
    private fun takeAndSave(camera: TXHomeCameraActivity): File {
        val before = album().toSet()
        click(camera, R.id.home_camera_image_take_picture)
        // Waits until the confirm layer shows and the photo view holds an image, which arrives
        // after background work.
        assertTrue(waitFor { visible(camera, R.id.home_camera_complete_all) && camera.findViewById<ImageView>(R.id.home_camera_image_show).drawable != null })
        assertTrue(visible(camera, R.id.home_camera_image_show))
        click(camera, R.id.home_camera_image_upload)
        assertEquals("已保存到相册", toast())
        // The list difference leaves only new files; single() fails on none or several.
        return (album() - before).single()
    }

    @Test
    fun singlePhotoShowsAndIsSavedToTheAlbum() {
        val camera = camera()
        // The scene colour is taken at the same relative point, half width and a quarter height,
        // that is then read from each saved photo.
        val scene = previewColor(camera)
        // Two photos in one visit: each file holds the scene the camera saw.
        repeat(2) {
            idle(1100)
            val saved = BitmapFactory.decodeFile(takeAndSave(camera).absolutePath)
            val pixel = saved.getPixel(saved.width / 2, saved.height / 4)
            // JPEG may shift a channel by a step or two.
            assertTrue(listOf(16, 8, 0).all { Math.abs((pixel shr it and 255) - (scene shr it and 255)) < 8 })
            // Back to the live preview, 200 ms later.
            idle(250)
            assertTrue(visible(camera, R.id.home_camera_image_take_picture))
        }
    }

    /**
     * Taps the watermark button and takes the newest dialog; the cast fails if it is some other
     * dialog.
     */
    private fun markDialog(camera: TXHomeCameraActivity): TXMarkDialog {
        click(camera, R.id.ll_shuiyin)
        return ShadowDialog.getLatestDialog() as TXMarkDialog
    }

    /**
     * Child id 0 makes clickItem tap the whole item.
     */
    private fun pickMark(dialog: TXMarkDialog, position: Int) =
        AppTesting.clickItem(dialog.findViewById<RecyclerView>(R.id.recycler_view)!!, position, 0)

    @Test
    fun everyWatermarkShowsAndDragStaysInsideThePreview() {
        val camera = camera()
        val marks = camera.findViewById<FrameLayout>(R.id.home_camera_mark)
        val dialog = markDialog(camera)
        // Every one of the 15 watermarks is picked in turn; each pick must leave exactly one view
        // in the mark layer, replacing the last.
        for (position in 0 until 15) {
            pickMark(dialog, position)
            assertEquals("mode ${position + 1}", 1, marks.childCount)
        }
        val mark = marks.getChildAt(0)
        val preview = camera.findViewById<View>(R.id.home_camera_previewView).layoutParams
        // Zero specs are UNSPECIFIED, so the mark gets its natural size for the margin checks.
        mark.measure(0, 0)
        val t = SystemClock.uptimeMillis()
        // Dragging to (5000, 5000) goes far past the preview, so both margins must be clamped: for
        // a preview 1080 wide and a mark 400 wide the left margin must end at 680.
        mark.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        mark.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5000f, 5000f, 0))
        mark.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5000f, 5000f, 0))
        val params = mark.layoutParams as FrameLayout.LayoutParams
        assertEquals(preview.width - mark.measuredWidth, params.leftMargin)
        assertEquals(preview.height - mark.measuredHeight, params.topMargin)

        // The off button in the dialog removes the mark from the layer.
        dialog.findViewById<View>(R.id.iv_off)!!.performClick()
        assertEquals(0, marks.childCount)
    }

    @Test
    fun locationFillsTheMark() {
        shadowOf(AppTesting.app).grantPermissions(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        // A fixed GPS fix is set as the last known location, with the current time as its
        // timestamp.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47; time = System.currentTimeMillis() }
        val manager = AppTesting.app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        // Marks a geocoder as present, so the app may look the address up.
        ShadowGeocoder.setIsPresent(true)
        val address = Address(Locale.CHINA).apply { locality = "上海市"; subLocality = "黄浦区"; featureName = "外滩" }
        // Reads the Geocoder through the private getGeocoder method of the YJLocationUtils
        // singleton, and the canned address is set on that instance.
        val geocoder = YJLocationUtils::class.java.getDeclaredMethod("getGeocoder").apply { isAccessible = true }
            .invoke(YJLocationUtils.getInstance()) as Geocoder
        shadowOf(geocoder).setFromLocation(listOf(address))

        val camera = camera()
        // Before any mark is chosen, the location button shows the location tip dialog.
        click(camera, R.id.ll_weizhi_nom)
        assertTrue(ShadowDialog.getLatestDialog() is TXMarkLocationTipDialog)
        pickMark(markDialog(camera), 0)
        idle(600)
        click(camera, R.id.ll_weizhi_nom)
        // The stored value joins the locality and the feature name with a middle dot.
        assertTrue(waitFor { YJMmkvUtil.getString("location_city_aoiname") == "上海市·外滩" })
        idle()
        val text = camera.findViewById<FrameLayout>(R.id.home_camera_mark).getChildAt(0).findViewById<TextView>(R.id.tv_address)
        assertTrue(text.text.toString().contains("外滩"))
    }

    @Test
    fun jigsawStyleIsFilledShotByShotAndSaved() {
        val camera = camera()
        // The grid-layout button stays hidden until jigsaw mode is on.
        assertTrue(!visible(camera, R.id.home_camera_image_palaces))
        click(camera, R.id.home_camera_image_jigsaw)
        idle(600)
        click(camera, R.id.home_camera_image_palaces)
        // The popup is read by reflection from the screen's private field jigsawPopup.
        val popup = TXHomeCameraActivity::class.java.getDeclaredField("jigsawPopup").apply { isAccessible = true }.get(camera) as android.widget.PopupWindow
        assertTrue(popup.isShowing)
        // The first layout has two cells, which the two shots below fill.
        popup.contentView.findViewById<View>(R.id.popup_jigsaw_one).performClick()
        idle()
        for (shot in 0 until 2) {
            idle(1100)
            click(camera, R.id.home_camera_image_take_picture)
            // Shot 0 must fill cell improve_2_1 and shot 1 cell improve_2_2.
            assertTrue(waitFor { camera.findViewById<View>(R.id.home_camera_frame_show).findViewById<ImageView>(if (shot == 0) R.id.home_camera_improve_2_1 else R.id.home_camera_improve_2_2).drawable != null })
        }
        assertTrue(waitFor { visible(camera, R.id.home_camera_complete_all) })
        click(camera, R.id.home_camera_image_upload)
        assertEquals("已保存到相册", toast())
        // The two shots are saved as one picture, the only file in DCIM.
        assertEquals(1, album().size)
    }

    @Test
    fun burstOfFiveAfterTheCountdown() {
        val camera = camera()
        click(camera, R.id.home_camera_image_continuous)
        // The continuous button sets the shot count to five.
        assertEquals(5, camera.photographTimes)
        click(camera, R.id.home_camera_image_take_picture)
        // The cancel button shows while the countdown runs.
        assertTrue(visible(camera, R.id.home_camera_image_cancel))
        // Five seconds of looper time cover the countdown; each of the five shots then gets one
        // second of looper time and 200 ms of real time for background saving.
        idle(5000)
        repeat(5) { idle(1000); Thread.sleep(200) }
        assertTrue(waitFor { toast() == "已保存到相册" })
        // The burst goes to the app's public album folder.
        val folder = File(YJFileUtils.getRootPath(), camera.getString(R.string.app_name))
        // The burst writes five files into the folder named after the app under the root path.
        assertEquals(5, folder.listFiles()!!.size)
    }

    /**
     * The preview view's background bitmap is the scene the camera sees; the cast fails if the
     * background is not a BitmapDrawable.
     */
    private fun previewColor(camera: TXHomeCameraActivity): Int {
        idle()
        val scene = (camera.findViewById<View>(R.id.home_camera_previewView).background as android.graphics.drawable.BitmapDrawable).bitmap
        return scene.getPixel(scene.width / 2, scene.height / 4)
    }

    @Test
    fun switchChangesTheLensAndBackLeaves() {
        val camera = camera()
        val front = previewColor(camera)
        click(camera, R.id.home_camera_image_switch)
        val back = previewColor(camera)
        // Each lens shows a different scene colour.
        assertTrue(front != back)
        // 600 ms pass before the second tap on the switch button.
        idle(600)
        click(camera, R.id.home_camera_image_switch)
        // Switching twice returns to the first lens and its colour.
        assertEquals(front, previewColor(camera))
        camera.onBackPressed()
        assertTrue(camera.isFinishing)
    }

    @Test
    fun withoutCameraPermissionTheShutterAsksAndARefusalLeadsToSettings() {
        // Denied before the screen opens, so the shutter tap must ask again.
        shadowOf(AppTesting.app).denyPermissions(Manifest.permission.CAMERA)
        val camera = camera()
        idle(1100)
        click(camera, R.id.home_camera_image_take_picture)
        // The last request gives the request code and permissions to answer with.
        val asked = shadowOf(camera).lastRequestedPermission
        assertTrue(Manifest.permission.CAMERA in asked.requestedPermissions)
        // Each permission is answered with -1, PERMISSION_DENIED.
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        idle()
        val tip = ShadowDialog.getLatestDialog() as com.kc.camera.sweetheart.dialog.TXPermissionsTipDialog
        // The cancel-labelled button of the tip dialog opens the app's details page in system
        // settings.
        tip.findViewById<TextView>(R.id.bt_cancle).performClick()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted()!!.action)
    }
}
