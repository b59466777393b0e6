package com.zallavik.singaporebus.trip_planner;

import static com.zallavik.singaporebus.trip_planner.TripDriver.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.TestApiServer;
import com.zallavik.singaporebus.drawer.TripPlannerFragmentActivity;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerRouteDetailFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J12 route options from ApiServer's directions, J13 the chosen route's details. */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerRoutesTest {
    @BeforeClass
    public static void server() throws Exception {
        TestApiServer.start();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView routeOptions(TripPlannerFragmentActivity a) throws Exception {
        submitTrip(a); // Bedok Int -> Dhoby Ghaut: walk, bus 14, walk; or walk all the way
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    private static void assertBounds(List<CameraUpdate> camera, double north, double east, double south, double west) {
        CameraUpdate last = camera.get(camera.size() - 1);
        assertEquals(new LatLng(north, east), last.bounds.northeast);
        assertEquals(new LatLng(south, west), last.bounds.southwest);
    }

    @Test
    public void routeOptionsListTimesDurationsAndStepBars() throws Exception {
        RecyclerView list = routeOptions(open());
        View bus = list.getChildAt(0), walk = list.getChildAt(1);
        assertTrue(text(bus, R.id.routeStartTime).matches("Leaves at \\d+:\\d\\d [AP]M"));
        assertTrue(text(bus, R.id.routeDuration).matches("(\\d+ hours? ?)?(\\d+ mins?)?"));
        assertEquals(View.VISIBLE, bus.findViewById(R.id.leg1).getVisibility());
        assertEquals("14", text(bus, R.id.leg_bus_1));
        assertEquals(View.VISIBLE, bus.findViewById(R.id.leg_bus_1).getVisibility());
        assertEquals(View.VISIBLE, bus.findViewById(R.id.legicon2).getVisibility());
        assertEquals(View.GONE, bus.findViewById(R.id.leg3).getVisibility());
        assertEquals(View.VISIBLE, walk.findViewById(R.id.leg0).getVisibility());
        assertEquals(View.GONE, walk.findViewById(R.id.leg1).getVisibility());
    }

    @Test
    public void routeDetailsRowsMapAndStepZoom() throws Exception {
        TripPlannerFragmentActivity a = open();
        RecyclerView options = routeOptions(a);
        tap(options, options.getChildAt(0));
        assertTrue(screen(a) instanceof TripPlannerRouteDetailFragment);
        ListView rows = a.findViewById(R.id.planner_directions_list);
        assertEquals(5, rows.getCount()); // map, walk, bus, walk, footer
        View busRow = rows.getAdapter().getView(2, null, rows);
        assertEquals("Bus 14 towards Clementi Int", text(busRow, R.id.trip_planner_item0));
        assertEquals("Bedok Int", text(busRow, R.id.trip_planner_itemSub0));
        assertTrue(text(busRow, R.id.trip_planner_itemSub1).matches("\\d+ stops to"));
        assertEquals("Dhoby Ghaut Stn", text(busRow, R.id.trip_planner_item1));
        assertTrue(text(busRow, R.id.trip_planner_step_time).matches("\\d+:\\d\\d [AP]M"));
        assertEquals("Final Destination", text(rows.getAdapter().getView(3, null, rows), R.id.trip_planner_item0));
        assertEquals(a.getString(R.string.trip_planner_disclaimer), text(rows.getAdapter().getView(4, null, rows), R.id.itemName));

        GoogleMap map = map(((MapView) rows.getChildAt(0))::getMapAsync); // the header row
        assertEquals(3, map.getPolylines().size());
        assertEquals(4, map.getMarkers().size()); // Start, 1, 2, End
        List<CameraUpdate> camera = map.getCameraUpdates();
        assertBounds(camera, BEDOK[0], BEDOK[1], DHOBY[0], 103.84551); // whole route (the stop is west of the end)

        rows.performItemClick(rows.getChildAt(2), 2, 0); // the bus step: Bedok Int to Dhoby Ghaut Stn
        idle();
        assertBounds(camera, 1.32454, 103.92926, 1.29926, 103.84551);
        rows.performItemClick(rows.getChildAt(2), 2, 0); // again: the whole route
        idle();
        assertBounds(camera, BEDOK[0], BEDOK[1], DHOBY[0], 103.84551);
    }
}
