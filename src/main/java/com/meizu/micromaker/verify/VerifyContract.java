/*
 * Declares the callbacks VerifyPresenter invokes on VerifyActivity for loaded account info, a
 * successful submission and errors.
 */
package com.meizu.micromaker.verify;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.micromaker.repo.bean.AccountInfoBean;

public class VerifyContract {
    interface VerifyView extends BaseView {
        void showAccountInfo(AccountInfoBean bean);

        void showSubmitSuccess();

        void showError(int code, String message);
    }
}
