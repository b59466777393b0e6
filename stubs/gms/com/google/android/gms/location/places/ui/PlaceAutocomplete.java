// Stands in for the Places SDK's PlaceAutocomplete picker. Whoever plays the picker answers the built Intent with
// RESULT_OK and extras place_id, place_name, place_address (Strings), place_lat, place_lng (doubles),
// or with RESULT_ERROR and extra status_message (String).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = 2;
    public static final String EXTRA_PLACE_ID = "place_id";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    public static final String EXTRA_PLACE_LAT = "place_lat";
    public static final String EXTRA_PLACE_LNG = "place_lng";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    public static class IntentBuilder {
        public IntentBuilder(int mode) {
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            return this;
        }

        /**
         * The mode and bounds bias are ignored here, and the Intent is a bare action, whereas the
         * real builder's Intent opens the Places autocomplete screen.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent("com.google.android.gms.location.places.ui.AUTOCOMPLETE");
        }
    }

    public static Place getPlace(Context context, final Intent intent) {
        return new Place() {
            @Override
            public String getId() {
                return intent.getStringExtra(EXTRA_PLACE_ID);
            }

            @Override
            public CharSequence getName() {
                return intent.getStringExtra(EXTRA_PLACE_NAME);
            }

            @Override
            public CharSequence getAddress() {
                return intent.getStringExtra(EXTRA_PLACE_ADDRESS);
            }

            @Override
            public LatLng getLatLng() {
                // Missing coordinates read as 0 here, unlike the real getPlace, which reads the
                // place that the picker put into its result.
                return new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LAT, 0), intent.getDoubleExtra(EXTRA_PLACE_LNG, 0));
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        // The status code is fixed at RESULT_ERROR, whereas the real getStatus reads the status
        // carried in the result.
        return new Status(RESULT_ERROR, intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
