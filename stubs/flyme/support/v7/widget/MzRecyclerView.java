// Stand-in for the maker's closed UI library (flyme.support.v7): a RecyclerView that reports clicks
// on its items to an OnItemClickListener.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MzRecyclerView extends RecyclerView {

    /** onItemClick is also known as a; implement either one. */
    public interface OnItemClickListener {
        default void onItemClick(RecyclerView parent, View view, int position, long id) {
            a(parent, view, position, id);
        }

        default void a(RecyclerView parent, View view, int position, long id) {
        }
    }

    private OnItemClickListener itemClickListener;

    public MzRecyclerView(Context context) {
        this(context, null);
    }

    public MzRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setOnClickListener(v -> {
                    int position = getChildAdapterPosition(v);
                    if (itemClickListener != null && position != NO_POSITION) {
                        itemClickListener.onItemClick(MzRecyclerView.this, v, position, getChildItemId(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                child.setOnClickListener(null);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
