/*
 * Value object for a picked or saved place. The Place constructor copies a Places result with no
 * id. The full constructor is used when a row is read back from storage, so a null id marks a
 * place not yet stored.
 */
package com.zallavik.singaporebus.trip_planner.models;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * A place the trip planner keeps: a picked Place or the device location, with an optional custom
 * name ("Home", "Work").
 */
public class CustomPlace {
    private Long id;
    private String placeId;
    private String address;
    private String name;
    private LatLng latLng;
    private String customName;

    public CustomPlace(Place place, String customName) {
        // A Place may have no address, so that field stays null instead of becoming the text
        // "null"; the name is taken as present.
        this(null, place.getId(), place.getAddress() == null ? null : place.getAddress().toString(),
                place.getName().toString(), place.getLatLng(), customName);
    }

    public CustomPlace(Long id, String placeId, String address, String name, LatLng latLng, String customName) {
        this.id = id;
        this.placeId = placeId;
        this.address = address;
        this.name = name;
        this.latLng = latLng;
        this.customName = customName;
    }

    public Long getId() {
        return id;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getCustomName() {
        return customName;
    }

    @Override
    public String toString() {
        // Reads latLng directly, so it needs a non-null latLng.
        return "CustomPlace{id=" + id + ", customName=" + customName + ", name=" + name + ", address=" + address
                + ", latLng=" + latLng.latitude + "," + latLng.longitude + "}";
    }
}
