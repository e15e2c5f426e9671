/*
 * Lays out label children in wrapped rows, like words in text: children go left to right until the
 * next would pass the inner width, then a new row starts. onMeasure sums row widths and heights to
 * size the view, and onLayout repeats the same wrapping, storing each row's children, height and
 * starting x in three parallel lists before placing the children with the view's gravity. Rows
 * after the tenth have their children removed during layout. addLabel inflates one label item,
 * optionally with an image, and inserts it with one bottom-aligned params object reused for every
 * label.
 */
package com.meizu.microsocial.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
public class CustomStoreLabelLayout extends ViewGroup {
    private Context context;

    /**
     * Built once in the constructor and passed to every addLabel call: wrap content both ways, the
     * line margin as top margin, the item margin as end margin, bottom gravity.
     */
    private StoreLabelLayoutParams itemParams;

    /**
     * isRtl only checks for API 14 or later, not the layout direction, so on those devices the
     * default is START combined with TOP.
     */
    @SuppressLint("RtlHardcoded")
    private int gravity
            = (isRtl() ? Gravity.START : Gravity.LEFT) | Gravity.TOP;

    /**
     * Scratch list for the row being built in onLayout; each closed row keeps its list in lines,
     * so a fresh list is made for the next row.
     */
    private List<View> currentLine = new ArrayList<>();

    /**
     * lines, lineHeights and lineOffsets are parallel: index i holds a row's children, its height
     * including vertical margins, and its starting x including left padding.
     */
    private final List<List<View>> lines = new ArrayList<>();

    private final List<Integer> lineHeights = new ArrayList<>();

    private final List<Integer> lineOffsets = new ArrayList<>();

    public CustomStoreLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomStoreLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        itemParams = createItemParams(getResources().getDimensionPixelOffset(
                        R.dimen.microssm_detail_label_layout_line_margin),
                getResources().getDimensionPixelOffset(R.dimen.microssm_detail_label_layout_item_margin));
    }

    private StoreLabelLayoutParams createItemParams(int topMargin, int endMargin) {
        StoreLabelLayoutParams params = new StoreLabelLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin separates rows; the end margin leaves the gap after each label.
        params.setMargins(0, topMargin, 0, 0);
        params.setMarginEnd(endMargin);
        // Bottom gravity makes onLayout align each label with the bottom of its row.
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base call records a default size that setMeasuredDimension at the end replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Starts from the vertical padding; each closed row adds its tallest child plus that
        // child's vertical margins.
        int height = getPaddingTop() + getPaddingBottom();

        int maxWidth = 0;
        int currentLineWidth = 0;
        int currentLineHeight = 0;
        final int N = getChildCount();
        for (int i = 0; i < N; i++) {
            final View child = getChildAt(i);
            final boolean isLastChild = i == (N - 1);
            // A GONE last child still closes the open row, so the width and height of that row are
            // counted.
            if (child.getVisibility() == GONE) {
                if (isLastChild) {
                    maxWidth = Math.max(maxWidth, currentLineWidth);
                    height += currentLineHeight;
                }
                continue;
            }
            // The child is measured here and then again below; the second measure, built from the
            // child's own params, sets the size the rows use.
            measureChildWithMargins(child, widthMeasureSpec, currentLineWidth, heightMeasureSpec, height);
            final StoreLabelLayoutParams lp
                    = (StoreLabelLayoutParams) child.getLayoutParams();

            // Default width is the inner width, which becomes an AT_MOST limit for WRAP_CONTENT
            // children.
            int childWidth = widthSize - getPaddingLeft() - getPaddingRight();
            int childHeight = 0;
            int childWidthMode;
            int childHeightMode;

            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                childWidth -= (lp.leftMargin + lp.rightMargin);
                childWidthMode = MeasureSpec.EXACTLY;
            } else if (lp.width >= 0) {
                childWidth = lp.width;
                childWidthMode = MeasureSpec.EXACTLY;
            } else {
                childWidthMode = MeasureSpec.AT_MOST;
            }

            if (lp.height >= 0) {
                childHeight = lp.height;
                childHeightMode = MeasureSpec.EXACTLY;
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeight = 0;
                childHeightMode = MeasureSpec.UNSPECIFIED;
            } else {
                childHeight = heightSize;
                childHeightMode = MeasureSpec.AT_MOST;
            }

            final int childWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(childWidth, childWidthMode);
            final int childHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(childHeight, childHeightMode);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            int lineWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Wrap test, e.g. inner width 300, row at 250, next child 80 wide with margins: 330 >
            // 300, so the 250 row and its height are committed and the child starts a new row at
            // 80. A child wider than the inner width on an empty row commits a row of width and
            // height 0 first.
            if (currentLineWidth + lineWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                maxWidth = Math.max(maxWidth, currentLineWidth);
                height += currentLineHeight;
                currentLineHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                currentLineWidth = lineWidth;
            } else {
                currentLineWidth += lineWidth;
                currentLineHeight = Math.max(currentLineHeight,
                        child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            // The row holding the last visible child is still open, so it is counted here.
            if (isLastChild) {
                maxWidth = Math.max(maxWidth, currentLineWidth);
                height += currentLineHeight;
            }
        }

        maxWidth += getPaddingLeft() + getPaddingRight();

        // EXACTLY keeps the given size; AT_MOST and UNSPECIFIED both take the content size, which
        // is not clamped to an AT_MOST limit.
        final int measuredWidth =
                widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidth;
        final int measuredHeight =
                heightMode == MeasureSpec.EXACTLY ? heightSize : height;
        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    @Override
    @SuppressLint("RtlHardcoded")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The lists are rebuilt from the measured sizes on every layout pass, so they always
        // reflect the current children.
        lines.clear();
        lineHeights.clear();
        lineOffsets.clear();

        final int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight();
        int currentHeight = getPaddingTop();

        currentLine.clear();

        int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

        float weight;

        // weight is the share of a row's leftover width placed before it: 0 for left, half for
        // centered, all for right. E.g. inner width 300, row width 200, centered: offset is 100 *
        // 0.5 = 50 plus the left padding.
        switch (hGravity) {
            case Gravity.START:
            case Gravity.LEFT:
                weight = 0.f;
                break;
            case Gravity.CENTER_HORIZONTAL:
                weight = 0.5f;
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                weight = 1f;
                break;
            default:
                weight = 0.f;
                break;
        }

        int currentLineWidth = 0;
        int currentLineHeight = 0;
        final int N = getChildCount();
        for (int i = 0; i < N; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final StoreLabelLayoutParams lp
                    = (StoreLabelLayoutParams) child.getLayoutParams();

            int lineWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int lineHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            // Uses the same wrap test as onMeasure, so the rows match the height that was
            // measured.
            if (currentLineWidth + lineWidth > maxWidth) {
                lineHeights.add(currentLineHeight);
                lines.add(currentLine);
                // The offset is fixed when the row closes, from the width the row reached.
                lineOffsets.add((int) ((maxWidth - currentLineWidth) * weight) + getPaddingLeft());
                currentHeight += currentLineHeight;

                currentLineWidth = 0;
                currentLineHeight = 0;
                currentLine = new ArrayList<>();
            }
            currentLineWidth += lineWidth;
            currentLineHeight = Math.max(currentLineHeight, lineHeight);
            currentLine.add(child);
        }
        // The final row is always committed, so lines has at least one entry, which is empty when
        // no child is visible.
        lineHeights.add(currentLineHeight);
        lines.add(currentLine);
        lineOffsets.add((int) ((maxWidth - currentLineWidth) * weight) + getPaddingLeft());
        currentHeight += currentLineHeight;

        int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int verticalOffset = 0;
        // Only BOTTOM and CENTER_VERTICAL shift the rows; any other value keeps offset 0. E.g.
        // height 500 and rows ending at 300 with BOTTOM: every row moves down 200.
        switch (vGravity) {
            case Gravity.BOTTOM:
                verticalOffset = height - currentHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                verticalOffset = (height - currentHeight) / 2;
                break;
        }

        final int count = lines.size();
        int left2;
        int top2 = getPaddingTop();

        // Reads the view's actual layout direction, unlike isRtl, which only checks the API level.
        final boolean isRtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < count; i++) {
            final int lineHeight = lineHeights.get(i);
            currentLine = lines.get(i);
            left2 = lineOffsets.get(i);
            // In RTL each line starts inside the right padding and fills leftwards. The line
            // offset is used only in the left-to-right branch.
            int right_l = isRtl ? getWidth() - getPaddingRight() : 0;
            final int children = currentLine.size();
            for (int j = 0; j < children; j++) {
                final View child = currentLine.get(j);
                // only the first ten lines are shown, children of later lines are removed
                if (i >= 10) {
                    removeView(child);
                    continue;
                }
                if (child.getVisibility() == GONE) {
                    continue;
                }
                final StoreLabelLayoutParams lp
                        = (StoreLabelLayoutParams) child.getLayoutParams();

                // MATCH_PARENT height children are measured again to fill the row height minus
                // their vertical margins, now that the row height is known.
                if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    int childWidthMeasureSpec;
                    if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                                maxWidth - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
                    } else if (lp.width >= 0) {
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width,
                                MeasureSpec.EXACTLY);
                    } else {
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
                                MeasureSpec.AT_MOST);
                    }

                    int childHeight = lineHeight - lp.topMargin - lp.bottomMargin;
                    int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight,
                            MeasureSpec.EXACTLY);

                    child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int childTop = 0;
                int childBottom = childHeight + childTop;

                // Gravity.isVertical holds whenever vertical bits are set, but the switch matches
                // only exact TOP, CENTER, CENTER_VERTICAL or BOTTOM; any other value, including
                // the default -1, keeps childTop at 0.
                if (Gravity.isVertical(lp.gravity)) {
                    switch (lp.gravity) {
                        case Gravity.TOP:
                            childTop = 0;
                            childBottom = childHeight;
                            break;
                        case Gravity.CENTER:
                        case Gravity.CENTER_VERTICAL:
                            childTop = (lineHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
                            childBottom = childTop + childHeight;
                            break;
                        case Gravity.BOTTOM:
                            // E.g. row height 60, label 40 with top margin 10 and bottom 0:
                            // childTop is 10, so with the top margin added the label spans from 20
                            // to 60, flush with the row's bottom.
                            childTop = (lineHeight - childHeight - lp.topMargin - lp.bottomMargin);
                            childBottom = childTop + childHeight;
                            break;
                    }
                }

                int childLeft;
                int childRight;

                if (!isRtl) {
                    childLeft = left2 + lp.leftMargin;
                    childRight = left2 + childWidth + lp.leftMargin;
                    // The next child starts after this child's right margin.
                    left2 = childRight + lp.rightMargin;
                } else {
                    childLeft = right_l - childWidth;
                    childRight = right_l;
                    // The child sits flush at the cursor; its start and end margins only push the
                    // next child further left.
                    right_l = childRight - childWidth - lp.getMarginEnd() - lp.getMarginStart();
                }
                child.layout(childLeft, top2 + lp.topMargin + childTop + verticalOffset,
                        childRight, top2 + childBottom + lp.topMargin + verticalOffset);
            }
            // Rows from the tenth onward add no height, matching the removal of their children.
            if (i < 10) {
                top2 += lineHeight;
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params get MATCH_PARENT both ways, so each fills the inner width
        // and takes a row of its own.
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return convertLayoutParams(p);
    }

    protected StoreLabelLayoutParams convertLayoutParams(ViewGroup.LayoutParams p) {
        // The source is typed as plain LayoutParams, so only width and height are copied; margins
        // start at 0 and gravity at -1.
        return new StoreLabelLayoutParams(p);
    }

    public StoreLabelLayoutParams createLayoutParams(AttributeSet attrs) {
        return new StoreLabelLayoutParams(getContext(), attrs);
    }

    protected StoreLabelLayoutParams createDefaultLayoutParams() {
        return new StoreLabelLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("RtlHardcoded")
    @TargetApi(14)
    public void setGravity(int gravity) {
        // Missing horizontal bits default to START on API 14 or later (LEFT before), missing
        // vertical bits to TOP; only a changed value requests a new layout.
        if (this.gravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= (isRtl() ? Gravity.START : Gravity.LEFT);
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            this.gravity = gravity;
            requestLayout();
        }
    }

    public int getGravity() {
        return gravity;
    }

    public TextView addLabel(String text, int drawableId, int pos) {
        // Inflated without attaching so the shared itemParams can be applied by addView below.
        final View root = LayoutInflater.from(context).inflate(R.layout.microssm_label_item_layout,
                this, false);
        // A drawable id of 0 leaves the image view in its inflated state; any other id shows it
        // and loads that resource.
        if (0 != drawableId) {
            final SimpleDraweeView micon = (SimpleDraweeView) root
                    .findViewById(R.id.microssm_id_label_image);
            micon.setVisibility(VISIBLE);
            micon.setImageResource(drawableId);
        }
        final TextView mtext = (TextView) root.findViewById(R.id.microssm_id_label_name);
        mtext.setText(text);
        // pos is passed straight to addView, where -1 appends the label after the existing
        // children.
        addView(root, pos, itemParams);
        return mtext;
    }

    public static class StoreLabelLayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * The gravity to apply with the View to which these layout parameters
         * are associated.
         */
        public int gravity = -1;

        public StoreLabelLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public StoreLabelLayoutParams(int width, int height) {
            super(width, height);
        }

        public StoreLabelLayoutParams(LayoutParams source) {
            super(source);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private static boolean isRtl() {
        // True only on API 14 or later, where START is used; the view's layout direction is not
        // consulted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
