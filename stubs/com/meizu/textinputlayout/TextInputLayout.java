// Stand-in for the maker's closed widget library (com.meizu.textinputlayout): its text input layout,
// which is the design library's TextInputLayout; setLabelEnable switches the floating label.
package com.meizu.textinputlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TextInputLayout extends android.support.design.widget.TextInputLayout {

    public TextInputLayout(Context context) {
        super(context);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelEnable(boolean enabled) {
        setHintEnabled(enabled);
    }
}
