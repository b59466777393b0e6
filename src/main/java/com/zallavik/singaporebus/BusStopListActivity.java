package com.zallavik.singaporebus;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zallavik.singaporebus.adapter.BusStopListRecycleView;

import org.json.JSONArray;
import org.json.JSONException;

/** The stops of one service (BusRecycleView's json_data), in route order; a tap opens arrivals. */
public class BusStopListActivity extends AppCompatActivity {
    Context context;
    AdView mAdView;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_list);
        context = this;
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        TextView title = (TextView) findViewById(R.id.headet_text);
        title.setText("Service No " + getIntent().getStringExtra("station_name"));
        title.setTypeface(Typeface.createFromAsset(getAssets(), Constants.FONT));
        setupToolbar();

        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        try {
            JSONArray stops = new JSONArray(getIntent().getStringExtra("json_data"));
            recyclerView.setAdapter(new BusStopListRecycleView(context, stops, getIntent().getStringExtra("route_M")));
        } catch (JSONException e) {
            e.printStackTrace();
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
