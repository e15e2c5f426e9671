/*
 * Shows a row of up to three round avatar images followed by a count label, inside a
 * RelativeLayout whose child order carries the state. The label, when the tips layout inflates to
 * a TextView, is added first; each new avatar is inserted at index 0, so avatars run newest to
 * oldest and the label stays last. Each add or remove ends with relayout, which sets each avatar's
 * left margin from its position, hides a fourth avatar and anchors the label right of the last
 * shown one. Sizes scale with the screen width read from an Activity context, against a 1080-pixel
 * design width.
 */
package com.meizu.microsocial.ui;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microssm.R;

public class FavPersonsListView extends RelativeLayout {

    /**
     * Stays null if the tips layout does not inflate to a TextView; then setFavCount does nothing
     * and addImage allows one fewer child.
     */
    private TextView countView;

    public FavPersonsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public FavPersonsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Removes only the first avatar whose Long tag equals tagId, then runs relayout so the rest
     * close the gap and the label re-anchors; relayout runs even when nothing matched. Because
     * getTagId returns -1 for views without a Long tag, an id of -1 never matches and the label is
     * never removed.
     */
    public void removeItem(long tagId) {
        int count = getChildCount();
        long firstTagId;
        for (int i = 0; i < count; i++) {
            firstTagId = getTagId(getChildAt(i));
            if (-1 != firstTagId && firstTagId == tagId) {
                removeViewAt(i);
                break;
            }
        }
        relayout();
    }

    /**
     * Same tag scan as removeItem, used by addImage to refuse an id already shown.
     */
    private boolean hasItem(long tagId) {
        int count = getChildCount();
        long firstTagId;
        for (int i = 0; i < count; i++) {
            firstTagId = getTagId(getChildAt(i));
            if (-1 != firstTagId && firstTagId == tagId) {
                return true;
            }
        }
        return false;
    }

    public void addImage(String imageUrl, long id) {
        // Null or empty URLs, a missing context and duplicate ids add nothing and skip relayout.
        if (null == imageUrl || 1 > imageUrl.length()) return;
        Context context = getContext();
        if (null == context) return;
        if (hasItem(id)) return;

        // The label counts as one child when it exists. With the label the limit is five children:
        // at [a0, a1, a2, a3, label], index 3 is the oldest avatar and is dropped before the new
        // one goes in at index 0. Without the label the limit is four children, and index 3 is
        // again the oldest avatar.
        int childCount = 1;
        if (null == countView) {
            childCount -= 1;
        }
        if (childCount + 1 + 3 == getChildCount()) {
            // remove last
            removeViewAt(3);
        }
        addImageView(imageUrl, id);
        relayout();
    }

    /**
     * Installs the scale-and-fade transition only when none is set, so repeated calls keep the
     * existing one; disableAnimations clears it, making adds and removes instant.
     */
    public void enableAnimations() {
        if (null != getLayoutTransition()) return;
        setupTransition();
    }

    public void disableAnimations() {
        setLayoutTransition(null);
    }

    /**
     * Drops every child, label included, then rebuilds the label, which re-reads the screen width,
     * and applies totalCount; avatars must be added again afterwards.
     */
    public void reset(int totalCount) {
        removeAllViews();
        initViews(getContext());
        setFavCount(totalCount);
    }

    public void setFavCount(int totalCount) {
        if (null == countView) {
            return;
        }

        // Zero or less hides the label with INVISIBLE, which keeps its layout space. Counts above
        // three pick the "more" string and the rest the plain one; both are formatted with
        // totalCount, so 5 uses the "more" string.
        countView.setVisibility(0 < totalCount ? View.VISIBLE : View.INVISIBLE);
        countView.setText(getResources().getString(3 < totalCount ?
                R.string.microssm_favourite_count_more : R.string.microssm_favourite_count, totalCount));
    }

    /**
     * Without an Activity context screenWidth keeps its initial 1080, and every scaleToScreen call
     * then returns its input unchanged.
     */
    private void initViews(Context context) {
        if (context instanceof Activity) {
            screenWidth = DisplayUtil.getScreenWidth((Activity) context);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.microssm_fav_person_tips_layout, this, false);
        if (!(view instanceof TextView)) {
            return;
        }
        countView = (TextView) view;
        // On a 720-pixel screen the text size is 720 × 0.03888889 ≈ 28 px and each side margin is
        // 21 / 1080 × 720 = 14 px.
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(screenWidth));

        int leftMargin = scaleToScreen(21, screenWidth);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = leftMargin;
        addView(view, layoutParams);
    }

    /**
     * The layout must inflate to a SimpleDraweeView that has a hierarchy, or nothing is added. The
     * Long tag set here is the id that getTagId, hasItem and removeItem match on.
     */
    private void addImageView(String imageUrl, long id) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.microssm_fav_person_image_layout, this, false);

        if (!(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView imageView = (SimpleDraweeView) view;

        if (null == imageView.getHierarchy()) return;

        imageView.setTag(id);

        // On a 1080-pixel screen the avatar is 60 px square with a 3 px white ring; on 720 it is
        // 40 px with a 2 px ring.
        int imageWidth = scaleToScreen(60, screenWidth);
        int borderWidth = scaleToScreen(3, screenWidth);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);

        RoundingParams roundingParams = RoundingParams.fromCornersRadius(0);
        roundingParams.setBorder(Color.WHITE, (float) borderWidth);
        roundingParams.setPadding((float) borderWidth);
        roundingParams.setRoundAsCircle(true);
        imageView.getHierarchy().setRoundingParams(roundingParams);

        // Index 0 puts the newest avatar first, shifting older avatars and the label one place
        // later.
        addView(imageView, 0, layoutParams);

        imageView.setImageURI(imageUrl);
    }

    /**
     * Returns -1 for a null view or any tag that is not a Long, such as the label's missing tag;
     * callers treat -1 as no id.
     */
    private long getTagId(View view) {
        if (null == view) return -1;
        Object object = view.getTag();
        if (!(object instanceof Long)) return -1;
        return ((Long) object).longValue();
    }

    /**
     * Walks children in order, so avatar positions follow child order and the label, being last,
     * sees the final visible count.
     */
    private void relayout() {
        int childCount = getChildCount();
        int spaceWidth = scaleToScreen(48, screenWidth);
        int shownIconCount = 0;
        int lastIconId = -1;

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            if (view instanceof SimpleDraweeView) {
                SimpleDraweeView imageView = (SimpleDraweeView) view;
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                    imageLayoutParams.addRule(CENTER_VERTICAL);
                    // Ids start at 1, apart from the -1 sentinel in lastIconId, and are rewritten
                    // on each pass because positions shift after adds and removes.
                    imageView.setId(i + 1);
                    // Each avatar is offset by 48/1080 of the screen width per earlier avatar: at
                    // 1080 the margins are 0, 48 and 96, so 60 px avatars overlap by 12 px.
                    imageLayoutParams.leftMargin = spaceWidth * shownIconCount;
                    imageView.setLayoutParams(imageLayoutParams);

                    shownIconCount++;

                    // Only the fourth avatar is set GONE, so three show at most and lastIconId
                    // ends on the third.
                    imageView.setVisibility(4 == shownIconCount ? View.GONE : View.VISIBLE);
                    if (imageView.getVisibility() == View.VISIBLE) {
                        lastIconId = imageView.getId();
                    }
                }
            } else if (view instanceof TextView) {
                ViewGroup.LayoutParams layoutParams = countView.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) layoutParams;

                    // Old rules are cleared first so that with no visible avatar the label falls
                    // back to the left edge, vertically centred, instead of keeping a stale anchor
                    // id.
                    textLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
                    textLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);

                    if (0 < shownIconCount && -1 != lastIconId) {
                        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, lastIconId);
                    }
                    textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    view.setLayoutParams(textLayoutParams);
                }
            }
        }
    }

    /**
     * Added children grow from zero scale and transparency to full; hideAnimator runs the reverse
     * for removed children.
     */
    private Animator showAnimator() {
        return ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
    }

    private Animator hideAnimator() {
        return ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f));
    }

    /**
     * Every phase lasts 250 ms with no start delay, so neighbours shift while the added or removed
     * avatar scales.
     */
    private void setupTransition() {
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 250);
        layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 250);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 250);
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 250);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, showAnimator());
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, hideAnimator());
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        setLayoutTransition(layoutTransition);
    }

    /**
     * Converts a length in 1080-wide design pixels to the real screen, truncating:
     * scaleToScreen(48, 720) = 32.
     */
    private static int scaleToScreen(float length, float screenWidth) {
        return (int) (length * 1.0f / 1080f * screenWidth);
    }

    // text size in pixels, proportional to the screen width
    private static float scaleDp(float screenWidth) {
        return screenWidth * 0.03888889f;
    }

    /**
     * Field initialisers run before any constructor body, so initViews sees 1080 when the context
     * is not an Activity.
     */
    private int screenWidth = 1080;
}
