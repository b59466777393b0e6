/*
 * Shows the stops of one service from intent extras: station_name fills the header, and the
 * json_data array goes with route_M to the list adapter.
 */
package com.zallavik.singaporebus;

import android.os.Bundle;

import com.zallavik.singaporebus.adapter.BusStopListRecycleView;

import org.json.JSONArray;
import org.json.JSONException;

/** The stops of one service (BusRecycleView's json_data), in route order; a tap opens arrivals. */
public class BusStopListActivity extends PlainListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeader("Service No " + getIntent().getStringExtra("station_name"));
        try {
            JSONArray stops = new JSONArray(getIntent().getStringExtra("json_data"));
            recyclerView.setAdapter(new BusStopListRecycleView(context, stops, getIntent().getStringExtra("route_M")));
        } catch (JSONException e) {
            // Unparseable json_data leaves the list without an adapter, so only the header shows.
            e.printStackTrace();
        }
    }
}
