/*
 * Shows a list of strings as a popup menu in a vertical RecyclerView, with item size, padding and
 * text size given in pixels by the caller, and reports the tapped index to an OnMenuSelectListener
 * before closing. The constructor builds the content view, adapter and click handling once.
 * setItems later swaps a new adapter onto the same RecyclerView, reusing the stored sizes.
 * showMenu installs the listener for one showing and dismiss clears it, so a selection reaches
 * only the caller of the current show.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.microsocial.interfaces.OnMenuSelectListener;
import com.meizu.microssm.R;

import java.util.Arrays;
import java.util.List;

public class MenuPopupWindow extends PopupWindow{
    /**
     * Applied to all four sides of the RecyclerView, both at construction and in setItems.
     */
    private int padding;
    private int textSize;
    private int itemWidth;
    private int itemHeight;
    private OnMenuSelectListener listener;

    /**
     * textSize and padding are stored before setupMenu runs because setupMenu reads both fields.
     */
    public MenuPopupWindow(Context ctx, int textSize, int recyclerViewPadding , @NonNull String[] items, int windowWidth, int windowHeight ,int itemWidth, int itemHeight) {
        super(windowWidth, windowHeight);
        this.textSize = textSize;
        this.padding = recyclerViewPadding;
        this.setupMenu(ctx, items, itemWidth, itemHeight);
    }

    private void setupMenu(Context ctx, @NonNull String[] items , int itemWidth, int itemHeight) {
        // With a null context no content view is set and the item sizes stay 0, so setItems later
        // returns without doing anything.
        if(ctx == null) {
            return;
        }

        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;

        View v = LayoutInflater.from(ctx).inflate(R.layout.microssm_menu_layout, null);
        setOutsideTouchable(false);
        // A focusable popup takes key input, so the back key closes it.
        setFocusable(true);
        // Without clipping, the window may extend past the screen edges.
        setClippingEnabled(false);
        setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.microssm_menu_window_bg));
        setContentView(v);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.microssm_id_menu_recyclerview);
        recyclerView.setPadding(padding, padding, padding, padding);

        MenuAdapter adapter = new MenuAdapter(Arrays.asList(items), textSize,itemWidth,itemHeight);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        // Turns off BaseQuickAdapter's item appearance animation so that rows show up at once.
        adapter.closeLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is read at tap time, so the one from the current showMenu call is
                // used, and none after dismiss.
                if (null != listener){
                    listener.onSelect(position);
                }
                // The window closes after the callback. The dismiss override then clears the
                // listener.
                dismiss();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void showMenu(View anchor , OnMenuSelectListener listener) {
        // While the window is showing, a second call is ignored, including the listener it passes.
        if (isShowing()){
            return;
        }

        if (anchor == null){
            return;
        }
        this.listener = listener;
        // Opens the popup below the anchor with its end edge lined up with the anchor's end edge,
        // with no offset.
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /**
     * A null list, or a window whose content view was never built, leaves the current items in
     * place. Otherwise a new adapter and layout manager replace the old ones, with the same click
     * behaviour as in setupMenu.
     */
    public void setItems(List<String> items) {
        if (null==items || null==getContentView()){
            return;
        }

        RecyclerView recyclerView = (RecyclerView) getContentView().findViewById(R.id.microssm_id_menu_recyclerview);
        recyclerView.setPadding(padding, padding, padding, padding);
        MenuAdapter adapter = new MenuAdapter(items, textSize, itemWidth, itemHeight);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContentView().getContext());
        adapter.closeLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null != listener){
                    listener.onSelect(position);
                }
                dismiss();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // Cleared after the window closes, so a later tap cannot reach a caller from an earlier
        // showing.
        listener = null;
    }

    /**
     * The adapter is declared without a type argument, and convert casts each item to String, so
     * the data list must hold only strings.
     */
    public static class MenuAdapter extends BaseQuickAdapter{
        private int textSize;
        private int itemWidth;
        private int itemHeight;

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Object item) {
            bindText(helper , (String) item);
        }

        public MenuAdapter(List<String> dataList, int textSize, int itemWidth, int itemHeight) {
            super(R.layout.microssm_attach_item_layout, dataList);
            this.textSize = textSize;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        protected void bindText(@NonNull BaseViewHolder holder , String str){
            TextView text = (TextView) holder.getView(R.id.microssm_menu_text);
            text.setText(str);
            // The size is set in raw pixels, so the scaled value is used as-is.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize(this.textSize));

            ViewGroup.LayoutParams layoutlp = text.getLayoutParams();
            // When the text view has no layout params, the text and size are still set but the
            // item keeps its layout size.
            if(layoutlp == null) {
                return;
            }

            layoutlp.width = this.itemWidth;
            layoutlp.height = this.itemHeight;
            text.setLayoutParams(layoutlp);
        }
    }

    /**
     * Scales by 36/810. For example, 810 gives 36 px and 405 gives 18 px. base is a float, so the
     * division does not truncate to 0.
     */
    private static float scaleTextSize(float textSize){
        final float base = 36;
        float scale = base / 810 ;
        float result = textSize * scale;
        return result;
    }
}
