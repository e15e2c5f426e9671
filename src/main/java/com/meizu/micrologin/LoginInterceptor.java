/*
 * Checks every ARouter navigation at interceptor priority 8 before it reaches its target. A route
 * whose extra has bit 1 set is halted when no user is logged in, and the login screen opens
 * instead. Every other route continues. A route to the login screen itself gets clear-task and
 * new-task flags when a previous or stored uid is positive, so login starts in a fresh task.
 */
package com.meizu.micrologin;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.util.LoginUtil;

@Interceptor(priority = 8)
public class LoginInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        Logger.info("xxxxx"+postcard.toString()+postcard.getPath());
        // extra flag 1 marks routes that need a logged-in user
        if((postcard.getExtra() & 1) ==1 && !LoginUtil.isLogin()) {
            ARouter.getInstance().build("/login/loginactivity").navigation();
            // Opens login before interrupting, so the caller's navigation fails with this
            // exception while the login screen still appears.
            callback.onInterrupt(new RuntimeException("login required"));
        } else {
            if(postcard.getPath().equalsIgnoreCase("/login/loginactivity")) {
                if(LoginUtil.lastUid>0 || LoginUtil.getLongUid()>0) {
                    postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }

            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {

        Logger.info("LoginInterceptor  init");

    }
}
