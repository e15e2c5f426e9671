/*
 * Guards login-only actions: when no user is logged in it shows a long toast asking the user to
 * log in and opens the login route. It then returns true so the caller can stop.
 */
package com.meizu.microsocial.exceptions;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microssm.R;

/**
 * 统一处理登录tips
 * 统一处理登录页面跳转动作
 */
public final class TipsUtil {

    private TipsUtil(){}

    /**
     * @return 是否需要登录
     *          return false 当前已登录
     *          return true 当前未登录
     */
    public static boolean needToLogin(Context context){
        if(UserInfoUtil.isLogin()){
            return false;
        }
        Toast.makeText(context,R.string.microssm_login_tips_message,Toast.LENGTH_LONG).show();
        //打开登录页面
        ARouter.getInstance().build("/login/loginactivity").navigation();
        return true;
    }

}
