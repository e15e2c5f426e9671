/*
 * Runs the member search and follow requests for a UserView and reports the results back to it.
 * loadMembers pages through searchMemberList: a refresh restarts at page 0, and each response's
 * next-page flag advances the page counter before the view sees the records. A new search disposes
 * the previous search handle. Follow and unfollow tasks are collected in dataManager, and
 * onDestroy disposes the search and cancels those tasks. Results that arrive with no view attached
 * are dropped.
 */
package com.meizu.microsocial.search.user;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.MicroBBSUserInfo;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskManager;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.test.HttpMethods;

import java.util.List;

public class UserPresenter extends BasePresenter<UserContract.UserView<List<MicroBBSUserInfo>>> {
    /**
     * Records whether another page exists; once it is false, non-refresh loads report onNoMoreData
     * without a request until a refresh resets it.
     */
    private boolean hasNextPage = true;
    /**
     * The page index sent with the next search request; it is 0 after a refresh.
     */
    private int page;
    private TaskManager dataManager= TaskManager.create();

    /**
     * The handle of the latest search; it is disposed before a new search starts and in onDestroy.
     */
    private TaskHandle searchCall;

    //关注
    public void follow(long uid){
        Consumer successConsumer = new Consumer() {
            @Override
            public void run(Object o) {
                onResult((BaseData) o);
            }

            public void onResult(BaseData baseData) {

                // A response that fails ResultUtil.cheack, or any throwable raised while handling
                // it, is reported to the view as a follow error.
                try {
                    ResultUtil.cheack(baseData);
                    handleFollowResult(uid, null);
                }catch (Throwable e){
                    handleFollowResult(uid, e);
                }
            }
        };

        Consumer errorConsumer = new Consumer() {
            @Override
            public void run(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                handleFollowResult(uid, throwable);
            }
        };

        TaskHandle call= RxTasks.subscribeTask(HttpMethods.getInstance().memberFollow(uid),successConsumer,errorConsumer);
        dataManager.add(call);
    }


    private void handleFollowResult(long uid, Throwable throwable){

        // Results that arrive after the view is detached are dropped.
        if (null == getView())
            return;


        if (null != throwable){
            getView().onFollowError(throwable);
            return;
        }
        getView().onFollowSuccess(uid);
    }

    //取消关注
    public void unfollow(long uid){
        Consumer successConsumer = new Consumer() {
            @Override
            public void run(Object o) {
                onResult((BaseData) o);
            }

            public void onResult(BaseData baseData) {

                try {
                    ResultUtil.cheack(baseData);
                    handleUnfollowResult(uid, null);
                }catch (Throwable e){
                    handleUnfollowResult(uid, e);
                }
            }
        };

        Consumer errorConsumer = new Consumer() {
            @Override
            public void run(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                handleUnfollowResult(uid, throwable);
            }
        };

        TaskHandle call= RxTasks.subscribeTask(HttpMethods.getInstance().memberUnfollow(uid),successConsumer,errorConsumer);
        dataManager.add(call);
    }


    private void handleUnfollowResult(long uid, Throwable throwable){
        if (null == getView())
            return;

        if (null != throwable){
            getView().onUnFollowError(throwable);
            return;
        }
        getView().onUnFollowSuccess(uid);
    }

    public void loadMembers(String key, boolean isRefresh){
        if (isRefresh){
            page = 0;
            hasNextPage = true;
        }

        // With no next page, a load-more returns at once. For example, after a response with
        // isNextPage false, the next loadMembers(key, false) only calls onNoMoreData.
        if(false == hasNextPage) {
            if (null != getView())
                getView().onNoMoreData();
            return;
        }

        // Only one search handle is kept; the earlier one is disposed before the new request
        // starts.
        if (null != this.searchCall)
            this.searchCall.dispose();

        ThrowingFunction successFunction = new ThrowingFunction() {
            @Override
            public Object replace(Object o) throws MicroException {
                return unwrap((BaseData) o);
            }

            public ResponseData<List<MicroBBSUserInfo>> unwrap(BaseData<ResponseData<List<MicroBBSUserInfo>>> baseData) throws MicroException {
                ResultUtil.cheack(baseData);
                // Paging is updated here, before the consumer runs, so the hasNextPage the
                // consumer reads already reflects this response.
                updatePaging(baseData.getData());
                return baseData.getData();
            }
        };

        Consumer consumer = new Consumer() {
            @Override
            public void run(Object o) {
                onResult((ResponseData) o);
            }

            public void onResult(ResponseData<List<MicroBBSUserInfo>> data) {
                // A null payload becomes an error, so the view shows its error state instead of an
                // empty list.
                if (null == data) {
                    deliverResult(null, new Exception("data is null"), false, false);
                }else {
                    deliverResult(data.getRecords(), null, hasNextPage, isRefresh);
                }
            }

        };

        Consumer errorConsumer = new Consumer() {
            @Override
            public void run(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                deliverResult(null, throwable, false, false);
            }
        };

        searchCall = RxTasks.mapAndSubscribe(HttpMethods.getInstance().searchMemberList(key, page),successFunction,consumer,errorConsumer);
    }

    //结果回调
    private void deliverResult(List<MicroBBSUserInfo> data, Throwable exception, boolean hasMoreData, boolean refresh){
        // Errors go to onLoadError; otherwise the records and flags go to onDataLoaded.
        if (null == getView())
            return;


        if (null != exception){
            getView().onLoadError(exception);
            return;
        }

        UserContract.UserView<List<MicroBBSUserInfo>> view = getView();
        view.onDataLoaded(data, hasMoreData, refresh);
    }

    //更新分页
    private void updatePaging(ResponseData<List<MicroBBSUserInfo>> data){
        if (null==data)
            return;

        // For example, a refresh requests page 0; a response with isNextPage true moves page to 1
        // for the next load-more, while false leaves page unchanged and stops paging.
        hasNextPage=data.isNextPage();
        if (hasNextPage){
            page++;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the search and cancels the follow and unfollow tasks held in dataManager.
        if (null != this.searchCall)
            searchCall.dispose();

        if (null != this.dataManager)
            dataManager.cancel();
    }
}
