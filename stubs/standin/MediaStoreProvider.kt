// Stand-in for Android's media store (the phone's "media" content provider, absent under
// Robolectric): query of MediaStore.Images.Media.EXTERNAL_CONTENT_URI lists the image files of the
// device's picture folders (DCIM, Pictures) and the files registered through insert, with their
// DATA path; insert creates a new image file under the given RELATIVE_PATH (or registers an
// existing DATA path), keeping the MIME_TYPE it was given, and openOutputStream/openInputStream of
// the returned Uri reach that file.
package standin

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

class MediaStoreProvider : ContentProvider() {
    private val files = mutableListOf<File>()
    private val types = mutableMapOf<String, String>()

    override fun onCreate(): Boolean = true

    private fun roots() = listOf(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES)
        .map { Environment.getExternalStoragePublicDirectory(it) }

    private fun images(): List<File> {
        val found = roots().flatMap { root -> root.walkTopDown().filter { it.isFile && it.extension.lowercase() in IMAGE_TYPES }.toList() }
        return (found + files.filter { it.isFile }).distinctBy { it.absolutePath }.sortedBy { it.lastModified() }
    }

    private fun idOf(file: File): Long {
        val i = files.indexOfFirst { it.absolutePath == file.absolutePath }
        if (i >= 0) return i + 1L
        files.add(file)
        return files.size.toLong()
    }

    /**
     * Projection, selection, arguments and sort order are ignored: every row has these four
     * columns and rows run oldest file first, whereas Android's media store honours them.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE)
        val cursor = MatrixCursor(columns)
        val list = if (uri.lastPathSegment?.toLongOrNull() != null) listOfNotNull(fileOf(uri)) else images()
        for (f in list) cursor.addRow(arrayOf(idOf(f), f.absolutePath, f.name, types[f.absolutePath] ?: ("image/" + f.extension.lowercase())))
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val data = values?.getAsString(MediaStore.Images.Media.DATA)
        val file = if (data != null) File(data) else {
            val relative = values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: Environment.DIRECTORY_PICTURES
            val name = values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: ("IMG_" + System.currentTimeMillis())
            val type = values?.getAsString(MediaStore.MediaColumns.MIME_TYPE) ?: "image/jpeg"
            val ext = if (type.endsWith("png")) ".png" else ".jpg"
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).parentFile, relative).apply { mkdirs() }
                .resolve(if (name.contains('.')) name else name + ext)
        }
        values?.getAsString(MediaStore.MediaColumns.MIME_TYPE)?.let { types[file.absolutePath] = it }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idOf(file))
    }

    private fun fileOf(uri: Uri): File? = uri.lastPathSegment?.toLongOrNull()?.let { files.getOrNull((it - 1).toInt()) }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = fileOf(uri) ?: throw java.io.FileNotFoundException(uri.toString())
        file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * Taken from the file extension, not from the MIME_TYPE kept by insert, which Android's store
     * would report.
     */
    override fun getType(uri: Uri): String? = fileOf(uri)?.let { "image/" + it.extension.lowercase() }

    /**
     * Removes nothing and reports no rows, whereas Android's media store deletes the row and its
     * file.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int = 0

    companion object {
        private val IMAGE_TYPES = setOf("jpg", "jpeg", "png", "bmp")
    }
}
