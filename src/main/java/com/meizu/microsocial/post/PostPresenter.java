/*
 * Handles the post editor's asynchronous work and reports results to PostContract.PostView:
 * publishing a post, uploading one image file and searching nearby places. buildPicBeans joins the
 * cropped images with a map from each crop path to its uploaded URL and produces the picture
 * entries for the post data. Each operation runs independently, and its outcome reaches the view
 * only through callbacks.
 */
package com.meizu.microsocial.post;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.microssm.PutStatusCallback;
import com.alibaba.sdk.android.oss.microssm.UpLoadServices;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.cropview.widget.CropImageInfo;
import com.meizu.cropview.widget.ImageUtils;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.microsocial.data.PostData;
import com.meizu.microsocial.repo.ArticleRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostPresenter extends BasePresenter<PostContract.PostView>{

    /**
     * Publishes the post and maps each response through a cache clear-and-rescan before it reaches
     * the observer. A code field of 200 counts as success, any other code shows the msg field, and
     * a stream error shows the exception message.
     */
    public void submitPost(PostData data){
        ArticleRepository.getInstance().publishArticle(data)
                .map(new Function<JSONObject,JSONObject>() {
                    @Override
                    public JSONObject apply(JSONObject o) throws Exception {
                        // This runs for every response, including non-200 ones, because it sits
                        // before the status check. A failure here is only logged, so the response
                        // still gets through.
                        try {
                            ImageUtils.clearAndScanCache();
                        }catch (Exception e){
                            Logger.e(e);
                        }
                        return o;
                    }
                })
                .subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object value) {
                handleResponse((JSONObject) value);
            }

            private void handleResponse(JSONObject value) {
                // fastjson's getIntValue gives 0 when code is absent, which lands in the failure
                // branch.
                int status_code = value.getIntValue("code");
                if (status_code == 200) {
                    getView().showPostSuccess();
                } else {
                    getView().showFailure(value.getString("msg"));
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().showFailure(e.getMessage());
            }

            @Override
            public void onComplete() {

            }


        });
    }

    /**
     * Builds one picture entry per image that has a non-empty crop path, in list order, and skips
     * the rest. The URL is looked up by crop path, so an image with no entry in uploadUrls gets a
     * null path. Size is the crop file's length in bytes, which File.length reports as 0 for a
     * missing file.
     */
    public List<PostData.PicsBean> buildPicBeans(List<CropImageInfo> images, HashMap<String, String> uploadUrls) {
        List<PostData.PicsBean> beans = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            CropImageInfo image = images.get(i);
            if(TextUtils.isEmpty(image.getCropPath()))continue;
            PostData.PicsBean bean = new PostData.PicsBean();
            bean.setName("");
            bean.setPath(uploadUrls.get(image.getCropPath()));
            bean.setHeight(image.getHeight());
            bean.setWidth(image.getWidth());
            bean.setSize(new File(image.getCropPath()).length());
            beans.add(bean);
        }
        return beans;
    }


    /**
     * Uploads the file asynchronously under a name made of the current time in milliseconds plus
     * ".jpg". On success the view receives the returned URL.
     */
    public void uploadImage(String filePath) {

        UpLoadServices upLoadServices = new UpLoadServices();
        PutStatusCallback putStatusCallback = new PutStatusCallback() {
            @Override
            public void onProgress(int present) {

            }

            @Override
            public void onSucess(String imgUrl) {
                Logger.d("filename:" + imgUrl);
                getView().showUploadedImage(imgUrl);
            }

            @Override
            public void OnFailure(ClientException clienterror, ServiceException serviceerror) {
                // The two exceptions are checked separately, so when both are non-null the view
                // gets two showError calls. Client errors use code 0 and service errors use their
                // status code.
                if (clienterror != null) {
                    getView().showError(0, clienterror.getMessage());
                    Logger.e(clienterror);
                }
                if (serviceerror != null) {
                    Logger.e(serviceerror);
                    getView().showError(serviceerror.getStatusCode(),serviceerror.getMessage());
                }
            }
        };
        upLoadServices.asyncPutImage("" + System.currentTimeMillis() + ".jpg", filePath,putStatusCallback);
    }


    /**
     * Asks for five places matching the listed category codes within 3000 metres of the point and
     * hands the raw list to the view. A null result, a null list or a missing view is only logged.
     */
    public void searchNearbyPois(double latitude, double longitude) {
        PoiSearch.Query query = new PoiSearch.Query(null, "050000|060000|100000|110000|120000|140000|170100|190404");

        PoiSearch poiSearch = new PoiSearch(BaseLibProvider.getApplication(),query);
        query.setPageSize(5);
        //每页五条
        query.setPageNum(0);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 3000));

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int returnCode) {
                if (poiResult == null || poiResult.getPois() == null || getView() == null) {
                    Logger.d("poi search failed, code:" + returnCode);
                    return;
                }
                List<PoiItem>  results = poiResult.getPois();
                getView().showPoiResults(results);
                for (int i = 0; i < results.size(); i++) {
                    PoiItem item = results.get(i);
                    Logger.d(item.getTitle()+","+item.getLatLonPoint().toString()+item.getAdName());

                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
                Logger.d("111:"+poiItem.getTitle()+","+poiItem.getLatLonPoint().toString());
            }
        });

        poiSearch.searchPOIAsyn();

    }

}
