/*
 * Shows a pannable map image loaded from the app's asset files, on a screen with the same drawer,
 * weather strip, banner ad and exit dialog as the other drawer screens. onCreate shows a loading
 * dialog, then builds the toolbar, fonts, weather text, ad and drawer listeners, and finally loads
 * the default map and dismisses the dialog. A tab listener recolors the tab row and swaps in a
 * different asset image. Back key handling, drawer toggling and the ad lifecycle follow the same
 * order as FavoriteActivity.
 */
package com.zallavik.singaporebus.drawer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.utils.SubsamplingScaleImageView;
import com.zallavik.singaporebus.utils.Utility;

/**
 * Implements OnClickListener so the twelve drawer entries registered in onCreate share the single
 * onClick dispatcher below.
 */
public class MapsActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    AdView mAdView;
    Toolbar mToolbar;
    ActionBar actionBar;
    DrawerLayout mDrawerLayout;
    /**
     * setImage and the tab listener both load pictures into this view by asset file name.
     */
    private SubsamplingScaleImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        context = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");
        // Shown before the rest of setup and dismissed by setImage at the end of onCreate, so it
        // covers the layout work done in between.
        progressDialog.show();

        setupToolbar(); //Set Toolbar

        ((TextView)findViewById(R.id.headet_text)).setText("Map");
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        ((TextView)findViewById(R.id.headet_text)).setTypeface(myCustomFont);

        // Casts each drawer entry to TextView, so it needs the layout already set at the start of
        // onCreate.
        setFont();

        setTemp();

        // Initialization uses the application context and runs before loadAd below.
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        findViewById(R.id.trip_planner).setOnClickListener(this);
        findViewById(R.id.stop_number).setOnClickListener(this);
        findViewById(R.id.bus_route).setOnClickListener(this);
        findViewById(R.id.train_routes).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.favorite).setOnClickListener(this);
        findViewById(R.id.maps).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.update).setOnClickListener(this);
        findViewById(R.id.like_app).setOnClickListener(this);
        findViewById(R.id.near_by).setOnClickListener(this);
        findViewById(R.id.alert).setOnClickListener(this);

        // The view is looked up before setImage, which calls into it straight away.
        imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);
        setImage();

        // Tab handler: the tapped tab gets one color and the other two tabs share a second color,
        // and then the view loads a different asset. No handler is set for the other two tabs
        // here.
        findViewById(R.id.dublin_maps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView)findViewById(R.id.dublin_maps)).setBackgroundColor(Color.parseColor("#FEC70C"));
                ((TextView)findViewById(R.id.cork_maps)).setBackgroundColor(Color.parseColor("#aaaaaa"));
                ((TextView)findViewById(R.id.intercity_map)).setBackgroundColor(Color.parseColor("#aaaaaa"));
                // Repeats the earlier lookup of the same view id, so imageView refers to the same
                // view as before.
                imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);
                imageView.setImageAsset("bart_map.png");
            }
        });
    }

    /**
     * Loads the default map asset and then calls stopLoading as soon as setImageAsset returns.
     */
    private void setImage() {
        imageView.setImageAsset("sgmap.png");
        stopLoading();
    }

    /**
     * The isShowing check makes a second call do nothing instead of dismissing a dialog that is
     * already gone.
     */
    private void stopLoading() {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The Toolbar becomes the support action bar with a clear-all home icon, and
     * onOptionsItemSelected turns that icon into a drawer toggle.
     */
    public void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);

        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_all);
        actionBar.setDisplayShowCustomEnabled(true);
        // The title is off because the headet_text view shows "Map" instead.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item toggles the drawer, and the call still passes through to super for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            openleft();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openleft() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * A first back press closes an open drawer. With the drawer closed, the confirmation dialog
     * appears instead of the activity finishing.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            callDialog();
        }
    }

    /**
     * A new dialog is made on each call. Cancel dismisses only the dialog, while Exit finishes the
     * task's activities that share this affinity.
     */
    private void callDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_back_button);
        dialog.setTitle("Exit");

        // set the custom dialog components - text and buttons
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView exit = (TextView) dialog.findViewById(R.id.exit);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);

        TextView dialog_txt = (TextView) dialog.findViewById(R.id.dialog_txt);
        dialog_txt.setTypeface(myCustomDark);

        cancel.setTypeface(myCustomFont);
        exit.setTypeface(myCustomFont);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        dialog.show();
    }

    /**
     * Sets the regular font on every drawer entry and on the header text, using one Typeface
     * loaded per call.
     */
    public void setFont() {
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        ((TextView)findViewById(R.id.trip_planner)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.stop_number)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.bus_route)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.train_routes)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.share)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.favorite)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.maps)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.feedback)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.update)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.like_app)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.near_by)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.alert)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.headet_text)).setTypeface(myCustomFont);
    }

    /**
     * Dispatches by view id. Screen entries start activities, and the maps entry starts another
     * copy of this screen on top.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.trip_planner) {
            startActivity(new Intent(context, TripPlannerFragmentActivity.class));
        } else if(v.getId() == R.id.bus_route) {
            startActivity(new Intent(context, BusRouteActivity.class));
        } else if(v.getId() == R.id.train_routes) {
            startActivity(new Intent(context, EstTimesActivity.class));
        } else if(v.getId() == R.id.favorite) {
            startActivity(new Intent(context, FavoriteActivity.class));
        } else if(v.getId() == R.id.stop_number) {
            startActivity(new Intent(context, StopNoActivity.class));
        } else if(v.getId() == R.id.maps) {
            startActivity(new Intent(context, MapsActivity.class));
        } else if(v.getId() == R.id.alert) {
            startActivity(new Intent(context, TaxiAvailabilityActivity.class));
        } else if(v.getId() == R.id.feedback) {
            // The message/rfc822 type narrows the chooser to mail handlers, and a start failure
            // falls back to a short toast.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "Singapore Transit Feedback");
            i.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } else if(v.getId() == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is a fixed sentence with the app address appended, and the type lets
            // any text receiver take it.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! check out this app at: " + Constants.APP_ADDRESS);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if(v.getId() == R.id.like_app || v.getId() == R.id.update) {

            // Tries the market scheme first. When no app handles it, ActivityNotFoundException
            // routes to the https listing page.
            final String appPackageName = getPackageName(); // package name of the app
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * Copies the last saved weather description, wind and temperature strings into the strip,
     * using the dark font for the temperature and the country name.
     */
    private void setTemp() {
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);
        ((TextView)findViewById(R.id.weather_des)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WEATHER_DES));
        ((TextView)findViewById(R.id.wind_value)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WIND));
        ((TextView)findViewById(R.id.temprature)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_TEMP));

        ((TextView)findViewById(R.id.weather_des)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.wind_value)).setTypeface(myCustomFont);
        ((TextView)findViewById(R.id.temprature)).setTypeface(myCustomFontDark);
        ((TextView)findViewById(R.id.country_name)).setTypeface(myCustomFontDark);
    }

    /**
     * The ad view is paused before super.onPause and resumed after super.onResume.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * The ad is destroyed before super.onDestroy, while its view still belongs to a live activity.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
