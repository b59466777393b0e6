/*
 * Shows live bus arrival predictions for one bus stop, whose code and name arrive as intent
 * extras, and lets the user mark that stop as a favourite. On resume it fetches arrivals at once
 * and schedules arrivalUpdater on the handler to repeat every 15 seconds; onPause and
 * onBackPressed remove those callbacks, so polling runs only while the screen is in front. Each
 * response is flattened so that every service's upcoming buses (NextBus, NextBus2, NextBus3) that
 * carry a non-empty EstimatedArrival become separate rows, each tagged with an "Sno" label, and a
 * new adapter is set on the recycler view. Favourites live as one JSON array string in shared
 * preferences under Constants.FAV_JSON; checkFav reads it at startup to pick which star icon
 * shows, and the two star click handlers add or remove this stop's entry.
 */
package com.zallavik.singaporebus;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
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
import com.zallavik.singaporebus.adapter.BusStopListResultRecycleView;
import com.zallavik.singaporebus.utils.Utility;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusResultStopListActivity extends AppCompatActivity {
    /**
     * Shown in onCreate only when a connection is detected, and dismissed by the first arrival
     * callback, whether or not that request succeeded.
     */
    ProgressDialog progressDialog;
    String stopName;
    RecyclerView recyclerView;
    BusStopListResultRecycleView adapter;
    /**
     * Read from the "json_data" extra; in this class it is only written to the log.
     */
    String json_String;
    String main_json_string;
    /**
     * Rebuilt from scratch on every response; holds one JSON object per predicted bus, which the
     * adapter renders as one row.
     */
    JSONArray custom_jsonArray = new JSONArray();
    JSONArray data_jsonArray=new JSONArray();

    JSONArray searchJsonArray= new JSONArray();
    JSONObject searchJsonObject= new JSONObject();
    Toolbar mToolbar;
    ActionBar actionBar;
    Context context;
    EditText searchEt;
    Typeface myCustomFont;
    Typeface myCustomFontDark;
    AdView mAdView;
    String station_name;
    JSONArray stationArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    String id;
    Handler handler;
    /**
     * stop_id is the bus stop code sent in the arrival request and is also the key that identifies
     * this stop's favourite entry.
     */
    String stop_id,route;
    /**
     * Set to 1 the first time a response has no services and never reset, so the no-prediction
     * dialog appears at most once per activity instance even though polling repeats.
     */
    int checkPred=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_result_stop_list);

        context = this;
        Intent i = getIntent();
        json_String = i.getStringExtra("json_data");
        station_name = i.getStringExtra("stop_name");

        stopName = i.getStringExtra("stop_name");
        route = i.getStringExtra("route_M");
        stop_id = i.getStringExtra("stop_id");
        handler = new Handler();

        Log.e("url","Bus stop "+json_String);
        // Plays the slide-in animation for this screen as it opens.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        TextView title = (TextView) findViewById(R.id.headet_text);
        title.setText(""+station_name);



        myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");



        setupToolbar();

        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

    // The connectivity check only decides between the loading dialog and a toast; the arrival
    // request itself is started in onResume either way.
    if (Utility.isConnectingToInternet(context))
    {
        progressDialog.show();
    }
    else
    {
        Toast.makeText(context, "Please check internet connection..", Toast.LENGTH_SHORT).show();
    }

        setFont();

        // setFavorite only attaches listeners; checkFav then sets the starting icon from stored
        // favourites, and if no entry matches, the icon visibility from the layout stays as it is.
        setFavorite();

        checkFav();

    }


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
        // The toolbar's up arrow goes through onBackPressed so the polling callbacks are removed
        // before the activity finishes.
        switch(item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;}
        return super.onOptionsItemSelected(item);
    }

    public void setFont()
    {
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        TextView title= (TextView) findViewById(R.id.headet_text);
        title.setTypeface(myCustomFont);

    }


    // Reloads the arrival times every 15 seconds.
    public Runnable arrivalUpdater = new Runnable() {
        @Override
        public void run() {

            callAquery();

            // Each run fetches once and then posts itself again, so the single post made in
            // onResume keeps a chain going until removeCallbacks breaks it.
            handler.postDelayed(this, 15000);
        }
    };


    private void callAquery() {

        // For a stop_id of "12345" this becomes Constants.DATAMALL_URL followed by
        // "BusArrivalv2?BusStopCode=12345".
        String url = Constants.DATAMALL_URL + "BusArrivalv2?BusStopCode=" + stop_id;

        AQuery aq = new AQuery(context);

        // Asynchronous request returning the body as a String; the AccountKey header set on the
        // callback is sent with it.
        aq.ajax(url, null, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                // Cleared before parsing so rows from the previous poll do not pile up in the new
                // list.
                custom_jsonArray = new JSONArray();

                // Dismissed before the null check so a failed request still removes the loading
                // dialog.
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }

                // No response body when the request failed.
                if (object == null)
                {
                    return;
                }

                try {
                    JSONObject responseData = new JSONObject(object);
                    JSONArray jsonArray1 = responseData.getJSONArray("Services");

                    // An empty Services array means no predictions for this stop; checkPred keeps
                    // later polls from opening the dialog again.
                    if (checkPred==0&&(jsonArray1==null||jsonArray1.length()<1))
                    {
                        checkPred=1;
                        callNo_Pred_Dialog();
                    }
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        String Sno = jsonObject.getString("ServiceNo");
                        String Operator = jsonObject.getString("Operator");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("NextBus");
                        // For Operator "SBST" and ServiceNo "10" each of the three bus objects
                        // gets Sno "SBST SNo 10", so a row still shows its service once the
                        // objects are flattened into one list.
                        jsonObject1.put("Sno","" + Operator+" SNo "+Sno);

                        JSONObject jsonObject2 = jsonObject.getJSONObject("NextBus2");
                        jsonObject2.put("Sno","" + Operator+" SNo "+Sno);

                        JSONObject jsonObject3 = jsonObject.getJSONObject("NextBus3");
                        jsonObject3.put("Sno","" + Operator+" SNo "+Sno);


                        // An empty EstimatedArrival marks a slot with no prediction and is
                        // skipped; a service with only NextBus filled contributes one row, one
                        // with all three contributes three, in slot order.
                        if (!jsonObject1.getString("EstimatedArrival").isEmpty())
                        {
                            custom_jsonArray.put(jsonObject1);
                        }
                        if (!jsonObject2.getString("EstimatedArrival").isEmpty())
                        {
                            custom_jsonArray.put(jsonObject2);
                        }
                        if (!jsonObject3.getString("EstimatedArrival").isEmpty())
                        {
                            custom_jsonArray.put(jsonObject3);
                        }
                    }

                            // A new adapter is made on each poll and replaces the old one, so the
                            // list shows exactly the latest response.
                            adapter = new BusStopListResultRecycleView(context, custom_jsonArray);

                    Log.e("url", "Custom array Result bus stop " + custom_jsonArray.toString());
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    // Any missing key or malformed body lands here and shows the exception text as
                    // a toast; because polling repeats, the same toast can return every 15
                    // seconds.
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                Log.e("url", url.toString() + " " + object.toString());

            }
        }.header("AccountKey", "YOUR_ACCOUNT_KEY"));


    }


    /**
     * Reads the whole asset "stop_list_new.json" into a UTF-8 string, sizing the buffer from
     * available() and relying on a single read call; returns null if opening or reading fails.
     */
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
     * Wires both star icons: the outline star adds this stop to the stored favourites and the
     * filled star removes it, each swapping which icon is visible before touching storage.
     */
    public void setFavorite()
    {
        ImageView star_icon = (ImageView) findViewById(R.id.star_icon);
        star_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView star_icon = (ImageView) findViewById(R.id.star_icon);
                star_icon.setVisibility(View.GONE);
                ImageView star_icon_filled = (ImageView) findViewById(R.id.star_icon_filled);
                star_icon_filled.setVisibility(View.VISIBLE);


                String json_array_string = "";
                try {
                    json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);

                    JSONArray jsonArray;
                     // An empty stored string starts a new array; otherwise the stored array is
                     // parsed and the new entry appended. Both branches build the same entry, with
                     // id, stop_id and station_name all set to stop_id, type "Bus", a single-space
                     // route and empty lat and lng.
                     if (json_array_string.isEmpty()) {
                        jsonArray = new JSONArray();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", stop_id);
                         jsonObject.put("type", "" + "Bus");
                         jsonObject.put("stop_id", stop_id);
                         jsonObject.put("route", "" + " ");
                         jsonObject.put("station_name", stop_id);
                        jsonObject.put("parent_station_name", "parent_station_name");
                        jsonObject.put("lat", "");
                        jsonObject.put("lng", "");
                        jsonObject.put("stop_name", stopName);


                         jsonArray.put(jsonObject);

                         // The full array is written back as one string, replacing the previous
                         // value under Constants.FAV_JSON.
                         Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                         Log.e("url", "fav " + jsonArray.toString());


                    } else if (!json_array_string.isEmpty()) {
                        jsonArray = new JSONArray(json_array_string.toString());

                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("id", stop_id);
                         jsonObject.put("type", "" + "Bus");
                         jsonObject.put("stop_id", stop_id);
                         jsonObject.put("route", "" + " ");
                         jsonObject.put("station_name", stop_id);
                         jsonObject.put("stop_name", stopName);
                         jsonObject.put("parent_station_name", "parent_station_name");
                        jsonObject.put("lat", "");
                        jsonObject.put("lng", "");

                        jsonArray.put(jsonObject);

                         Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());
                         Log.e("url", "fav " + jsonArray.toString());
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("url", "" + e.toString());
                }


            }
        });

        ImageView star_icon_filled = (ImageView) findViewById(R.id.star_icon_filled);
        star_icon_filled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                             /*fav code*/
                ImageView star_icon_filled = (ImageView) findViewById(R.id.star_icon_filled);
                star_icon_filled.setVisibility(View.GONE);
                ImageView star_icon = (ImageView) findViewById(R.id.star_icon);
                star_icon.setVisibility(View.VISIBLE);


                String json_array_string = "";
                try {
                    json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);


                    // Nothing is removed when no favourites are stored, though the icons have
                    // already been swapped.
                    if (!json_array_string.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(json_array_string.toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Removal matches on "id" alone, not on type, so any entry whose id
                            // equals this stop code is dropped.
                            if (jsonArray.getJSONObject(i).getString("id").equals(stop_id)) {
                                jsonArray.remove(i);
                                // Stepping back after remove makes the loop check the element that
                                // shifted into index i; for ids [A, X, X, B] with X removed, both
                                // X entries go and the result is [A, B].
                                i--;
                                // Storage is rewritten after each removal, so the saved array
                                // always reflects the removals done so far.
                                Utility.setStringSharedPreference(context, Constants.FAV_JSON, jsonArray.toString());

                            }
                        }

                        Log.e("url", "fav " + jsonArray.toString());
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("url", "" + e.toString());
                }


            }
        });
    }

    /**
     * Shows the filled star when any stored entry has type "Bus" and an id equal to stop_id;
     * entries of other types with the same id are ignored.
     */
    public void checkFav()
    {
        String json_array_string = "";
        try {
            json_array_string = Utility.getStringSharedPreferences(context, Constants.FAV_JSON);

            if (!json_array_string.isEmpty()) {
                JSONArray jsonArray = new JSONArray(json_array_string.toString());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("type").equals("Bus") && jsonObject.getString("id").equals(stop_id)) {
                        ImageView star_iconF = (ImageView) findViewById(R.id.star_icon_filled);
                        star_iconF.setVisibility(View.VISIBLE);
                        ImageView star_icon = (ImageView) findViewById(R.id.star_icon);
                        star_icon.setVisibility(View.GONE);
                    }

                }

                Log.e("url", "fav " + jsonArray.toString());

            }
        }
        catch (JSONException e){
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("url", "" + e.toString());
        }

    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }


        // Stops the 15-second chain while the screen is not visible; onResume restarts it with a
        // fresh immediate fetch, so pausing never leaves two chains running.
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

        // Fetches at once so the list is filled without waiting a full interval, then starts the
        // repeating chain.
        callAquery();
        handler.postDelayed(arrivalUpdater, 15000);
        Log.e("url", "OnResume");
    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();

    }
    @Override
    public void onBackPressed() {
        // Removes the callbacks before finishing so no poll runs while the activity is closing.
        handler.removeCallbacks(arrivalUpdater);
        finish();

    }

    /**
     * Builds a dialog telling the user that no predictions are available, applies the two asset
     * fonts to its text and button, and closes it when OK is pressed.
     */
    private void callNo_Pred_Dialog()
    {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_no_predication);
        dialog.setTitle("No Predication");
        Button okBtn=(Button)dialog.findViewById(R.id.ok_btn);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        TextView dialog_txt = (TextView)dialog.findViewById(R.id.dialog_txt);
        dialog_txt.setTypeface(myCustomDark);
        okBtn.setTypeface(myCustomFont);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        dialog.dismiss();
            }
        });
        dialog.show();
    }
}
