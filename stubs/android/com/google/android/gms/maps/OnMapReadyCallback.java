/* Stand-in for Google Maps (play-services-maps), which draws through Google Play services, a host these machines lack: keeps what the app sets. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
