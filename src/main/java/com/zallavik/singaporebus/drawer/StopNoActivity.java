package com.zallavik.singaporebus.drawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zallavik.singaporebus.Constants;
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
public class StopNoActivity extends AppCompatActivity {
    Context context;
    AdView mAdView;
    RecyclerView recyclerView;
    EditText stopNoEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_list);
        context = this;
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        TextView title = (TextView) findViewById(R.id.headet_text);
        title.setText(R.string.bus_stop_no_title);
        title.setTypeface(myCustomFont);
        setupToolbar();

        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        findViewById(R.id.stop_no_form).setVisibility(View.VISIBLE);
        stopNoEt = (EditText) findViewById(R.id.stop_no_et);
        stopNoEt.setTypeface(myCustomFont);
        Button searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setTypeface(myCustomFont);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStop(stopNoEt.getText().toString().trim());
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        showSaved();
    }

    private void openStop(String stop_id) {
        if (stop_id.isEmpty()) {
            Toast.makeText(context, R.string.bus_enter_stop_no, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String saved = Utility.getStringSharedPreferences(context, Constants.SAVE_STOP_NO_JSON);
            JSONArray jsonArray = saved.isEmpty() ? new JSONArray() : new JSONArray(saved);
            boolean kept = false;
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
                showSaved();
            }
        } catch (JSONException e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
        Intent i = new Intent(context, StopNoResultListActivity.class);
        i.putExtra("stop_id", stop_id);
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

    public void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdView.resume();
    }

    @Override
    public void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }
}
