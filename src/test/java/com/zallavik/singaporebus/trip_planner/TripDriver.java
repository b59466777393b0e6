package com.zallavik.singaporebus.trip_planner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.drawer.FavoriteActivity;
import com.zallavik.singaporebus.drawer.TripPlannerFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Drives the trip planner as a user would: from the launcher's drawer, the picker played by result Intents. */
final class TripDriver {
    static final double[] BEDOK = {1.32500, 103.93000};
    static final double[] DHOBY = {1.29900, 103.84600};

    /** Launcher -> drawer "Trip Planner" -> the trip planner activity. */
    static TripPlannerFragmentActivity open() {
        FavoriteActivity launcher = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        launcher.findViewById(R.id.trip_planner).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        TripPlannerFragmentActivity a = Robolectric.buildActivity(TripPlannerFragmentActivity.class, next).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles and sleeps until the condition holds (network answers), at most 10 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    static Fragment screen(TripPlannerFragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Answers the picker that the last click started with a place. */
    static void pick(Activity a, String name, double[] p) {
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        Intent place = new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE_ID, "id-" + name)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, name).putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, name + ", Singapore")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LAT, p[0]).putExtra(PlaceAutocomplete.EXTRA_PLACE_LNG, p[1]);
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, place);
        idle();
    }

    /** New destination -> picked origin and destination -> submit. */
    static void submitTrip(TripPlannerFragmentActivity a) {
        click(a, R.id.trip_planner_1_new_location_button);
        pickTrip(a);
        click(a, R.id.trip_planner_form_submit2);
    }

    /** On the form: Bedok Int as origin and Dhoby Ghaut as destination, from the picker. */
    static void pickTrip(TripPlannerFragmentActivity a) {
        click(a, R.id.trip_planner_form_origin_field);
        pick(a, "Bedok Int", BEDOK);
        click(a, R.id.trip_planner_form_destination_field);
        pick(a, "Dhoby Ghaut", DHOBY);
    }

    /** The stand-in map that a SupportMapFragment's or MapView's getMapAsync hands out. */
    static GoogleMap map(Consumer<OnMapReadyCallback> getMapAsync) {
        final GoogleMap[] map = new GoogleMap[1];
        getMapAsync.accept(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** The toolbar's home (arrow / drawer) button. */
    static void clickToolbarArrow(Activity a) {
        ViewGroup toolbar = a.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
    }

    /** A finger tap in the middle of a view, dispatched to its parent (RecyclerView item touch). */
    static void tap(ViewGroup parent, View child) {
        long t = SystemClock.uptimeMillis();
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
