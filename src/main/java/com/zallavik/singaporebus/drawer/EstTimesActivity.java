/*
 * onCreate starts the EstTravelTimes request, and onValue, called once the response is parsed,
 * hands the returned array to the list adapter. Offline, only the header appears.
 */
package com.zallavik.singaporebus.drawer;

import android.os.Bundle;

import com.zallavik.singaporebus.PlainListActivity;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.adapter.EstTimeRecycleView;

import org.json.JSONArray;

/** Expressway travel times from DataMall's EstTravelTimes, listed through EstTimeRecycleView. */
public class EstTimesActivity extends PlainListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeader(getString(R.string.bus_travel_times_title));
        callDataMall("EstTravelTimes");
    }

    @Override
    protected void onValue(JSONArray value) {
        recyclerView.setAdapter(new EstTimeRecycleView(context, value));
    }
}
