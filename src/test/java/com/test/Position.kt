package com.test

import android.location.Location
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The device's position for the tests: the last known GPS fix that Android's LocationManager gives the app.
 */
object Position {
    fun set(lng: Double = 113.3245, lat: Double = 23.1065) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            longitude = lng
            latitude = lat
        })
    }
}
