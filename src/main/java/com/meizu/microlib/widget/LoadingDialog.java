/*
 * Wraps a plain Dialog that shows a LoadingView spinner and an optional message, all configured
 * once in the constructor. Callers set the text through the chainable setMessage methods and then
 * call show and dismiss.
 */
package com.meizu.microlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meizu.common.widget.LoadingView;
import com.meizu.microlib.R;

public class LoadingDialog {

    private Dialog dialog;
    private LoadingView loadingView;
    private int barColor = Color.parseColor("#00C4C1");
    private TextView messageView;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);

        Window window = dialog.getWindow();
        // Neither a touch outside nor the back key closes the dialog, so it goes away only when
        // dismiss is called.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        window.setBackgroundDrawableResource(R.drawable.mc_loading_alert);
        dialog.setContentView(R.layout.m_microbaselib_loading_dialog);
        loadingView = (LoadingView) dialog.findViewById(R.id.loadingView);
        // The bar's track is transparent, and only the bar itself takes barColor.
        loadingView.setBarBackgroundColor(Color.TRANSPARENT);
        loadingView.setBarColor(barColor);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width comes from a dimension resource and the height wraps the content; the
        // attributes take effect only once they are written back with setAttributes.
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.m_microbaselib_loading_dialog_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        messageView = (TextView) dialog.findViewById(R.id.msg);
    }

    public LoadingDialog setMessage(int resId) {
        // The null check makes the call a no-op if the layout has no view with id msg.
        if (messageView != null) {
            messageView.setText(resId);
        }
        return this;
    }
    public LoadingDialog setMessage(String text) {
        if (messageView != null) {
            messageView.setText(text);
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show(){
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
