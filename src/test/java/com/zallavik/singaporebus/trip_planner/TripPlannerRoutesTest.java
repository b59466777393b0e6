/*
 * Checks route options and route details against TestApiServer's directions from Bedok Int to
 * Dhoby Ghaut. It looks at the options list's rows, the detail list's rows, and the detail map's
 * polylines, markers and camera bounds, where clicking a step toggles between that step and the
 * whole route. A third test swaps in a hand-written rail route parsed by Gson and opens its
 * details before the map is ready. A fourth leaves while routes load and checks that the progress
 * dialog closes.
 */
package com.zallavik.singaporebus.trip_planner;

import static com.zallavik.singaporebus.trip_planner.TripDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.TestApiServer;
import com.zallavik.singaporebus.drawer.TripPlannerFragmentActivity;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerRouteDetailFragment;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerRouteOptionsFragment;
import com.zallavik.singaporebus.trip_planner.models.googleDirections.Route;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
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

    /**
     * Shared by three tests; it returns only once the list shows exactly the two routes the server
     * answers with.
     */
    private static RecyclerView routeOptions(TripPlannerFragmentActivity a) throws Exception {
        submitTrip(a); // Bedok Int -> Dhoby Ghaut: walk, bus 14, walk; or walk all the way
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    /**
     * Only the last camera update counts, so earlier moves do not affect the check; an empty list
     * makes get(-1) throw.
     */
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
        // Accepts "25 mins" or "1 hour 5 mins", and also an empty string.
        assertTrue(text(bus, R.id.routeDuration).matches("(\\d+ hours? ?)?(\\d+ mins?)?"));
        assertEquals(View.VISIBLE, bus.findViewById(R.id.leg1).getVisibility());
        assertEquals("14", text(bus, R.id.leg_bus_1));
        assertEquals(View.VISIBLE, bus.findViewById(R.id.leg_bus_1).getVisibility());
        assertEquals(View.VISIBLE, bus.findViewById(R.id.legicon2).getVisibility());
        // Leg slots exist beyond the route's steps; a three-step route leaves leg3 hidden, and the
        // walk-only route shows only leg0.
        assertEquals(View.GONE, bus.findViewById(R.id.leg3).getVisibility());
        assertEquals(View.VISIBLE, walk.findViewById(R.id.leg0).getVisibility());
        assertEquals(View.GONE, walk.findViewById(R.id.leg1).getVisibility());
    }

    @Test
    public void routeDetailsRowsMapAndStepZoom() throws Exception {
        TripPlannerFragmentActivity a = open();
        RecyclerView options = routeOptions(a);
        // A down and up touch at the row's centre, rather than performClick, because the options
        // list selects through item touch.
        tap(options, options.getChildAt(0));
        assertTrue(screen(a) instanceof TripPlannerRouteDetailFragment);
        ListView rows = a.findViewById(R.id.planner_directions_list);
        assertEquals(5, rows.getCount()); // map, walk, bus, walk, footer
        // getView with a null convertView builds row 2 fresh from the adapter, so it can be read
        // whether or not the row is laid out.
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
        // Three polylines, one per step, and four markers: the start, the end and the two step
        // joints.
        assertEquals(4, map.getMarkers().size()); // Start, 1, 2, End
        List<CameraUpdate> camera = map.getCameraUpdates();
        // The bounds take the extremes of all points: north and east from Bedok, south from Dhoby
        // Ghaut, and west from the bus stop at 103.84551.
        assertBounds(camera, BEDOK[0], BEDOK[1], DHOBY[0], 103.84551); // whole route (the stop is west of the end)

        rows.performItemClick(rows.getChildAt(2), 2, 0); // the bus step: Bedok Int to Dhoby Ghaut Stn
        idle();
        // The bus step's bounds run from its Bedok Int stop (1.32454, 103.92926) to Dhoby Ghaut
        // Stn (1.29926, 103.84551).
        assertBounds(camera, 1.32454, 103.92926, 1.29926, 103.84551);
        rows.performItemClick(rows.getChildAt(2), 2, 0); // again: the whole route
        idle();
        assertBounds(camera, BEDOK[0], BEDOK[1], DHOBY[0], 103.84551);
    }

    /** Walk to the MRT, then a train whose line has no colour. */
    private static final String RAIL = "{'legs':[{'departure_time':{'text':'9:00 AM','value':0},'duration':{'text':'20 mins','value':1200},"
            + "'steps':[{'travel_mode':'WALKING','duration':{'text':'5 mins','value':300},'html_instructions':'Walk to Dhoby Ghaut',"
            + "'polyline':{'points':''},'start_location':{'lat':1.301,'lng':103.843},'end_location':{'lat':1.299,'lng':103.846}},"
            + "{'travel_mode':'TRANSIT','duration':{'text':'15 mins','value':900},'html_instructions':'Subway towards Marina South Pier',"
            + "'polyline':{'points':''},'start_location':{'lat':1.299,'lng':103.846},'end_location':{'lat':1.276,'lng':103.854},"
            + "'transit_details':{'headsign':'Marina South Pier','num_stops':3,'departure_stop':{'name':'Dhoby Ghaut'},'arrival_stop':{'name':'Raffles Place'},"
            + "'departure_time':{'text':'9:05 AM'},'arrival_time':{'text':'9:20 AM'},"
            + "'line':{'name':'North South Line','text_color':'#ffffff','vehicle':{'type':'SUBWAY'}}}}]}]}";

    /**
     * The options adapter is given a single rail route, and the details are then opened through
     * onRouteOptionSelected directly, not by tapping.
     */
    @Test
    public void railStepWithoutLineColourIsListedDetailedAndZoomedBeforeTheMapIsReady() throws Exception {
        TripPlannerFragmentActivity a = open();
        RecyclerView options = routeOptions(a);
        // Gson's fromJson reads leniently, so the single-quoted RAIL text parses.
        Route rail = new Gson().fromJson(RAIL, Route.class);
        TripPlannerRouteOptionsFragment.TripPlanerRouteAdapter adapter = (TripPlannerRouteOptionsFragment.TripPlanerRouteAdapter) options.getAdapter();
        adapter.setModels(Collections.singletonList(rail));
        // The notify rebinds the list so that row 0 shows the rail route.
        adapter.notifyDataSetChanged();
        idle();
        View row = options.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.legicon1).getVisibility()); // train icon, no label
        assertEquals(View.GONE, row.findViewById(R.id.leg_bus_1).getVisibility());

        a.onRouteOptionSelected(rail);
        // Runs the fragment transaction at once, so the detail list exists before the checks.
        a.getSupportFragmentManager().executePendingTransactions();
        ListView rows = a.findViewById(R.id.planner_directions_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // A manual measure and layout at 480 by 2000 creates the list's rows without waiting for
        // any map callback.
        rows.layout(0, 0, 480, 2000); // the map is not ready yet
        // The row title joins the line name and the headsign.
        assertEquals("North South Line towards Marina South Pier", text(rows.getChildAt(2), R.id.trip_planner_item0));
        rows.performItemClick(rows.getChildAt(2), 2, 0);
        GoogleMap map = map(((MapView) rows.getChildAt(0))::getMapAsync);
        // The click came before the map was handed out, yet the last update frames the train step:
        // north 1.299 and west 103.846 from its start, south 1.276 and east 103.854 from its end.
        assertBounds(map.getCameraUpdates(), 1.299, 103.854, 1.276, 103.846); // the train step
    }

    @Test
    public void leavingWhileRoutesLoadClosesTheProgressDialog() throws Exception {
        TripPlannerFragmentActivity a = open();
        click(a, R.id.trip_planner_1_new_location_button);
        pickTrip(a);
        // No idle after the click, so the loading dialog is caught before the directions answer
        // arrives.
        a.findViewById(R.id.trip_planner_form_submit2).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        a.onBackPressed(); // before the directions answer
        a.getSupportFragmentManager().executePendingTransactions();
        // Backing out before the answer must dismiss the dialog, not leave it showing over the
        // previous screen.
        assertFalse(loading.isShowing());
    }
}
