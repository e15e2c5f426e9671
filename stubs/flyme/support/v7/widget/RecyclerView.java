// Stand-in for the maker's closed UI library (flyme.support.v7): its RecyclerView, which is the
// support library's, with the adapter (a_2) and view holder (w) under their obfuscated names.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adapter: a(parent, type) creates a holder, a(holder, position) binds it, a() counts items. */
    public abstract static class a_2<VH extends w> extends android.support.v7.widget.RecyclerView.Adapter<VH> {

        public abstract VH a(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);

        public abstract int a();

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return a(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            a(holder, position);
        }

        @Override
        public int getItemCount() {
            return a();
        }

        /** Rebinds every item. */
        public void refresh() {
            notifyDataSetChanged();
        }
    }

    public static class w extends android.support.v7.widget.RecyclerView.ViewHolder {
        public w(View itemView) {
            super(itemView);
        }
    }
}
