package com.welleno.foodshahi;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder under Robolectric (robolectric.properties): it knows the places a run gives
 * it and answers a point with the nearest one within about 20 km, or with none.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    static final List<Address> places = new ArrayList<>();

    /** A place the geocoder knows: its point, locality, district (sub-admin area) and address. */
    public static void know(double lat, double lon, String locality, String subAdminArea, String addressLine) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(lat);
        address.setLongitude(lon);
        address.setLocality(locality);
        address.setSubAdminArea(subAdminArea);
        address.setAddressLine(0, addressLine);
        places.add(address);
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int maxResults) {
        List<Address> found = new ArrayList<>();
        Address nearest = null;
        double best = 0.2;
        for (Address place : places) {
            double distance = Math.hypot(place.getLatitude() - lat, place.getLongitude() - lon);
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        if (nearest != null && maxResults > 0) found.add(nearest);
        return found;
    }
}
