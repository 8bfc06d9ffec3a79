// Stand-in for Google Maps' BitmapDescriptor: a marker's look, here the hue of a default marker.
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** The colour the stand-in map draws the marker in. */
    public int getColor() {
        return Color.HSVToColor(new float[]{hue, 1f, 1f});
    }
}
