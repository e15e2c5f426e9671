/*
 * Backs a topic detail screen: it loads the topic itself, pages through the topic's content, likes
 * and unlikes content, and follows or unfollows users, reporting every outcome to the attached
 * view. Paging state (page, hasNextPage) carries over between loadContent calls and is reset by
 * reload. The topic load and follow/unfollow share followRequest, so each one disposes the last.
 * Like and unlike tasks are instead collected in a TaskManager and cancelled together on detach.
 * Each callback checks getView() first, so nothing is pushed to a detached view.
 */
package com.meizu.microsocial.topics.more;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskManager;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendItemData;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.List;

public class TopicsMorePresenter extends BasePresenter<TopicsMoreContract.TopicsMoreView<TopicsItemData<Object>,List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>> {
    /**
     * Zero-based page for the next content request; it only moves forward after a response that
     * reports another page.
     */
    private int page;
    /**
     * Starts true so the first loadContent call goes out; once false, calls without reload stop
     * before any request.
     */
    private boolean hasNextPage;
    /**
     * Handle of the latest content page request; it is disposed before each new page, by
     * cancelContentRequest, and on detach.
     */
    private TaskHandle contentRequest;
    /**
     * Shared by loadTopic, followUser and unfollowUser; starting any one of them disposes
     * whichever of them was still in flight.
     */
    private TaskHandle followRequest;
    /**
     * Holds like and unlike tasks so several can run at once; they are only cancelled, all
     * together, in detachView.
     */
    private TaskManager requestManager;

    public TopicsMorePresenter() {
        requestManager = TaskManager.create();
        hasNextPage = true;
    }

    public void loadTopic(int id) {
        // Disposing here also cancels a pending follow or unfollow, because they share this
        // handle.
        if (followRequest != null) {
            followRequest.dispose();
        }
        followRequest = RxTasks.mapAndSubscribe(HttpMethods.getInstance().topicsGet(id), new ThrowingFunction<BaseData<TopicsItemData<Object>>, TopicsItemData<Object>
                >() {
            @Override
            public TopicsItemData<Object> replace(BaseData<TopicsItemData<Object>> data) throws MicroException {
                ResultUtil.cheack(data);
                return data.getData();
            }
        }, new Consumer<TopicsItemData<Object>
                >() {
            @Override
            public void run(TopicsItemData<Object> data) {
                // A null payload is turned into an error, so showTopic is never called with null.
                if (data == null) {
                    deliverTopic(null, new Exception("data is null"));
                    return;
                }
                deliverTopic(data, null);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                deliverTopic(null, e);
            }
        });
    }

    private void deliverTopic(TopicsItemData<Object> data, Throwable e) {
        if (getView() == null) {
            return;
        }
        if (e == null) {
            getView().showTopic(data);
        } else {
            getView().showTopicError(e);
        }
    }

    public void likeContent(int id) {
        // Each like is added to the manager instead of replacing an earlier task, so quick likes
        // on different items do not cancel each other.
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().contentLikeAdd(id), (data) -> {
            onLikeResponse(data);
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                onLikeDone(e);
            }
        }));
    }

    /**
     * Takes the raw BaseData and lets cheack decide success; anything it throws is caught and
     * reported as a like failure rather than leaving the callback.
     */
    private void onLikeResponse(BaseData data) {
        try {
            ResultUtil.cheack(data);
            onLikeDone((Throwable) null);
        } catch (Throwable e) {
            onLikeDone(e);
        }
    }

    private void onLikeDone(Throwable e) {
        if (getView() == null) {
            return;
        }
        if (e == null) {
            getView().onLikeSucceeded();
        } else {
            getView().onLikeFailed(e);
        }
    }

    public void unlikeContent(int id) {
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().contentLikeDelete(id), new Consumer<BaseData>() {
            @Override
            public void run(BaseData data) {
                // Same pattern as onLikeResponse, written inline: a rejected result and a
                // transport error both end in onUnlikeFailed.
                try {
                    ResultUtil.cheack(data);
                    onUnlikeDone(null);
                } catch (Throwable e) {
                    onUnlikeDone(e);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                onUnlikeDone(e);
            }
        }));
    }

    private void onUnlikeDone(Throwable e) {
        if (getView() == null) {
            return;
        }
        if (e == null) {
            getView().onUnlikeSucceeded();
        } else {
            getView().onUnlikeFailed(e);
        }
    }

    /**
     * Only disposes the request; page and hasNextPage stay as they were, so the next call without
     * reload asks for the same page again.
     */
    public void cancelContentRequest() {
        if (contentRequest != null) {
            contentRequest.dispose();
        }
    }

    /**
     * 加载主题的内容
     * @param id id
     * @param order 排序方式
     * @param  reload 是否从头加载
     */
    public void loadContent(int id, boolean order, boolean reload) {
        // reload resets paging first, so a reload still runs after the last page was reached.
        if (reload) {
            hasNextPage = true;
            page = 0;
        }
        // With no next page the view gets showNoMoreContents and no request is made.
        if (!hasNextPage) {
            if (getView() != null) {
                getView().showNoMoreContents();
            }
            return;
        }
        if (contentRequest != null) {
            contentRequest.dispose();
        }
        // order true is sent as 0 and false as 1 in the third argument of topicContentList.
        contentRequest = RxTasks.mapAndSubscribe(HttpMethods.getInstance().topicContentList(id, page, order ? 0 : 1), new ThrowingFunction<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>, ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>
                >() {
            @Override
            public ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>> replace(BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>> data) throws MicroException {
                ResultUtil.cheack(data);
                return data.getData();
            }
        }, new Consumer<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>
                >() {
            @Override
            public void run(ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>> data) {
                if (data == null) {
                    deliverContent(null, new Exception("data is null"), false, false);
                    return;
                }
                // Example: on page 0 a response with isNextPage true moves page to 1 and the view
                // gets hasNext true; with false, page stays at 0 and later calls without reload
                // stop at the check above.
                hasNextPage = data.isNextPage();
                if (hasNextPage) {
                    page++;
                }
                // reload is passed on as the view's clear flag, so only a reload replaces the
                // contents already shown.
                deliverContent(data.getRecords(), null, reload, hasNextPage);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                // Errors leave page unchanged, so calling again without reload repeats the same
                // page.
                deliverContent(null, e, false, false);
            }
        });
    }

    private void deliverContent(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> list, Throwable e, boolean reload, boolean hasNext) {
        if (getView() == null) {
            return;
        }
        if (e != null) {
            getView().showContentsError(e);
        } else {
            getView().showContents(list, reload, hasNext);
        }
    }

    /**
     * 关注指定id
     **/
    public void followUser(int uid) {
        // Disposing here also drops a pending topic load, whose result then never reaches the
        // view.
        if (followRequest != null) {
            followRequest.dispose();
        }
        followRequest = RxTasks.subscribeTask(HttpMethods.getInstance().follow(uid), new Consumer<BaseData>() {
            @Override
            public void run(BaseData data) {
                // A result that cheack rejects is caught and reported through onFollowFailed, the
                // same callback used for transport errors.
                try {
                    ResultUtil.cheack(data);
                    if (getView() != null) {
                        getView().onFollowSucceeded();
                    }
                } catch (Throwable e) {
                    if (getView() != null) {
                        getView().onFollowFailed(e);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                if (getView() != null) {
                    getView().onFollowFailed(e);
                }
            }
        });
    }

    /**
     * 取消关注
     */
    public void unfollowUser(int uid) {
        if (followRequest != null) {
            followRequest.dispose();
        }
        followRequest = RxTasks.subscribeTask(HttpMethods.getInstance().unFollow(uid), new Consumer<BaseData>() {
            @Override
            public void run(BaseData data) {
                try {
                    // As in followUser, a rejected result and a transport error both lead to
                    // onUnfollowFailed.
                    ResultUtil.cheack(data);
                    if (getView() != null) {
                        getView().onUnfollowSucceeded();
                    }
                } catch (Throwable e) {
                    if (getView() != null) {
                        getView().onUnfollowFailed(e);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                if (getView() != null) {
                    getView().onUnfollowFailed(e);
                }
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();

        // Three kinds of pending work are cancelled here: the shared topic/follow handle, the
        // content page request, and every like or unlike task held by the manager.
        if (followRequest != null) {
            followRequest.dispose();
        }

        if (contentRequest != null) {
            contentRequest.dispose();
        }

        if (requestManager != null) {
            requestManager.cancel();
        }
    }
}
