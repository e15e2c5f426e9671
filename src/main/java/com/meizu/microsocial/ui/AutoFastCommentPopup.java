/*
 * Shows a bottom popup with a horizontal pager of canned comments, and sends the comment on screen
 * through a SendListener, using the sendType given at construction and a constant 1. The
 * constructor derives contentHeight from the screen width. initViews() takes the comments from
 * AutoCommentPool or from a string array, sizes the send button and the display area from
 * contentHeight, and wires the pager, snap helper and dot indicator. The adapter's display
 * callback keeps currentComment in step with the visible page. A tap on a fully transparent pixel
 * of the background image dismisses the popup, but dismiss() does nothing until fetchShareLink()
 * has run.
 */
package com.meizu.microsocial.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.generic.RootDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.meizu.microlib.ui.scrollingpagerindicator.ScrollingPagerIndicator;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.detail.recommendlist.AutoCommentPool;
import com.meizu.microsocial.detail.recommendlist.AutoFastCommentAdapter;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemDisplay;
import com.meizu.microsocial.interfaces.SendListener;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ViewConstructor")
public class AutoFastCommentPopup extends BottomPopupView {
    private RecyclerView pagerView;
    private ScrollingPagerIndicator scrollIndicator;
    private TextView sendView;
    private View displayView;
    /**
     * Filled on each initViews(). Positions reported by the adapter are used as indexes into this
     * list.
     */
    private List<String> comments;
    private SendListener sendListener;
    private int sendType;

    private AutoFastCommentAdapter commentAdapter;
    /**
     * Last position reported by the display callback, stored even when out of range. In that case
     * currentComment keeps its previous value.
     */
    private int currentPosition;
    /**
     * Text the send button passes on. It stays null until the adapter reports a page in range, so
     * taps before that send nothing.
     */
    private String currentComment;
    /**
     * Set by fetchShareLink() and never cleared in this class; dismiss() checks it.
     */
    private boolean shown;

    /**
     * Fallbacks used when the context is not an Activity. They agree with the constructor's
     * formula: 1080 / 1.075697 is about 1004.0002, which the int cast turns into 1004.
     */
    private int screenWidth = 1080;
    private int contentHeight = 1004;
    
    /**
     * Reads the pixel under a finger-down and calls dismiss() when that pixel is 0 (fully transparent).
     * The drawable chain must be RootDrawable, then FadeDrawable, then ScaleTypeDrawable holding a BitmapDrawable;
     * any other shape does nothing.
     */
    private void dismissIfTransparentTap(View view, MotionEvent ev) {
        try {
            if(!(view instanceof SimpleDraweeView)){
                return;
            }
            if (MotionEvent.ACTION_DOWN != ev.getAction()){
                return;
            }
            SimpleDraweeView imageView = (SimpleDraweeView) view;
            // The touch point is in view coordinates. Mapping it through the inverted image matrix
            // gives the matching pixel of the drawn bitmap, so a scaled or offset image is still
            // tested at the right spot.
            float[] evCor = { ev.getX(), ev.getY() };
            Matrix inverted = new Matrix();
            imageView.getImageMatrix().invert(inverted);
            inverted.mapPoints(evCor);
            int xx = (int) evCor[0];
            int yy = (int) evCor[1];
            Drawable imgDrawable = imageView.getDrawable();
            if(!(imgDrawable instanceof RootDrawable)){
                return;
            }
            Drawable current = imgDrawable.getCurrent();
            if(!(current instanceof FadeDrawable)){
                return;
            }
            // Layer 1 of the fade drawable is taken as the image layer. Anything but a
            // ScaleTypeDrawable over a BitmapDrawable there leaves the tap ignored.
            Drawable backgroundDrawable = ((FadeDrawable) current).getDrawable(1);
            if(!(backgroundDrawable instanceof ScaleTypeDrawable)){
                return;
            }
            ScaleTypeDrawable scaleDrawable = (ScaleTypeDrawable) backgroundDrawable;
            Drawable backgroudLevel = scaleDrawable.getCurrent();
            if(null == backgroudLevel){
                return;
            }
            if(!(backgroudLevel instanceof BitmapDrawable)){
                return;
            }
            BitmapDrawable backgroundBitmapDrawable = (BitmapDrawable) backgroudLevel;
            // A point outside the bitmap makes getPixel throw, and the catch below swallows it, so
            // taps off the bitmap never dismiss. Only a value of exactly 0, with every channel
            // zero, counts as transparent.
            int pixel = backgroundBitmapDrawable.getBitmap().getPixel(xx, yy);
            if (pixel == 0) {
                dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    public AutoFastCommentPopup(@NonNull Context context, SendListener listener, int sendType) {
        super(context);
        this.sendType = sendType;
        sendListener = listener;
        if (context instanceof Activity) {
            // Example: a 1440 px wide screen gives contentHeight = 1440 / 1.075697, about 1338.
            // The button and margin ratios below are all taken from that height.
            screenWidth = DisplayUtil.getScreenWidth((Activity) context);
            contentHeight = (int)(screenWidth / 1.075697F);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        super.initViews();
        // Comments from the pool take priority. The string array is the fallback, and an empty
        // array calls dismiss() instead of building the pager.
        comments = AutoCommentPool.getInstance().nextComment();
        if (comments == null) {
            String[] data = getResources().getStringArray(R.array.microssm_auto_fast_comment_list);
            if (1 > data.length) {
                dismiss();
                return;
            }
            comments = new ArrayList<String>();
            comments.addAll(Arrays.asList(data));
        }
        SimpleDraweeView view = (SimpleDraweeView)findViewById(R.id.microssm_id_auto_comment_bg);
        // Returning false lets the touch continue to the view's normal handling after the
        // transparency check.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissIfTransparentTap(v, event);
                return false;
            }
        });
        pagerView = (RecyclerView)findViewById(R.id.microssm_id_pager);
        scrollIndicator = (ScrollingPagerIndicator)findViewById(R.id.microssm_id_indicator);
        sendView = (TextView)findViewById(R.id.microssm_id_auto_comment_send);
        displayView = findViewById(R.id.microssm_id_auto_comment_display);

        setupSendButton();
        setupDisplayView();

        // The adapter gets the comment list, the computed height and width, and the same constant
        // that scaleDimension() divides by.
        commentAdapter = new AutoFastCommentAdapter(comments, contentHeight, 1004.00024F, screenWidth);
        commentAdapter.setItemDisplayListener(new OnRecyclerViewItemDisplay() {
            @Override
            public void onView(int position) {
                // The range check guards only the list lookup; currentPosition keeps even an
                // out-of-range value.
                currentPosition = position;
                if (currentPosition < 0 || currentPosition >= comments.size()) {
                    return;
                }
                currentComment = comments.get(currentPosition);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        pagerView.setLayoutManager(layoutManager);
        commentAdapter.isFirstOnly(true);
        commentAdapter.openLoadAnimation(new AlphaInAnimation());
        pagerView.setAdapter(commentAdapter);
        // 不做默认模式处理
        pagerView.setOnFlingListener(null);
        // With zero or one comment the dots are hidden; with two or more they are shown.
        scrollIndicator.setVisibility(1 >= comments.size() ? View.GONE : View.VISIBLE);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped when NetworkCheck.isClickAllowed(null) is false, or when no
                // page has been reported yet.
                if (!NetworkCheck.isClickAllowed(null)) {
                    return;
                }
                if (currentComment == null) {
                    return;
                }
                // This popup always passes 1 as the third argument.
                sendListener.onSend(currentComment, sendType, 1);
            }
        });
        // With a single comment the pager gets no indicator and no snap helper, so it neither
        // snaps nor updates dots.
        if (1 >= comments.size()) {
            return;
        }
        // 只有一个的时候，不设置
        pagerView.clearOnScrollListeners();
        // Detaching first keeps a repeated initViews() from leaving the indicator attached twice.
        scrollIndicator.detachFromPager();
        scrollIndicator.attachToRecyclerView(pagerView);
        // One dot per comment.
        scrollIndicator.setDotCount(comments.size());
	// PagerSnapHelper.attachToRecyclerView throws IllegalStateException if the RecyclerView
	// already has an OnFlingListener. Clearing it with setOnFlingListener(null) earlier lets this
	// attach succeed even when a helper was attached before.
	new PagerSnapHelper().attachToRecyclerView(pagerView);
    }

    @Override
    public void dismiss() {
        // dismiss() has effect only after fetchShareLink() has set shown.
        if (!shown) {
            return;
        }
        super.dismiss();
    }

    @Override
    protected void fetchShareLink() {
        super.fetchShareLink();
        shown = true;
    }

    @Override
    protected void release() {
        super.release();
        // These references are dropped here, and initViews() creates new ones.
        scrollIndicator = null;
        pagerView = null;
        commentAdapter = null;
    }

    @Override
    public int getAnimationDuration() {
        return 200;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.microssm_auto_comment_layout_popup;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        // The content slides in from the bottom edge.
        return new TranslateAnimator(getPopupContentView(), PopupAnimation.TranslateFromBottom);
    }

    private void setupSendButton() {
        if (null == sendView) {
            return;
        }
        // 宽度设置
        int bottomMargin = (int)(contentHeight * 0.11354579F);
        // All three sizes follow the screen. At width 1080 and contentHeight 1004 the button is
        // 720 wide and just under 120 high, with a bottom margin just under 114, each truncated by
        // the int cast.
        int viewWidth =  (int)(screenWidth * 0.6666667F);
        int viewHeight = (int)(contentHeight * 0.119521886F);
        ViewGroup.LayoutParams lp = sendView.getLayoutParams();
        // If the button's params are not RelativeLayout.LayoutParams, the method returns before
        // setting the size, text size or background.
        if (!(lp instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        lp.width = viewWidth;
        lp.height = viewHeight;
        ((RelativeLayout.LayoutParams)lp).bottomMargin = bottomMargin;
        sendView.setLayoutParams(lp);
        // scaleDimension(42, 1004) is about 42 px, so the text size rises and falls with
        // contentHeight.
        sendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(42 , contentHeight));
        
	GradientDrawable gradientDrawable = new GradientDrawable();
        // 背景颜色
        gradientDrawable.setColor(0xFF00C4C1);
        // A corner radius of half the height rounds both ends into a pill shape.
        gradientDrawable.setCornerRadius(viewHeight / 2.0F);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        sendView.setBackground(gradientDrawable);
    }

    private void setupDisplayView() {
        if (null == displayView) {
            return;
        }
        // At contentHeight 1004 these come to just under 90 px above and 303 px below the display
        // area, before truncation.
        int topMargin = (int)(contentHeight * 0.089641415F);
        int bottomMargin = (int)(contentHeight * 0.30179274F);
        ViewGroup.LayoutParams lp = displayView.getLayoutParams();
        // Same RelativeLayout requirement as the send button; any other params type leaves the
        // margins unchanged.
        if (!(lp instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        ((RelativeLayout.LayoutParams)lp).topMargin = topMargin;
        ((RelativeLayout.LayoutParams)lp).bottomMargin = bottomMargin;
        displayView.setLayoutParams(lp);
    }
    
    // 百分比，按照原图比例计算
    private float scaleDimension(int vecDimension, float radio) {
        // Computes vecDimension / 1004.00024 * radio. For example, 42 with radio 2008 gives about
        // 84.
        return 1.0F * vecDimension / 1004.00024F * radio;
    }
}
