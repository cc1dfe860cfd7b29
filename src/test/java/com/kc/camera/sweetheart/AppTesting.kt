package com.kc.camera.sweetheart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.MediaStoreProvider
import standin.StandInServers

/** What the app's tests share: the phone's parts, the stand-in servers, and waiting for the app. */
object AppTesting {
    val app get() = RuntimeEnvironment.getApplication()

    fun startPhone() {
        StandInServers.start()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    fun idle(ms: Long = 0) {
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)) else shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the main looper and the app's background work run until [done], for at most 10 s. */
    fun waitFor(done: () -> Boolean): Boolean {
        repeat(200) {
            idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Starts the activity that [intent] names, as the system would for the app. */
    @Suppress("UNCHECKED_CAST")
    fun follow(intent: Intent): Activity =
        launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** The MIME type that the phone's media store lists for the picture at [path]. */
    fun mimeOf(path: String): String? =
        app.contentResolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(1) to c.getString(3) else null }.firstOrNull { it.first == path }?.second
        }

    /** Runs [block] with the app's own API out of reach, as with no network. */
    fun withoutApi(block: () -> Unit) {
        val host = System.getProperty("tx.host.new")
        System.setProperty("tx.host.new", "http://127.0.0.1:" + java.net.ServerSocket(0).use { it.localPort } + "/")
        try { block() } finally { System.setProperty("tx.host.new", host) }
    }

    /** Makes the app's folder [name] under the public folder [type] impossible to create: a file stands in its place. */
    fun blockFolder(type: String, name: String) =
        File(Environment.getExternalStoragePublicDirectory(type).apply { mkdirs() }, name).apply { writeText("") }

    /** A plain picture of the given size in the album (DCIM), as a camera would leave it. */
    fun albumPicture(name: String, width: Int, height: Int, color: Int): File {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).apply { mkdirs() }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(color)
        return File(dir, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}

/** Taps the child view [childId] (0: the item itself) of the item at [position] of a RecyclerView. */
fun AppTesting.clickItem(activity: Activity, recyclerId: Int, position: Int, childId: Int) =
    clickItem(activity.findViewById(recyclerId), position, childId)

fun AppTesting.clickItem(list: androidx.recyclerview.widget.RecyclerView, position: Int, childId: Int) {
    list.scrollToPosition(position)
    idle()
    layOut(list)
    val holder = list.findViewHolderForAdapterPosition(position) ?: error("no item at $position")
    (if (childId == 0) holder.itemView else holder.itemView.findViewById<View>(childId)).performClick()
    idle()
}

/** Lays the list out on a phone-sized area, so that its items are bound and placed. */
private fun layOut(list: androidx.recyclerview.widget.RecyclerView) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
}

/** Whether each picture at [positions] of the picker's album grid shows its check mark. */
fun AppTesting.marked(picker: Activity, positions: IntRange): List<Boolean> {
    val list = picker.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
    layOut(list)
    return positions.map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.iv_checked_mark).visibility == View.VISIBLE }
}

/** Grants the storage and camera permissions, as a user who allowed them. */
fun AppTesting.grantAll() {
    org.robolectric.Shadows.shadowOf(app).grantPermissions(
        android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
}
