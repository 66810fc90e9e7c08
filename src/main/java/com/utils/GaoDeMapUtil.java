/*
 * Reports the device's last known longitude and latitude as strings, using the system
 * LocationManager. init must run first; otherwise both getters return an empty string.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位：取系统 LocationManager 最近一次的位置（GPS，否则网络），无位置时为空串
 */
public class GaoDeMapUtil {
    private static final GaoDeMapUtil instance = new GaoDeMapUtil();
    private LocationManager manager;

    public static GaoDeMapUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    private Location location() {
        if (manager == null) return null;
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing location permission or an unavailable provider lands here and is treated
            // as no location.
            return null;
        }
    }

    /**
     * Each getter does its own lookup, so longitude and latitude read back to back may come from
     * different fixes if a newer one arrives between the calls.
     */
    public String getGetLongitude() {
        Location location = location();
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public String getGetLatitude() {
        Location location = location();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }
}
