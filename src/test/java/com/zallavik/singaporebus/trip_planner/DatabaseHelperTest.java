/*
 * Checks that DatabaseHelper stores and returns custom places: two places are created, listed in
 * creation order, and fetched by id with their fields intact. Deleting one then leaves one in the
 * list and makes its id lookup return null.
 */
package com.zallavik.singaporebus.trip_planner;

import static org.junit.Assert.*;

import com.google.android.gms.maps.model.LatLng;
import com.zallavik.singaporebus.trip_planner.data.DatabaseHelper;
import com.zallavik.singaporebus.trip_planner.models.CustomPlace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void createListAndDelete() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The single quotes in the name are read back unchanged below, so storing this place must
        // not break on a quote character.
        long home = db.createCustomPlace(new CustomPlace(null, "p1", "1 Bedok Rd", "Bedok 'Int'", new LatLng(1.3, 103.9), "Home"));
        // A null address must come back as null, not as an empty string.
        long work = db.createCustomPlace(new CustomPlace(null, "p2", null, "Dhoby Ghaut", new LatLng(1.29, 103.84), "Work"));
        List<CustomPlace> all = db.getAllCustomPlaces();
        assertEquals(2, all.size());
        assertEquals("Home", all.get(0).getCustomName()); // creation order
        // The id that createCustomPlace returns is the one that the list and getCustomPlaceById
        // use.
        assertEquals(home, (long) all.get(0).getId());
        CustomPlace w = db.getCustomPlaceById(work);
        assertEquals("Dhoby Ghaut", w.getName());
        assertNull(w.getAddress());
        assertEquals(103.84, w.getLatLng().longitude, 1e-9);
        assertEquals("Bedok 'Int'", db.getCustomPlaceById(home).getName());

        db.deleteCustomPlace(home);
        assertEquals(1, db.getAllCustomPlaces().size());
        // Looking up a deleted id gives null rather than throwing.
        assertNull(db.getCustomPlaceById(home));
    }
}
