package com.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 当前位置（经纬度字符串，无定位时为空串）：取系统定位服务的最近位置，应用启动时 init
 */
public class GaoDeMapUtil {
    private static final GaoDeMapUtil instance = new GaoDeMapUtil();
    private LocationManager locationManager;

    public static GaoDeMapUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location lastLocation() {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public String getGetLongitude() {
        Location location = lastLocation();
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public String getGetLatitude() {
        Location location = lastLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }
}
