/*
 * The search button calls openStop, which saves a number the first time it is entered, refreshes
 * the saved list through showSaved and then starts the arrivals screen. showSaved also runs in
 * onCreate, so numbers entered earlier appear at once. Both methods read the same preference, and
 * openStop rewrites all of it as one JSON array.
 */
package com.zallavik.singaporebus.drawer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.PlainListActivity;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.StopNoResultListActivity;
import com.zallavik.singaporebus.adapter.SavedStopNoRecycleView;
import com.zallavik.singaporebus.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stop number typed in opens its arrivals and is kept in SAVE_STOP_NO_JSON as
 * {stop_id, route "Bus", id = stop_id + route}; the kept numbers are listed below the field.
 */
public class StopNoActivity extends PlainListActivity {
    EditText stopNoEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeader(getString(R.string.bus_stop_no_title));

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        // The shared plain-list layout holds the stop number form; only this screen makes it
        // visible.
        findViewById(R.id.stop_no_form).setVisibility(View.VISIBLE);
        stopNoEt = (EditText) findViewById(R.id.stop_no_et);
        stopNoEt.setTypeface(myCustomFont);
        Button searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setTypeface(myCustomFont);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so " 83139 " and "83139" count as one saved stop.
                openStop(stopNoEt.getText().toString().trim());
            }
        });

        showSaved();
    }

    private void openStop(String stop_id) {
        if (stop_id.isEmpty()) {
            Toast.makeText(context, R.string.bus_enter_stop_no, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String saved = Utility.getStringSharedPreferences(context, Constants.SAVE_STOP_NO_JSON);
            // An unset preference reads as "", which would not parse, so it starts as an empty
            // array.
            JSONArray jsonArray = saved.isEmpty() ? new JSONArray() : new JSONArray(saved);
            boolean kept = false;
            // Checks every saved entry for the same id; stop 83139, for example, has id
            // "83139Bus", and a match skips saving.
            for (int i = 0; i < jsonArray.length(); i++) {
                kept |= jsonArray.getJSONObject(i).getString("id").equals(stop_id + "Bus");
            }
            if (!kept) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("stop_id", stop_id);
                jsonObject.put("route", "Bus");
                jsonObject.put("id", stop_id + "Bus");
                jsonArray.put(jsonObject);
                Utility.setStringSharedPreference(context, Constants.SAVE_STOP_NO_JSON, jsonArray.toString());
                // Rebuilds the adapter from the preference just written, so the new number shows
                // below the field.
                showSaved();
            }
        } catch (JSONException e) {
            // A corrupt saved list only shows the error; the stop still opens below.
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
        Intent i = new Intent(context, StopNoResultListActivity.class);
        i.putExtra("stop_id", stop_id);
        // No stop name is known here, so the number also serves as the name on the results screen.
        i.putExtra("stop_name", stop_id);
        startActivity(i);
    }

    private void showSaved() {
        String saved = Utility.getStringSharedPreferences(context, Constants.SAVE_STOP_NO_JSON);
        try {
            recyclerView.setAdapter(new SavedStopNoRecycleView(context, saved.isEmpty() ? new JSONArray() : new JSONArray(saved)));
        } catch (JSONException e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
