// Stand-in for Google Maps' Marker: a marker shown on the stand-in map. It is made by
// GoogleMap.addMarker, which passes the list of shown markers and a redraw action; remove()
// takes it off that list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> shownOn;
    private final Runnable redraw;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final boolean draggable;

    public Marker(MarkerOptions options, List<Marker> shownOn, Runnable redraw) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("MarkerOptions needs a position");
        }
        this.position = options.getPosition();
        this.icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker(0f);
        this.draggable = options.isDraggable();
        this.shownOn = shownOn;
        this.redraw = redraw;
    }

    public void remove() {
        if (shownOn.remove(this)) {
            redraw.run();
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
