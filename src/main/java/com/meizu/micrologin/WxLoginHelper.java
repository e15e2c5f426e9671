/*
 * Sends a WeChat authorization request from the given activity, creating and registering the API
 * object on the first login call and reusing it afterwards.
 */
package com.meizu.micrologin;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLoginHelper {

    IWXAPI api ;
    Activity activity;
    public WxLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        if(api==null) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
            api.registerApp("YOUR_WX_APP_ID");
        }
        // 1. 外部判断如果没安装tips
        if(!api.isWXAppInstalled()) {
            // This only shows a toast; the method goes on and still sends the request below.
            Toast.makeText(activity, R2.StringRes.mlogin_mm_uninstall_tips,Toast.LENGTH_SHORT).show();
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope="snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state="none";
        api.sendReq(req);
    }
}
