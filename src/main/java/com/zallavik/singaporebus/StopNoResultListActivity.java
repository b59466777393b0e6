/*
 * Shows live bus arrivals for the stop code passed in the launching intent under "stop_id".
 * callAquery fetches the arrival data from Constants.DATAMALL_URL, flattens each service's up to
 * three next-bus entries into one JSON array and gives it to a fresh RecyclerView adapter.
 * onCreate makes the first request; onResume requests again and starts a Handler loop that repeats
 * every 15 seconds until onPause or onBackPressed removes it. The star icons add or remove this
 * stop in a JSON array of favorites kept in shared preferences under Constants.FAV_JSON, and
 * checkFav sets the starting icon state from that array.
 */
package com.zallavik.singaporebus;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zallavik.singaporebus.adapter.StopNoResultRecycleView;
import com.zallavik.singaporebus.utils.Utility;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopNoResultListActivity extends AppCompatActivity {
    String route, stop_id;
    Toolbar mToolbar;
    ActionBar actionBar;
    Context context;
    AdView mAdView;
    StopNoResultRecycleView adapter;
    JSONArray custom_jsonArray = new JSONArray();
    JSONArray data_jsonArray = new JSONArray();
    JSONArray searchJsonArray = new JSONArray();
    JSONObject searchJsonObject = new JSONObject();
    JSONArray stationArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    JSONArray getJsonArray;
    JSONObject get_jsonObject;
    Typeface myCustomFont;
    Typeface myCustomFontDark;
    RecyclerView recyclerView;
    String station_name;
    EditText searchEt;
    ProgressDialog progressDialog;
    String id;

    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_result_stop_list);
        context = this;

        // The stop code drives the header text, the request URL and the favorite entries; when the
        // extra is absent it is null, and the header reads "Stop No# null".
        stop_id = getIntent().getStringExtra("stop_id");

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        TextView head_text = (TextView) findViewById(R.id.headet_text);
        head_text.setText("Stop No# " + stop_id);

        myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");
        setupToolbar();


        // The ads SDK is initialised with the banner unit id string before the banner view is
        // asked to load.
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Only this first request checks connectivity and shows the dialog; the calls from
        // onResume and arrivalUpdater do neither.
        if (Utility.isConnectingToInternet(context)) {
            progressDialog.show();
            callAquery();
        } else {
            Toast.makeText(context, "Please check internet connection..", Toast.LENGTH_SHORT).show();
        }

        setFont();

        // handler is created after callAquery has already been called from onCreate, but the
        // runnable is first posted in onResume, which comes later.
        handler = new Handler();
        setFavorite();
        checkFav();

    }


    /**
     * Back arrow clicks arrive in onOptionsItemSelected as android.R.id.home, which routes them to
     * onBackPressed so polling is stopped before the activity finishes.
     */
    public void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the header text gets the Constants.FONT typeface; the face is loaded from assets again
     * here rather than reusing the field.
     */
    public void setFont() {

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        TextView headtext = (TextView) findViewById(R.id.headet_text);
        headtext.setTypeface(myCustomFont);
    }

    /**
     * For stop_id "01012" the request goes to DATAMALL_URL + "BusArrivalv2?BusStopCode=01012",
     * with the AccountKey header attached to the callback.
     */
    private void callAquery() {

        AQuery aquery = new AQuery(context);
        String URL = Constants.DATAMALL_URL + "BusArrivalv2?BusStopCode=" + stop_id;


        aquery.ajax(URL, null, String.class, new AjaxCallback<String>() {
            @Override

            public void callback(String url, String object, AjaxStatus status) {
                // The array is rebuilt on every response, so repeated polls replace the rows
                // instead of adding to them.
                custom_jsonArray = new JSONArray();
                // The dialog is only shown by the first request in onCreate, so later responses
                // find it already hidden.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // a failed request delivers no body
                if (object == null)
                    return;
                try {
                    JSONObject jsonObject_main = new JSONObject(object);

                    // A missing key in any service or next-bus object throws JSONException, which
                    // skips the rest of the parse and setAdapter, leaving the previous rows on
                    // screen.
                    JSONArray jsonArrayServices = jsonObject_main.getJSONArray("Services");
                    for (int i = 0; i < jsonArrayServices.length(); i++) {
                        JSONObject jsonObjectService = jsonArrayServices.getJSONObject(i);
                        String Sno = jsonObjectService.getString("ServiceNo");
                        String Operator = jsonObjectService.getString("Operator");
                        JSONObject jsonObjectNB1 = jsonObjectService.getJSONObject("NextBus");
                        // Each next-bus object is labelled with its service, e.g. Operator "OP"
                        // and ServiceNo "10" give Sno "OP SNo 10", so a row can show which service
                        // it belongs to.
                        jsonObjectNB1.put("Sno", Operator + " SNo " + Sno);
                        JSONObject jsonObjectNB2 = jsonObjectService.getJSONObject("NextBus2");
                        jsonObjectNB2.put("Sno", Operator + " SNo " + Sno);
                        JSONObject jsonObjectNB3 = jsonObjectService.getJSONObject("NextBus3");
                        jsonObjectNB3.put("Sno", Operator + " SNo " + Sno);

                        // Only entries with a non-empty EstimatedArrival become rows; a service
                        // with two upcoming buses adds two rows, kept in service order and then
                        // NextBus, NextBus2, NextBus3 order.
                        if (!jsonObjectNB1.getString("EstimatedArrival").isEmpty())
                            custom_jsonArray.put(jsonObjectNB1);
                        if (!jsonObjectNB2.getString("EstimatedArrival").isEmpty())
                            custom_jsonArray.put(jsonObjectNB2);
                        if (!jsonObjectNB3.getString("EstimatedArrival").isEmpty())
                            custom_jsonArray.put(jsonObjectNB3);
                    }
                    // A new adapter is built per response rather than updating the existing one.
                    adapter = new StopNoResultRecycleView(context, custom_jsonArray);
                    Log.e("url", "Custom array Result bus stop " + custom_jsonArray.toString());
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This log runs after a caught parse error as well, printing the raw body.
                Log.e("url", url.toString() + " " + object.toString());
            }
        }.header("AccountKey", "YOUR_ACCOUNT_KEY"));

    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("stop_list_new.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * The two star views act as one toggle: each click handler hides its own icon and shows the
     * other before touching storage, so the icons change even when the stored JSON fails to parse.
     */
    public void setFavorite() {
        ImageView star_icon = (ImageView) findViewById(R.id.star_icon);
        star_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.star_icon).setVisibility(View.GONE);
                findViewById(R.id.star_icon_filled).setVisibility(View.VISIBLE);

                String json_array_string;
                try {
                    json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);
                    // With nothing stored yet, a one-element array is written; otherwise the
                    // stored array is parsed and the new entry is appended to it.
                    if (json_array_string.isEmpty()) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        // id, stop_id and station_name all hold the stop code, and type "StopNo"
                        // together with id is what checkFav and the removal handler match on.
                        jsonObject.put("id", stop_id);
                        jsonObject.put("type", "StopNo");// fav bus or train
                        jsonObject.put("stop_id", stop_id);
                        jsonObject.put("route", " ");
                        jsonObject.put("station_name", stop_id);
                        jsonObject.put("parent_station_name", "parent_station_name");
                        jsonObject.put("lat", "");
                        jsonObject.put("lng", "");
                        jsonObject.put("stop_name", "");
                        jsonArray.put(jsonObject);
                        Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                        Log.e("url", "fav " + jsonArray.toString());

                    } else {
                        if (!json_array_string.isEmpty()) {
                            JSONArray jsonArray = new JSONArray(json_array_string.toString());
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", stop_id);
                            jsonObject.put("type", "StopNo");// fav bus or train
                            jsonObject.put("stop_id", stop_id);
                            jsonObject.put("route", " ");
                            jsonObject.put("station_name", stop_id);
                            jsonObject.put("stop_name", "");
                            jsonObject.put("parent_station_name", "parent_station_name");
                            jsonObject.put("lat", "");
                            jsonObject.put("lng", "");
                            jsonArray.put(jsonObject);
                            Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                            Log.e("url", "fav " + jsonArray.toString());
                        }
                    }
                } catch (JSONException e) {
                    // A stored string that is not a valid JSON array lands here, and the error
                    // text is shown to the user as a toast.
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("url", e.toString());
                }
            }
        });

        ImageView star_icon_filled = (ImageView) findViewById(R.id.star_icon_filled);
        star_icon_filled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.star_icon_filled).setVisibility(View.GONE);
                findViewById(R.id.star_icon).setVisibility(View.VISIBLE);

                String json_array_string;
                try {
                    // Every entry with type "StopNo" and this id is removed, and the array is
                    // saved after each removal, so duplicates are cleared in one click.
                    json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);
                    if (!json_array_string.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(json_array_string.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getString("type").equals("StopNo") && jsonObject.getString("id").equals(stop_id)) {

                                // After a removal the following entry moves into index i, so i
                                // steps back to look at it too.
                                jsonArray.remove(i);
                                i--;
                                Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                            }
                        }
                        Log.e("url", "fav " + jsonArray.toString());
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("url", e.toString());
                }
            }
        });
    }

    /**
     * Called once from onCreate; when any stored entry matches this stop the filled star is shown,
     * otherwise the icons keep the visibility the layout gives them.
     */
    public void checkFav() {
        String json_array_string;
        try {
            json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);
            if (!json_array_string.isEmpty()) {
                JSONArray jsonArray = new JSONArray(json_array_string.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("type").equals("StopNo") && jsonObject.getString("id").equals(stop_id)) {
                        findViewById(R.id.star_icon_filled).setVisibility(View.VISIBLE);
                        findViewById(R.id.star_icon).setVisibility(View.GONE);
                    }
                }
                Log.e("url", "fav " + jsonArray.toString());
            }
        } catch (JSONException e) {
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("url", e.toString());
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        // Removing the pending runnable stops requests while the screen is hidden; since onResume
        // posts it again, this also keeps two copies of the loop from running at once.
        handler.removeCallbacks(arrivalUpdater);
        Log.e("url", "OnPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

        // On first launch this follows the request from onCreate, so two responses arrive and each
        // replaces the adapter.
        callAquery();
        // The first timed refresh is 15000 ms after resume; arrivalUpdater then posts itself again,
        // so polling keeps going until its callbacks are removed.
        handler.postDelayed(arrivalUpdater, 15000);
        Log.e("url", "OnResume");
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // The banner is released before the activity's own teardown.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    // reloads arrivals and reschedules itself every 15 seconds
    public Runnable arrivalUpdater = new Runnable() {
        @Override
        public void run() {
            callAquery();
            handler.postDelayed(this, 15000);
        }
    };

    @Override
    public void onBackPressed() {
        // finish is called directly instead of super.onBackPressed, after the polling runnable is
        // removed so no callback outlives the activity.
        handler.removeCallbacks(arrivalUpdater);
        finish();
    }


}
