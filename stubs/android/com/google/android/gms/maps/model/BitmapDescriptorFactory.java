/* Stand-in for Google Maps (play-services-maps), which draws through Google Play services, a host these machines lack: keeps what the app sets. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
