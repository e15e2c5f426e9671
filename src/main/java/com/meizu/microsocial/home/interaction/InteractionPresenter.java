/*
 * Fetches interaction stats and paged interaction comments over HTTP and hands the results to the
 * attached view. loadStats and loadComments each keep one TaskHandle and dispose the previous one
 * before starting, so only the latest request of each kind stays live. Paging state lives in page,
 * hasNextPage and refreshing. A refresh restarts at page 0, a successful response advances the
 * page only when the server reports more, and a load-more is ignored while a refresh is in flight.
 * deliverStats and deliverComments drop results once no view is attached.
 */
package com.meizu.microsocial.home.interaction;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.InteractionCommentData;
import com.meizu.microsocial.data.InteractionStatsData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.List;
import java.util.Objects;

public class InteractionPresenter extends BasePresenter<InteractionContract.View2<List<InteractionCommentData<MemberUserData, RecommendImageItemData>>,InteractionStatsData>>{

    /**
     * Starts true so the first load can run; a refresh resets it, and each response sets it from
     * isNextPage.
     */
    private boolean hasNextPage = true;
    /**
     * Index of the page the next comment request asks for, starting at 0.
     */
    private int page;
    private TaskHandle statsRequest;
    private TaskHandle commentRequest;
    /**
     * True from the start of a refresh until its success or error callback runs, or until detach.
     */
    private boolean refreshing;


    public void loadStats(){
        if(statsRequest!=null){
            statsRequest.dispose();
        }
        statsRequest = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().interactionStats(),
                new ThrowingFunction<BaseData<InteractionStatsData>, InteractionStatsData>() {
                    @Override
                    public InteractionStatsData replace(BaseData<InteractionStatsData> ResponseMsg) throws MicroException {
                        ResultUtil.cheack(ResponseMsg);
                        return ResponseMsg.getData();
                    }
                },
                new Consumer<InteractionStatsData>() {
                    @Override
                    public void run(InteractionStatsData interactionStatsData) {
                        // A response without data becomes an error, so the view gets
                        // showStatsError rather than showStats(null).
                        if (interactionStatsData == null) {
                            deliverStats(null, new Exception("data is null"));
                            return;
                        }
                        deliverStats(interactionStatsData, null);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable error) {
                        deliverStats(null, error);
                    }
                });
    }

    /**
     * An error takes precedence over data; with no view attached, the result is dropped.
     */
    private void deliverStats(InteractionStatsData statsData,Throwable throwable){
        if(getView() == null)
            return;
        if(throwable != null){
            getView().showStatsError(throwable);
            return;
        }
        getView().showStats(statsData);
    }

    /**
     * Trace: a refresh requests page 0. If that response has isNextPage true, page becomes 1 and
     * the view scrolls to top. loadComments(false) then requests page 1. If that response has
     * isNextPage false, page stays 1, and the next loadComments(false) only calls showNoMore.
     */
    public void loadComments(final boolean refresh) {
        // a load-more waits for an in-flight refresh instead of replacing it
        if(!refresh && refreshing)
            return;
        // a refresh restarts paging from the first page
        if(refresh){
            page = 0;
            hasNextPage = true;
            refreshing = true;
        }

        // Only a load-more reaches this after paging ends, since a refresh has just set
        // hasNextPage to true.
        if(!hasNextPage){
            if(getView() != null)
                getView().showNoMore();
            return;
        }

        // A refresh disposes an in-flight load-more here, while the earlier check keeps a
        // load-more from disposing a refresh.
        if(commentRequest!=null){
            commentRequest.dispose();
        }
        commentRequest = RxTasks.mapAndSubscribe(HttpMethods.getInstance().interactionCommentList(page),
                new ThrowingFunction<BaseData<ResponseData<List<InteractionCommentData<MemberUserData,RecommendImageItemData>>>>, ResponseData<List<InteractionCommentData<MemberUserData,RecommendImageItemData>>>>() {
                    @Override
                    public ResponseData<List<InteractionCommentData<MemberUserData,RecommendImageItemData>>> replace(BaseData<ResponseData<List<InteractionCommentData<MemberUserData,RecommendImageItemData>>>> listBaseData) throws MicroException {
                        ResultUtil.cheack(listBaseData);
                        // A null payload is rejected because the success callback reads getRecords
                        // from it.
                        return Objects.requireNonNull(listBaseData.getData(), "data is null");
                    }
                }, new Consumer<ResponseData<List<InteractionCommentData<MemberUserData,RecommendImageItemData>>>>() {
                    @Override
                    public void run(ResponseData<List<InteractionCommentData<MemberUserData,RecommendImageItemData>>> listBaseData) {
                        refreshing = false;
                        updatePaging(listBaseData);
                        // shouldScrollToTop is the refresh flag captured at call time, so only
                        // refresh results scroll to top; hasNextPage is the value updatePaging
                        // just set.
                        deliverComments(listBaseData.getRecords(), null, refresh,hasNextPage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        refreshing = false;
                        // Errors leave page unchanged, so a retried load-more asks for the same
                        // page; the flags passed here are ignored because a throwable is present.
                        deliverComments(null, throwable, false,false);
                    }
                });
    }

    /**
     * Increments page only when more pages exist, so page names the next page to fetch whenever
     * hasNextPage is true.
     */
    private void updatePaging(ResponseData<List<InteractionCommentData<MemberUserData,RecommendImageItemData>>> data) {
        if(data == null)
            return;
        hasNextPage = data.isNextPage();
        if(hasNextPage)
            ++page;
    }


    private void deliverComments(List<InteractionCommentData<MemberUserData,RecommendImageItemData>> comments, Throwable throwable, boolean shouldScrollToTop, boolean hasNextPage) {
        if(getView() == null)
            return;

        if(throwable != null){
            getView().showCommentsError(throwable);
            return;
        }
        getView().showComments(comments, shouldScrollToTop,hasNextPage);
    }


    /**
     * Clearing refreshing here means a refresh cut off by detach cannot block later load-more
     * calls.
     */
    @Override
    public void detachView() {
        super.detachView();
        if(commentRequest!=null){
            commentRequest.dispose();
        }
        refreshing = false;
        if(statsRequest!=null){
            statsRequest.dispose();
        }

    }
}
