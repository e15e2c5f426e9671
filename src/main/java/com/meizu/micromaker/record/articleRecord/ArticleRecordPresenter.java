package com.meizu.micromaker.record.articleRecord;

import b.a.u;

import com.alibaba.a.e;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.micromaker.record.RecordItem;
import com.meizu.micromaker.repo.MucApiRepository;

import java.util.List;

public class ArticleRecordPresenter extends BasePresenter<ArticleRecordContract.ArticleView> {
    /**
     * The page number is passed to the repository unchanged. The fragment starts it at 1.
     */
    public void loadArticles(int page){
        MucApiRepository.getInstance().requestRecordArticle(page).subscribe(new u<Object>() {
            @Override
            public void onSubscribe(b.a.b.b_2 disposable) {

            }

            @Override
            public void onNext(Object resp) {
                handleResponse((e) resp);
            }

            public void handleResponse(e response) {
                int code = response.h("code");
                if (code != 200) {
                    //获取失败
                }else{
                    e data = response.d("data");
                    // A missing "data" object is reported to the view as a final, empty page.
                    if(data == null){
                        getView().showItems(null, true);
                        return;
                    }
                    String jsonString = data.j("list");
                    List<RecordItem> items = e.b(jsonString, RecordItem.class);
                    // isEnd is the inverse of the "hasMore" field, so a missing or false flag ends
                    // paging.
                    getView().showItems(items, !data.g("hasMore"));
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
