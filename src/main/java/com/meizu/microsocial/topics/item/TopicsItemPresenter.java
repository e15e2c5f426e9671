/*
 * Drives topic lists and topic sticking for a view: it pages hot and followed topics, pages tag
 * topics with its own counter, and sticks or unsticks a topic by id. Each list request goes
 * through RxTasks with a step that checks the response wrapper, and every outcome returns through
 * Consumer callbacks. Those callbacks check getView before touching the view, so replies that
 * arrive after the view is gone are dropped. Hot and followed loads share the page and hasNextPage
 * fields, while tag loads use tagPage and tagHasNextPage. A first-page call resets its counter,
 * and later calls reuse it until a response reports that no next page exists.
 */
package com.meizu.microsocial.topics.item;

import com.meizu.baselib.mvp.BasePresenter;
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
import com.meizu.microlib.error.MicroException;

import java.util.List;

/**
 * Presenter for the topic list screens. Hot, followed and tag loads share one request handle, so
 * starting any of them disposes whichever list task was still running. Stick and unstick share
 * a separate handle.
 */
public class TopicsItemPresenter extends BasePresenter<TopicsItemContract.View2<List<TopicsItemData<MemberUserData>>>> {

    /**
     * The in-flight list task. Every list loader disposes it before replacing it, and detach
     * disposes it too.
     */
    private TaskHandle request;
    /**
     * The in-flight stick or unstick task, kept apart so list loads do not cancel it.
     */
    private TaskHandle stickRequest;
    /**
     * Zero-based index of the next page to request for hot and followed loads; it only advances
     * when a response says more pages exist.
     */
    private int page;
    /**
     * Starts true so the first call goes out; once a response clears it, hot or followed calls
     * that are not first-page loads stop at onLoadMoreEnded without sending a request.
     */
    private boolean hasNextPage = true;
    /**
     * Tag paging state, kept apart from page and hasNextPage so tag loads do not move the hot or
     * followed position.
     */
    private int tagPage;
    private boolean tagHasNextPage = true;
    /**
     * Disposes any earlier stick or unstick task before starting a new one, so only the latest
     * outcome reaches the view; a list load in progress is left alone.
     */
    public void loadStickTopic(int id) {
        if (null != stickRequest) {
            stickRequest.dispose();
        }
        stickRequest = RxTasks.subscribeTask(HttpMethods.getInstance().topicsStick(id),
                new Consumer() {
                    @Override
                    public void run(Object o) {
                        handleResult((BaseData) o);
                    }

                    public void handleResult(BaseData result) {
                        // A response that makes ResultUtil.cheack throw is reported as a stick
                        // failure with that throwable; otherwise success is reported with a null
                        // error.
                        try {
                            ResultUtil.cheack(result);
                            onStickResult(null);
                        } catch (Throwable t) {
                            onStickResult(t);
                        }
                    }
                },
                new Consumer() {
                    @Override
                    public void run(Object o) {
                        handleError((Throwable) o);
                    }

                    // Request errors take the same failure path as a rejected response.
                    public void handleError(Throwable error) {
                        onStickResult(error);
                    }
                });
    }

    /**
     * A null error means success; with no view attached the outcome is dropped.
     */
    private void onStickResult(Throwable error) {
        if (null == getView()) return;
        if (null == error) {
            getView().onStickSuccess();
        } else {
            getView().onStickFailed(error);
        }
    }

    /**
     * Mirrors loadStickTopic against topicsUnStick and shares stickRequest with it, so starting an
     * unstick disposes a pending stick and the reverse.
     */
    public void loadUnstickTopic(int id) {
        if (null != stickRequest) {
            stickRequest.dispose();
        }
        stickRequest = RxTasks.subscribeTask(HttpMethods.getInstance().topicsUnStick(id),
                new Consumer() {
                    @Override
                    public void run(Object o) {
                        handleResult((BaseData) o);
                    }

                    public void handleResult(BaseData result) {
                        try {
                            ResultUtil.cheack(result);
                            onUnstickResult(null);
                        } catch (Throwable t) {
                            onUnstickResult(t);
                        }
                    }
                },
                new Consumer() {
                    @Override
                    public void run(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable error) {
                        onUnstickResult(error);
                    }
                });
    }

    /**
     * Same dispatch as onStickResult, reporting to the unstick callbacks instead.
     */
    private void onUnstickResult(Throwable error) {
        if (null == getView()) return;
        if (null == error) {
            getView().onUnstickSuccess();
        } else {
            getView().onUnstickFailed(error);
        }
    }

    /**
     * Example: page is 0 and the response says isNextPage true, so page becomes 1 and the next
     * load asks for page 1; if it says false, page stays 0 and hasNextPage turns false. A null
     * response changes nothing.
     */
    private void onPageLoaded(ResponseData<List<TopicsItemData<MemberUserData>>> response) {
        if (null == response) return;
        hasNextPage = response.isNextPage();
        if (hasNextPage) page++;
    }

    /**
     * Same rule as onPageLoaded, applied to tagPage and tagHasNextPage.
     */
    private void onTagPageLoaded(ResponseData<List<TopicsItemData<MemberUserData>>> response) {
        if (null == response) return;
        tagHasNextPage = response.isNextPage();
        if (tagHasNextPage) {
            tagPage++;
        }
    }

    /**
     * loads hot topics list.
     * @param isFirstPageLoad true means load first page otherwise not.
     * */
    public void loadHotTopics(final boolean isFirstPageLoad) {
        // A first-page call resets paging before the hasNextPage test, so a refresh still works
        // after the list has ended.
        if (isFirstPageLoad) {
            hasNextPage = true;
            page = 0;
        }
        if (!hasNextPage) {
            if (getView() !=null) getView().onLoadMoreEnded();
            return;
        }
        // Disposing here also cancels a followed or tag load in progress, since all three loaders
        // store their task in request.
        if (null != request) {
            request.dispose();
        }
        request = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().hotTopicsList(page),
                new ThrowingFunction() {
                    @Override
                    public Object replace(Object o) throws MicroException {
                        return unwrap((BaseData) o);
                    }

                    public ResponseData<List<TopicsItemData<MemberUserData>>> unwrap(
                            BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>> responseData)
                            throws MicroException {
                        // The wrapper is checked first and only its data payload is passed on,
                        // which may itself be null.
                        ResultUtil.cheack(responseData);
                        return responseData.getData();
                    }
                },
                new Consumer() {
                    @Override
                    public void run(Object o) {
                        handle((ResponseData) o);
                    }

                    public void handle(ResponseData<List<TopicsItemData<MemberUserData>>> data) {
                        // A null payload is reported as a failure with a new exception rather than
                        // as an empty list.
                        if (null == data) {
                            deliverTopics(null, new Exception("data is null"), false, false);
                            return;
                        }
                        // Paging is updated before delivery so the hasNextPage handed to the view
                        // reflects this response.
                        onPageLoaded(data);
                        deliverTopics(data.getRecords(), null, hasNextPage, isFirstPageLoad);
                    }
                },
                new Consumer() {
                    @Override
                    public void run(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable error) {
                        // Errors always carry false flags; the view only receives the throwable
                        // through onFirstPageFailed.
                        deliverTopics(null, error, false, false);
                    }
                });
    }

    /**
     * Loads the topics followed by the given user.
     * @param isFirstPageLoad true means load first page otherwise not.
     * */
    public void loadFollowedTopics(long userId, final boolean isFirstPageLoad) {
        // Same flow as loadHotTopics but against followList for the given user; it reuses page and
        // hasNextPage, so a call that is not a first-page load continues from whatever page the
        // last hot or followed load left.
        if (isFirstPageLoad) {
            hasNextPage = true;
            page = 0;
        }
        if (!hasNextPage) {
            if (getView() !=null) getView().onLoadMoreEnded();
            return;
        }
        if (null != request) {
            request.dispose();
        }
        request = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().followList(userId, page),
                new ThrowingFunction() {
                    @Override
                    public Object replace(Object o) throws MicroException {
                        return unwrap((BaseData) o);
                    }

                    public ResponseData<List<TopicsItemData<MemberUserData>>> unwrap(
                            BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>> responseData)
                            throws MicroException {
                        ResultUtil.cheack(responseData);
                        return responseData.getData();
                    }

                },
                new Consumer() {
                    @Override
                    public void run(Object o) {
                        handle((ResponseData) o);
                    }

                    public void handle(ResponseData<List<TopicsItemData<MemberUserData>>> data) {
                        if (null == data) {
                            deliverTopics(null, new Exception("data is null"), false, false);
                            return;
                        }
                        onPageLoaded(data);
                        deliverTopics(data.getRecords(), null, hasNextPage, isFirstPageLoad);
                    }
                },
                new Consumer() {
                    @Override
                    public void run(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable error) {
                        deliverTopics(null, error, false, false);
                    }
                });
    }

    /**
     * A null throwable sends the list and flags to onFirstPageLoaded, for later pages as well, and
     * any throwable goes to onFirstPageFailed.
     */
    private void deliverTopics(List<TopicsItemData<MemberUserData>> img, Throwable t,
                               boolean hasNextPage, boolean isFirstPageLoad) {
        if (null == getView()) return;
        if (null == t) {
            getView().onFirstPageLoaded(img, hasNextPage, isFirstPageLoad);
        } else {
            getView().onFirstPageFailed(t);
        }
    }

    /**
     * loads topics related to tag.
     * @param tagId tag's id.
     * @param isLoadNextPage true resets paging and loads from the first page.
     * */
    public void loadTagTopics(int tagId, final boolean isLoadNextPage) {
        if (isLoadNextPage) {
            tagHasNextPage = true;
            tagPage = 0;
        }
        // When the tag list has ended, the view gets onRefreshEnded rather than onLoadMoreEnded.
        if (!tagHasNextPage) {
            if (getView() !=null) getView().onRefreshEnded();
            return;
        }
        // Shares request with the hot and followed loaders, so a tag load cancels them and they
        // cancel it.
        if (null != request) {
            request.dispose();
        }
        request = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().followTagList(tagId, tagPage),
                new ThrowingFunction() {

                    @Override
                    public Object replace(Object o) throws MicroException {
                        return unwrap((BaseData) o);
                    }

                    public ResponseData<List<TopicsItemData<MemberUserData>>> unwrap(
                            BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>> responseData)
                            throws MicroException {
                        ResultUtil.cheack(responseData);
                        return responseData.getData();
                    }

                },
                new Consumer() {
                    @Override
                    public void run(Object o) {
                        handle((ResponseData) o);
                    }

                    public void handle(ResponseData<List<TopicsItemData<MemberUserData>>> data) {
                        if (null == data) {
                            deliverTagTopics(null, new Exception("data is null"), false, false);
                            return;
                        }
                        onTagPageLoaded(data);
                        // Flags go to deliverTagTopics as isLoadNextPage then tagHasNextPage, the
                        // reverse of the order deliverTopics takes them.
                        deliverTagTopics(data.getRecords(), null, isLoadNextPage, tagHasNextPage);
                    }
                },
                new Consumer() {
                    @Override
                    public void run(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable error) {
                        deliverTagTopics(null, error, false, false);
                    }
                });
    }

    /**
     * Tag results go to the view's next-page callbacks, keeping them apart from hot and followed
     * results.
     */
    private void deliverTagTopics(List<TopicsItemData<MemberUserData>> img, Throwable t,
                               boolean isLoadNextPage, boolean hasNextPage) {
        if (null == getView()) return;
        if (null == t) {
            getView().onNextPageLoaded(img, isLoadNextPage, hasNextPage);
        } else {
            getView().onNextPageFailed(t);
        }
    }

    /**
     * Disposes both handles after the base detach so no task keeps running for a view that is
     * gone.
     */
    @Override
    public void detach() {
        super.detach();
        if (null != request) {
            request.dispose();
        }
        if (null != stickRequest) {
            stickRequest.dispose();
        }
    }
}
