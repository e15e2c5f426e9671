/*
 * Checks the over-scroll pull of a horizontal RecyclerView through TranslationSwipeHelper over a
 * RecyclerEdgeAdapter. The list has no adapter, so it sits at its start edge. A finger moving
 * toward the end shifts the list by translationX with damping, and on release the helper returns
 * it to 0 while it reports state changes to a listener.
 */
package com.meizu.microsocial.ui.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.meizu.microsocial.ui.scroll.RecyclerEdgeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TranslationSwipeHelperTest {

    /** A list at its start pulled further toward the start stretches with resistance, then springs back. */
    @Test
    public void pullAtStartEdgeStretchesAndSpringsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The list is 1000 px wide, so the 15 % cap is 150 px, the bound checked below.
        list.layout(0, 0, 1000, 400);
        final List<Integer> states = new ArrayList<>();
        new TranslationSwipeHelper(new RecyclerEdgeAdapter(list)).setSwipeStateListener(
                (target, oldState, newState) -> states.add(newState));

        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // This event carries the finger from x 100 to 160, a 60 px pull; a translation under 60
        // shows the resistance.
        list.dispatchTouchEvent(move(down, 100, 160));
        float first = list.getTranslationX();
        // A further 540 px pull still leaves the translation under 150.
        list.dispatchTouchEvent(move(down, 160, 700));
        // follows the finger, but less and less, never past 15 % of the width
        assertTrue(first > 0 && first < 60);
        assertTrue(list.getTranslationX() > first && list.getTranslationX() < 150);

        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 700, 200, 0));
        // The return runs on the main looper, so idling a second lets it finish at translation 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, list.getTranslationX(), 0.01f);
        // The listener gets exactly three changes, in the order 1, 2, 0, the last one after the
        // list is back at 0.
        assertEquals(Arrays.asList(1, 2, 0), states);
    }

    private static MotionEvent move(long down, float fromX, float toX) {
        MotionEvent event = MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, fromX, 200, 0);
        // addBatch makes the first position a history sample and toX the current one, both in one
        // event, with pressure and size 1.
        event.addBatch(down + 20, toX, 200, 1, 1, 0);
        return event;
    }
}
