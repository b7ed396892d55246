// Stand-in for Play services' CameraUpdate.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
