/*
 * Loads paged content lists for a view in four modes (search, liked, faved, personal), loads a
 * scene recommendation feed, and sends like and unlike requests. The four list loaders build a
 * request for the current page and hand it to execute, which checks and unwraps the response,
 * updates page and hasNextPage, and reports through deliver. The scene feed takes its own path
 * through loadSceneRecommend and filterValid, and hasData decides whether a load-more call may go
 * out. Every callback checks getView() before use, and onDetach disposes the running request and
 * cancels the like tasks.
 */
package com.meizu.microsocial.home.recommend;

import io.reactivex.Observable;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskManager;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.common.Analytics;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendItemData;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.ArrayList;
import java.util.List;

public class RecommendPresenter extends BasePresenter<RecommendContract.RecommendView<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>> {
    /**
     * Holds the one running list or scene request; it is disposed before each new request starts
     * and again on detach.
     */
    private TaskHandle request;
    /**
     * Zero-based page sent with the next list request; reset to 0 by a first-page call and
     * incremented only when a response says another page follows.
     */
    private int page;
    private int pageCount = Integer.MAX_VALUE;
    private int recordCount = Integer.MAX_VALUE;
    private boolean initialLoad = true;
    /**
     * Gathers like and unlike tasks so onDetach can cancel them all at once; unlike request, a new
     * task does not dispose earlier ones.
     */
    private TaskManager subscriptions = TaskManager.create();
    /**
     * True when the last scene response held at least one valid item; refresh sets it back to
     * true, and while it is false a load-more call ends the list without sending anything.
     */
    private boolean hasData;
    private boolean hasNextPage = true;

    @Override
    public void onDetach() {
        super.onDetach();
        if (request != null) {
            request.dispose();
        }
        if (subscriptions != null) {
            subscriptions.cancel();
        }
    }

    /**
     * Each loader resets paging before it builds the observable, so a first-page call asks for
     * page 0 and a load-more call asks for the page left by the last successful response.
     */
    public void loadSearch(String name, boolean isFirstPage) {
        if (isFirstPage) {
            page = 0;
            hasNextPage = true;
        }
        execute(HttpMethods.getInstance().searchContentList(name, page), isFirstPage);
    }

    /**
     * Pages the same way as loadSearch, over the content liked by the given user.
     */
    public void loadLiked(long uid, boolean isFirstPage) {
        if (isFirstPage) {
            page = 0;
            hasNextPage = true;
        }
        execute(HttpMethods.getInstance().likeList(uid, page), isFirstPage);
    }

    public void loadFaved(boolean isFirstPage) {
        if (isFirstPage) {
            page = 0;
            hasNextPage = true;
        }
        execute(HttpMethods.getInstance().favedList(page), isFirstPage);
    }

    public void loadPersonal(long uid, boolean isFirstPage) {
        if (isFirstPage) {
            page = 0;
            hasNextPage = true;
        }
        execute(HttpMethods.getInstance().personalContentList(uid, page), isFirstPage);
    }

    private void execute(Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>> observable, boolean isFirstPage) {
        // A null observable is reported as an error at once, leaving page and hasNextPage
        // unchanged.
        if (observable == null) {
            deliver(null, new Exception("request is null"), false, false);
            return;
        }
        if (isFirstPage) {
            page = 0;
            hasNextPage = true;
        }
        // Once the last page has arrived, further load-more calls send nothing and only tell the
        // view through onListEnd. A first-page call above clears this flag.
        if (!hasNextPage) {
            if (getView() != null) {
                getView().onListEnd();
            }
            return;
        }
        // Disposes the previous list request before subscribing, so only the newest request is
        // held.
        if (request != null) request.dispose();
        this.request = RxTasks.mapAndSubscribe(observable, new ThrowingFunction
                <BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>, ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>() {
            @Override
            public ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>> replace(BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>> t)
                    throws MicroException {
                // The result is checked before its data is unwrapped; this function is declared to
                // throw MicroException for a failed result.
                ResultUtil.cheack(t);
                return t.getData();
            }
        }, new Consumer<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>() {
            @Override
            public void run(ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>> t) {
                // A response without a data body counts as an error and does not change the paging
                // state.
                if (t == null) {
                    deliver(null, new Exception("data is null"), false, false);
                } else {
                    // Example: on page 0, a response with isNextPage true moves page to 1 for the
                    // next load-more call; with false, page stays and later load-more calls go to
                    // onListEnd.
                    hasNextPage = t.isNextPage();
                    if (hasNextPage) {
                        page++;
                    }
                    // isFirstPage is the value captured from the call, so the view learns whether
                    // these records are the first page.
                    deliver(t.getRecords(), null, isFirstPage, hasNextPage);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable t) {
                // Errors are delivered with both flags false; page is not advanced, so a retry
                // asks for the same page again.
                deliver(null, t, false, false);
            }
        });
    }

    private void deliver(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> videos,
                         Throwable throwable, boolean isFirstPage, boolean isHasNextPage) {
        // Nothing is shown once the view has detached.
        if (getView() == null) {
            return;
        }
        if (throwable != null) {
            getView().showItemsError(throwable);
        } else {
            getView().showItems(videos, isFirstPage, isHasNextPage);
        }
    }

    // Keeps only items that have both a member and pictures; empties the source list.
    private List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> filterValid(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> videos) {
        // Null or empty input marks the feed as having no data.
        if (videos == null || 1 > videos.size()) {
            hasData = false;
            return new ArrayList<>();
        }
        List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> temps = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            RecommendItemData<List<RecommendImageItemData>, MemberUserData> v = videos.get(i);
            // Items with a null member or null picture list are dropped.
            if (v != null && v.getMember() != null && v.getPics() != null) {
                temps.add(v);
            }
        }
        if (1 > temps.size()) {
            hasData = false;
            videos.clear();
            return temps;
        } else {
            hasData = true;
            videos.clear();
            return temps;
        }
    }

    /**
     * Requests the scene feed and filters it in the mapping step, so hasData is already set when
     * the success consumer reads it.
     */
    private void loadSceneRecommend(final boolean refresh, String uniqueId, String scene) {
        if (request != null) {
            request.dispose();
        }
        // A null or empty scene is replaced by the default "1".
        if (scene == null || 1 > scene.length()) {
            scene = "1";
        }
        Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>> subscribe =
                HttpMethods.getInstance().sceneRecommendV2(uniqueId, scene, refresh ? 1 : 0);
        this.request = RxTasks.mapAndSubscribe(subscribe,
                new ThrowingFunction<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>, List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>() {
                    @Override
                    public List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> replace(BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>> t) throws MicroException {
                        ResultUtil.cheack(t);
                        return filterValid(t.getData().getRecords());
                    }
                },
                new Consumer<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>() {
                    @Override
                    public void run(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> t) {
                        if (getView() != null) {
                            // hasData tells the view whether the filtered list held any valid
                            // item.
                            getView().showSceneRecommend(t, refresh, hasData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable e) {
                        if (getView() != null) {
                            getView().showSceneRecommendError(e);
                        }
                    }
                });

    }

    /**
     * A refresh always sends a request; a load-more sends one only while the previous scene
     * response had valid items.
     */
    public void refresh(boolean refresh, String scene) {
        // The user id is updated before it is read for the request.
        Analytics.updateUserId();
        if (refresh) {
            hasData = true;
            loadSceneRecommend(true, Analytics.getUserId(), scene);
        } else {
            // Example: if the last response filtered down to zero items, hasData is false, so this
            // load-more call only signals onListEnd.
            if (!hasData) {
                if (getView() != null) {
                    getView().onListEnd();
                }
                return;
            }
            loadSceneRecommend(false, Analytics.getUserId(), scene);
        }
    }

    /**
     * Each like request is added to subscriptions, so onDetach can cancel it.
     */
    public void addLike(final int mConId) {
        subscriptions.add(RxTasks.subscribeTask(HttpMethods.getInstance().contentLikeAdd(mConId), new Consumer<BaseData>() {
            @Override
            public void run(BaseData data) {
                onAddResult(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                notifyAddResult(e);
            }
        }));
    }

    /**
     * A successful response can still carry a failed result; the check turns that into a like
     * failure for the view.
     */
    private void onAddResult(BaseData data) {
        try {
            ResultUtil.cheack(data);
            notifyAddResult(null);
        } catch (Throwable e) {
            notifyAddResult(e);
        }
    }

    /**
     * Mirrors addLike, with the result check done inline and reported through notifyDeleteResult.
     */
    public void removeLike(final int mConId) {
        subscriptions.add(RxTasks.subscribeTask(HttpMethods.getInstance().contentLikeDelete(mConId), new Consumer<BaseData>() {
            @Override
            public void run(BaseData t) {
                try {
                    ResultUtil.cheack(t);
                    notifyDeleteResult(null);
                } catch (Throwable e) {
                    notifyDeleteResult(e);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                notifyDeleteResult(e);
            }
        }));
    }

    /**
     * A null throwable means the unlike succeeded.
     */
    private void notifyDeleteResult(Throwable throwable) {
        if (getView() == null) {
            return;
        }
        if (throwable == null) {
            getView().showUnliked();
        } else {
            getView().onUnlikeFailed(throwable);
        }
    }


    /**
     * A null throwable means the like succeeded.
     */
    private void notifyAddResult(Throwable throwable) {
        if (getView() == null) {
            return;
        }
        if (throwable == null) {
            getView().showLiked();
        } else {
            getView().onLikeAddFailed(throwable);
        }
    }
}
