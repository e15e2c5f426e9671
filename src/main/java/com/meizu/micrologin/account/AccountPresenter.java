/*
 * Loads the user's third-party bind info and submits third-party account changes through
 * HttpMethods, then reports each outcome to the attached AccountView. In both requests, the RxJava
 * observer's onNext casts the item to a fastjson JSONObject and reads its data object. Failures
 * are wrapped in ApiException and go to showBindResult with that exception's code and message. A
 * successful change calls loadBindInfo again so the view refreshes. A status-2 change result hands
 * off to the bind-fail route with the data payload, a type code and the original code.
 */
package com.meizu.micrologin.account;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.baselib.util.Logger;
import com.meizu.microlib.util.ApiException;
import com.meizu.micrologin.repo.HttpMethods;

import java.util.List;

public class AccountPresenter extends BasePresenter<AccountContract.AccountView> {

  /**
   * The view gets showBindInfo only when the response holds a data object; without one nothing is
   * shown at all.
   */
  public void loadBindInfo() {
    HttpMethods.getInstance().getBindInfo()
        .subscribe(new Observer() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(Object o) {
            handleBindInfoResponse((JSONObject) o);
          }

          private void handleBindInfoResponse(JSONObject o) {
            boolean existPassword = false;
            String mobile = "";
            List<AccountBean> accountBeans = null;
            JSONObject data = o.getJSONObject("data");
            if (data == null) {
              return;
            }

            JSONArray beanList = data.getJSONArray("thirdPartyUserBindList");
            // Converts each entry of thirdPartyUserBindList into an AccountBean for the view.
            accountBeans = beanList.toJavaList(AccountBean.class);
            mobile = data.getString("mobile");
            // getBooleanValue yields false when existPassword is absent, so a missing flag reads
            // as no password.
            existPassword = data.getBooleanValue("existPassword");

            getView().showBindInfo(accountBeans, mobile, existPassword);

          }

          @Override
          public void onError(Throwable e) {
            // Wrapping any throwable in ApiException gives the view a code and message through the
            // same showBindResult used for bind outcomes.
            ApiException exception = new ApiException(e);
            Logger.logThrowable(e);
            getView().showBindResult(exception.getCode(), exception.getMessage());
          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Passes false as the third argument, where ThirdAccountBindFailActivity's confirmed retry
   * passes true. type and code are final because the result handler reads them to build the
   * fail-screen route.
   */
  public void changeThirdAccount2(final ThirdAccountType type, final String code) {
    HttpMethods.getInstance().changeThirdAccount(type, code, false)
        .subscribe(new Observer() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(Object o) {
            handleBindResult((JSONObject) o);
          }

          private void handleBindResult(JSONObject o) {
            JSONObject result = o.getJSONObject("data");
            if (result == null) {
              return;
            }
            // getIntValue returns 0 when bindStatus is missing, so such a response falls to the
            // default branch and the view gets status 0 with the text code:0.
            int status = result.getIntValue("bindStatus");
            switch (status) {
              // Statuses 7 and 4 share one success path: the view is told, then bind info is
              // reloaded so the list shows the new binding.
              case 7:
              case 4:
                getView().showBindResult(status, "绑定成功");
                loadBindInfo();
                break;
              case 2:
                // type codes read by ThirdAccountBindFailActivity: 1 WeChat, 2 Flyme, 3 QQ
                int targetType = 2;
                // Maps the enum to the screen's type code. For example, QQ gives 3, FLYME keeps
                // the initial 2, and WEIBO or PHONE reach default and give 1.
                switch (type) {
                  case WX:
                    targetType = 1;
                    break;
                  case QQ:
                    targetType = 3;
                    break;
                  case FLYME:
                    break;
                  default:
                    targetType = 1;
                    break;
                }
                getView().showBindResult(status, "绑定失败");
                // The whole data object travels as a JSON string. The fail screen parses
                // alreadyBindUser and currentBindUser from it and resends code unchanged when the
                // user confirms.
                ARouter.getInstance().build("/login/bindthirdfail")
                    .withString("data", result.toString())
                    .withInt("type", targetType)
                    .withString("code", code)
                    .navigation();
                break;
              default:
                getView().showBindResult(status, "code:" + status);
                break;
            }
          }

          @Override
          public void onError(Throwable e) {
            ApiException exception = new ApiException(e);
            Logger.logThrowable(e);
            getView().showBindResult(exception.getCode(), exception.getMessage());
          }

          @Override
          public void onComplete() {

          }
        });
  }
}
