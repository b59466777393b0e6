/*
 * Opens the Maps screen from the launcher's maps entry and checks its SubsamplingScaleImageView.
 * The view loads its image asynchronously and only advances while drawn, so draw keeps idling the
 * main looper, drawing into an off-screen canvas and sleeping in real time. It stops once an image
 * of the expected source width is ready. The test checks the first map's size, that a double tap
 * raises the scale above the fitted one, and that the dublin_maps tab loads an image of the other
 * size.
 */
package com.zallavik.singaporebus.drawer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.utils.SubsamplingScaleImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /** Draws the view (SSIV gets ready and animates only while drawn) until it shows an image sWidth wide, or for millis. */
    private static void draw(SubsamplingScaleImageView view, int sWidth, long millis) throws InterruptedException {
        // The canvas takes the view's size, which setup has already laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // The loop stops at the deadline, or once a positive sWidth matches a ready image. Passing
        // 0 never matches, so the loop simply draws for the full millis, which lets an animation
        // run to its end.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end
                && !(sWidth > 0 && view.isReady() && view.getSWidth() == sWidth); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // SSIV animates on this clock
            view.draw(canvas);
        }
    }

    private static void tap(SubsamplingScaleImageView view, long downTime) {
        // Taps at the view's centre, with down and up 50 ms apart.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void mapsEntryShowsTheNetworkMapWhichZoomsAndTheTabSwapsInTheRailMap() throws Exception {
        FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        favorite.findViewById(R.id.maps).performClick();
        Intent started = shadowOf(favorite).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), started.getComponent().getClassName());

        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, started).setup().get();
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) maps.findViewById(R.id.imageView);
        // The image can take up to 10 s to become ready and 400 px wide.
        draw(image, 400, 10000);
        assertTrue(image.isReady());
        assertEquals(400, image.getSWidth()); // sgmap.png is 400x300
        assertEquals(300, image.getSHeight());

        // The scale right after fitting to the view is the baseline for the zoom check.
        float fitted = image.getScale();
        long now = SystemClock.uptimeMillis();
        tap(image, now);
        // The two taps are 100 ms apart, inside the platform's double-tap timeout.
        tap(image, now + 100); // a double tap zooms in
        // An sWidth of 0 keeps drawing for the full second so that the zoom animation finishes.
        draw(image, 0, 1000);
        assertTrue(image.getScale() > fitted);

        maps.findViewById(R.id.dublin_maps).performClick();
        // Waiting for width 300 tells the new image apart from the 400-wide one still shown.
        draw(image, 300, 10000);
        assertEquals(300, image.getSWidth()); // bart_map.png is 300x400
        assertEquals(400, image.getSHeight());
    }
}
