// Stands in for Google Maps' PolylineOptions.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color;

    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng latLng : latLngs) {
            points.add(latLng);
        }
        return this;
    }

    public PolylineOptions color(int argb) {
        color = argb;
        return this;
    }

    /**
     * Width is dropped, while the real options keep it.
     */
    public PolylineOptions width(float width) {
        return this;
    }
}
