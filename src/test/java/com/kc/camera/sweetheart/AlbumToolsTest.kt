/*
 * Drives the picture tools through Robolectric: the multi-picture puzzle chooser, saving a puzzle,
 * and the single and nine-grid crop screens. Each test draws plain PNG pictures into DCIM with
 * AppTesting.albumPicture and records the album's files. It then drives the screens with clicks
 * and main-looper idling, and checks the toasts and the new files against that record. setUp must
 * register the media provider and grant permissions before any screen is built, and tearDown stops
 * Koin's global context after each test.
 */
package com.kc.camera.sweetheart

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.widget.TextView
import com.kc.camera.sweetheart.AppTesting.click
import com.kc.camera.sweetheart.AppTesting.follow
import com.kc.camera.sweetheart.AppTesting.idle
import com.kc.camera.sweetheart.AppTesting.launch
import com.kc.camera.sweetheart.AppTesting.nextStarted
import com.kc.camera.sweetheart.AppTesting.toast
import com.kc.camera.sweetheart.AppTesting.waitFor
import com.kc.camera.sweetheart.ui.camera.TXChoosePictureBaseActivity
import com.kc.camera.sweetheart.ui.camera.TXPuzzleBaseActivity
import com.kc.camera.sweetheart.ui.camera.TXSelectPictureBaseVMActivity
import com.kc.camera.sweetheart.ui.crop.TXCropBaseActivity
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
import android.content.Intent
import android.app.Activity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Native graphics mode makes bitmap drawing, PNG encoding and decoding real, which the width and
 * height checks on saved pictures depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlbumToolsTest {
    @Before
    fun setUp() {
        // Starts StandInServers and registers MediaStoreProvider under the "media" authority, so
        // album queries have a provider to answer them.
        AppTesting.startPhone()
        // Grants storage, camera and location permissions, so no screen stops at a permission
        // request.
        AppTesting.grantAll()
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Lists every file under DCIM and Pictures, recursively; tests diff a set taken before an
     * action against it, so a new file is found in either tree.
     */
    private fun albumFiles(): List<File> =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).walkTopDown().filter { it.isFile }.toList() +
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).walkTopDown().filter { it.isFile }.toList()

    @Test
    fun puzzleStacksThePickedPicturesIntoOneSavedPicture() {
        // Two pictures of different widths, 200x100 and 100x100, make the final size check show
        // which width the stacked result takes.
        AppTesting.albumPicture("a.png", 200, 100, Color.RED)
        AppTesting.albumPicture("b.png", 100, 100, Color.BLUE)
        val before = albumFiles().toSet()
        val screen = Robolectric.buildActivity(TXChoosePictureBaseActivity::class.java).setup()
        val chooser = screen.get()
        // Tapping start with nothing chosen must only show the at-least-two notice and open
        // nothing.
        click(chooser, R.id.choose_picture_start_puzzle)
        assertEquals("请选择至少2张图片", toast())
        // Each tap scrolls to the item, lays the list out at 1080x1920 and clicks the item's main
        // view, choosing pictures 0 and 1.
        AppTesting.clickItem(chooser, R.id.choose_picture_recycler_list, 0, R.id.item_choose_picture_main)
        AppTesting.clickItem(chooser, R.id.choose_picture_recycler_list, 1, R.id.item_choose_picture_main)
        val quantity = chooser.findViewById<TextView>(R.id.choose_picture_selected_quantity)
        assertEquals("2", quantity.text.toString())
        // The row reads the count between its words; the last child is the start button.
        val row = quantity.parent as android.view.ViewGroup
        assertEquals("已选择2张", (0 until row.childCount - 1).joinToString("") { (row.getChildAt(it) as TextView).text })

        // Lets 600 ms pass after the earlier tap on the start button before tapping it again, so
        // the second tap falls outside the double-click window.
        idle(600)
        click(chooser, R.id.choose_picture_start_puzzle)
        // The puzzle opens from the main thread after the 1.2 s notice.
        idle(1200)
        // The intent is kept because the cancelled result below must be delivered for this same
        // start request.
        val go = nextStarted()!!
        // Back from the puzzle unsaved: the album is read again and the choice stays marked, so
        // a tap on a chosen picture takes it out.
        screen.pause().stop()
        shadowOf(chooser).receiveResult(go, Activity.RESULT_CANCELED, null)
        screen.restart().resume()
        // The first tap on a still-chosen picture drops the count from 2 to 1, and the second
        // brings it back to 2, which shows the choice survived the return.
        AppTesting.clickItem(chooser, R.id.choose_picture_recycler_list, 0, R.id.item_choose_picture_main)
        assertEquals("1", quantity.text.toString())
        AppTesting.clickItem(chooser, R.id.choose_picture_recycler_list, 0, R.id.item_choose_picture_main)
        assertEquals("2", quantity.text.toString())

        click(chooser, R.id.choose_picture_start_puzzle)
        idle(1200)
        // follow builds the puzzle screen from the started intent, so it gets the same extras the
        // chooser put in.
        val puzzle = follow(nextStarted()!!) as TXPuzzleBaseActivity
        click(puzzle, R.id.puzzle_save)
        // waitFor idles the looper and sleeps up to 10 s in all, since the save completes only
        // after work off the main thread.
        assertTrue(waitFor { puzzle.isFinishing })
        assertEquals("图片保存成功", toast())
        // single() fails if the save left no new file or more than one.
        val saved = albumFiles().filter { it !in before }.single()
        val size = BitmapFactory.decodeFile(saved.absolutePath)
        // Stacked at the narrower width (100): 50 + 100.
        assertEquals(100, size.width)
        assertEquals(150, size.height)
    }

    @Test
    fun aPuzzleThatCanNotBeSavedSaysSoAndStays() {
        val pictures = arrayListOf(AppTesting.albumPicture("a.png", 100, 100, Color.RED).absolutePath, AppTesting.albumPicture("b.png", 100, 100, Color.BLUE).absolutePath)
        // An empty file named after the app's label sits where the app's DCIM folder would go, so
        // the save cannot create that folder.
        AppTesting.blockFolder(Environment.DIRECTORY_DCIM, AppTesting.app.packageManager.getApplicationLabel(AppTesting.app.applicationInfo).toString())
        val puzzle = launch(TXPuzzleBaseActivity::class.java, Intent(AppTesting.app, TXPuzzleBaseActivity::class.java).putStringArrayListExtra("imageUriList", pictures))
        click(puzzle, R.id.puzzle_save)
        // Waits for any toast, then checks that it is the picture-too-large message.
        assertTrue(waitFor { toast() != null })
        assertEquals("图片过大，请重新选择图片", toast())
        assertTrue(!puzzle.isFinishing)
    }

    /**
     * Opens the picker with the given type, ticks the first picture, confirms, and starts whatever
     * screen the picker launched.
     */
    private fun pickOneAndGo(type: Int): android.app.Activity {
        val picker = launch(TXSelectPictureBaseVMActivity::class.java, Intent(AppTesting.app, TXSelectPictureBaseVMActivity::class.java).putExtra("type", type))
        AppTesting.clickItem(picker, R.id.rv, 0, R.id.iv_choose)
        click(picker, R.id.tv_sure)
        return follow(nextStarted()!!)
    }

    @Test
    fun cropSavesTheCroppedArea() {
        AppTesting.albumPicture("c.png", 400, 300, Color.GREEN)
        val before = albumFiles().toSet()
        // Type 11 opens the crop screen, as the title check confirms.
        val crop = pickOneAndGo(11) as TXCropBaseActivity
        assertEquals("裁剪", crop.findViewById<TextView>(R.id.tv_title).text.toString())
        // Idles so the crop screen finishes loading the picture before saving.
        idle()
        click(crop, R.id.iv_button_save)
        assertEquals("裁剪完成", toast())
        assertEquals(1, albumFiles().filter { it !in before }.size)
    }

    @Test
    fun nineGridCropSavesNinePieces() {
        AppTesting.albumPicture("d.png", 300, 300, Color.YELLOW)
        val before = albumFiles().toSet()
        // Type 12 opens the same crop screen in nine-grid mode.
        val crop = pickOneAndGo(12) as TXCropBaseActivity
        assertEquals("九宫格裁剪", crop.findViewById<TextView>(R.id.tv_title).text.toString())
        idle()
        click(crop, R.id.iv_button_save)
        // A 300x300 picture is saved as nine separate new album files.
        assertEquals(9, albumFiles().filter { it !in before }.size)
    }
}
