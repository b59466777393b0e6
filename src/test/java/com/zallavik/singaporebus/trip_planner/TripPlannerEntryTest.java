/*
 * Drives the Home card through the interface. On an empty card ("SET"), a click starts the picker;
 * the picked place fills the card, turns the button to "EDIT" and loads a photo as wide as the
 * screen. After a restart the place is still shown, and the card opens the form with it as the
 * destination. The overflow menu's first item replaces the place and its second item clears it,
 * which also empties the database.
 */
package com.zallavik.singaporebus.trip_planner;

import static com.zallavik.singaporebus.trip_planner.TripDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.TestApiServer;
import com.zallavik.singaporebus.drawer.TripPlannerFragmentActivity;
import com.zallavik.singaporebus.trip_planner.data.DatabaseHelper;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerFormFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J10: Home card set from the picker, kept in SQLite, shown with its photo, cleared from its menu. */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerEntryTest {
    @BeforeClass
    public static void server() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void homeCardIsSetKeptOpenedAndCleared() throws Exception {
        TripPlannerFragmentActivity a = open();
        assertEquals("SET", text(a, R.id.trip_planner_1_home_set_button));
        click(a, R.id.trip_planner_1_home_button); // empty card: the picker
        pick(a, "Bedok Int", BEDOK);
        assertEquals("Bedok Int", text(a, R.id.trip_planner_1_home_address_text));
        assertEquals("EDIT", text(a, R.id.trip_planner_1_home_set_button));
        ImageView photo = a.findViewById(R.id.trip_planner_1_home_photo);
        int width = a.getResources().getDisplayMetrics().widthPixels;
        // Polls until the photo is a bitmap exactly as wide as the display; waitUntil fails after
        // 200 rounds of about 50 ms each.
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == width); // street view

        a.finish();
        // A new activity shows that the place is read back from storage, not from the old
        // activity's state; Work was never set, so its text stays empty.
        a = open(); // restart: still there
        assertEquals("Bedok Int", text(a, R.id.trip_planner_1_home_address_text));
        assertEquals("", text(a, R.id.trip_planner_1_work_address_text));

        // A new location opens the form with an empty destination, while the Home card opens it
        // with Home already as the destination.
        click(a, R.id.trip_planner_1_new_location_button);
        assertTrue(screen(a) instanceof TripPlannerFormFragment);
        assertEquals("", text(a, R.id.trip_planner_form_destination_text));
        a.onBackPressed();
        idle();
        click(a, R.id.trip_planner_1_home_button);
        assertEquals("Bedok Int", text(a, R.id.trip_planner_form_destination_text));
        a.onBackPressed();
        idle();

        // Item 0 of the overflow popup is Edit: it starts the picker again, and the final
        // empty-table check shows that picking replaced Home and did not add a second row.
        click(a, R.id.trip_planner_home_overflow_menu_icon); // Edit: another Home replaces it
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        pick(a, "Dhoby Ghaut", DHOBY);
        assertEquals("Dhoby Ghaut", text(a, R.id.trip_planner_1_home_address_text));

        click(a, R.id.trip_planner_home_overflow_menu_icon);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 1, 1); // Clear
        idle();
        assertEquals("", text(a, R.id.trip_planner_1_home_address_text));
        assertEquals("SET", text(a, R.id.trip_planner_1_home_set_button));
        // A fresh helper reads the stored places directly, so Clear must have deleted the row, not
        // just blanked the card.
        assertTrue(new DatabaseHelper(a).getAllCustomPlaces().isEmpty());
    }
}
