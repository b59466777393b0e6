/*
 * Hosts the trip planner in a screen with a left navigation drawer, a toolbar, an ad banner and a
 * weather header, and sends drawer taps to the app's other screens. The planner is a chain of
 * fragments swapped into one container. The entry screen reports a chosen destination, the form
 * reports origin, destination and time, and the options list reports a chosen route. Each callback
 * here replaces the container with the next screen and pushes it on the back stack, reusing one
 * cached fragment per screen. The home button and the back key both walk that stack back toward
 * the entry screen.
 */
package com.zallavik.singaporebus.drawer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.zallavik.singaporebus.trip_planner.MyVolley;
import com.zallavik.singaporebus.trip_planner.fragment.BaseLocationAwareFragment;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerEntryPointFragment;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerFormFragment;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerRouteDetailFragment;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerRouteOptionsFragment;
import com.zallavik.singaporebus.trip_planner.models.CustomPlace;
import com.zallavik.singaporebus.trip_planner.models.googleDirections.Route;
import com.zallavik.singaporebus.utils.Utility;

import org.joda.time.DateTime;

/**
 * Implements the three planner callbacks so the fragments reach each other only through this
 * activity, and handles drawer item clicks itself.
 */
public class TripPlannerFragmentActivity extends AppCompatActivity implements TripPlannerEntryPointFragment.OnTripPlannerInitListener,
        TripPlannerFormFragment.OnFormSubmittedListener, TripPlannerRouteOptionsFragment.OnRouteOptionSelectedListener,
        View.OnClickListener {
    DrawerLayout mDrawerLayout;
    ActionBar actionBar;
    Toolbar mToolbar;
    Context context;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;


    /**
     * Holds one instance per planner screen; each starts null, is created the first time its
     * screen is needed, then is kept and reused for the activity's lifetime.
     */
    TripPlannerEntryPointFragment tripPlannerEntryPointFragment;
    TripPlannerFormFragment tripPlannerFormFragment;
    TripPlannerRouteOptionsFragment tripPlannerRouteOptionsFragment;
    TripPlannerRouteDetailFragment tripPlannerRouteDetailFragment;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_planner);
        // Called right after the content is set so this activity enters with the left-slide
        // animation pair instead of the default transition.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        context = this;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading..");
        setupToolbar();


        ((TextView) findViewById(R.id.headet_text)).setText("Trip Planner");
        // Loads the custom font asset for the header title; setFont below loads it again and
        // reapplies it to the same view.
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        ((TextView) findViewById(R.id.headet_text)).setTypeface(myCustomFont);

        setFont();
        setTemp();

        // init ad
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Every drawer item shares this activity as its click handler; onClick tells them apart by
        // view id.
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

        // The entry screen is committed before the connectivity check, so the planner opens even
        // when offline and the user only gets a toast warning.
        showTripPlannerFragment();
        if (!Utility.isConnectingToInternet(context)) {
            Toast.makeText(context, "Please check internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Installs the layout's toolbar as the action bar with the drawer icon as the home indicator;
     * taps on it then arrive in onOptionsItemSelected as android.R.id.home.
     */
    public void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);

        actionBar = getSupportActionBar();


        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_all);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // inner trip planner screens go back, otherwise toggle the drawer
                FragmentManager fm = getSupportFragmentManager();
                // The top back-stack entry's name is the simple class name of the screen last
                // pushed, for example TripPlannerFormFragment after a destination is picked.
                String fragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
                Fragment currentFragment = fm.findFragmentByTag(fragmentTag);
                // The options screen is added with its canonical name as fragment tag but its
                // simple name as back-stack name, so the tag lookup above finds no fragment for
                // it; this first clause matches it by the back-stack name instead.
                if (fragmentTag.equalsIgnoreCase(TripPlannerRouteOptionsFragment.class.getSimpleName())
                        || currentFragment instanceof TripPlannerFormFragment
                        || currentFragment instanceof BaseLocationAwareFragment
                        || currentFragment instanceof TripPlannerRouteOptionsFragment
                        || currentFragment instanceof TripPlannerRouteDetailFragment) {
                    fm.popBackStack();

                } else {
                    openleft();
                }
                break;
        }

        // Home still falls through to the superclass after popping or toggling, and the superclass
        // result is what this method returns.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Toggles the left drawer: closes it when it is open, opens it otherwise.
     */
    private void openleft() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }


    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            // A back press closes an open drawer first. Otherwise it pops an inner screen, or on
            // the entry screen (the stack's first entry) asks before leaving.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                callDialog();
            }
        }
    }

    /**
     * Builds the exit confirmation from a custom layout on each call. Cancel only dismisses it,
     * while exit calls finishAffinity, which finishes this activity together with the activities
     * below it in the task that share its affinity, rather than returning to a previous screen.
     */
    private void callDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_back_button);
        dialog.setTitle("Exit");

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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAffinity();
            }
        });


        dialog.show();
    }

    /**
     * Applies the regular app font to every drawer label and to the header title.
     */
    public void setFont() {
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);

        ((TextView) findViewById(R.id.trip_planner)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.stop_number)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.bus_route)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.train_routes)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.share)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.favorite)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.maps)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.feedback)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.update)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.like_app)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.near_by)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.headet_text)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.alert)).setTypeface(myCustomFont);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trip_planner) {
            // Starts a new instance of this same activity on top of the current one, so the
            // planner restarts at its entry screen.
            startActivity(new Intent(context, TripPlannerFragmentActivity.class));
        } else if (v.getId() == R.id.bus_route) {
            startActivity(new Intent(context, BusRouteActivity.class));
        } else if (v.getId() == R.id.train_routes) {
            startActivity(new Intent(context, EstTimesActivity.class));
        } else if (v.getId() == R.id.favorite) {
            startActivity(new Intent(context, FavoriteActivity.class));
        } else if (v.getId() == R.id.stop_number) {
            startActivity(new Intent(context, StopNoActivity.class));
        } else if (v.getId() == R.id.maps) {
            startActivity(new Intent(context, MapsActivity.class));
        } else if (v.getId() == R.id.alert) {
            startActivity(new Intent(context, TaxiAvailabilityActivity.class));
        } else if (v.getId() == R.id.feedback) {
            // The rfc822 type together with a chooser steers the send toward mail apps; if nothing
            // can handle it, the exception is caught and a toast is shown instead.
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
        } else if (v.getId() == R.id.share) {
            // Shares a plain-text message built from the app address constant through whichever
            // app handles ACTION_SEND.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! check out this app at: " + Constants.APP_ADDRESS);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (v.getId() == R.id.like_app || v.getId() == R.id.update) {
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                // The market scheme opens the store app on this package's page; when no app
                // handles that scheme, the ActivityNotFoundException path opens the store's web
                // page for the same package id. Both the rate and update items take this path.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * Fills the weather header from strings kept in shared preferences under the saved weather,
     * wind and temperature keys. Nothing is fetched here, so the header shows whatever values were
     * last stored.
     */
    private void setTemp() {
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), Constants.FONT);
        Typeface myCustomFontDark = Typeface.createFromAsset(getAssets(), Constants.FONT_DARK);

        ((TextView) findViewById(R.id.weather_des)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WEATHER_DES));
        ((TextView) findViewById(R.id.wind_value)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_WIND));
        ((TextView) findViewById(R.id.temprature)).setText(Utility.getStringSharedPreferences(context, Constants.SAVED_TEMP));

        ((TextView) findViewById(R.id.weather_des)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.wind_value)).setTypeface(myCustomFont);
        ((TextView) findViewById(R.id.temprature)).setTypeface(myCustomFontDark);
        ((TextView) findViewById(R.id.country_name)).setTypeface(myCustomFontDark);
    }


    /**
     * Same setup as setupToolbar except the home indicator is the back-arrow drawable; it
     * re-installs the toolbar as the action bar before changing the icon.
     */
    public void setupToolbarIconChanged() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);

        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Shows the trip planner fragment
     */
    private void showTripPlannerFragment() {
        //init MyVolley
        MyVolley.init(this);
        // Reusing the field means a second call puts the same instance back in the container
        // rather than a fresh one.
        if (tripPlannerEntryPointFragment == null) {
            tripPlannerEntryPointFragment = new TripPlannerEntryPointFragment();
        }
        // The fragment tag and the back-stack name are both the simple class name. As the first
        // push, this entry is the one onBackPressed treats as the bottom of the stack.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, tripPlannerEntryPointFragment, tripPlannerEntryPointFragment.getClass().getSimpleName())
                .addToBackStack(tripPlannerEntryPointFragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onDestinationSelected(CustomPlace customPlace) {
        // The null check only guards the log line; a null place is still passed on to the form.
        if (customPlace != null) {
            Log.e("1029", customPlace.getName() + " " + customPlace.getAddress());
        }
        // The first call creates the form; later calls hand the new destination to the same cached
        // instance before it is shown again.
        if (tripPlannerFormFragment == null) {
            tripPlannerFormFragment = new TripPlannerFormFragment();
            tripPlannerFormFragment.setDestination(customPlace);
        } else {
            tripPlannerFormFragment.setDestination(customPlace);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, tripPlannerFormFragment, tripPlannerFormFragment.getClass().getSimpleName())
                .addToBackStack(tripPlannerFormFragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onFormSubmitted(CustomPlace origin, CustomPlace destination, boolean isLeaveAfter, DateTime dateTime) {
        // Flattens the form result into primitives for the options screen's arguments: coordinates
        // as doubles, the leave-after flag, the chosen time as epoch milliseconds from the
        // DateTime, and the destination's display name. Origin, destination and their coordinates
        // must be non-null, or these calls throw NullPointerException.
        Bundle bundle = new Bundle();
        bundle.putDouble("origin_address_lat", origin.getLatLng().latitude);
        bundle.putDouble("origin_address_lon", origin.getLatLng().longitude);
        bundle.putDouble("dest_address_lat", destination.getLatLng().latitude);
        bundle.putDouble("dest_address_lon", destination.getLatLng().longitude);
        bundle.putBoolean("leave_after", isLeaveAfter);
        bundle.putLong("time", dateTime.getMillis());
        bundle.putString("destination_name", destination.getName());

        // A fragment's argument bundle can only be set before it is added and its state saved, so
        // only the first pass calls setArguments.
        if (tripPlannerRouteOptionsFragment == null) {
            tripPlannerRouteOptionsFragment = new TripPlannerRouteOptionsFragment();
            tripPlannerRouteOptionsFragment.setArguments(bundle);
        } else {
            // Later passes copy the new values into the existing bundle, and putAll overwrites
            // each key; for example, leave_after switching from true to false replaces the stored
            // true.
            tripPlannerRouteOptionsFragment.getArguments().putAll(bundle);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, tripPlannerRouteOptionsFragment, tripPlannerRouteOptionsFragment.getClass().getCanonicalName())
                .addToBackStack(tripPlannerRouteOptionsFragment.getClass().getSimpleName())
                .commit();

    }

    @Override
    public void onRouteOptionSelected(Route route) {
        // Follows the same reuse pattern as the form. The route is handed to the cached detail
        // fragment before it replaces the options list, and because it is pushed on the stack,
        // back from the detail returns to the options list.
        if (tripPlannerRouteDetailFragment == null) {
            tripPlannerRouteDetailFragment = new TripPlannerRouteDetailFragment();
            tripPlannerRouteDetailFragment.setRouteOption(route);
        } else {
            tripPlannerRouteDetailFragment.setRouteOption(route);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, tripPlannerRouteDetailFragment, tripPlannerRouteDetailFragment.getClass().getSimpleName())
                .addToBackStack(tripPlannerRouteDetailFragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass pause and resumed after the superclass
        // resume, so it only runs while the activity is in the foreground.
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
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Destroys the banner before the superclass teardown so its resources are released along
        // with the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
