/*
 * onCreate sets the bold font on plain_text and starts the Taxi-Availability request. onValue then
 * writes the length of the returned array into that view through the bus_taxis_available format
 * string.
 */
package com.zallavik.singaporebus.drawer;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.PlainListActivity;
import com.zallavik.singaporebus.R;

import org.json.JSONArray;

/** How many taxis DataMall's Taxi-Availability lists right now. */
public class TaxiAvailabilityActivity extends PlainListActivity {
    TextView taxiTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeader(getString(R.string.bus_taxi_title));
        taxiTv = (TextView) findViewById(R.id.plain_text);
        taxiTv.setTypeface(Typeface.createFromAsset(getAssets(), Constants.FONT_DARK));
        callDataMall("Taxi-Availability");
    }

    @Override
    protected void onValue(JSONArray value) {
        taxiTv.setText(getString(R.string.bus_taxis_available, value.length()));
        // Made visible only here, so an offline or failed request never reaches this line.
        taxiTv.setVisibility(View.VISIBLE);
    }
}
