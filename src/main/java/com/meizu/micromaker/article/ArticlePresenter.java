/*
 * Loads one page of articles from MucApiRepository, checks the JSON envelope and maps each row
 * into an ArticleItem for the ArticleView. A usable response needs code 200 and a data object
 * holding a rows array; otherwise the view gets showError or a showArticles call with a null list.
 * Failures of the request reach onError, which wraps the throwable in ApiException to get a
 * message and a code for the view.
 */
package com.meizu.micromaker.article;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.microlib.util.ApiException;
import com.meizu.micromaker.FormUtils;
import com.meizu.micromaker.MakerResources;
import com.meizu.micromaker.ItemViewProvider.articleItem.ArticleItem;
import com.meizu.micromaker.repo.MucApiRepository;
import com.meizu.micromaker.repo.bean.ArticleBean;
import com.meizu.micromaker.repo.bean.PicsBean;

import java.util.ArrayList;
import java.util.List;

public class ArticlePresenter extends BasePresenter<ArticleContract.ArticleView> {
    public void loadArticles(int pageNum) {
        requestArticles(pageNum);
    }

    private void requestArticles(int pageNum) {
        // A raw Observer is used, so every emission arrives as Object and is cast to JSONObject in
        // onNext.
        MucApiRepository.getInstance().requestArticleList(pageNum).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object object) {
                handleResponse((JSONObject) object);
            }

            @Override
            public void onError(Throwable e) {
                ApiException exception = new ApiException(e);
                Logger.error(e);
                getView().showError(exception.getMessage(), exception.getCode());
            }

            @Override
            public void onComplete() {

            }


            public void handleResponse(JSONObject response) {
                int code = response.getIntValue("code");
                // Any code other than 200 goes to showError with the server's msg, including a
                // missing code, which getIntValue reads as 0.
                if (code != 200) {
                    getView().showError(response.getString("msg"), code);
                    return;
                }
                JSONObject data = response.getJSONObject("data");
                if (data == null) {
                    // A missing data object is reported as a null list with hasMore true, the same
                    // as an absent or empty rows array.
                    getView().showArticles(null, true);
                    return;
                }
                JSONArray array = data.getJSONArray("rows");
                if (array == null || array.size() == 0) {
                    getView().showArticles(null, true);
                    return;
                }
                List<ArticleItem> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    // fastjson binds each row into an ArticleBean, the raw row JSON is logged, and
                    // then the bean is converted.
                    ArticleBean bean = array.getObject(i, ArticleBean.class);
                    Logger.info(array.getString(i));
                    list.add(toArticleItem(bean));
                }
                // hasMore is read as a Boolean and unboxed, so a response that lacks it throws
                // here.
                getView().showArticles(list, data.getBoolean("hasMore"));
            }
        });
    }

    /**
     * Values are paired by position, not by matching names: getArticleTitle feeds setSummary and
     * getAuthor feeds setContent, for example. Any change must keep each bean value going to the
     * same setter.
     */
    private ArticleItem toArticleItem(ArticleBean bean) {
        ArticleItem item = new ArticleItem();
        item.setSummary(bean.getArticleTitle());
        item.setPublishTime(bean.getContent());
        item.setAuthor(bean.getTaskName());
        item.setContent(bean.getAuthor());
        item.setTitle(bean.getAuthorAvatar());
        item.setShareCount(bean.getArticleId());
        item.setReadCount(bean.getTaskId());
        item.setState(bean.getHits());
        item.setIndex(bean.getTaskStatus());
        item.setLatitude(bean.getPromotionCost());
        item.setLikeCount(bean.getPromotionStatus());
        item.setLongitude(bean.getShareCost());
        item.setCommentCount(bean.getShareStatus());
        item.setPics(JSONArray.parseArray(bean.getArticlePic(), PicsBean.class));
        // The difference of the two counts is stored; for example, 20 scheduled and 12
        // participating give 8.
        item.setType(bean.getScheduledTaskNo()-bean.getParticipationNo());
        item.setDate(bean.getAuthorUID());
        item.setExpanded(bean.isJoined());
        // The string resource is read through the application's resources and formatted with the
        // summed promotion and share cost.
        item.setUrl(BaseLibProvider.getApplication().getResources().getString(MakerResources.StringRes.m_maker_article_get, bean.getPromotionCost()+bean.getShareCost()));
        // A start time that FormUtils cannot parse is logged and the timestamp is left unset, so
        // one bad row does not lose the whole page.
        try {
            item.setTimestamp(FormUtils.parseTimestamp(bean.getStartTime()));
        }catch (Exception e) {
            Logger.error(e);
        }
        return item;
    }
}
