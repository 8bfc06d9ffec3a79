// Stand-in for Google Play services' LocationRequest: how often location updates are wanted and
// at which power/accuracy trade-off. The stand-in client turns the interval into LocationManager
// requests; it listens to every real provider whatever the priority, which it only keeps.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 60 * 60 * 1000L;
    long fastestInterval = -1; // not set: the interval is used
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** The shortest time between two updates that the client delivers. */
    long minUpdateMillis() {
        return fastestInterval >= 0 ? Math.min(fastestInterval, interval) : interval;
    }
}
