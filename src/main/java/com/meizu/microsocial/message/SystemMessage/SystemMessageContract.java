/*
 * Declares the view callback that receives each converted page and the raw message anchoring the
 * next page.
 */
package com.meizu.microsocial.message.SystemMessage;

import com.meizu.baselib.mvp.BaseView;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

public class SystemMessageContract {
    interface MessageView extends BaseView{
        void onMessagesLoaded(List<SystemMessageItem> list,TIMMessage last);
    }
}
