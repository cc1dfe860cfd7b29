/*
 * Compares the year and day of year of the date with now, in the default time zone, to tell
 * whether it is today.
 */
package com.kc.camera.sweetheart.util

import java.util.Calendar
import java.util.Date

object YJDateUtil {
    fun isToday(date: Date): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { time = date }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }
}
