/*
 * Checks the trip form in two tests. In the first, the form refuses to submit with a toast for
 * each missing field, takes a simulated GPS fix as the origin and a picked place as the
 * destination, marks both on its map, and accepts an arrive-by time of 9:15 before opening route
 * options. In the second, Joda's clock is pinned so that the planned "time" argument can be
 * checked exactly: once for "now" and once for a picked date. The clock is restored in a finally
 * block so later tests see real time.
 */
package com.zallavik.singaporebus.trip_planner;

import static com.zallavik.singaporebus.trip_planner.TripDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.TestApiServer;
import com.zallavik.singaporebus.drawer.TripPlannerFragmentActivity;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerFormFragment;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerRouteOptionsFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11: the form takes the device location and a picked destination, refuses what is missing, then submits. */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerFormTest {
    @BeforeClass
    public static void server() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void deviceLocationAndPickedDestinationAreSubmitted() throws Exception {
        // Granted before open(), so the permission is already held when the screens start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TripPlannerFragmentActivity a = open();
        click(a, R.id.trip_planner_1_new_location_button);
        TripPlannerFormFragment form = (TripPlannerFormFragment) screen(a);
        click(a, R.id.trip_planner_form_submit2);
        // With neither field set, the origin is reported first.
        assertEquals("Please enter a starting location", ShadowToast.getTextOfLatestToast());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(BEDOK[0]);
        here.setLongitude(BEDOK[1]);
        here.setTime(System.currentTimeMillis());
        // The fix is placed at Bedok; the origin field shows a fixed label for it rather than an
        // address.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        assertEquals("My Current Location", text(a, R.id.trip_planner_form_origin_text));
        click(a, R.id.trip_planner_form_submit2);
        assertEquals("Please enter a destination", ShadowToast.getTextOfLatestToast());

        click(a, R.id.trip_planner_form_destination_field);
        pick(a, "Dhoby Ghaut", DHOBY);
        assertEquals("Dhoby Ghaut", text(a, R.id.trip_planner_form_destination_text));
        // map() gives getMapAsync a callback and returns the map it receives. Marker 0 is the
        // device-location origin and marker 1 is the picked destination, in that order.
        GoogleMap map = map(((SupportMapFragment) form.getChildFragmentManager().findFragmentById(R.id.map))::getMapAsync);
        assertEquals(2, map.getMarkers().size());
        assertEquals(new LatLng(BEDOK[0], BEDOK[1]), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(DHOBY[0], DHOBY[1]), map.getMarkers().get(1).getPosition());

        click(a, R.id.trip_planner_form_when_field); // the when dialog: arrive by, at a time from its picker
        View when = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((RadioButton) when.findViewById(R.id.arrive_by)).setChecked(true);
        assertEquals("Arriving", text(a, R.id.trip_planner_when_label));
        when.findViewById(R.id.trip_planner_dialog_when_time).performClick();
        idle();
        // The picker is found by its tag in the activity's framework FragmentManager, not the
        // support one; the test then calls onTimeSet directly instead of turning the dial.
        TimePickerDialog picker = (TimePickerDialog) a.getFragmentManager().findFragmentByTag("TimePickerDialog");
        assertNotNull(picker);
        // Hour 9, minute 15 and second 0 must render as "by <day> 9:15 AM".
        form.onTimeSet(picker, 9, 15, 0);
        assertTrue(text(a, R.id.trip_planner_form_when_text).matches("by .* 9:15 AM"));

        click(a, R.id.trip_planner_form_submit2);
        // With origin, destination and time all set, submitting replaces the form with the route
        // options screen.
        assertTrue(screen(a) instanceof TripPlannerRouteOptionsFragment);
    }

    @Test
    public void nowAndAPickedDateAreTheTimesPlanned() throws Exception {
        TripPlannerFragmentActivity a = open();
        // The clock is fixed at 14:00 before the form opens, so that is the time the form takes
        // when it resumes.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 18, 14, 0).getMillis());
        try {
            click(a, R.id.trip_planner_1_new_location_button); // the form resumes at 14:00
            TripPlannerFormFragment form = (TripPlannerFormFragment) screen(a);
            pickTrip(a);
            DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 18, 14, 5, 30).getMillis());
            click(a, R.id.trip_planner_form_submit2); // "now", five minutes later
            // The clock reads 14:05:30 at submit, but 14:05:00 is sent: "now" is read when the
            // trip is submitted, not when the form resumed, and the seconds are dropped.
            assertEquals(new DateTime(2026, 12, 18, 14, 5).getMillis(), screen(a).getArguments().getLong("time"));

            a.onBackPressed();
            idle();
            click(a, R.id.trip_planner_form_when_field); // leave after, on a picked day
            View when = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
            ((RadioButton) when.findViewById(R.id.leave_after)).setChecked(true);
            when.findViewById(R.id.trip_planner_dialog_when_date).performClick();
            idle();
            // The month here is zero-based, since 11 gives December in the expected Joda date. The
            // day becomes the 24th, while the time stays the form's 14:00 rather than the clock's
            // 14:05.
            form.onDateSet((DatePickerDialog) a.getFragmentManager().findFragmentByTag("DatePickerDialog"), 2026, 11, 24);
            click(a, R.id.trip_planner_form_submit2);
            assertEquals(new DateTime(2026, 12, 24, 14, 0).getMillis(), screen(a).getArguments().getLong("time"));
        } finally {
            // Restores the system clock even if an assertion above failed.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }
}
