/*
 * Builds one row per service from a bundled JSON array whose entries carry ServiceNo. onCreate
 * keeps the first entry for each ServiceNo, in file order, as the rows. It also gives the whole
 * array to the adapter, so later steps can look up entries beyond the first one per service.
 */
package com.zallavik.singaporebus.drawer;

import android.os.Bundle;

import com.zallavik.singaporebus.PlainListActivity;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.adapter.BusRecycleView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/** Lists each bus service of assets/stop_list_new.json once; a tap lists that service's stops. */
public class BusRouteActivity extends PlainListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeader(getString(R.string.bus_routes_title));
        try {
            JSONArray allEntries = new JSONArray(loadJSONFromAsset());
            JSONArray services = new JSONArray();
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < allEntries.length(); i++) {
                // HashSet.add returns false for a ServiceNo already seen; for example, entries 10,
                // 10, 14 yield rows 10 and 14.
                if (seen.add(allEntries.getJSONObject(i).getString("ServiceNo"))) {
                    services.put(allEntries.getJSONObject(i));
                }
            }
            recyclerView.setAdapter(new BusRecycleView(context, services, "Bus", allEntries));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String loadJSONFromAsset() {
        try {
            InputStream is = getAssets().open("stop_list_new.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // An unreadable asset becomes an empty array, so the screen shows an empty list
            // instead of failing.
            return "[]";
        }
    }
}
