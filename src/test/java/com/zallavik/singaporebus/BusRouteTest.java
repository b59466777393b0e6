/*
 * Walks from the drawer's Bus Routes entry to a service's stop list and on to a stop's arrivals.
 * Each step uses BusTestUtil.next, which asserts the class that the tap started and then builds
 * that screen from the captured intent. The last step is checked only through its intent, so the
 * arrivals screen itself is never built here.
 */
package com.zallavik.singaporebus;

import static com.zallavik.singaporebus.BusTestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zallavik.singaporebus.drawer.BusRouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: drawer Bus Routes lists each service once; a service lists its stops; a stop opens its arrivals. */
@RunWith(RobolectricTestRunner.class)
public class BusRouteTest {
    @Test
    public void serviceThenStopOpensArrivals() {
        BusRouteActivity routes = fromDrawer(R.id.bus_route, BusRouteActivity.class);
        // Five services are listed, and service 14 comes first.
        assertEquals(5, rows(routes));
        assertEquals("Service No 14", text(row(routes, 0), R.id.station_description));
        row(routes, 0).findViewById(R.id.ll1).performClick();

        BusStopListActivity stops = next(routes, BusStopListActivity.class);
        assertEquals("Service No 14", text(stops, R.id.headet_text));
        // Service 14 has eight stops; index 1 is the second stop.
        assertEquals(8, rows(stops));
        View second = row(stops, 1);
        assertEquals("Opp Kembangan Stn", text(second, R.id.station_name));
        assertEquals("Stop#: 82049", text(second, R.id.stop_id));
        second.findViewById(R.id.current_ll).performClick();

        // The intent must carry stop_id and stop_name, the same extras that BusTestUtil.arrivals
        // sets.
        Intent arrivals = shadowOf(stops).getNextStartedActivity();
        assertEquals(BusResultStopListActivity.class.getName(), arrivals.getComponent().getClassName());
        assertEquals("82049", arrivals.getStringExtra("stop_id"));
        assertEquals("Opp Kembangan Stn", arrivals.getStringExtra("stop_name"));
    }
}
