package com.kc.camera.sweetheart.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object YJDateUtils {
    /** The current month's English name in capitals, e.g. DECEMBER. */
    fun currentMonthUp(): String = SimpleDateFormat("MMMM", Locale.ENGLISH).format(Date()).uppercase(Locale.ENGLISH)
}
