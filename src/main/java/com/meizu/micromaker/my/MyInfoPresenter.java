/*
 * Loads the data for a user profile screen and hands the results to a MyContract.MyView. Each
 * public method subscribes to one MucApiRepository request and handles the reply in an anonymous
 * Observer. That Observer casts the reply to a fastjson JSONObject, treats any "code" other than
 * 200 as failure and parses "data" into beans. loadMyInfo fills both invite lists and the profile
 * from one reply, while loadMyInvitedList and loadOtherInvitedList fetch later pages of those same
 * lists. Banner loading fails silently, but the other requests report their errors to the view.
 */
package com.meizu.micromaker.my;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.micromaker.repo.MucApiRepository;
import com.meizu.micromaker.repo.bean.InviteList;
import com.meizu.micromaker.repo.bean.MyInfoBean;
import com.meizu.microlib.util.ApiException;

public class MyInfoPresenter extends BasePresenter<MyContract.MyView> {
    public void loadMyInfo(){
        MucApiRepository.getInstance().requestUserDetail().subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) { }

            @Override
            public void onNext(Object resp) {
                handleResponse((JSONObject) resp);
            }

            public void handleResponse(JSONObject response){
                // getIntValue yields 0 when "code" is absent, so a reply without it also takes the
                // error path.
                int code = response.getIntValue("code");
                if (code != 200){
                    getView().showLoadError(response.getString("msg"));
                    return;
                }
                // The payload is read back as a JSON string and then parsed again into MyInfoBean.
                String data = response.getString("data");
                MyInfoBean myInfoBean = JSON.parseObject(data, MyInfoBean.class);

                // The invite lists arrive as JSON strings nested inside the profile, so each needs
                // a second parse. Its totalCount is copied onto the bean before showMyInfo runs,
                // so the view gets the counts and the first pages together.
                String myTeamData = myInfoBean.getMyInvitedList();
                InviteList myTeam = JSON.parseObject(myTeamData, InviteList.class);
                myInfoBean.setMyInvitedCount(myTeam.getTotalCount());
                getView().showInvites(myTeam.getRows(), myTeam.getCurrentPage(), myTeam.isHasMore());

                String otherTeamData = myInfoBean.getOtherInvitedList();
                InviteList otherTeam = JSON.parseObject(otherTeamData, InviteList.class);
                myInfoBean.setOtherInvitedCount(otherTeam.getTotalCount());
                getView().showOtherInvites(otherTeam.getRows(), otherTeam.getCurrentPage(), otherTeam.isHasMore());

                // The profile is shown last, after both list pages have been pushed, so the bean
                // already carries both invite counts.
                getView().showMyInfo(myInfoBean);
            }

            @Override
            public void onError(Throwable throwable) {
                // ApiException derives a message from the throwable. When it has none, the raw
                // throwable message is shown instead, and that may itself be null.
                ApiException ex = new ApiException(throwable);
                if (ex.getMessage() == null){
                    getView().showLoadError(throwable.getMessage());
                }else {
                    getView().showLoadError(ex.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void loadBanner(){

        MucApiRepository.getInstance().requestMyBottomBanner().subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object response) {
                handleResponse((JSONObject) response);
            }

            // Each missing level (a non-200 code, no data, an empty array or no kv object) ends
            // the method quietly and leaves the view unchanged.
            public void handleResponse(JSONObject resp){
                int code = resp.getIntValue("code");
                if (code != 200){
                    return;
                }
                JSONObject data = resp.getJSONObject("data");
                if(data == null){
                    return;
                }
                JSONArray array = data.getJSONArray("wanzhuantuiguang");
                if (array == null || array.size() < 1){
                    return;
                }
                // Only the first entry of the array is used, and any further entries are ignored.
                JSONObject content = array.getJSONObject(0);
                JSONObject kv = content.getJSONObject("kv");
                if (kv == null){
                    return;
                }
                String img = kv.getString("img");
                String url = kv.getString("url");
                getView().showBanner(img, url);
                Logger.debug("img:"+img+"\n"+url);
            }

            @Override
            public void onError(Throwable throwable) {
                // Banner failures are only logged, and the view is not told.
                Logger.error(throwable);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * pageIndex is passed straight to the repository, and this method keeps no paging state of its
     * own.
     */
    public void loadMyInvitedList(int pageIndex){

        MucApiRepository.getInstance().requestMyTeam(pageIndex).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object resp) {
                handleResponse((JSONObject) resp);
            }

            public void handleResponse(JSONObject response) {
                int code = response.getIntValue("code");
                if (code != 200) {
                    // Server failures pass the response code and msg. Transport failures in
                    // onError pass ApiException's code instead, so the view gets one error
                    // callback for both.
                    getView().showInvitesError(code, response.getString("msg"));
                    return;
                }
                String data = response.getString("data");

                InviteList myTeam = JSON.parseObject(data, InviteList.class);
                // This is the same showInvites call used by the initial profile load, so the view
                // receives the first and later pages of this list through one method, with
                // currentPage and hasMore.
                getView().showInvites(myTeam.getRows(), myTeam.getCurrentPage(), myTeam.isHasMore());
            }

            @Override
            public void onError(Throwable throwable) {
                ApiException ex = new ApiException(throwable);
                Logger.error(throwable);
                getView().showInvitesError(ex.getCode(), ex.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Mirrors loadMyInvitedList for the other-invited list, reporting through showOtherInvites and
     * showOtherInvitesError.
     */
    public void loadOtherInvitedList(int pageIndex){

        MucApiRepository.getInstance().requestOtherInvited(pageIndex).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object resp) {
                handleResponse((JSONObject) resp);
            }

            public void handleResponse(JSONObject response) {
                int code = response.getIntValue("code");
                if (code != 200) {
                    getView().showOtherInvitesError(code, response.getString("msg"));
                    return;
                }
                String data = response.getString("data");

                InviteList otherTeam = JSON.parseObject(data, InviteList.class);
                getView().showOtherInvites(otherTeam.getRows(), otherTeam.getCurrentPage(), otherTeam.isHasMore());
            }

            @Override
            public void onError(Throwable throwable) {
                ApiException ex = new ApiException(throwable);
                Logger.error(throwable);
                getView().showOtherInvitesError(ex.getCode(), ex.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
