/*
 * Pinch-zoom for a single view, driven from its touch listener. The Builder creates a
 * ZoomTouchListener and stores it in one of the view's tags, so unregister and a later register
 * can find it. The listener runs in two modes. While no zoom is live, events go to the view's own
 * onTouchEvent. When a second finger lands, it snapshots the view into an ImageView in the decor
 * view, hides the view, and feeds each later event to a ScaleGestureDetector. Lifting either
 * finger ends the zoom, with or without the return animation, and the listener is told at both
 * ends.
 */
package com.meizu.microsocial.ui.zoomy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meizu.microsocial.ui.zoomy.interfaces.TargetContainer;
import com.meizu.microsocial.ui.zoomy.interfaces.ZoomListener;
import com.meizu.microssm.R;

/**
 * Pinch-to-zoom for views inside a list: two fingers on a registered view lift a copy of it above
 * the whole window, where it follows the pinch, and the copy goes back when the fingers lift.
 */
public final class ZoomyRegistry {

    /**
     * Upper clamp of the pinch scale. The lower clamp is 1, so the copy never gets smaller than
     * the view itself.
     */
    private static final float MAX_SCALE = 5f;
    /**
     * Duration in milliseconds of the animation that brings the copy back to its start size and
     * place.
     */
    private static final long RETURN_MS = 200;

    private ZoomyRegistry() {
    }

    /**
     * Views that have no listener stored in the tag are left as they are, including any other
     * touch listener they have. With a stored listener, endZoom(false) removes a live copy at once
     * and shows the target again before the listener is detached.
     */
    public static void unregister(View target) {
        Object listener = target.getTag(R.id.microssm_id_zoomy_listener);
        if (listener instanceof ZoomTouchListener) {
            ((ZoomTouchListener) listener).endZoom(false);
            target.setTag(R.id.microssm_id_zoomy_listener, null);
            target.setOnTouchListener(null);
        }
    }

    /**
     * The listener and the animation flag are optional, and register must be called last.
     * Registering the same view again replaces the earlier listener.
     */
    public static class Builder {
        private final TargetContainer container;
        private View target;
        private ZoomListener zoomListener;
        private boolean animated = true;

        public Builder(final Activity activity) {
            // The decor view is looked up again on each call instead of being stored.
            container = new TargetContainer() {
                @Override
                public ViewGroup getDecorView() {
                    return (ViewGroup) activity.getWindow().getDecorView();
                }
            };
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder zoomListener(ZoomListener listener) {
            this.zoomListener = listener;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * Unregistering first ends any zoom the earlier listener has in progress, so the tag and
         * the touch listener always refer to the same object.
         */
        public void register() {
            if (target == null) {
                throw new IllegalStateException("No target view to zoom");
            }
            unregister(target);
            ZoomTouchListener listener = new ZoomTouchListener(container, target, zoomListener, animated);
            target.setTag(R.id.microssm_id_zoomy_listener, listener);
            target.setOnTouchListener(listener);
        }
    }

    /**
     * zoomed is non-null exactly while a zoom is live. startZoom resets scale and the start focus
     * for each new zoom.
     */
    private static final class ZoomTouchListener implements View.OnTouchListener {
        private final TargetContainer container;
        private final View target;
        private final ZoomListener zoomListener;
        private final boolean animated;
        private final ScaleGestureDetector scaleDetector;
        private ImageView zoomed;
        private float scale = 1f;
        private float startFocusX;
        private float startFocusY;

        ZoomTouchListener(TargetContainer container, View target, ZoomListener zoomListener, boolean animated) {
            this.container = container;
            this.target = target;
            this.zoomListener = zoomListener;
            this.animated = animated;
            scaleDetector = new ScaleGestureDetector(target.getContext(),
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            // Each step multiplies the running scale by the detector's factor,
                            // then clamps the result to the range 1 to 5. For example, a scale of
                            // 4 with a factor of 1.5 gives 6, which is clamped to 5.
                            scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                            if (zoomed != null) {
                                zoomed.setScaleX(scale);
                                zoomed.setScaleY(scale);
                            }
                            return true;
                        }
                    });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            // Only the event that brings the pointer count to exactly two can start a zoom. A
            // third finger doesn't restart it.
            if (zoomed == null && action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                startZoom(event);
            }
            if (zoomed == null) {
                // one finger: the view keeps its own clicks; the down is taken so a second finger
                // still arrives here
                boolean handled = v.onTouchEvent(event);
                return handled || action == MotionEvent.ACTION_DOWN;
            }
            // While zoomed, the view itself receives no events, because startZoom already
            // cancelled its own gesture.
            scaleDetector.onTouchEvent(event);
            // The translation is the offset of the two fingers' midpoint from where the zoom
            // began. A start midpoint of (100, 200) and a current one of (130, 180) move the copy
            // by (30, -20).
            if (event.getPointerCount() >= 2) {
                // the copy follows the middle of the two fingers
                zoomed.setTranslationX(focusX(event) - startFocusX);
                zoomed.setTranslationY(focusY(event) - startFocusY);
            }
            // Lifting either finger ends the zoom, so a zoom never goes on with one finger.
            if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                endZoom(animated);
            }
            return true;
        }

        private void startZoom(MotionEvent event) {
            // A view that has not been laid out has no size, and createBitmap rejects zero sizes.
            // The zoom is skipped, zoomed stays null, and events keep going to the view.
            if (target.getWidth() < 1 || target.getHeight() < 1) {
                return;
            }
            // The snapshot shows the view as it is drawn now. Later changes to the view don't
            // reach the copy.
            Bitmap copy = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
            target.draw(new Canvas(copy));
            // A cancel copied from this event makes the view drop any press or click that the
            // first finger began. obtain returns a new event, so that event is recycled right
            // away.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            target.onTouchEvent(cancel);
            cancel.recycle();

            // The margins put the copy at the target's exact screen position, measured from the
            // decor's own screen origin.
            int[] targetOnScreen = new int[2];
            int[] containerOnScreen = new int[2];
            ViewGroup decor = container.getDecorView();
            target.getLocationOnScreen(targetOnScreen);
            decor.getLocationOnScreen(containerOnScreen);
            zoomed = new ImageView(target.getContext());
            zoomed.setImageBitmap(copy);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
            params.leftMargin = targetOnScreen[0] - containerOnScreen[0];
            params.topMargin = targetOnScreen[1] - containerOnScreen[1];
            decor.addView(zoomed, params);

            scale = 1f;
            startFocusX = focusX(event);
            startFocusY = focusY(event);
            // This keeps a scrolling parent from taking over the gesture while the copy is zoomed.
            if (target.getParent() != null) {
                target.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // INVISIBLE keeps the target's space in the layout, so nothing around it moves while
            // the copy is out.
            target.setVisibility(View.INVISIBLE);
            if (zoomListener != null) {
                zoomListener.onViewStartedZooming(target);
            }
        }

        /**
         * zoomed is cleared before the animation starts. Because of that, a second call does
         * nothing, and later events go back to the view while the copy is still returning.
         */
        void endZoom(boolean animate) {
            final ImageView copy = zoomed;
            if (copy == null) {
                return;
            }
            zoomed = null;
            if (!animate) {
                finishZoom(copy);
                return;
            }
            copy.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(RETURN_MS)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            finishZoom(copy);
                        }
                    });
        }

        /**
         * The parent check lets this run even if the copy has already been removed. The target is
         * shown and the listener is told only after that.
         */
        private void finishZoom(ImageView copy) {
            ViewGroup parent = (ViewGroup) copy.getParent();
            if (parent != null) {
                parent.removeView(copy);
            }
            target.setVisibility(View.VISIBLE);
            if (zoomListener != null) {
                zoomListener.onViewEndedZooming(target);
            }
        }

        /**
         * The midpoint of pointers 0 and 1. Callers only use it while at least two pointers are
         * down.
         */
        private static float focusX(MotionEvent event) {
            return (event.getX(0) + event.getX(1)) / 2;
        }

        private static float focusY(MotionEvent event) {
            return (event.getY(0) + event.getY(1)) / 2;
        }
    }
}
