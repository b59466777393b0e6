/*
 * Opens Taxi Availability from the drawer and compares its text with a count taken from the same
 * server's Taxi-Availability answer. The expected text is read both before and after the screen
 * loads, and either one passes.
 */
package com.zallavik.singaporebus;

import static com.zallavik.singaporebus.BusTestUtil.*;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zallavik.singaporebus.drawer.TaxiAvailabilityActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: drawer Taxi Availability shows how many taxis Taxi-Availability lists. */
@RunWith(RobolectricTestRunner.class)
public class TaxiAvailabilityTest {
    @BeforeClass
    public static void server() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void taxiCountShown() throws Exception {
        String before = taxis();
        TaxiAvailabilityActivity a = fromDrawer(R.id.alert, TaxiAvailabilityActivity.class);
        // The text view becomes visible only once the answer has been shown, so that is what the
        // test waits for.
        waitFor(() -> a.findViewById(R.id.plain_text).getVisibility() == View.VISIBLE);
        String shown = text(a, R.id.plain_text);
        // the server's count changes every minute
        assertTrue(shown, shown.equals(before) || shown.equals(taxis()));
    }

    static String taxis() throws Exception {
        // The count is the length of the "value" array; for example, 3 entries give "3 taxis
        // available now".
        return new JSONObject(datamall("Taxi-Availability")).getJSONArray("value").length() + " taxis available now";
    }
}
