/*
 * Fetches hot or mine plate pages and sends follow and unfollow requests through HttpMethods,
 * reporting results to the attached PlateListView. Both list loaders share page, hasNextPage and
 * request. A new list load disposes the previous one, and a refresh resets page to zero and
 * cancels pending follow tasks in loader. page advances only when a page is delivered to an
 * attached view. The map step checks the response and pulls out the records and the next-page flag
 * before the subscriber sees the list.
 */
package com.meizu.microsocial.plate.more;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskManager;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.test.HttpMethods;

import java.util.List;
import java.util.Objects;

public class MorePlatePresenter extends BasePresenter<MorePlateContract.PlateListView>{

    /**
     * Written by the map step from the response and read by the success callback; a refresh resets
     * it to false.
     */
    private boolean hasNextPage;
    /**
     * Zero-based index of the next page to request. A refresh sets it to 0 and each delivered page
     * adds one, so after page 0 arrives the next load-more asks for page 1.
     */
    private int page;
    private TaskHandle request;
    /**
     * Holds follow and unfollow tasks so they can be cancelled together.
     */
    private TaskManager loader = TaskManager.create();

    public void followPlate(int plateId){
        if(null == loader){
            return;
        }
        // A response that passes ResultUtil.cheack reports success with the requested id; a failed
        // check or a request error reaches onFollowError. Results are dropped when no view is
        // attached.
        loader.add(RxTasks.subscribeTask(HttpMethods.getInstance().plateFollow(plateId)
                , baseData -> {
                    if(null == getView()) {
                        return;
                    }
                    try{
                        ResultUtil.cheack(baseData);
                        getView().onFollowSuccess(plateId);
                    }catch (Exception e){
                        getView().onFollowError(e);
                    }
                }
                , throwable -> {
                    if(null != getView()) {
                        getView().onFollowError(throwable);
                    }
                }));
    }


    public void unfollowPlate(int plateId){
        if(null == loader){
            return;
        }
        // Mirrors followPlate for unfollow, reporting through onUnFollowSuccess and
        // onUnFollowError.
        loader.add(RxTasks.subscribeTask(HttpMethods.getInstance().plateUnfollow(plateId)
                , baseData -> {
                    if(null == getView()) {
                        return;
                    }
                    try{
                        ResultUtil.cheack(baseData);
                        getView().onUnFollowSuccess(plateId);
                    }catch (Exception e){
                        getView().onUnFollowError(e);
                    }
                }
                , throwable -> {
                    if(null != getView()) {
                        getView().onUnFollowError(throwable);
                    }
                }));
    }

    public void loadHotPlates(boolean refresh){
        // Only one list request is kept; the earlier one is disposed before a new one starts,
        // whichever list it was for.
        if(null != request){
            request.dispose();
        }
        if(refresh){
            page = 0;
            hasNextPage = false;
            if(null != loader){
                // A refresh also cancels pending follow and unfollow tasks.
                loader.cancel();
            }
        }
        request = RxTasks.mapAndSubscribe(HttpMethods.getInstance().hotPlateList(page)
                , (ThrowingFunction<BaseData<ResponseData<List<PlateDetailData<Object, Object>>>>, List<PlateDetailData<Object, Object>>>) baseData -> {
                    ResultUtil.cheack(baseData);
                    Objects.requireNonNull(baseData.getData(),"data is null");
                    Objects.requireNonNull(baseData.getData().getRecords(),"data is null");
                    hasNextPage = baseData.getData().isNextPage();
                    return baseData.getData().getRecords();
                }
                , list -> {
                    if(null == getView()) {
                        return;
                    }
                    // Counting only delivered pages means a page that failed or was dropped is
                    // requested again on the next load.
                    page++;
                    getView().onHotListLoaded(refresh,hasNextPage,list);
                }
                , throwable -> {
                    if(null != getView()){
                        getView().onHotListError(refresh,throwable);
                    }
                });
    }

    public void loadMinePlates(boolean refresh){
        if(null != request){
            request.dispose();
        }
        if(refresh){
            page = 0;
            hasNextPage = false;
            if(null != loader){
                loader.cancel();
            }
        }
        // Same flow as loadHotPlates, but against the mine history list, reporting through
        // onMineListLoaded and onMineListError.
        request = RxTasks.mapAndSubscribe(HttpMethods.getInstance().mineHistoryPlateList(page)
                , (ThrowingFunction<BaseData<ResponseData<List<PlateDetailData<Object, Object>>>>, List<PlateDetailData<Object, Object>>>) baseData -> {
                    ResultUtil.cheack(baseData);
                    Objects.requireNonNull(baseData.getData(),"data is null");
                    Objects.requireNonNull(baseData.getData().getRecords(),"data is null");
                    hasNextPage = baseData.getData().isNextPage();
                    return baseData.getData().getRecords();
                }
                , list -> {
                    if(null == getView()) {
                        return;
                    }
                    page++;
                    getView().onMineListLoaded(refresh,hasNextPage,list);
                }
                , throwable -> {
                    if(null != getView()){
                        getView().onMineListError(refresh,throwable);
                    }
                });
    }


    @Override
    public void detachView() {
        super.detachView();
        if(null != request){
            request.dispose();
        }
        if(null != loader){
            loader.cancel();
        }
    }

}
