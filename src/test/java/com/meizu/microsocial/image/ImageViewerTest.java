/*
 * Opens the image viewer on the second of two pictures and drives it with synthesized touch. A
 * fake drag pages back, a long press opens a dialog whose Save image entry saves the picture, and
 * a downward drag closes the viewer. page() finds a pager page by reading ViewPager's private
 * layout position, and withText searches a dialog's view tree for a label.
 */
package com.meizu.microsocial.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.ui.photodraweeview.DragImageView;
import com.meizu.microssm.R;
import com.meizu.share.ShareTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The image viewer as a post's pictures open it (AppRouter.openImageViewerAt), with the seed's two pictures. */
public class ImageViewerTest extends ShareTestCase {

    @Test
    public void viewerSwipesSavesOnLongPressAndClosesOnDragDown() throws Exception {
        signUp("abc123");
        // This JVM has no GPU to ask for the largest texture (EGL): its answer is given as cached.
        Field maxTextureSize = ImageViewerActivity.class.getDeclaredField("maxTextureSize");
        maxTextureSize.setAccessible(true);
        maxTextureSize.setInt(null, 2048);
        // Storage permission is granted before opening, so saving does not stop at a permission
        // request.
        grantStorage();
        AppRouter.openImageViewerAt(app(), new ArrayList<>(Arrays.asList(
                server.url() + "/img/sea.png", server.url() + "/img/cats.png")), 1);
        ImageViewerActivity viewer = follow(ImageViewerActivity.class);
        ViewPager pager = viewer.findViewById(R.id.microssm_id_pager);
        // Index 1 was passed to openImageViewerAt, so the pager must open on the second picture.
        // The spinner hides once that picture has loaded.
        assertEquals(1, pager.getCurrentItem());
        View spinner = viewer.findViewById(R.id.loading_progress);
        await(() -> spinner.getVisibility() != View.VISIBLE);

        // swipe back to the first picture
        pager.beginFakeDrag();
        // Dragging right by 80% of the width passes the halfway point, so ending the drag settles
        // on the previous page.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        await(() -> pager.getCurrentItem() == 0 && spinner.getVisibility() != View.VISIBLE);

        DragImageView photo = page(pager, 0);
        longPress(photo);
        tap(withText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save image"));
        assertEquals("Saved to the gallery", awaitToast());

        // Starts at a third of the height and ends at 90% of it, with one move at the midpoint
        // between.
        drag(photo, photo.getHeight() / 3f, photo.getHeight() * 0.9f);
        assertTrue(viewer.isFinishing());
    }

    /** The picture of the pager's page at that position. */
    private static DragImageView page(ViewPager pager, int position) throws Exception {
        // Children need not be in page order, so each child's layout position, a private field, is
        // compared with the wanted one.
        Field pagePosition = ViewPager.LayoutParams.class.getDeclaredField("position");
        pagePosition.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (pagePosition.getInt(child.getLayoutParams()) == position) {
                return child.findViewById(R.id.microssm_id_photo);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Returns the first TextView, depth-first in child order, whose text equals the string, or
     * null if none does.
     */
    private static View withText(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = withText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Advances the main looper by a second while the finger stays down, which is longer than
        // the platform's long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static void drag(View view, float fromY, float toY) {
        float x = view.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // All events share one down time and are spaced 20 ms apart. The halfway move lets the
        // view see motion before the final position.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
