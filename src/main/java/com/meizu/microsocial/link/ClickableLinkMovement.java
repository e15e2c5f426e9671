/*
 * Handles touches on text only to fire ClickableSpans. Down and up events are mapped to a
 * character offset. If a span is there, a down claims the event and an up calls the first span's
 * onClick. Every other case returns false. A single shared instance is handed out by obtain.
 */
package com.meizu.microsocial.link;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

//使LinkMovementMent失效，自行处理点击事件
public class ClickableLinkMovement extends LinkMovementMethod {

    /**
     * Created on the first obtain call and shared after that.
     */
    private static LinkMovementMethod instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        //返回true,自己来响应点击事件
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point to layout coordinates by removing the total padding and
            // adding the scroll offset. For example, x 50 with left padding 10 and no scroll gives
            // 40.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // Only the first span found at the offset is used. A down returns true without
            // clicking, and the click fires on the up.
            if (link != null && 1 <= link.length){
                if (link[0] == null)
                    return false;
                if (action == MotionEvent.ACTION_UP)
                    link[0].onClick(widget);
                return true;
            }
            else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the shared instance and creates it if it is not there yet.
     */
    public static MovementMethod obtain() {
        if (instance == null)
            instance = new ClickableLinkMovement();
        return instance;
    }

}
