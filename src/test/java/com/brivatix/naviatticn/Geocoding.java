/*
 * Replaces Geocoder.getFromLocation with a lookup in a static table that at() fills. A registered
 * point yields one Korean-locale Address holding the stored line; any other point yields an empty
 * list.
 */
package com.brivatix.naviatticn;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's geocoder for the tests: answers the address set for a point, nothing elsewhere. */
@Implements(Geocoder.class)
public class Geocoding {
    /**
     * Keyed by lat + "," + lon as Java prints the two doubles, so a lookup matches only on exactly
     * equal values. Nothing here clears the map, so entries stay for the whole JVM.
     */
    private static final Map<String, String> ADDRESSES = new HashMap<>();

    public static void at(double lat, double lon, String addressLine) {
        ADDRESSES.put(lat + "," + lon, addressLine);
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        String line = ADDRESSES.get(lat + "," + lon);
        // An empty list rather than null, as the real geocoder gives for an unknown point.
        if (line == null) return new ArrayList<>();
        Address a = new Address(Locale.KOREA);
        a.setAddressLine(0, line);
        return Collections.singletonList(a);
    }
}
