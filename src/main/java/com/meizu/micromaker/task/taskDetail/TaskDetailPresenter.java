/*
 * Loads one task's detail from the repository and splits the reply into a TaskInfo for the header
 * and ArticleItem rows for the list. The whole data object is parsed as TaskInfo, while the
 * taskInfoEntityList array supplies the articles, each converted by convertArticle. A non-200
 * code, or a stream error, goes to showError. A missing data object or an empty article array
 * still calls showTasks, with null articles and false for more pages.
 */
package com.meizu.micromaker.task.taskDetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.microlib.util.ApiException;
import com.meizu.micromaker.FormUtils;
import com.meizu.micromaker.ItemViewProvider.articleItem.ArticleItem;
import com.meizu.micromaker.MakerResources;
import com.meizu.micromaker.repo.MucApiRepository;
import com.meizu.micromaker.repo.bean.ArticleBean;
import com.meizu.micromaker.repo.bean.PicsBean;
import com.meizu.micromaker.repo.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 任务详情
 */
public class TaskDetailPresenter extends BasePresenter<TaskDetailContract.TaskDetailView> {

    public void loadTasks(int taskId) {
        requestTasks(taskId);
    }


    /**
     * Each ArticleItem setter is fed from the ArticleBean getter on the same line, even where the
     * names differ; for example, the read count takes the task id.
     */
    private ArticleItem convertArticle(ArticleBean articleBean) {
        ArticleItem articleItem = new ArticleItem();
        articleItem.setSummary(articleBean.getArticleTitle());
        articleItem.setReadCount(articleBean.getTaskId());
        articleItem.setPublishTime(articleBean.getContent());
        articleItem.setAuthor(articleBean.getTaskName());
        articleItem.setContent(articleBean.getAuthor());
        articleItem.setTitle(articleBean.getAuthorAvatar());
        // articlePic holds a JSON array as text, which fastjson parses into PicsBean objects.
        articleItem.setPics(JSONArray.parseArray(articleBean.getArticlePic(), PicsBean.class));
        articleItem.setShareCount(articleBean.getArticleId());
        articleItem.setState(articleBean.getHits());
        articleItem.setIndex(articleBean.getTaskStatus());
        articleItem.setLatitude(articleBean.getPromotionCost());
        articleItem.setLikeCount(articleBean.getPromotionStatus());
        articleItem.setLongitude(articleBean.getShareCost());
        articleItem.setCommentCount(articleBean.getShareStatus());
        // The type value is the number of places left: 100 scheduled minus 40 joined gives 60.
        articleItem.setType(articleBean.getScheduledTaskNo() - articleBean.getParticipationNo());
        articleItem.setDate(articleBean.getAuthorUID());
        articleItem.setExpanded(articleBean.isJoined());
        articleItem.setPosition(1);
        // The reward is the sum of both costs. With 1.5 promotion and 0.5 share, 2.0 is formatted
        // into the reward text; a total of 0 or less stores an empty string.
        double cost = articleBean.getPromotionCost() + articleBean.getShareCost();
        if (cost > 0) {
            articleItem.setUrl(BaseLibProvider.getApplication().getResources().getString(MakerResources.StringRes.m_maker_article_get, cost));
        } else {
            articleItem.setUrl("");
        }
        // A creation time that cannot be parsed is logged and the item keeps its default
        // timestamp, so one bad date does not drop the article.
        try {
            long timestamp = FormUtils.parseTimestamp(articleBean.getCreateTime());
            articleItem.setTimestamp(timestamp);
        } catch (Exception e) {
            Logger.error(e);
        }
        return articleItem;
    }

    private void requestTasks(int taskId) {
        // Each call opens its own subscription, and onNext expects a fastjson JSONObject.
        MucApiRepository.getInstance().requestTaskDetail(taskId).subscribe(new Observer() {
            @Override public void onSubscribe(Disposable d) {

            }


            @Override public void onNext(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(final JSONObject response) {
                // A missing code reads as 0 through getIntValue, so such a reply takes the error
                // path.
                if (response.getIntValue("code") != 200) {
                    getView().showError(response.getString("msg"));
                    return;
                }
                JSONObject dataJson = response.getJSONObject("data");

                if (dataJson == null) {
                    getView().showTasks(null, null, false);
                    return;
                }
                // TaskInfo is parsed from the whole data object after it is turned back into text;
                // the article array inside it is read separately below.
                TaskInfo taskInfo = JSONObject.parseObject(dataJson.toString(), TaskInfo.class);


                JSONArray articleJson = dataJson.getJSONArray("taskInfoEntityList");

                // With no articles, the header is still bound from taskInfo.
                if (articleJson == null || articleJson.size() == 0) {
                    getView().showTasks(null, taskInfo, false);
                    return;
                }

                List<ArticleItem> items = new ArrayList<>();
                for (int i = 0; i < articleJson.size(); i++) {
                    ArticleBean articleBean = articleJson.getObject(i, ArticleBean.class);
                    ArticleItem articleItem = convertArticle(articleBean);
                    items.add(articleItem);

                }
                // A missing hasMore counts as false.
                boolean hasMore = dataJson.getBoolean("hasMore") != null ? dataJson.getBoolean("hasMore") : false;
                getView().showTasks(items, taskInfo, hasMore);
            }

            @Override public void onError(Throwable e) {
                Logger.error(e);
                // ApiException derives, from the Throwable, the message that is passed to
                // showError.
                ApiException exception = new ApiException(e);
                getView().showError(exception.getErrorMessage());
            }

            @Override public void onComplete() {

            }
        });
    }

}
