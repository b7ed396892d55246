// Stand-in for Play services' Marker.
package com.google.android.gms.maps.model;

public final class Marker {
}
