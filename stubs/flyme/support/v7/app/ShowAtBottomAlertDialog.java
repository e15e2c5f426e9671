// Stand-in for the maker's closed UI library (flyme.support.v7): a dialog at the bottom of the screen
// with an optional prompt, a list of actions and a Cancel button; Builder is also named a_2.
package flyme.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.microssm.R;

public class ShowAtBottomAlertDialog extends AlertDialog {

    protected ShowAtBottomAlertDialog(Context context) {
        super(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder extends a_2 {
        public Builder(Context context) {
            super(context);
        }
    }

    public static class a_2 {
        final Context context;
        CharSequence prompt;
        View header;
        CharSequence[] items;
        DialogInterface.OnClickListener listener;
        boolean dismissOnClick;
        ColorStateList[] itemColors;

        public a_2(Context context) {
            this.context = context;
        }

        /**
         * The actions; a click calls the listener with the item's index. Colours are one per item,
         * the last one serving the items beyond them.
         */
        public a_2 b(CharSequence[] items, DialogInterface.OnClickListener listener,
                     boolean dismissOnClick, ColorStateList... itemColors) {
            this.items = items;
            this.listener = listener;
            this.dismissOnClick = dismissOnClick;
            this.itemColors = itemColors;
            return this;
        }

        /** A prompt line above the actions. */
        public a_2 c(CharSequence prompt) {
            this.prompt = prompt;
            return this;
        }

        /** A view shown above the actions. */
        public a_2 a(View header) {
            this.header = header;
            return this;
        }

        public ShowAtBottomAlertDialog d() {
            final ShowAtBottomAlertDialog dialog = new ShowAtBottomAlertDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            if (prompt != null) {
                TextView promptView = new TextView(context);
                promptView.setText(prompt);
                promptView.setGravity(Gravity.CENTER);
                promptView.setPadding(pad, pad, pad, pad);
                content.addView(promptView);
            }
            if (header != null) {
                content.addView(header);
            }
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    final int which = i;
                    TextView item = new TextView(context);
                    item.setText(items[i]);
                    item.setGravity(Gravity.CENTER);
                    item.setPadding(pad, pad, pad, pad);
                    if (itemColors != null && itemColors.length > 0) {
                        item.setTextColor(itemColors[Math.min(i, itemColors.length - 1)]);
                    }
                    item.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                        if (dismissOnClick) {
                            dialog.dismiss();
                        }
                    });
                    content.addView(item);
                }
            }
            dialog.setView(content);
            dialog.setButton(BUTTON_NEGATIVE, context.getText(R.string.baselib_cancel),
                    (DialogInterface.OnClickListener) null);
            return dialog;
        }
    }
}
