/*
 * Opens Travel Times from the drawer. The first test checks the first row against the first
 * element of the server's EstTravelTimes answer, fetched directly. The second removes the active
 * network, then expects a toast and an empty list.
 */
package com.zallavik.singaporebus;

import static com.zallavik.singaporebus.BusTestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import com.zallavik.singaporebus.drawer.EstTimesActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J7: drawer Travel Times lists what EstTravelTimes answers; without a connection it says so. */
@RunWith(RobolectricTestRunner.class)
public class TravelTimesTest {
    @BeforeClass
    public static void server() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void travelTimesListed() throws Exception {
        EstTimesActivity a = fromDrawer(R.id.train_routes, EstTimesActivity.class);
        waitFor(() -> rows(a) > 0);
        // This is fetched after the rows arrive, so both sides read the same server data.
        JSONObject first = new JSONObject(datamall("EstTravelTimes")).getJSONArray("value").getJSONObject(0);
        View r = row(a, 0);
        assertEquals(first.getString("Name"), text(r, R.id.name));
        // StartPoint and EndPoint are joined with " to ", so "A" and "B" give "A to B".
        assertEquals(first.getString("StartPoint") + " to " + first.getString("EndPoint"), text(r, R.id.end_point));
        assertEquals(first.getString("EstTime"), text(r, R.id.time));
    }

    @Test
    public void withoutConnectionSaysSo() {
        // A null active network is what the screen reads as having no connection, so it sends no
        // request.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        EstTimesActivity a = fromDrawer(R.id.train_routes, EstTimesActivity.class);
        // The toast text must match exactly, including its two trailing dots.
        assertEquals("Please check internet connection..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(a));
    }
}
