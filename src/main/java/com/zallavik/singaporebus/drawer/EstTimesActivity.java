package com.zallavik.singaporebus.drawer;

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
import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.adapter.EstTimeRecycleView;
import com.zallavik.singaporebus.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/** Expressway travel times from DataMall's EstTravelTimes, listed through EstTimeRecycleView. */
public class EstTimesActivity extends AppCompatActivity {
    Context context;
    AdView mAdView;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_list);
        context = this;
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        TextView title = (TextView) findViewById(R.id.headet_text);
        title.setText(R.string.bus_travel_times_title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), Constants.FONT));
        setupToolbar();

        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.loading));
        if (Utility.isConnectingToInternet(context)) {
            progressDialog.show();
            callAquery();
        } else {
            Toast.makeText(context, "Please check internet connection..", Toast.LENGTH_SHORT).show();
        }
    }

    private void callAquery() {
        new AQuery(context).ajax(Constants.DATAMALL_URL + "EstTravelTimes", null, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (object == null) {
                    return;
                }
                try {
                    recyclerView.setAdapter(new EstTimeRecycleView(context, new JSONObject(object).getJSONArray("value")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.header("AccountKey", "YOUR_ACCOUNT_KEY"));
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
