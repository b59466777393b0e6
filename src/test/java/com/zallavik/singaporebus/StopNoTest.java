/*
 * Drives the Stop Number screen from the drawer against the local API server. search types a
 * number and presses the search button. The first test covers the whole cycle: searches open
 * arrivals, typed numbers are kept once each, a saved row reopens its stop, the StopNo star adds
 * and removes a favourite, and deleting a row updates SAVE_STOP_NO_JSON. The second seeds more
 * rows than fit so that deleting shifts rows into view, and checks that clicks act on each row's
 * current stop. The third checks that a blank number is refused.
 */
package com.zallavik.singaporebus;

import static com.zallavik.singaporebus.BusTestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zallavik.singaporebus.drawer.FavoriteActivity;
import com.zallavik.singaporebus.drawer.StopNoActivity;
import com.zallavik.singaporebus.utils.Utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J6: stop numbers typed in open their arrivals, stay listed, reopen, delete; the StopNo favourite star. */
@RunWith(RobolectricTestRunner.class)
public class StopNoTest {
    @BeforeClass
    public static void server() throws Exception {
        TestApiServer.start();
    }

    /**
     * Types into the field and taps search, the same path a user takes.
     */
    static void search(StopNoActivity s, String number) {
        ((EditText) s.findViewById(R.id.stop_no_et)).setText(number);
        s.findViewById(R.id.search_btn).performClick();
    }

    @Test
    public void typedNumbersOpenArrivalsStayListedAndCanBeStarred() throws Exception {
        StopNoActivity s = fromDrawer(R.id.stop_number, StopNoActivity.class);
        search(s, "84009");
        // Only the first search is built as a screen, to check its header and that arrivals load;
        // later searches are checked through their intents.
        StopNoResultListActivity first = next(s, StopNoResultListActivity.class);
        assertEquals("Stop No# 84009", text(first, R.id.headet_text));
        waitFor(() -> rows(first) > 0);
        search(s, "01112");
        // getNextStartedActivity removes each intent it returns, so these calls read the second
        // and third searches in order.
        assertEquals("01112", shadowOf(s).getNextStartedActivity().getStringExtra("stop_id"));
        search(s, "84009");
        assertEquals("84009", shadowOf(s).getNextStartedActivity().getStringExtra("stop_id"));
        // Three searches give two rows, so a repeated number is not listed twice.
        assertEquals(2, rows(s));
        assertEquals("Stop# 84009", text(row(s, 0), R.id.stop_id));
        assertEquals("Bus", text(row(s, 0), R.id.agency));

        row(s, 1).findViewById(R.id.stop_id).performClick();
        StopNoResultListActivity again = next(s, StopNoResultListActivity.class);
        assertEquals("Stop No# 01112", text(again, R.id.headet_text));
        again.findViewById(R.id.star_icon).performClick();
        // A fresh launcher reads FAV_JSON at setup, so it sees the star just added. Favourites use
        // "Stop #", while the stop list uses "Stop# ".
        FavoriteActivity launcher = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals("Stop #01112", text(row(launcher, 0), R.id.stop_id));
        row(launcher, 0).findViewById(R.id.type).performClick();
        assertEquals("01112", shadowOf(launcher).getNextStartedActivity().getStringExtra("stop_id"));
        // Unstarring from the same result screen clears FAV_JSON back to "[]".
        again.findViewById(R.id.star_icon_filled).performClick();
        assertEquals("[]", Utility.getStringSharedPreferences(s, Constants.FAV_JSON));

        row(s, 0).findViewById(R.id.delete_icon).performClick();
        assertEquals(1, rows(s));
        assertEquals("Stop# 01112", text(row(s, 0), R.id.stop_id));
        // The exact string pins the stored form: keys stop_id, route and id, with id being stop_id
        // followed by route, as in "01112Bus".
        assertEquals("[{\"stop_id\":\"01112\",\"route\":\"Bus\",\"id\":\"01112Bus\"}]", Utility.getStringSharedPreferences(s, Constants.SAVE_STOP_NO_JSON));
    }

    @Test
    public void rowsBelowADeletedNumberOpenAndDeleteTheirOwn() {
        StringBuilder saved = new StringBuilder("[");
        // Builds 40 entries for stops 10000 to 10039, with ids such as "10000Bus".
        for (int i = 0; i < 40; i++) saved.append(i == 0 ? "" : ",").append("{\"stop_id\":\"" + (10000 + i) + "\",\"route\":\"Bus\",\"id\":\"" + (10000 + i) + "Bus\"}");
        Utility.setStringSharedPreference(RuntimeEnvironment.getApplication(), Constants.SAVE_STOP_NO_JSON, saved + "]");
        StopNoActivity s = fromDrawer(R.id.stop_number, StopNoActivity.class);
        // row lays the list out 2000 px high, so not all 40 rows are bound. Deleting the first
        // makes another row scroll in and be bound.
        row(s, 0).findViewById(R.id.delete_icon).performClick();

        assertEquals("Stop# 10001", text(row(s, 0), R.id.stop_id)); // the layout binds the row that scrolls in
        row(s, 0).findViewById(R.id.stop_id).performClick();
        // The row now at position 0 must open 10001. A click that used the position from bind time
        // would open the deleted stop.
        assertEquals("10001", shadowOf(s).getNextStartedActivity().getStringExtra("stop_id"));
        row(s, 0).findViewById(R.id.delete_icon).performClick();
        String left = Utility.getStringSharedPreferences(s, Constants.SAVE_STOP_NO_JSON);
        // 10001 is gone and 10002 stays, so the delete removed the shown row's own entry.
        assertFalse(left.contains("10001"));
        assertTrue(left.contains("10002"));
    }

    @Test
    public void emptyNumberIsRefused() {
        StopNoActivity s = fromDrawer(R.id.stop_number, StopNoActivity.class);
        // A single space counts as empty, so the input is judged after blanks are dropped.
        search(s, " ");
        assertEquals("Please enter a stop number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
        // No row is saved for the refused input.
        assertEquals(0, rows(s));
    }
}
