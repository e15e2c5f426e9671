/*
 * Loads pages of topics, either search results for a title or the topics a user follows, and hands
 * each page or error to the attached TopicsView. Both load methods share one request handle and
 * one paging cursor (pageIndex and hasNextPage), so starting either one disposes the other's
 * pending request. A non-refresh call also continues from whatever page the last successful call
 * reached. Each response passes through ResultUtil.cheack in the mapping step, then updatePaging,
 * then deliverResult, which drops the result if the view has detached. detach disposes the pending
 * request.
 */
package com.meizu.microsocial.personal.homepage.topics;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.List;

public class TopicsPresenter extends BasePresenter<TopicsContract.TopicsView<List<TopicsItemData<MemberUserData>>>> {
    /**
     * The one pending list request; any new load disposes it first, so only the latest request can
     * reach the view.
     */
    private TaskHandle request;
    /**
     * Zero-based page that the next request asks for; it moves forward only after a successful
     * response that reports another page.
     */
    private int pageIndex;
    /**
     * Starts true so that a first call without refresh still requests page 0.
     */
    private boolean hasNextPage = true;

    /**
     * With refresh, paging restarts at page 0; otherwise the call requests the current pageIndex,
     * so two non-refresh calls in a row after page 0 succeeded ask for page 1.
     */
    public void searchTopics(String title, final boolean refresh) {
        if (refresh) {
            hasNextPage = true;
            pageIndex = 0;
        }

        if (!hasNextPage) { // 没有下一页则不需发起请求
            if (getView() != null) {
                // No request is made here, so no callback will arrive; the view is told directly
                // instead.
                getView().cancelPendingLoad();
            }
            return;
        }

        if (request != null) {
            request.dispose();
        }

        request = RxTasks.mapAndSubscribe(HttpMethods.getInstance().topicsSearch(title, pageIndex),
                new ThrowingFunction<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>, ResponseData<List<TopicsItemData<MemberUserData>>>>() {
                    @Override
                    public ResponseData<List<TopicsItemData<MemberUserData>>> replace(BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>> baseResponse) throws MicroException {
                        // ResultUtil.cheack runs before getData, so a response it rejects by
                        // throwing never reaches the success consumer.
                        ResultUtil.cheack(baseResponse);
                        return baseResponse.getData();
                    }
                }, new Consumer<ResponseData<List<TopicsItemData<MemberUserData>>>>() {
                    @Override
                    public void run(ResponseData<List<TopicsItemData<MemberUserData>>> data) {
                        // A checked but empty payload is reported as an error, with both flags
                        // false.
                        if (data == null) {
                            deliverResult(null, new Exception("data is null"), false, false);
                            return;
                        }
                        // Paging is updated before delivery so the view gets the new hasNextPage;
                        // for example, at pageIndex 0 with isNextPage true, pageIndex becomes 1
                        // and showItems receives true.
                        updatePaging(data);
                        deliverResult(data.getRecords(), null, hasNextPage, refresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        // Paging state is untouched on failure, so the next non-refresh call asks
                        // for the same page again.
                        deliverResult(null, throwable, false, false);
                    }
                });
    }

    // 加载关注话题
    public void loadFollowTopics(final long userId,final boolean refresh) {
        if (refresh) {
            pageIndex = 0;
            hasNextPage = true;
        }

        if (!hasNextPage) { // 没有下一页则不需发起请求
            if (getView() != null) {
                getView().cancelPendingLoad();
            }
            return;
        }

        if (request != null) {
            request.dispose();
        }

        request = RxTasks.mapAndSubscribe(HttpMethods.getInstance().followList(userId, pageIndex),
                new ThrowingFunction<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>, ResponseData<List<TopicsItemData<MemberUserData>>>>() {
                    @Override
                    public ResponseData<List<TopicsItemData<MemberUserData>>> replace(BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>> baseResponse) throws MicroException {
                        ResultUtil.cheack(baseResponse);
                        return baseResponse.getData();
                    }
                }, new Consumer<ResponseData<List<TopicsItemData<MemberUserData>>>>() {
                    @Override
                    public void run(ResponseData<List<TopicsItemData<MemberUserData>>> data) {
                        if (data == null){
                            deliverResult(null,new Exception("data is null"),false,false);
                            return;
                        }
                        updatePaging(data);
                        deliverResult(data.getRecords(),null,hasNextPage,refresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        deliverResult(null,throwable,false,false);
                    }
                });
    }
    /**
     * Copies isNextPage into the field and advances pageIndex only when another page exists; with
     * isNextPage false, pageIndex stays put and later non-refresh calls stop at the hasNextPage
     * check.
     */
    private void updatePaging(ResponseData<List<TopicsItemData<MemberUserData>>> response) {
        if (response == null) return;

        hasNextPage = response.isNextPage();
        if (hasNextPage) {
            ++pageIndex;
        }
    }
    /**
     * The hasNextPage parameter shadows the field; a non-null Throwable always wins over records,
     * and nothing is delivered once the view is gone.
     */
    private void deliverResult(List<TopicsItemData<MemberUserData>> records, Throwable t, boolean hasNextPage, boolean refresh) {
        if (getView() == null) return;

        if (t == null) {
            getView().showItems(records, hasNextPage, refresh);
        } else {
            getView().showError(t);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // 取消请求
        if (request != null) {
            // Disposing after super.detach means a request that is still running cannot reach the
            // view afterwards.
            request.dispose();
        }
    }
}
