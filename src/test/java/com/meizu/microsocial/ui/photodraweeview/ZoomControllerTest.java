/*
 * Drives DragImageView with raw MotionEvents on a 320 by 470 layout and records the alpha and
 * dismiss callbacks of its drag-close listener. A drag is sent as a down, two moves and an up. A
 * double tap is two quick taps, after which a tap on the left edge reports where it lands on the
 * picture, which shows whether the zoom took effect. Fresco is initialised only when
 * hasBeenInitialized is false, because setUp runs before every test in the same process.
 */
package com.meizu.microsocial.ui.photodraweeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The image viewer's picture: a double tap zooms once the picture has loaded; dragging it down
 * unzoomed closes the viewer when far enough, else it springs back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZoomControllerTest {
    private DragImageView view;
    /**
     * Starts at 1, fully opaque, so a test can tell whether a drag changed it.
     */
    private float alpha = 1f;
    /**
     * Counts the onDismiss calls.
     */
    private int dismissed;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(activity);
        }
        view = new DragImageView(activity, null);
        activity.setContentView(view);
        // The explicit layout gives the view its size; without it getWidth() would be 0, and the
        // taps would land at the wrong place.
        view.layout(0, 0, 320, 470);
        view.setOnViewDragCloseListener(new DragCloseListener() {
            @Override
            public void setBackgroundAlpha(float value) {
                alpha = value;
            }

            @Override
            public void onDismiss() {
                dismissed++;
            }
        });
    }

    @Test
    public void dragPastCloseDistanceDismisses() {
        // Moving from y 200 to 320 drags 120 px down, far enough to close; the 40 px drag in the
        // next test is not.
        drag(200, 320);
        assertEquals(1, dismissed);
    }

    @Test
    public void shortDragSpringsBack() {
        drag(200, 240);
        // Alpha drops while the picture is dragged; after the looper idles it is back at 1 with no
        // dismiss.
        assertTrue(alpha < 1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, dismissed);
        assertEquals(1f, alpha, 0.001f);
    }

    @Test
    public void doubleTapZoomsOnceLoaded() {
        final float[] tapped = new float[1];
        view.setOnPhotoTapListener((v, x, y) -> tapped[0] = x);
        doubleTapAndTapLeftEdge();
        // Before scaling is enabled the double tap does nothing, so the left edge is still at x 0
        // of the picture.
        assertEquals(0f, tapped[0], 0.001f);

        // The listener's x is a fraction of the picture's width: at 2x around the centre the view
        // spans 0.25 to 0.75, so screen x 0 becomes 0.25.
        view.setScaleImageEnabled(true);
        doubleTapAndTapLeftEdge();
        // doubled around the middle: the left quarter of the picture is now off screen
        assertEquals(0.25f, tapped[0], 0.001f);
    }

    private void doubleTapAndTapLeftEdge() {
        float middle = view.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        tap(t, middle);
        tap(t + 100, middle);
        // Idling after the double tap lets pending gesture work run and keeps the third tap from
        // being read as part of the double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(SystemClock.uptimeMillis(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(long t, float x) {
        // Down and up 10 ms apart at y 200 make one tap; the second tap comes 100 ms after the
        // first.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 200, 0));
    }

    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, fromY, 0));
        // The move to the midpoint makes the drag arrive in two steps instead of one jump.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 160, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 160, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 160, toY, 0));
    }
}
