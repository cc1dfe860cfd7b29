/*
 * File helpers: saving a bitmap as a JPEG in the shared pictures folder, decoding bytes into a
 * bitmap, reading a file by path and turning a Uri into a file path.
 */
package com.kc.camera.sweetheart.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.kc.camera.sweetheart.R
import java.io.File
import java.io.FileOutputStream

object YJFileUtils {
    fun getRootPath(): File = Environment.getExternalStorageDirectory()

    /** Writes the bitmap as a JPEG into the album (Pictures/<app name>) and returns the file's path. */
    fun saveBitmap(bitmap: Bitmap, context: Context): String? = try {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name))
        dir.mkdirs()
        // nanoTime in the name keeps two saves made close together from landing on the same file.
        val file = File(dir, "IMG_" + System.nanoTime() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        file.absolutePath
    } catch (e: Exception) {
        // Any failure while writing, such as missing storage access or a full disk, gives null
        // instead of a path.
        null
    }

    /**
     * Null or undecodable bytes throw IllegalArgumentException rather than returning null.
     */
    fun bytes2Bitmap(bytes: ByteArray?): Bitmap =
        BitmapFactory.decodeByteArray(bytes ?: ByteArray(0), 0, bytes?.size ?: 0)
            ?: throw IllegalArgumentException("not an image")

    fun getFileByPath(path: String?): File? = if (path.isNullOrEmpty()) null else File(path)

    /**
     * Gives null for an empty path, a missing file or a directory.
     */
    fun readFileByBytes(path: String?): ByteArray? = getFileByPath(path)?.takeIf { it.isFile }?.readBytes()

    /** The file path behind a Uri: a file Uri's own path, or the media store's DATA column. */
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        // A Uri with no scheme is taken as a plain file path.
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }
}
