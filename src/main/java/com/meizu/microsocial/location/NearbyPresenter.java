/*
 * Loads the nearby feed page by page and sends like and unlike requests, passing each outcome to
 * the attached LocationView. loadNearby keeps the paging state in page and hasMore: a refresh
 * resets them, each successful reply updates them, and once hasMore is false a non-refresh call
 * only reports onNoMoreData. Like and unlike tasks are collected in requestManager, while the
 * single list task is held in listRequest, and detachView disposes or cancels both. Every delivery
 * path checks getView() for null first, so results with no attached view are dropped.
 */
package com.meizu.microsocial.location;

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
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.List;

public class NearbyPresenter extends BasePresenter<LocationContract.LocationView<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>> {
    /**
     * Handle of the latest list request; replaced each time loadNearby reaches the network and
     * disposed on detach.
     */
    private TaskHandle listRequest;
    /**
     * Collects like and unlike tasks so detachView can cancel them together.
     */
    private TaskManager requestManager = TaskManager.create();
    /**
     * 是否还有更多文章
     */
    private boolean hasMore = true;
    /**
     * 下一次请求的页码，每次刷新会设置为0
     */
    private int page;

    /**
     * A server reply goes through LikeConsumer and handleLikeResult, while a request failure goes
     * straight to notifyLikeResult.
     */
    public void addLike(final int aid) {
        TaskHandle task = RxTasks.subscribeTask(HttpMethods.getInstance().contentLikeAdd(aid), new NearbyPresenter.LikeConsumer(), new Consumer<Throwable>() {
            @Override
            public void run(Throwable data) {
                notifyLikeResult(data);
            }
        });
        requestManager.add(task);
    }

    /**
     * ResultUtil.cheack signals a failed reply by throwing, so a normal return means success and
     * any throwable becomes onLikeError.
     */
    private void handleLikeResult(BaseData result) {
        try {
            ResultUtil.cheack(result);
            notifyLikeResult(null);
        } catch (Throwable t) {
            notifyLikeResult(t);
        }
    }

    /**
     * A null error means success; with no attached view the result is discarded.
     */
    private void notifyLikeResult(Throwable error) {
        if (getView() == null) {
            return;
        }
        if (error == null) {
            getView().onLikeSuccess();
        } else {
            getView().onLikeError(error);
        }
    }

    /**
     * Same flow as addLike, but the outcome is reported through onDeleteSuccess or onDeleteError.
     */
    public void removeLike(int articleId) {
        TaskHandle task = RxTasks.subscribeTask(HttpMethods.getInstance().contentLikeDelete(articleId), new Consumer<BaseData>() {
            @Override
            public void run(BaseData data) {
                try {
                    ResultUtil.cheack(data);
                    notifyDeleteResult(null);
                } catch (Throwable t) {
                    notifyDeleteResult(t);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable data) {
                notifyDeleteResult(data);
            }
        });
        requestManager.add(task);
    }

    private void notifyDeleteResult(Throwable error) {
        if (getView() == null) {
            return;
        }
        if (error == null) {
            getView().onDeleteSuccess();
        } else {
            getView().onDeleteError(error);
        }
    }

    /**
     * Refresh must reset paging before the hasMore check, otherwise a feed that had reached its
     * end could never be reloaded.
     */
    public void loadNearby(final int latitude, final int longitude, final boolean isRefresh) {
        if (isRefresh) {
            hasMore = true;
            page = 0;
        }

        // 没有更多
        if (!hasMore) {
            if (getView() != null) {
                getView().onNoMoreData();
            }
            return;
        }

        // Disposes any earlier list request so listRequest tracks only the newest one.
        if ( listRequest != null) {
            listRequest.dispose();
        }

        // The mapping step rejects a failed reply through ResultUtil.cheack and unwraps the
        // ResponseData handed to the success consumer.
        listRequest = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().nearbyList(latitude, longitude, page),
                new ThrowingFunction<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>, ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>() {
                    @Override
                    public ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>> replace(BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>> data) throws MicroException {
                        ResultUtil.cheack(data);
                        return data.getData();
                    }
                },
                new Consumer<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>() {
                    @Override
                    public void run(ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>> data) {
                        // A reply with no payload is reported as a list error, leaving page and
                        // hasMore untouched.
                        if (data == null) {
                            deliverNearby(null, new Exception("data is null"), false, false);
                            return;
                        }
                        // Example: a refresh sets page to 0; if the reply has a next page, page
                        // becomes 1 for the next call, and if not, page stays and the next
                        // non-refresh call stops at onNoMoreData.
                        hasMore = data.isNextPage();
                        if (hasMore) {
                            page++;
                        }
                        deliverNearby(data.getRecords(), null, isRefresh, hasMore);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable err) {
                        // On failure page is not advanced and hasMore keeps its value, so a retry
                        // asks for the same page.
                        deliverNearby(null, err, false, false);
                    }
                });
    }



    /**
     * Sends either the error or the records to the view; the hasMore parameter shadows the field
     * and carries the value just read from the reply.
     */
    private void deliverNearby(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> data, Throwable error, boolean isRefresh, boolean hasMore) {
        if (getView() == null) {
            return;
        }
        if (error != null) {
            getView().onListError(error);
        } else {
            getView().showRecords(data, isRefresh, hasMore);
        }
    }

    /**
     * Disposes the list task and cancels the like and unlike tasks once the view is detached.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (listRequest != null) {
            listRequest.dispose();
        }
        if (requestManager != null) {
            requestManager.cancel();
        }
    }

    /**
     * Success callback for addLike, forwarding the reply to handleLikeResult.
     */
    class LikeConsumer implements Consumer<BaseData> {
        @Override
        public void run(BaseData data) {
            handleLikeResult(data);
        }
    }


}
