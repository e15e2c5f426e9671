/*
 * Receives callbacks from the vendor push SDK and acts only on the registration status result. The
 * push id it reports is stored in the shared ThirdPushTokenMgr and then passed on through
 * setPushTokenToTIM. All other callbacks are empty, so unregister, push switch, tag and alias
 * results are ignored.
 */
package com.meizu.microlib.push;

import android.content.Context;

import com.meizu.baselib.log.Logger;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeizuPushReceiver extends MzPushMessageReceiver {

  @Override
  public void onRegister(Context context, String s) {

  }


  @Override
  public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    Logger.log("onRegisterStatus token = " + registerStatus.getPushId());
    // The id goes into the singleton first because setPushTokenToTIM takes no argument and can
    // only act on what the manager already holds; swapping these two lines would forward a stale
    // or missing token.
    ThirdPushTokenMgr.getInstance().setThirdPushToken(registerStatus.getPushId());
    ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
  }


  @Override
  public void onUnRegister(Context context, boolean b) {

  }


  @Override
  public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

  }


  @Override
  public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

  }


  @Override
  public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

  }


  @Override
  public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

  }
}
