/*
 * Walks back through the planner's screens. On the entry screen, the toolbar arrow opens the
 * drawer, and back closes it without any exit dialog. After a trip is submitted, the arrow and
 * back each pop one screen: route options, then the form, then the entry screen. Back on the entry
 * screen shows a dialog, and its cancel button leaves the activity running.
 */
package com.zallavik.singaporebus.trip_planner;

import static com.zallavik.singaporebus.trip_planner.TripDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.TestApiServer;
import com.zallavik.singaporebus.drawer.TripPlannerFragmentActivity;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerEntryPointFragment;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerFormFragment;
import com.zallavik.singaporebus.trip_planner.fragment.TripPlannerRouteOptionsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J14: arrow and back go back one screen at a time; on the first screen the arrow opens the drawer, back asks. */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerNavigationTest {
    @BeforeClass
    public static void server() throws Exception {
        TestApiServer.start();
    }

    /** No frames are drawn here: step the drawer's animation. */
    private static void settle(DrawerLayout drawer) {
        // Each round idles the looper for 50 ms and then lets the drawer advance its scroll, about
        // two seconds of animation in all.
        for (int i = 0; i < 40; i++) {
            idle();
            drawer.computeScroll();
        }
    }

    @Test
    public void arrowAndBackGoBackOneScreenAtATime() throws Exception {
        TripPlannerFragmentActivity a = open();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        clickToolbarArrow(a);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        a.onBackPressed(); // closes the drawer only
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // No dialog at this point shows that the back press was used up by the drawer and never
        // reached the exit prompt.
        assertNull(ShadowDialog.getLatestDialog());

        submitTrip(a);
        assertTrue(screen(a) instanceof TripPlannerRouteOptionsFragment);
        clickToolbarArrow(a);
        // On route options the arrow pops one screen, back to the form, instead of opening the
        // drawer.
        assertTrue(screen(a) instanceof TripPlannerFormFragment);
        a.onBackPressed();
        idle();
        assertTrue(screen(a) instanceof TripPlannerEntryPointFragment);

        a.onBackPressed(); // first screen: asks before leaving
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(screen(a) instanceof TripPlannerEntryPointFragment);
        // Cancel must dismiss the dialog without finishing the activity.
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
    }
}
