/*
 * Builds one placeholder view for a RecyclerView from a layout holding loading, load-failed,
 * no-data and no-network panels, and switches which panel is visible. Taps on the no-network and
 * load-failed panels are forwarded to retryListener when it is set.
 */
package com.meizu.microlib.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meizu.microlib.R;

public final class RecyclerEmptyView {
    private View emptyView;
    private View loadingView;
    private View noNetworkView;
    private View noDataView;
    private View loadFailView;
    private View.OnClickListener retryListener;

    public RecyclerEmptyView(RecyclerView recyclerView) {
        // Inflated with the RecyclerView as parent only for layout params; attachToRoot is false,
        // so the caller must place getEmptyView() itself.
        emptyView = LayoutInflater.from(recyclerView.getContext())
                .inflate(R.layout.m_microbaselib_empty_view, recyclerView, false);

        loadingView = emptyView.findViewById(R.id.loading_view);
        loadFailView = emptyView.findViewById(R.id.load_fail_view);
        noDataView = emptyView.findViewById(R.id.nodata_view);
        noNetworkView = emptyView.findViewById(R.id.no_network_view);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes taps do nothing while no retry listener is set.
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void showLoadEnd() {
        // Reuses the no-data panel with the load-end text instead of a separate panel.
        showNoDataView(R.string.brvah_load_end);
    }

    public void showNoDataView(int strId) {
        // Hides the other three panels so only the no-data panel shows, whatever was visible
        // before.
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
        ((TextView) noDataView.findViewById(R.id.nodata_tips)).setText(strId);
    }
}
