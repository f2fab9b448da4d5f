/*
 * Tracks the device position through LocationManager. start registers one listener on each enabled
 * provider, and that listener stores the latest fix in a field. Each getter compares that fix with
 * every enabled provider's last known location and uses the newest one. stop unregisters the
 * listener, but the getters still answer from the stored fix and the last known locations.
 */
package com.zentetia.worker.view.baidu;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * 定位服务：用系统的 LocationManager 取当前位置（经度、纬度）。
 * start() 开始在所有可用的定位方式上接收位置更新，stop() 停止；
 * 取值时用收到的最新位置，没有时用各定位方式最近一次已知的位置。
 * 没有定位权限时系统抛出 SecurityException，这时只是拿不到位置。
 */
public class LocationService {

    private LocationManager locationManager;
    /**
     * Set only by the listener, which runs on the main looper; after stop it keeps the last fix
     * received.
     */
    private Location location;

    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            location = newLocation;
        }
    };

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** 开始接收位置更新（回调在主线程） */
    public void start() {
        for (String provider : locationManager.getProviders(true)) {
            try {
                // Asks for an update at most every 1000 ms with no minimum distance. A provider
                // refused for lack of permission is skipped, and the others still register.
                locationManager.requestLocationUpdates(provider, 1000, 0, listener,
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /** 停止接收位置更新 */
    public void stop() {
        locationManager.removeUpdates(listener);
    }

    /** 是否已有位置 */
    public boolean hasLocation() {
        return getLocation() != null;
    }

    /** 当前经度，没有位置时为 0 */
    public double getLongitude() {
        Location current = getLocation();
        // With no position both coordinates read 0, which cannot be told apart from a real 0;
        // hasLocation gives the distinction.
        return current == null ? 0 : current.getLongitude();
    }

    /** 当前纬度，没有位置时为 0 */
    public double getLatitude() {
        Location current = getLocation();
        return current == null ? 0 : current.getLatitude();
    }

    /** 收到的和各定位方式最近已知的位置中最新的一个，都没有时为 null */
    private Location getLocation() {
        Location newest = location;
        for (String provider : locationManager.getProviders(true)) {
            Location known;
            try {
                known = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // A provider that throws for lack of permission simply contributes no candidate.
                continue;
            }
            // The later timestamp wins; e.g. a stored fix at time 1000 and a last known location
            // at 1500 yield the last known one.
            if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                newest = known;
            }
        }
        return newest;
    }
}
