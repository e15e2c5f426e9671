/*
 * Loads pages of fans or followings for a user and runs follow and unfollow requests, reporting
 * each outcome to the attached View2. Fans and followings share one paging cursor (pageIndex,
 * hasNextPage) and one list request handle; refresh resets the cursor, and each new list load
 * disposes the previous one. Follow and unfollow tasks are collected in a TaskManager, so several
 * can be running at once; detach disposes the list request and cancels all of them. Results are
 * dropped if the view has already detached.
 */
package com.meizu.microsocial.personal.myfollow;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskManager;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.MicroBBSUserInfo;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.List;

public class MyFollowPresenter extends BasePresenter<MyFollowContract.View2<List<MicroBBSUserInfo>>> {
    /**
     * Created in the constructor and holds every follow and unfollow task until detach cancels
     * them.
     */
    private TaskManager requestManager;
    private TaskHandle request;

    /**
     * Zero-based page the next list request asks for; it advances only after a checked response
     * reports another page.
     */
    private int pageIndex;
    private boolean hasNextPage = true;

    public MyFollowPresenter() {
        this.requestManager = TaskManager.create();
    }

    public void loadFans(long uid, boolean refresh) {
        requestUsers(uid, refresh, true);
    }

    /**
     * 关注
     *
     * @param userId yid
     */
    public void follow(final long userId) {
        // A response that reaches the success consumer is still checked with ResultUtil.cheack,
        // and anything it throws becomes onFollowFailed, just like a request error from the second
        // consumer.
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().memberFollow(userId), new com.meizu.microsocial.task.callback.Consumer<BaseData>() {
            @Override
            public void run(BaseData voidBaseResponse) {
                try {
                    ResultUtil.cheack(voidBaseResponse);
                    onFollowResult(userId, null);
                } catch (Throwable t) {
                    onFollowResult(userId, t);
                }
            }
        }, new com.meizu.microsocial.task.callback.Consumer<Throwable>() {
            @Override
            public void run(Throwable throwable) {
                onFollowResult(userId, throwable);
            }
        }));
    }

    /**
     * 关注结果通知
     *
     * @param error 关注结果
     */
    private void onFollowResult(long userId, Throwable error) {
        // Drops the result when the view has detached; otherwise a non-null error always means
        // failure.
        if (getView() == null) return;

        if (error != null) {
            getView().onFollowFailed(error);
        } else {
            getView().onFollowed(userId);
        }
    }

    /**
     * 取消关注
     *
     * @param userId yid
     */
    public void unfollow(final long userId) {
        // Same flow as follow, against memberUnfollow, reporting through onUnfollowResult.
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().memberUnfollow(userId), new com.meizu.microsocial.task.callback.Consumer<BaseData>() {
            @Override
            public void run(BaseData voidBaseResponse) {
                try {
                    ResultUtil.cheack(voidBaseResponse);
                    onUnfollowResult(userId, null);
                } catch (Throwable t) {
                    onUnfollowResult(userId, t);
                }
            }
        }, new com.meizu.microsocial.task.callback.Consumer<Throwable>() {
            @Override
            public void run(Throwable throwable) {
                onUnfollowResult(userId, throwable);
            }
        }));
    }

    /**
     * 取消关注结果通知
     *
     * @param error 取消关注结果
     */
    private void onUnfollowResult(long userId, Throwable error) {
        if (getView() == null) return;

        if (error != null) {
            getView().onUnfollowFailed(error);
        } else {
            getView().onUnfollowed(userId);
        }
    }

    public void loadFollowings(long uid, boolean refresh) {
        requestUsers(uid, refresh, false);
    }


    /**
     * isFans picks fansList or followingsList for the same uid and pageIndex. With refresh, the
     * cursor restarts at page 0; without it and with no next page, onNoMoreData is sent and no
     * request is made.
     */
    private void requestUsers(final long uid, final boolean refresh, boolean isFans) {
        if (refresh) {
            pageIndex = 0;
            hasNextPage = true;
        }

        if (!hasNextPage) { // 没有下一页则不需发起请求
            if (getView() != null) {
                getView().onNoMoreData();
            }
            return;
        }

        if (request != null) {
            request.dispose();
        }

        request = RxTasks.mapAndSubscribe(isFans ? HttpMethods.getInstance().fansList(uid, pageIndex) : HttpMethods.getInstance().followingsList(uid, pageIndex),
                new ThrowingFunction<BaseData<ResponseData<List<MicroBBSUserInfo>>>, ResponseData<List<MicroBBSUserInfo>>>() {
                    @Override
                    public ResponseData<List<MicroBBSUserInfo>> replace(BaseData<ResponseData<List<MicroBBSUserInfo>>> baseResponse) throws MicroException {
                        ResultUtil.cheack(baseResponse);
                        // Paging advances inside the mapping step, only after cheack has accepted
                        // the response; for example, at pageIndex 2 with isNextPage true, the next
                        // request asks for page 3.
                        updatePaging(baseResponse.getData());
                        return baseResponse.getData();
                    }
                }, new com.meizu.microsocial.task.callback.Consumer<ResponseData<List<MicroBBSUserInfo>>>() {
                    @Override
                    public void run(ResponseData<List<MicroBBSUserInfo>> data) {
                        if (data == null){
                            // A null payload becomes a load error; its flags are ignored, since
                            // showLoadError takes only the Throwable.
                            deliverResult(null,new Exception("data is null"),false,false);
                            return;
                        }
                        deliverResult(data.getRecords(), null, hasNextPage, refresh);
                    }
                }, new com.meizu.microsocial.task.callback.Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        // A failed request leaves the cursor unchanged, so the next load-more
                        // retries the same page.
                        deliverResult(null,throwable,false,false);
                    }
                });
    }

    /**
     * 更新分页信息
     *
     * @param response 网络响应实体
     */
    private void updatePaging(ResponseData<List<MicroBBSUserInfo>> response) {
        if (response == null) return;

        // 是否有下一页
        hasNextPage = response.isNextPage();
        if (hasNextPage) { // 有下一页
            // 则将页面序号加一
            ++pageIndex;
        }
    }

    /**
     * An error goes to showLoadError and stops there; otherwise the data is passed on even if it
     * is null or empty.
     */
    private void deliverResult(List<MicroBBSUserInfo> data, Throwable ex, boolean hasNextPage, boolean refresh) {
        if (getView() == null) return;
        if (ex != null) {
            getView().showLoadError(ex);
            return;
        }
        getView().showData(data, hasNextPage, refresh);
    }

    @Override
    public void detach() {
        // Disposes the list request and cancels every pending follow or unfollow task, so no
        // callback from them reaches the view afterwards.
        super.detach();
        // 取消网络请求
        if (request != null) {
            request.dispose();
        }
        if (requestManager != null) {
            requestManager.cancel();
        }
    }
}
