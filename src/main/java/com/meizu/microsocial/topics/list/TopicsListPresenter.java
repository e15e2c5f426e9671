/*
 * Runs paged topic searches and a one-shot load of topic categories, and passes each result or
 * error to the attached view. Both kinds of request share one task handle, so starting either one
 * disposes whatever the other left in flight, and detachView disposes it as well. The page counter
 * and the hasNextPage flag carry paging state from one searchTopics call to the next, and a search
 * with clear set starts again from page 0. Every delivery checks getView() first, so a result that
 * arrives with no view attached is dropped.
 */
package com.meizu.microsocial.topics.list;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.data.SSMTopicsData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.data.TopicsTypeData;
import com.meizu.microsocial.data.TopicsValueData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TopicsListPresenter extends BasePresenter<TopicsListContract.TopicsListView<List<TopicsItemData<MemberUserData>>,List<TopicsTypeData<TopicsValueData>>>> {
    /**
     * Zero-based page index sent with the next search; it only moves forward after a response that
     * reports another page.
     */
    private int page;
    /**
     * Single handle for whichever request was started last, whether a search or a category load.
     */
    private TaskHandle request;
    /**
     * Starts true so the first search always goes out; once a response reports no next page, later
     * searches without clear stop here before any request.
     */
    private boolean hasNextPage;

    public TopicsListPresenter() {
        hasNextPage = true;
    }

    /**
     * clear must be true when the search term changes, otherwise the new term is queried at the
     * page the previous term had reached.
     */
    public void  searchTopics(String search, boolean clear) {
        if (clear) {
            page = 0;
            hasNextPage = true;
        }
        // With no pages left, the view is told without a network call: after a page comes back
        // with isNextPage false, the next scroll ends here.
        if (!hasNextPage) {
            if (getView() != null) {
                getView().showNoMoreTopics();
            }
            return;
        }
        // Disposing the previous handle keeps an older page, or a pending category load, from
        // being delivered after this request.
        if (request != null) {
            request.dispose();
        }
        request = RxTasks.mapAndSubscribe(HttpMethods.getInstance().topicsSearch(search,page), new ThrowingFunction<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>, ResponseData<List<TopicsItemData<MemberUserData>>>
                >() {
            @Override
            public ResponseData<List<TopicsItemData<MemberUserData>>> replace(BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>> data) throws MicroException {
                // cheack checks the wrapper before its payload is unwrapped; if it throws, replace
                // returns no data.
                ResultUtil.cheack(data);
                return data.getData();
            }
        }, new Consumer<ResponseData<List<TopicsItemData<MemberUserData>>>
                >() {
            @Override
            public void run(ResponseData<List<TopicsItemData<MemberUserData>>> data) {
                // A null payload is reported as an error rather than as an empty page, and the
                // paging state is left unchanged.
                if (data == null) {
                    deliverTopics(null, new Exception("data is null"), false, false);
                    return;
                }
                // Paging state is updated before delivery, so the hasNextPage passed to the view
                // describes this response.
                updatePage(data);
                // clear is the argument captured from this call, so the view replaces its list
                // only for the request that asked for it.
                deliverTopics(data.getRecords(), null, clear,hasNextPage);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                // Errors are delivered with clear and hasNext set to false and page is not
                // advanced, so a retry without clear asks for the same page again.
                deliverTopics(null, e, false,false);
            }
        });
    }

    private void updatePage(ResponseData<List<TopicsItemData<MemberUserData>>> data) {
        if (data == null) {
            return;
        }
        // Example: on page 0 a response with isNextPage true moves page to 1; a response with
        // false leaves page at 0 and blocks further searches until a search with clear.
        hasNextPage = data.isNextPage();
        if (hasNextPage) {
            page++;
        }
    }

    private void deliverTopics(List<TopicsItemData<MemberUserData>> list,
                             Throwable e, boolean clear, boolean hasNext) {
        if (getView() == null) {
            return;
        }
        // Exactly one of the two view callbacks fires per delivery, chosen by whether an error is
        // present.
        if (e == null) {
            getView().showTopics(list, clear, hasNext);
        } else {
            getView().showTopicsError(e);
        }
    }

    public void loadTopicTypes() {
        // This shares request with searchTopics, so loading categories cancels a search that is
        // still running, and a later search cancels this load.
        if (request != null) {
            request.dispose();
        }
        request = RxTasks.mapAndSubscribe(HttpMethods.getInstance().topicsTypeList("ssm_topic"), new ThrowingFunction<BaseData<SSMTopicsData<List<TopicsTypeData<TopicsValueData>>>>, List<TopicsTypeData<TopicsValueData>>
                >() {
            @Override
            public List<TopicsTypeData<TopicsValueData>> replace(BaseData<SSMTopicsData<List<TopicsTypeData<TopicsValueData>>>> data) throws MicroException {
                ResultUtil.cheack(data);
                // Each null check throws NullPointerException with the message "data is null", so
                // a missing payload or a missing category list becomes a failure instead of a null
                // result.
                Objects.requireNonNull(data.getData(), "data is null");
                Objects.requireNonNull(data.getData().getSSMTopic(), "data is null");
                return data.getData().getSSMTopic();
            }
        }, new Consumer<List<TopicsTypeData<TopicsValueData>>
                >() {
            @Override
            public void run(List<TopicsTypeData<TopicsValueData>> data) {
                deliverTopicTypes( data,null);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                deliverTopicTypes(null, e);
            }
        });
    }

    private void deliverTopicTypes(List<TopicsTypeData<TopicsValueData>> data, Throwable e) {
        if (getView() == null) {
            return;
        }
        if (e != null) {
            getView().showTopicTypesError(e);
        } else {
           // The view gets the filtered list, which is null when no category has a non-empty
           // title.
           getView().showTopicTypes(filterTopicTypes(data));
        }
    }

    /**
     * 过滤掉没有标题的分类，没有剩余分类时返回null
     */
    private List<TopicsTypeData<TopicsValueData>> filterTopicTypes(List<TopicsTypeData<TopicsValueData>> data){
        List<TopicsTypeData<TopicsValueData>> topicTypes =null;
        if(data != null && 1 <= data.size()){
            for (int mapSize = 0; mapSize < data.size(); mapSize++) {
                TopicsTypeData<TopicsValueData> typeData = data.get(mapSize);
                // Example: for [null, item whose title is "", item whose title is "Art"], only the
                // third entry passes all four checks and is kept.
                if(typeData != null
                        && typeData.getKv() != null
                        && typeData.getKv().getTitle() != null
                        && 1 <= typeData.getKv().getTitle().length()
                        ){
                    // The list is created only when the first entry is kept; this is how input
                    // with no kept entries yields null.
                    if(topicTypes ==null){
                        topicTypes = new ArrayList<>();
                    }
                    topicTypes.add(typeData);
                }
            }
        }
        return topicTypes;
    }

    @Override
    public void detachView() {
        super.detachView();
        // The pending request is disposed after the view is detached so its callbacks are stopped.
        if (request != null) {
            request.dispose();
        }
    }
}
