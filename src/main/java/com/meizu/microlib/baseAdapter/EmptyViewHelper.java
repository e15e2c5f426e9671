/*
 * Builds the placeholder shown when a RecyclerView list has no items, with four alternative
 * states: loading, load failed, no data and no network. Each show method makes one state visible,
 * hides the other three, then calls adjustHeight so the placeholder does not reach past the bottom
 * of the screen. Taps on the no-network and load-fail states are forwarded to a single retry
 * listener.
 */
package com.meizu.microlib.baseAdapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.baselib.log.Logger;
import com.meizu.microlib.R;
import com.meizu.microlib.util.DeviceUtils;

public final class EmptyViewHelper {
    private View emptyRootView;

    private View loadingView;
    private View loadFailView;
    private View noDataView;
    private View noNetworkView;
    private OnClickListener clickListener;
    private RecyclerView recyclerView;


    public EmptyViewHelper(RecyclerView recyclerView) {
        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        this.recyclerView = recyclerView;
        // Inflated against the RecyclerView so it gets matching layout params, but not attached;
        // the adapter attaches it as its empty view.
        this.emptyRootView = inflater.inflate(R.layout.m_microbaselib_empty_view, recyclerView, false);
        emptyRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Height is recomputed on attach, because screen positions are only meaningful
                // once the view is in a window.
                adjustHeight();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        this.loadingView = emptyRootView.findViewById(R.id.loading_view);
        this.loadFailView = emptyRootView.findViewById(R.id.load_fail_view);
        this.noDataView = emptyRootView.findViewById(R.id.nodata_view);
        this.noNetworkView = emptyRootView.findViewById(R.id.no_network_view);
        this.noNetworkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        this.loadFailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no retry listener set does nothing. With one set, the loading state
                // is shown before the listener runs, so the failure message is replaced at once.
                if (clickListener != null) {
                    showLoading();
                    clickListener.onClick(v);
                }
            }
        });

    }

    public View getView() {
        return emptyRootView;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        adjustHeight();
    }

    public void showLoadFail() {
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        adjustHeight();
    }
    public void showNoData() {
        showNoDataWithTips("");
    }
    public void showNoDataWithTips(String tips){
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
        // An empty tips string keeps whatever text the no-data view already shows.
        if(!TextUtils.isEmpty(tips)) {
            TextView noDataTips = noDataView.findViewById(R.id.nodata_tips);
            noDataTips.setText(tips);
        }
        adjustHeight();
    }

    public void showNoNetwork() {
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        adjustHeight();
    }

    public void setRetryListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void adjustHeight(){
        int[] recLoc = new int[2];
        int[] emptyLoc = new int[2];
        int mh = recyclerView.getMeasuredHeight();
        int sh = DeviceUtils.getScreenHeight();
        recyclerView.getLocationOnScreen(recLoc);
        emptyRootView.getLocationOnScreen(emptyLoc);
        Logger.log(recyclerView.toString()+"recViewloc:"+recLoc[1]+",sh:"+sh+",rh:"+mh+",mh:"+emptyRootView.getMeasuredHeight()+",emptyLoc:"+emptyLoc[1]);
        // Positive when the RecyclerView's bottom edge (its screen top plus its measured height)
        // lies below the screen height.
        float diffh = recLoc[1] + mh - sh;
        if(diffh>0) {
            ViewGroup.LayoutParams layoutParams = emptyRootView.getLayoutParams();
            // Clamps the placeholder so it ends at the screen bottom. Example: a screen of 1920
            // with the RecyclerView's top at 200 and a height of 1900 gives diffh 180; with the
            // placeholder's top at 300 its height becomes 1620. When diffh is zero or less, the
            // layout height is left as it was.
            layoutParams.height = sh - emptyLoc[1];
            emptyRootView.setLayoutParams(layoutParams);
        }
    }
}
