// Stand-in for the maker's closed UI library (flyme.support.v7): its AlertDialog, built on the support
// library's AlertDialog, with the Builder under both names the code uses (Builder, obfuscated a_2).
package flyme.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

public class AlertDialog extends android.support.v7.app.AlertDialog {

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Colours one button (BUTTON_POSITIVE, ...) once the dialog is shown. */
    public void a(int whichButton, int colorRes) {
        Button button = getButton(whichButton);
        if (button != null) {
            button.setTextColor(ContextCompat.getColorStateList(getContext(), colorRes));
        }
    }

    public void a(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    /** The builder; a_2 is its obfuscated name. */
    public static class Builder extends a_2 {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int theme) {
            super(context, theme);
        }
    }

    public static class a_2 {
        final Context context;
        final int theme;
        CharSequence title;
        CharSequence message;
        View view;
        CharSequence positiveText;
        CharSequence negativeText;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnDismissListener dismissListener;
        CharSequence[] choiceItems;
        int checkedItem = -1;
        DialogInterface.OnClickListener choiceListener;

        public a_2(Context context) {
            this(context, 0);
        }

        public a_2(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        private CharSequence text(int res) {
            return context.getText(res);
        }

        public a_2 setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public a_2 setTitle(int title) {
            return setTitle(text(title));
        }

        public a_2 a(CharSequence title) {
            return setTitle(title);
        }

        public a_2 a(int title) {
            return setTitle(title);
        }

        public a_2 setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public a_2 setMessage(int message) {
            return setMessage(text(message));
        }

        public a_2 b(CharSequence message) {
            return setMessage(message);
        }

        public a_2 b(int message) {
            return setMessage(message);
        }

        public a_2 setView(View view) {
            this.view = view;
            return this;
        }

        public a_2 a(View view) {
            return setView(view);
        }

        public a_2 setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public a_2 setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text(text), listener);
        }

        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public a_2 a(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public a_2 setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public a_2 setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text(text), listener);
        }

        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        public a_2 b(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        public a_2 setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /** A list of one-choice items; a click calls the listener with the item's index. */
        public a_2 setSingleChoiceItems(int itemsRes, int checked, DialogInterface.OnClickListener listener) {
            choiceItems = context.getResources().getTextArray(itemsRes);
            checkedItem = checked;
            choiceListener = listener;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(context, theme);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (choiceItems != null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_single_choice, choiceItems));
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (checkedItem >= 0) {
                    list.setItemChecked(checkedItem, true);
                }
                list.setOnItemClickListener((parent, v, position, id) -> {
                    if (choiceListener != null) {
                        choiceListener.onClick(dialog, position);
                    }
                });
                dialog.setView(list);
            } else if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            return dialog;
        }

        public AlertDialog b() {
            return create();
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
