package com.zallavik.singaporebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zallavik.singaporebus.drawer.FavoriteActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the bus screens: drawer entries, started screens, list rows, waiting for network answers. */
final class BusTestUtil {
    /** The launcher with its drawer open, after a tap on entry; returns the screen that tap started. */
    static <T extends Activity> T fromDrawer(int entry, Class<T> screen) {
        FavoriteActivity launcher = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ((DrawerLayout) launcher.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        launcher.findViewById(entry).performClick();
        return next(launcher, screen);
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The arrivals screen of a stop, as the stop lists and Favorites open it. */
    static BusResultStopListActivity arrivals(String stopId, String stopName) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BusResultStopListActivity.class);
        i.putExtra("stop_id", stopId).putExtra("stop_name", stopName);
        return Robolectric.buildActivity(BusResultStopListActivity.class, i).setup().get();
    }

    static RecyclerView.Adapter<?> adapter(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
    }

    static int rows(Activity a) {
        return adapter(a) == null ? 0 : adapter(a).getItemCount();
    }

    static View row(Activity a, int position) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Idles the main looper until done holds (AQuery answers arrive there), at most 30 s: a cold JVM is slow. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** What the stand-in server answers to a DataMall path. */
    static String datamall(String path) throws Exception {
        try (InputStream in = new URL(Constants.DATAMALL_URL + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
