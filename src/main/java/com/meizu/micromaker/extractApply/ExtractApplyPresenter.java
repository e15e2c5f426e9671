/*
 * Loads pages of extract records and resubmits a failed one, both through repository RxJava
 * streams. Page responses with code 200 are mapped from fastjson rows into ExtractItem rows for
 * showRecords, while other codes and stream errors go to showError. A resubmission's server code
 * and message go to showResult, and so does an error, wrapped by ApiException.
 */
package com.meizu.micromaker.extractApply;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.util.ApiException;
import com.meizu.micromaker.ItemViewProvider.extractItem.ExtractItem;
import com.meizu.micromaker.repo.MucApiRepository;
import com.meizu.micromaker.repo.bean.ExtraBean;

import java.util.ArrayList;
import java.util.List;

public class ExtractApplyPresenter extends BasePresenter<ExtractApplyContract.ExtractApplyView> {

  public void loadExtracts(int pageIndex) {
    requestExtracts(pageIndex);
  }

  private void requestExtracts(int pageIndex) {
    MucApiRepository.getInstance()
        .requestExtraList(pageIndex)
        .subscribe(new Observer<JSONObject>() {
          @Override public void onSubscribe(Disposable d) {

          }

          @Override public void onNext(JSONObject ret) {
            handleResponse(ret);
          }

          @Override public void onError(Throwable e) {
            Logger.logError(e);
            getView().showError(e.getMessage());
          }

          @Override public void onComplete() {

          }

          public void handleResponse(JSONObject result) {
            if (result.getIntValue("code") == 200) {
              JSONObject data = result.getJSONObject("data");
              if (data != null) {
                JSONArray array = data.getJSONArray("rows");
                // A missing rows array returns without calling the view. An empty array still
                // reaches showRecords as an empty list.
                if (array == null) {
                  return;
                }
                List<ExtractItem> itemList = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                  ExtraBean record = JSONObject.parseObject(array.getString(i), ExtraBean.class);
                  ExtractItem item = new ExtractItem();
                  // Falls back to createTime when transferDate is null or empty.
                  String date = record.getTransferDate();
                  if (TextUtils.isEmpty(date)) {
                    date = record.getCreateTime();
                  }
                  item.setTime(date);
                  item.setAmount("" + record.gettransferAmount());
                  item.setStatus(record.getTransferStatus());
                  item.setId(record.getId());
                  // The remark is the reason that the retry dialog of a failed row shows.
                  item.setDetail(record.getRemark());
                  itemList.add(item);
                }
                // When data is null, nothing is sent to the view. hasMore reads as false when
                // absent.
                getView().showRecords(itemList, data.getBooleanValue("hasMore"));
              }
            } else {
              getView().showError(result.getString("msg"));
            }
          }
        });
  }

  public void submitExtract(long id) {
    MucApiRepository.getInstance()
        .requestExtractAgain(id)
        .subscribe(new Observer<JSONObject>() {
          @Override public void onSubscribe(Disposable d) {

          }

          @Override public void onNext(JSONObject ret) {
            handleSubmit(ret);
          }

          @Override public void onError(Throwable e) {
            // ApiException turns the throwable into the message and code passed to showResult.
            ApiException exception = new ApiException(e);
            getView().showResult(exception.getErrorMessage(),exception.getCode());
          }

          @Override public void onComplete() {

          }

          public void handleSubmit(JSONObject result) {
            // The code is forwarded as is, and fastjson gives 0 when it is missing.
            int code = result.getIntValue("code");
            String msg = result.getString("msg");
            getView().showResult(msg,code);
          }
        });
  }
}
