/*
 * Declares the callbacks through which the personal page's presenter updates its view: account
 * info, a banner, paged own and other invite lists, and load or page errors.
 */
package com.meizu.micromaker.my;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.micromaker.repo.bean.InvitePeople;
import com.meizu.micromaker.repo.bean.MyInfoBean;

import java.util.List;

public class MyContract {
    interface MyView extends BaseView {
        void showMyInfo(MyInfoBean myInfoBean);

        void showLoadError(String errorMsg);

        void showBanner(String content, String jumpUrl);

        void showOtherInvites(List<InvitePeople>inviteds, int pageNum, boolean hasMore);

        void showInvites(List<InvitePeople>inviteds, int pageNum, boolean hasMore);

        void showOtherInvitesError(int pageNum, String msg);

        void showInvitesError(int pageNum, String msg);
    }
}
