/*
 * RecyclerView adapter that shows the search history strings, one row per entry, each with its
 * text and a delete icon. It reads the list it was given directly, so the owner edits that list
 * and then calls notifyDataSetChanged. Row taps and delete taps are reported with the row position
 * to the two listeners, which SearchActivity supplies.
 */
package com.meizu.microsocial.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.microsocial.interfaces.OnHistoryDeleteListener;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemClickListener;
import com.meizu.microssm.R;

import java.util.List;

/**
 * 历史管理适配器
 */

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * The caller's list is kept as given, not copied; null means zero rows.
     */
    private List<String> items;
    private OnHistoryDeleteListener deleteListener;
    private OnRecyclerViewItemClickListener clickListener;

    public SearchHistoryAdapter(Context context, List<String> items, OnHistoryDeleteListener deleteListener, OnRecyclerViewItemClickListener itemClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.deleteListener = deleteListener;
        this.clickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        View itemView = inflater.inflate(R.layout.microssm_search_history_item_layout, parent, false);
        return new HistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only HistoryViewHolder is ever created, so every holder passes this check.
        if (holder instanceof HistoryViewHolder) {
            bindItem((HistoryViewHolder) holder, position);
        }
    }

    /**
     * Listeners are reset on every bind because holders are reused for other rows; position is
     * captured at bind time, so a tap reports the index from the last bind.
     */
    private void bindItem(HistoryViewHolder holder, final int position) {
        if (items == null) {
            return;
        }
        //点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });

        String item = items.get(position);
        holder.messageView.setText(item);
        // Delete reports the index; the owner removes that entry and calls notifyDataSetChanged,
        // which rebinds every row with fresh positions.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onHistoryDelete(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * Looks up the delete icon and the text view once for each inflated row.
     */
    private static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView deleteButton;
        private TextView messageView;

        private HistoryViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.microssm_history_delete);
            messageView = itemView.findViewById(R.id.microssm_history_message);
        }
    }
}
