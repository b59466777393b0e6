/*
 * Base screen for the app's simple list pages. onCreate inflates the shared layout and sets up the
 * toolbar, the banner ad and a vertical RecyclerView, so subclasses must call super.onCreate
 * before setHeader, findViewById or callDataMall. Screens that fetch data call callDataMall with a
 * service name and receive the parsed "value" array in onValue once the request ends. The ad view
 * is paused, resumed and destroyed along with the activity.
 */
package com.zallavik.singaporebus;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zallavik.singaporebus.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plain screens (bus routes, a service's stops, stop number, travel times, taxis) on
 * activity_plain_list, in BusResultStopListActivity's pattern: toolbar with ic_back_2 as up, the
 * title in headet_text, the list in recycler_view and the banner in adView.
 */
public abstract class PlainListActivity extends AppCompatActivity {
    /**
     * Set to the activity itself in onCreate, so adapters and dialogs built by subclasses get an
     * activity context.
     */
    protected Context context;
    protected AdView mAdView;
    protected RecyclerView recyclerView;
    /**
     * Set by callDataMall and dismissed in its callback; null until the first call.
     */
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_list);
        context = this;
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        setupToolbar();

        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Vertical layout shared by every subclass, which then only needs to supply an adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Subclasses call this after super.onCreate, because headet_text exists only once the layout
     * is set.
     */
    protected void setHeader(CharSequence title) {
        TextView header = (TextView) findViewById(R.id.headet_text);
        header.setText(title);
        header.setTypeface(Typeface.createFromAsset(getAssets(), Constants.FONT));
    }

    public void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        // The toolbar must become the support action bar first, or getSupportActionBar below
        // returns null.
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * GET of a DataMall service with the AccountKey header, the connection check and the loading
     * dialog of the arrival screens; its "value" array goes to onValue.
     */
    protected void callDataMall(String service) {
        // Offline, the method stops here: no dialog, no request, and onValue is never called, so
        // the screen stays empty.
        if (!Utility.isConnectingToInternet(context)) {
            Toast.makeText(context, "Please check internet connection..", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        // The request is asynchronous: control returns at once, and the callback below runs when
        // AQuery finishes.
        new AQuery(context).ajax(Constants.DATAMALL_URL + service, null, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null body means the request failed; the dialog is already closed and nothing
                // else happens.
                if (object == null) {
                    return;
                }
                try {
                    // A body without a "value" array throws JSONException, which is only printed.
                    onValue(new JSONObject(object).getJSONArray("value"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.header("AccountKey", "YOUR_ACCOUNT_KEY"));
    }

    /**
     * Does nothing by default; screens that call callDataMall override it to fill their views.
     */
    protected void onValue(JSONArray value) throws JSONException {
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
        // The ad view is paused before super.onPause, resumed after super.onResume and destroyed
        // before super.onDestroy.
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
