/*
 * Runs the photo editor end to end under Robolectric and checks the pixels of the saved file.
 * editor() reaches the editor as a user would: it grants permissions, puts a 300x300 white picture
 * in the album, opens the picker with a type extra, ticks the first item, confirms and follows the
 * started activity. Tests edit through clicks and dispatched touch events. saveAndClose then
 * saves, dismisses the tip dialog, requires the editor to finish and decodes the newest file under
 * the public Pictures folder. Because the source is plain white, a changedPixels result above zero
 * shows that the edit reached the saved picture.
 */
package com.kc.camera.sweetheart

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.camera.sweetheart.AppTesting.click
import com.kc.camera.sweetheart.AppTesting.follow
import com.kc.camera.sweetheart.AppTesting.idle
import com.kc.camera.sweetheart.AppTesting.launch
import com.kc.camera.sweetheart.AppTesting.nextStarted
import com.kc.camera.sweetheart.AppTesting.toast
import com.kc.camera.sweetheart.dialog.TXPermissionsTipDialog
import com.kc.camera.sweetheart.dialog.TXRxrhTipDialog
import com.kc.camera.sweetheart.ui.camera.TXSelectPictureBaseVMActivity
import com.kc.camera.sweetheart.ui.edit.TXDrawPaintView
import com.kc.camera.sweetheart.ui.edit.TXEditContentDialog
import com.kc.camera.sweetheart.ui.edit.TXEditView
import com.kc.camera.sweetheart.ui.edit.TXPhotoEditBaseActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditTest {
    @Before
    fun setUp() {
        AppTesting.startPhone()
    }

    /**
     * Stops the global Koin context after each test, so the next setUp can start it again.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Lists every regular file at any depth under the public Pictures folder; an empty list means
     * nothing has been saved yet.
     */
    private fun saved(): List<File> =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).walkTopDown().filter { it.isFile }.toList()

    /**
     * The type extra picks the editor's tools: these tests use 13 for text and watermark, 14 for
     * stickers and 15 for paint.
     */
    private fun editor(type: Int): TXPhotoEditBaseActivity {
        AppTesting.grantAll()
        AppTesting.albumPicture("p.png", 300, 300, Color.WHITE)
        val picker = launch(TXSelectPictureBaseVMActivity::class.java, Intent(AppTesting.app, TXSelectPictureBaseVMActivity::class.java).putExtra("type", type))
        AppTesting.clickItem(picker, R.id.rv, 0, R.id.iv_choose)
        click(picker, R.id.tv_sure)
        // nextStarted()!! fails here if confirming started no activity, and the cast fails at once
        // if a different screen was started.
        val editor = follow(nextStarted()!!) as TXPhotoEditBaseActivity
        idle()
        return editor
    }

    /** Saves, checks the success dialog closes the editor, and returns the saved picture. */
    private fun saveAndClose(editor: TXPhotoEditBaseActivity): android.graphics.Bitmap {
        click(editor, R.id.tv_save)
        // The cast fails the test if the latest dialog is not the success tip, which is how a
        // failed save would show up here.
        val dialog = ShadowDialog.getLatestDialog() as TXRxrhTipDialog
        dialog.findViewById<TextView>(R.id.tv_tip_know).performClick()
        assertTrue(editor.isFinishing)
        // The newest save is taken as the greatest file name, so this relies on saved names
        // sorting in save order; !! fails when nothing was saved.
        return BitmapFactory.decodeFile(saved().maxByOrNull { it.name }!!.absolutePath)
    }

    /**
     * Samples every fourth pixel in each direction, so a 300x300 picture gives 75 x 75 = 5625
     * samples. Any sample that is not exactly white counts, including faint antialiased edges.
     */
    private fun changedPixels(picture: android.graphics.Bitmap): Int {
        var n = 0
        for (y in 0 until picture.height step 4) for (x in 0 until picture.width step 4) if (picture.getPixel(x, y) != Color.WHITE) n++
        return n
    }

    /** Types [text] into the 添加水印 dialog and confirms it; returns the dialog. */
    private fun watermark(editor: TXPhotoEditBaseActivity, text: String): TXEditContentDialog {
        click(editor, R.id.tv_wate_matermark)
        // The dialog opened by the watermark button is taken as the latest dialog; it is returned
        // so a caller can later check that no other dialog replaced it.
        val dialog = ShadowDialog.getLatestDialog() as TXEditContentDialog
        dialog.findViewById<EditText>(R.id.tv_content).setText(text)
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        idle()
        return dialog
    }

    /** A finger put down at ([x], [y]) and moved by 30 px each way. */
    private fun drag(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Both events share the down time t. No ACTION_UP is sent, so the gesture is left open and
        // each later drag starts with its own ACTION_DOWN.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, x + 30, y + 30, 0))
    }

    @Test
    fun textIsDrawnOnThePicture() {
        val editor = editor(13)
        editor.findViewById<EditText>(R.id.et_text_content).setText("你好")
        click(editor, R.id.iv_sure)
        AppTesting.clickItem(editor, R.id.recycler_view, 2, R.id.cardview)
        // The label is dragged, cleared, and the finger goes on over where it was.
        val label = editor.findViewById<TXEditView>(R.id.crop_view)
        // Drawing the label once onto a throwaway bitmap runs its draw code before textCenterX and
        // textCenterY are read for the drag.
        label.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(label.width, label.height, android.graphics.Bitmap.Config.ARGB_8888)))
        drag(label, label.textCenterX.toFloat(), label.textCenterY.toFloat())
        click(editor, R.id.iv_clear)
        drag(label, label.textCenterX.toFloat(), label.textCenterY.toFloat())
        idle(600)
        click(editor, R.id.iv_sure)
        // The source was all white, so a single non-white sample shows the text was drawn into the
        // saved file.
        assertTrue(changedPixels(saveAndClose(editor)) > 0)
    }

    @Test
    fun anUnreadablePictureLeavesTheEditorOpenAndSavesNothing() {
        val broken = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).apply { mkdirs() }, "broken.jpg").apply { writeText("not a picture") }
        for (type in 1..3) {
            // The editor is launched directly, skipping the picker, with edit_type and the file
            // path as imageUri, once for each of the types 1, 2 and 3.
            val editor = launch(TXPhotoEditBaseActivity::class.java, Intent(AppTesting.app, TXPhotoEditBaseActivity::class.java).putExtra("edit_type", type).putExtra("imageUri", broken.absolutePath))
            idle()
            // Type 3 gets a stroke and type 1 a watermark before saving, while type 2 saves
            // unedited; each type must toast and keep the editor open.
            if (type == 3) drag(editor.findViewById(R.id.draw_paint_view), 50f, 50f)
            if (type == 1) watermark(editor, "甜心")
            click(editor, R.id.tv_save)
            assertEquals("保存失败了", toast())
            assertTrue(!editor.isFinishing)
        }
    }

    @Test
    fun aFailedSaveKeepsThePictureAndTheEditor() {
        val editor = editor(13)
        // Blocks the app-named folder under Pictures; the returned file is deleted later to give
        // room again.
        val blocked = AppTesting.blockFolder(Environment.DIRECTORY_PICTURES, AppTesting.app.getString(R.string.app_name))
        // The watermarked picture can't be kept, so the picture stays as it was.
        val dialog = watermark(editor, "甜心")
        assertTrue(!editor.findViewById<TXEditView>(R.id.crop_view).bitmap.isRecycled)
        click(editor, R.id.tv_save)
        assertEquals("保存失败了", toast())
        // Identity with the watermark dialog shows that no success tip appeared after the failed
        // save.
        assertTrue(!editor.isFinishing && ShadowDialog.getLatestDialog() === dialog)
        // With room again, the next save works.
        blocked.delete()
        idle(600)
        saveAndClose(editor)
    }

    @Test
    fun stickersAreAddedUpToTenAndSaved() {
        val editor = editor(14)
        assertTrue(!editor.findViewById<View>(R.id.tv_wate_matermark).isShown)
        // it % 10 gives positions 0 to 9 and then 0 again, so the eleventh click goes past the
        // limit of ten and must bring the toast.
        repeat(11) { AppTesting.clickItem(editor, R.id.recycler_view2, it % 10, 0) }
        assertEquals("最多添加10张贴图", toast())
        assertTrue(changedPixels(saveAndClose(editor)) > 0)
    }

    @Test
    fun paintStrokesAreSavedAndTheEraserToggles() {
        val editor = editor(15)
        assertTrue(!editor.findViewById<View>(R.id.tv_wate_matermark).isShown)
        // The palette's two rows both fit in the list.
        val palette = editor.findViewById<RecyclerView>(R.id.recycler_view3)
        assertTrue(palette.findViewHolderForAdapterPosition(1)!!.itemView.bottom <= palette.height)
        val eraser = editor.findViewById<TextView>(R.id.tv_eraser)
        eraser.performClick()
        assertEquals("退出擦除", eraser.text.toString())
        eraser.performClick()
        assertEquals("擦除", eraser.text.toString())
        AppTesting.clickItem(editor, R.id.recycler_view3, 3, 0)
        val paint = editor.findViewById<TXDrawPaintView>(R.id.draw_paint_view)
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(paint.width, paint.height, android.graphics.Bitmap.Config.ARGB_8888))
        val t = SystemClock.uptimeMillis()
        // The stroke starts 100 px up and left of the view's centre; 20 moves of 10 px each way
        // end it 100 px down and right of the centre.
        val x0 = paint.width / 2f - 100
        val y0 = paint.height / 2f - 100
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        for (i in 1..20) {
            paint.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + i * 10, y0 + i * 10, 0))
            paint.draw(frame) // the screen redraws after each move
        }
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 220f, 220f, 0))
        assertTrue(changedPixels(saveAndClose(editor)) > 0)
    }

    @Test
    fun watermarkTextGoesOntoThePicture() {
        val editor = editor(13)
        watermark(editor, "甜心")
        assertTrue(changedPixels(saveAndClose(editor)) > 0)
    }

    @Test
    fun pickerWithoutStoragePermissionShowsTheTip() {
        // Permissions are not granted here, so launching the picker with type 11 records a
        // permission request.
        val picker = launch(TXSelectPictureBaseVMActivity::class.java, Intent(AppTesting.app, TXSelectPictureBaseVMActivity::class.java).putExtra("type", 11))
        val asked = org.robolectric.Shadows.shadowOf(picker).lastRequestedPermission
        // The user refuses.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        idle()
        val tip = ShadowDialog.getLatestDialog() as TXPermissionsTipDialog
        tip.findViewById<TextView>(R.id.bt_cancle).performClick()
        // Refused with no rationale to show: the button opens the app's settings page.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted()!!.action)
    }
}
