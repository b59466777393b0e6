/*
 * Tests the launcher screen, FavoriteActivity, built directly with shared preferences seeded
 * beforehand, so no server is needed. Weather texts come from SAVED_TEMP and SAVED_WEATHER_DES,
 * and favourite rows come from FAV_JSON. Deleting a row changes both the adapter and the stored
 * JSON, and an empty list swaps the RecyclerView for no_records. The other tests cover the drawer
 * entries and their intents, and back-press handling: the first back press closes an open drawer,
 * and later ones ask through an exit dialog. launch idles the main looper after setup so that
 * posted work has run before views are read.
 */
package com.zallavik.singaporebus.drawer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.utils.Utility;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /**
     * Builds one favourite as a JSON string: id, stop_id and station_name all take stopId, route
     * is a single space, and lat and lng are empty. The values are joined without escaping, so
     * arguments must not contain quotes or backslashes.
     */
    private static String favorite(String stopId, String type, String name) {
        return "{\"id\":\"" + stopId + "\",\"type\":\"" + type + "\",\"stop_id\":\"" + stopId + "\",\"route\":\" \","
                + "\"station_name\":\"" + stopId + "\",\"parent_station_name\":\"p\",\"lat\":\"\",\"lng\":\"\",\"stop_name\":\"" + name + "\"}";
    }

    private FavoriteActivity launch() {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Without this idle, rows or texts posted after setup would not be in place yet.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void newInstallShowsNoRecordsAndTheSavedWeather() {
        // These are stored before launch because the screen reads them while it is created.
        Utility.setStringSharedPreference(RuntimeEnvironment.getApplication(), Constants.SAVED_TEMP, "31°C");
        Utility.setStringSharedPreference(RuntimeEnvironment.getApplication(), Constants.SAVED_WEATHER_DES, "Light rain");
        FavoriteActivity activity = launch();
        View screen = activity.getWindow().getDecorView();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_records).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals("Favorite", text(screen, R.id.headet_text));
        assertEquals("31°C", text(screen, R.id.temprature));
        assertEquals("Light rain", text(screen, R.id.weather_des));
        // No wind value was stored, so its text stays empty.
        assertEquals("", text(screen, R.id.wind_value));
    }

    @Test
    public void savedFavoritesAreListedAndDeletingTheLastShowsNoRecords() {
        Utility.setStringSharedPreference(RuntimeEnvironment.getApplication(), Constants.FAV_JSON,
                "[" + favorite("01012", "Bus", "Hotel Grand Pacific") + "," + favorite("83139", "StopNo", "") + "]");
        FavoriteActivity activity = launch();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // getChildCount counts laid-out rows, so both must fit on the screen.
        assertEquals(2, list.getChildCount());
        assertEquals("Stop #01012", text(list.getChildAt(0), R.id.stop_id));
        assertEquals("Hotel Grand Pacific", text(list.getChildAt(0), R.id.station_name));
        assertEquals("Stop #83139", text(list.getChildAt(1), R.id.stop_id));

        list.getChildAt(0).findViewById(R.id.delete_icon).performClick();
        // One second on the looper clock lets the removal settle before the count and the storage
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list.getAdapter().getItemCount());
        String saved = Utility.getStringSharedPreferences(activity, Constants.FAV_JSON);
        assertTrue(saved.contains("83139"));
        assertFalse(saved.contains("01012"));

        // Deleting the last favourite leaves "[]" stored and switches the screen to its empty
        // state.
        list.getChildAt(0).findViewById(R.id.delete_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[]", Utility.getStringSharedPreferences(activity, Constants.FAV_JSON));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_records).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void rowsBelowADeletedFavoriteOpenAndDeleteTheirOwn() {
        StringBuilder saved = new StringBuilder("[");
        // Twenty favourites, for stops 10000 to 10019, are more than fit, so a row scrolls in
        // after a delete.
        for (int i = 0; i < 20; i++) saved.append(i == 0 ? "" : ",").append(favorite(String.valueOf(10000 + i), "Bus", "Stop " + i));
        Utility.setStringSharedPreference(RuntimeEnvironment.getApplication(), Constants.FAV_JSON, saved + "]");
        FavoriteActivity activity = launch();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.delete_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row that scrolls in is bound

        // The row is looked up by adapter position rather than by child index, so this is the row
        // now bound to position 0.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Stop #10001", text(first, R.id.stop_id));
        // A click on the shifted row must open its own stop, 10001, not the deleted one.
        first.findViewById(R.id.station_name).performClick();
        assertEquals("10001", shadowOf(activity).getNextStartedActivity().getStringExtra("stop_id"));
        // Deleting from the same row must remove 10001 and leave 10002.
        first.findViewById(R.id.delete_icon).performClick();
        String left = Utility.getStringSharedPreferences(activity, Constants.FAV_JSON);
        assertFalse(left.contains("10001"));
        assertTrue(left.contains("10002"));
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndSendTheirIntents() {
        FavoriteActivity activity = launch();
        // ids and screens are parallel arrays, so entry i must start screens[i]; the Favorite
        // entry starts FavoriteActivity again.
        int[] ids = {R.id.trip_planner, R.id.stop_number, R.id.bus_route, R.id.train_routes, R.id.favorite, R.id.maps, R.id.alert};
        Class<?>[] screens = {TripPlannerFragmentActivity.class, StopNoActivity.class, BusRouteActivity.class,
                EstTimesActivity.class, FavoriteActivity.class, MapsActivity.class, TaxiAvailabilityActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // Each intent is taken off right after its click, so every check reads only its own
            // entry's intent.
            activity.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with Constants.APP_ADDRESS.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constants.APP_ADDRESS));

        activity.findViewById(R.id.feedback).performClick();
        // Feedback goes through a chooser, whose wrapped intent has the email MIME type
        // message/rfc822.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        activity.findViewById(R.id.like_app).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens a market details URI for the app's own package.
        assertEquals("market://details?id=com.zallavik.singaporebus", rate.getDataString());
    }

    @Test
    public void backAsksBeforeLeavingOnceTheDrawerIsClosed() {
        FavoriteActivity activity = launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is fully open before back is pressed.
        drawer.openDrawer(Gravity.LEFT, false);
        activity.onBackPressed();
        for (int i = 0; i < 40; i++) { // no frames are drawn here: step the drawer's close animation
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // computeScroll moves the drawer's close animation on one step per pass; without it
            // the drawer would stay open.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // A back press that closes the drawer must not raise the exit dialog.
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel dismisses the dialog and keeps the activity running.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // On the third back press, Exit finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
