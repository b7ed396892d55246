// Stand-in for Play services' Marker.
package com.google.android.gms.maps.model;

public final class Marker {
    /**
     * Public fields here; Play services exposes getPosition() and getTitle() instead.
     */
    public final LatLng position;
    public final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }
}
