/*
 * Posts one ongoing, low-importance notification that opens the splash screen when tapped. On
 * Android 8 and later the channel is created before posting. The fixed id means each call replaces
 * the earlier notification rather than adding another.
 */
package com.kc.camera.sweetheart.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.splash.SplashActivityZs

/** Posts the app's resident notification, which opens the app. */
object YJFrontNotify {
    private const val CHANNEL_ID = "front_notify"
    private const val NOTIFY_ID = 1001

    fun showNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val name = context.getString(R.string.app_name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does no harm, so this can run on every call.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW))
        }
        val intent = PendingIntent.getActivity(context, 0, Intent(context, SplashActivityZs::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_camera)
            .setContentTitle(name)
            .setContentText(context.getString(R.string.notify_content))
            .setContentIntent(intent)
            .setOngoing(true)
            .build()
        manager.notify(NOTIFY_ID, notification)
    }
}
