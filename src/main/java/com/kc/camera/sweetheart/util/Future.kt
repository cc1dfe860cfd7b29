/*
 * Runs a block on a shared pool of background threads and hands its result or exception back on
 * the main thread. Each chained setter holds one callback, and a later call replaces it. The
 * outcome arrives through a posted main-thread task, so callbacks set right after runAsync on the
 * main thread are in place before it runs.
 */
package com.kc.camera.sweetheart.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Work run on a background thread; its outcome is handed to the callbacks on the main thread:
 * onSuccess or onFailure, then onCompleted.
 */
class Future<T> private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var success: ((T) -> Unit)? = null
    private var failure: ((Throwable) -> Unit)? = null
    private var completed: (() -> Unit)? = null

    fun onSuccess(block: (T) -> Unit): Future<T> = apply { success = block }

    fun onFailure(block: (Throwable) -> Unit): Future<T> = apply { failure = block }

    fun onCompleted(block: () -> Unit): Future<T> = apply { completed = block }

    companion object {
        /**
         * This is a cached pool: idle threads are reused, and a new thread is made whenever all
         * are busy.
         */
        private val WORKER = Executors.newCachedThreadPool()

        fun <T> runAsync(work: () -> T): Future<T> {
            val future = Future<T>()
            WORKER.execute {
                // runCatching catches any Throwable from the work, so it reaches onFailure instead
                // of ending the worker thread.
                val outcome = runCatching(work)
                future.main.post {
                    outcome.onSuccess { future.success?.invoke(it) }.onFailure { future.failure?.invoke(it) }
                    // Runs after whichever of the two branches ran.
                    future.completed?.invoke()
                }
            }
            return future
        }
    }
}
