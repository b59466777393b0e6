/*
 * Opens a stop's arrivals screen against the local API server and checks what it shows and how it
 * refreshes. Each test waits through BusTestUtil.waitFor for the first answer, then moves the main
 * looper clock on 15 s and waits for the adapter object to change, which is how a refresh is
 * detected. The first test also checks the row fields and the favourite star. The second checks
 * that an unknown stop gives no rows and only one no-prediction dialog across two loads.
 */
package com.zallavik.singaporebus;

import static com.zallavik.singaporebus.BusTestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavik.singaporebus.utils.Utility;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J5: arrivals at a stop, their 15 s refresh, the Bus favourite star, the no-prediction dialog. */
@RunWith(RobolectricTestRunner.class)
public class BusArrivalsTest {
    /**
     * The server must be listening before the first activity sends its request;
     * TestApiServer.start does nothing if it already is, so every class can call it.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void rowsRefreshAndStarAddsAndRemovesBusFavourite() throws Exception {
        BusResultStopListActivity a = arrivals("84009", "Bedok Int");
        waitFor(() -> rows(a) > 0);
        View r = row(a, 0);
        // The first row must be service 14 or 69 at this stop, whatever text comes before " SNo ".
        assertTrue(text(r, R.id.route_name).matches(".+ SNo (14|69)"));
        assertTrue(text(r, R.id.station_name).matches("Last Stop# \\d{5}"));
        assertTrue(text(r, R.id.type_bus).matches("\\((Single|Double|Bendy) Deck\\)"));
        // A load text that matches none of the three gives -1, so circles[load] throws and the
        // test fails there.
        int load = Arrays.asList("Seats Available", "Standing Available", "Limited Standing").indexOf(text(r, R.id.load_type));
        int[] circles = {R.drawable.ic_circle_green, R.drawable.ic_circle_yellow, R.drawable.ic_circle_red};
        assertEquals(circles[load], shadowOf(((ImageView) r.findViewById(R.id.circle_status)).getDrawable()).getCreatedFromResId());
        int minutes = Integer.parseInt(text(r, R.id.depart_time));
        // The minute count picks the colour: 5 or fewer gives the first value, and 6 or more gives
        // the second. A non-numeric time already fails at parseInt.
        assertEquals(minutes <= 5 ? 0xFFE62319 : 0xFF32CD32, ((TextView) r.findViewById(R.id.depart_time)).getCurrentTextColor());

        // The reference is kept because a refresh installs a new adapter, so only an identity
        // change proves it ran.
        RecyclerView.Adapter<?> first = adapter(a);
        // Runs the 15 s refresh timer on the looper clock without real waiting. The answer then
        // arrives later, so waitFor is still needed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> adapter(a) != first);

        a.findViewById(R.id.star_icon).performClick();
        JSONArray fav = new JSONArray(Utility.getStringSharedPreferences(a, Constants.FAV_JSON));
        // Exactly one entry is expected, so FAV_JSON must hold no other favourite when the test
        // starts.
        assertEquals(1, fav.length());
        assertEquals("Bus", fav.getJSONObject(0).getString("type"));
        assertEquals("84009", fav.getJSONObject(0).getString("stop_id"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.star_icon_filled).getVisibility());
        a.findViewById(R.id.star_icon_filled).performClick();
        // Removing the only favourite leaves the literal "[]" stored, not an empty or missing
        // value.
        assertEquals("[]", Utility.getStringSharedPreferences(a, Constants.FAV_JSON));
        assertEquals(View.VISIBLE, a.findViewById(R.id.star_icon).getVisibility());
    }

    @Test
    public void unknownStopShowsNoPredictionOnce() throws Exception {
        BusResultStopListActivity a = arrivals("99999", "Nowhere");
        // An unknown stop never gets rows, so this waits only for some adapter to be set.
        waitFor(() -> adapter(a) != null);
        RecyclerView.Adapter<?> first = adapter(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> adapter(a) != first);
        assertEquals(0, rows(a));
        // Only dialogs with an ok_btn are counted: two loads must still raise just one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.ok_btn) != null).count());
    }
}
