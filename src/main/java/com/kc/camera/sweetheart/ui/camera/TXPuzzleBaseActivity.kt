/*
 * Joins the image files named in the launching intent into one picture and saves it to the
 * gallery. initV reads the path list and wires the buttons, initD lists the paths, and save runs
 * the joining inside Future.runAsync. Once a bitmap arrives, the Android version picks the writer:
 * saveBitmapAndroidQ inserts a JPEG through MediaStore, and saveBitmapBeforeAndroidQ writes a PNG
 * under the public DCIM directory. Both writers throw on failure, and the chained handlers close
 * the progress dialog and either finish with RESULT_OK or show an error toast.
 */
package com.kc.camera.sweetheart.ui.camera

import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.adapter.TXPuzzleAdapter
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.util.Future
import com.kc.camera.sweetheart.util.YJMediaScannerConnectionUtils
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import com.kc.camera.sweetheart.util.YJToastUtils
import com.kc.camera.sweetheart.util.puzzle.BitmapUtils
import com.kc.camera.sweetheart.util.puzzle.PuzzleCallback

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * The type Puzzle activity.
 */
class TXPuzzleBaseActivity : BaseTXActivity() {


    /**
     * The Image uris list.
     */
    var imageUrisList: ArrayList<String>? = null
    /**
     * The QT puzzle adapter.
     */
    var QTPuzzleAdapter = TXPuzzleAdapter()

    override fun setLayoutId(): Int {
        return R.layout.activity_puzzle
    }

    override fun initV(params: Bundle?) {
        // Each entry is treated as a filesystem path, because save wraps it with File and
        // Uri.fromFile. With no extra, the field stays null and save passes an empty list to the
        // puzzle call.
        imageUrisList = intent?.getStringArrayListExtra("imageUriList")
        YJStatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.puzzle_rl));
        YJStatusBarUtil.darkMode(this);
        YJRxUtils.doubleClick(findViewById<ImageView>(R.id.puzzle_close), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Closing finishes without saving, so the launching screen does not receive
                // RESULT_OK.
                finish()
            }
        })

        YJRxUtils.doubleClick(findViewById<TextView>(R.id.puzzle_save), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                this@TXPuzzleBaseActivity.save()
            }
        })
    }

    override fun initD() {
        findViewById<RecyclerView>(R.id.puzzle_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.puzzle_recycler).itemAnimator = null;
        findViewById<RecyclerView>(R.id.puzzle_recycler).adapter = QTPuzzleAdapter;
        QTPuzzleAdapter.setList(imageUrisList)
    }

    private fun save() {
        showProgressDialog(R.string.puzzle_saving)
        // Every exit path dismisses the progress dialog in the outer handlers: a failed puzzle or
        // save throws, so it reaches onFailure rather than onSuccess.
        Future.runAsync {
            val listUries = arrayListOf<Uri>()
            imageUrisList?.forEach {
                listUries.add(Uri.fromFile(File(it)))
            }
            BitmapUtils.puzzleUri(this, listUries, object : PuzzleCallback() {
                override fun onSuccess(bitmap: Bitmap?) {
                    super.onSuccess(bitmap)
                    bitmap?.let { bitmapSafe ->
                        try {
                            val pm = packageManager
                            // The app's own label becomes the album folder name under DCIM in both
                            // writers.
                            val applicationInfo = pm.getApplicationInfo(packageName, 0)
                            val applicationLabel = pm.getApplicationLabel(applicationInfo)

                            // RELATIVE_PATH exists only from Android Q (API 29), so older versions
                            // write straight into the public DCIM directory instead.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                saveBitmapBeforeAndroidQ(applicationLabel as String, bitmapSafe);
                            } else {
                                saveBitmapAndroidQ(
                                    this@TXPuzzleBaseActivity, applicationLabel as String, bitmapSafe
                                );
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                            // On this path no image is written and nothing is thrown.
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // A null error is replaced, so something is always thrown out of the callback.
                    throw e ?: IllegalStateException("puzzle failed")
                }
            })
        }.onSuccess {

            dismissProgressDialog()
            YJToastUtils.showShort("图片保存成功")
            // RESULT_OK tells the launching screen that a picture was saved.
            setResult(Activity.RESULT_OK)
            finish()
        }.onCompleted {
            dismissProgressDialog()
        }.onFailure {
            dismissProgressDialog()
            YJToastUtils.showShort("图片过大，请重新选择图片")
        }
    }

    /**
     * 通过 MediaStore 将图片保存到相册
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmapAndroidQ(
        context: Activity, unique_name: String, bitmap: Bitmap
    ) {
        // The name comes from the clock, so time 1234 gives IMG_1234.jpg. RELATIVE_PATH then
        // places it in DCIM/<unique_name>.
        val time = System.currentTimeMillis()
        val display_name = "IMG_$time.jpg"
        var fos: OutputStream? = null
        val values = ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, display_name);//文件名称
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");//文件格式
        values.put(
            MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/$unique_name"
        );//图片存在的相对路径，相对的是/storage/emulated/0这个目录
        val contentResolver = context.contentResolver;
        // Writes go to the external images collection when shared storage is mounted, and to the
        // internal one otherwise.
        val uri: Uri? = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.INTERNAL_CONTENT_URI
        }
        // If MediaStore refuses the row, nothing is written and the failure is thrown.
        val saveUri = contentResolver.insert(uri!!, values) ?: throw IOException("MediaStore refused $display_name")
        try {
            // On a failed write the stream is closed, the row removed and the failure thrown.
            fos = contentResolver.openOutputStream(saveUri)
            // The image is written as JPEG at quality 100, and a false return from compress counts
            // as a write failure.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) throw IOException("can't write $display_name")
            fos?.let {
                it.flush()
                it.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            contentResolver.delete(saveUri, null, null)
            throw e
        } finally {
            // Runs after success and failure alike; fos is still null if openOutputStream was
            // never reached.
            fos?.close()
        }

    }

    /**
     * Writes the bitmap as a PNG file into DCIM/<unique_name> on shared storage, then asks for a
     * media scan; any IOException is rethrown to the caller.
     */
    fun saveBitmapBeforeAndroidQ(unique_name: String, bitmap: Bitmap) {
        // For the label Cam, this is the DCIM directory path followed by /Cam.
        val albumPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM
        ).toString() + File.separator + unique_name
        val albumDir = File(albumPath)
        // An existing album directory is reused. If it is neither present nor creatable, the
        // failure is thrown.
        if (albumDir.exists() && albumDir.isDirectory || albumDir.mkdirs()) {
            try {
                // createTempFile adds a unique part between IMG_ and .png, so repeated saves into
                // the same album never overwrite each other. The file is kept, not deleted.
                val imageFile = File.createTempFile("IMG_", ".png", albumDir)
                // use closes the stream even when compress fails and throws.
                FileOutputStream(imageFile).use { fos ->
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw IOException("can't write $imageFile")
                    fos.flush()
                }
                // The scan is requested only after the stream is closed, so it sees the whole
                // file.
                YJMediaScannerConnectionUtils.refresh(applicationContext, imageFile)
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }
        } else throw IOException("can't create $albumPath")
    }
}
