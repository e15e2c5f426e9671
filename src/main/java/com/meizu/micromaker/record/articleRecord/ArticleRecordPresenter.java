/*
 * Fetches one page of article records and reports it to the ArticleView. Every outcome ends in a
 * showItems call. A non-200 code, a missing data object and a request error all report null with
 * isEnd true, which the fragment treats as an empty final page.
 */
package com.meizu.micromaker.record.articleRecord;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.micromaker.record.RecordItem;
import com.meizu.micromaker.repo.MucApiRepository;

import java.util.List;

public class ArticleRecordPresenter extends BasePresenter<ArticleRecordContract.ArticleView> {
    public void loadArticles(int page){
        MucApiRepository.getInstance().requestRecordArticle(page).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object resp) {
                handleResponse((JSONObject) resp);
            }

            public void handleResponse(JSONObject response) {
                int code = response.getIntValue("code");
                if (code != 200) {
                    //获取失败
                    getView().showItems(null, true);
                }else{
                    JSONObject data = response.getJSONObject("data");
                    if(data == null){
                        getView().showItems(null, true);
                        return;
                    }
                    String jsonString = data.getString("list");
                    // data.list is a JSON array string that is parsed into RecordItem objects.
                    List<RecordItem> items = JSON.parseArray(jsonString, RecordItem.class);
                    // hasMore is inverted into isEnd. getBooleanValue gives false when the key is
                    // missing, so such a reply counts as the last page.
                    getView().showItems(items, !data.getBooleanValue("hasMore"));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                getView().showItems(null, true);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
