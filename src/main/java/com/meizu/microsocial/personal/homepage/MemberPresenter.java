/*
 * Drives the member home view: follow, unfollow and loadMemberInfo each start a network task
 * through RxTasks and report the outcome to the attached HomeView. All three share one pendingCall
 * slot, so starting any of them disposes whatever task is still stored, even a task of a different
 * kind; detach disposes it too. In follow and unfollow, a throw from ResultUtil.cheack is caught
 * and reported through the same error path as a request failure. Every notify method drops the
 * result when no view is attached.
 */
package com.meizu.microsocial.personal.homepage;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

public class MemberPresenter extends BasePresenter<HomeContract.HomeView<MemberUserData>> {
    /**
     * The most recently started task of any kind; each public call replaces it.
     */
    private TaskHandle pendingCall;

    public void follow(long uid) {
        // The earlier task is disposed before the new one is stored, so a follow issued during a
        // member-info load disposes that load.
        TaskHandle call = pendingCall;
        if (call != null) {
            call.dispose();
        }
        pendingCall = RxTasks.subscribeTask(HttpMethods.getInstance().memberFollow(uid),
                new Consumer() {
                    @Override
                    public void run(Object data) {
                        handleResponse((BaseData) data);
                    }

                    public void handleResponse(BaseData data) {
                        // cheack validates the response body; passing null to notifyFollowResult
                        // signals success, and any throw becomes showFollowError.
                        try {
                            ResultUtil.cheack(data);
                            notifyFollowResult(null);
                        } catch (Throwable throwable) {
                            notifyFollowResult(throwable);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void run(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        notifyFollowResult(throwable);
                    }
                });
    }

    /**
     * A null throwable means success (onFollowed); a non-null one goes to showFollowError. Without
     * a view, the result is dropped.
     */
    private void notifyFollowResult(Throwable throwable) {
        if (getView() == null) {
            return;
        }
        if (throwable != null) {
            getView().showFollowError(throwable);
            return;
        }
        getView().onFollowed();
    }

    public void unfollow(long uid) {
        TaskHandle call = pendingCall;
        if (call != null) {
            call.dispose();
        }
        pendingCall = RxTasks.subscribeTask(HttpMethods.getInstance().memberUnfollow(uid),
                new Consumer() {
                    @Override
                    public void run(Object data) {
                        handleResponse((BaseData) data);
                    }

                    // Same validation as follow: a null argument reports onUnfollowed, and a throw
                    // from cheack reports showUnfollowError.
                    public void handleResponse(BaseData data) {
                        try {
                            ResultUtil.cheack(data);
                            notifyUnfollowResult(null);
                        } catch (Throwable throwable) {
                            notifyUnfollowResult(throwable);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void run(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        notifyUnfollowResult(throwable);
                    }
                });
    }

    private void notifyUnfollowResult(Throwable throwable) {
        if (getView() == null) {
            return;
        }
        if (throwable != null) {
            getView().showUnfollowError(throwable);
            return;
        }
        getView().onUnfollowed();
    }

    public void loadMemberInfo(long uid) {
        TaskHandle call = pendingCall;
        if (call != null) {
            call.dispose();
        }
        // The mapping function first unwraps the response to its MemberUserData after validating
        // it, and the success consumer then receives that payload; the casts assume memberInfo
        // yields a BaseData of MemberUserData.
        pendingCall = RxTasks.mapAndSubscribe(HttpMethods.getInstance().memberInfo(uid),
                new ThrowingFunction() {
                    @Override
                    public Object replace(Object data) throws MicroException {
                        return extractData((BaseData<MemberUserData>)data);
                    }

                    public MemberUserData extractData(BaseData<MemberUserData> baseData)
                            throws MicroException {
                        ResultUtil.cheack(baseData);
                        // getData may return null; notifyMemberInfo turns a null payload that has
                        // no error into an error.
                        return baseData.getData();
                    }
                }, new Consumer() {
                    @Override
                    public void run(Object data) {
                        handleMemberInfo((MemberUserData) data);
                    }

                    public void handleMemberInfo(MemberUserData data) {
                        notifyMemberInfo(data, null);
                    }
                }, new Consumer() {
                    @Override
                    public void run(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        notifyMemberInfo(null, throwable);
                    }
                });
    }

    private void notifyMemberInfo(MemberUserData data, Throwable throwable) {
        if (getView() == null) {
            return;
        }
        // Example: a response that passes cheack but carries no data arrives as (null, null) and
        // is shown as a "data is null" error instead of showMemberInfo(null).
        if (data == null && throwable == null) {
            getView().showMemberInfoError(new Exception("data is null"));
            return;
        }
        if (throwable != null) {
            getView().showMemberInfoError(throwable);
            return;
        }
        getView().showMemberInfo(data);
    }

    @Override
    public void detach() {
        // The stored task is disposed so that no request started by this presenter is left running
        // after detach.
        super.detach();
        if (pendingCall != null) {
            pendingCall.dispose();
        }
    }
}
