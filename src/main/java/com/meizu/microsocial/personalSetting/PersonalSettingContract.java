/*
 * Declares the callbacks PersonalSettingActivity implements for its presenter: profile display,
 * per-field updates after edits, errors, success notice, and a retry prompt whose code names the
 * field.
 */
package com.meizu.microsocial.personalSetting;

import com.meizu.baselib.mvp.BaseView;

public class PersonalSettingContract {

    interface PersonalInfoView extends BaseView{
        void showInfo(PersonalInfoBean bean);
        void showError(String error);
        void setGender(int gender);
        void showRetryDialog(int code, String msg);
        void setBirthday(long timeStamp);
        void updateNick(String nick);
        void updateSign(String nick);
        void updateBg(String nick);
        void updateAvatar(String avatar);
        void showModifySuccess();
    }
}
