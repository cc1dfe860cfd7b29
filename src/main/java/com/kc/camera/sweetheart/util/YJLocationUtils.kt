/*
 * Gets one location and turns it into a TXCityBean for a listener. startLocation takes the newest
 * last-known fix among the enabled providers, or else asks the first enabled provider for a single
 * update. resolve then runs reverse geocoding on one background thread and posts the filled bean
 * back to the main thread. State 1 means an address was found. State 0 is set when a permission
 * error or geocoder exception occurs, or when no provider is enabled.
 */
package com.kc.camera.sweetheart.util

import android.annotation.SuppressLint
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.kc.camera.sweetheart.app.TXMyApplication
import com.kc.camera.sweetheart.model.TXCityBean
import java.util.Locale
import java.util.concurrent.Executors

/**
 * One location fix through Android's LocationManager (the last known one, else one update), with
 * the address from Geocoder; reported as a TXCityBean with state 1, or state 0 on failure.
 */
class YJLocationUtils private constructor() {
    /**
     * Lazy, so the Geocoder is made on first use, which happens on the worker thread inside
     * resolve.
     */
    private val geocoder by lazy { Geocoder(TXMyApplication.CONTEXT, Locale.CHINA) }

    interface OnCityListener {
        fun onCity(city: TXCityBean)
    }

    /**
     * The caller must already hold a location permission; a SecurityException from the manager is
     * reported as state 0.
     */
    @SuppressLint("MissingPermission")
    fun startLocation(listener: OnCityListener) {
        val main = Handler(Looper.getMainLooper())
        val manager = TXMyApplication.CONTEXT.getSystemService(android.content.Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true)
        try {
            // Among the providers' cached fixes, the one with the latest timestamp wins; providers
            // without a cached fix are skipped.
            val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) {
                resolve(last, listener, main)
                return
            }
            // With no enabled provider, state 0 is reported on the calling thread right away.
            val provider = providers.firstOrNull() ?: return listener.onCity(TXCityBean().apply { state = 0 })
            manager.requestSingleUpdate(provider, object : LocationListener {
                // The update arrives on the main looper, and resolve moves the geocoding off it.
                override fun onLocationChanged(location: Location) = resolve(location, listener, main)
            }, Looper.getMainLooper())
        } catch (e: SecurityException) {
            listener.onCity(TXCityBean().apply { state = 0 })
        }
    }

    private fun resolve(location: Location, listener: OnCityListener, main: Handler) {
        WORKER.execute {
            val bean = TXCityBean().apply {
                latitude = location.latitude
                longitude = location.longitude
            }
            try {
                @Suppress("DEPRECATION")
                val address = geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
                // When no address is found, the bean keeps its coordinates and this block sets no
                // state.
                if (address != null) {
                    bean.state = 1
                    bean.province = address.adminArea
                    // Falls back to the province when the address has no locality.
                    bean.city = address.locality ?: address.adminArea
                    bean.district = address.subLocality
                    bean.aoiName = address.featureName
                }
            } catch (e: Exception) {
                bean.state = 0
            }
            main.post { listener.onCity(bean) }
        }
    }

    companion object {
        private val INSTANCE = YJLocationUtils()
        /**
         * A single thread, so geocoding requests run one at a time in the order they came.
         */
        private val WORKER = Executors.newSingleThreadExecutor()

        fun getInstance(): YJLocationUtils = INSTANCE
    }
}
