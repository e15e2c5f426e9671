/*
 * Entry activity that passes its launching intent to an IWXAPI instance and receives the resulting
 * callbacks as the IWXAPIEventHandler. onCreate and onNewIntent both route the current intent
 * through handleIntent, which calls back onReq or onResp, and both callbacks finish the activity.
 * For an auth response, the returned code is posted on the default EventBus as a TokenEvent. Each
 * response's error code is logged with a matching message.
 */
package com.meizu.microssm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meizu.baselib.log.Logger;
import com.meizu.micrologin.R2;
import com.meizu.micrologin.home.TokenEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    private static String TAG = "MicroMsg.WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        try {
            Intent intent = getIntent();
            // An exception from handling the intent is only printed, and the activity stays open,
            // because in this class finish runs only from the callbacks.
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the one from
        // onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The switch always replaces this starting value. Sent-failed, comm and any unlisted code
        // all share the unknown message.
        int i = R2.StringRes.mLogin_errcode_success;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                i = R2.StringRes.mLogin_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                i = R2.StringRes.mLogin_errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_OK:
                i = R2.StringRes.mLogin_errcode_success;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                i = R2.StringRes.mLogin_errcode_unsupported;
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                i = R2.StringRes.mLogin_errcode_unknown;
                break;
            case BaseResp.ErrCode.ERR_COMM:
                i = R2.StringRes.mLogin_errcode_unknown;
                break;
            default:
                i = R2.StringRes.mLogin_errcode_unknown;
                break;
        }

        // The code is posted for any auth response without checking errCode, so subscribers also
        // receive cancelled or denied attempts.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = ((SendAuth.Resp) resp).code;
            Logger.log(code);
            EventBus.getDefault().post(new TokenEvent(code));
        }
        Logger.log("code:" + resp.errCode + getString(i));
        finish();
    }
}
