package com.kc.camera.sweetheart.util

import android.app.Activity

/**
 * Registry of the app's open activities: added when they start, finished one by one or all at once.
 */
class ActivityUtil private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    fun popAllActivity() {
        for (activity in activities.toList()) finishActivity(activity)
    }

    companion object {
        private val INSTANCE = ActivityUtil()

        @JvmStatic
        fun getInstance(): ActivityUtil = INSTANCE
    }
}
