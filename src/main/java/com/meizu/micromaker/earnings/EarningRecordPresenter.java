/*
 * Fetches one page of earnings per call through the repository's RxJava stream and parses each
 * JSON row with fastjson into an EarningItem. Date header items are inserted before the rows
 * settled today, yesterday and earlier. What counts as today comes from the response's currentDate
 * through getRecentDates, not from the device clock. Lists go to showEarnings, while a non-200
 * code or a stream error goes to showError.
 */
package com.meizu.micromaker.earnings;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.micromaker.ItemViewProvider.earning.EarningItem;
import com.meizu.micromaker.repo.MucApiRepository;
import com.meizu.micromaker.repo.bean.EarningBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EarningRecordPresenter extends BasePresenter<EarningRecordContract.EarningRecordView> {

  public void loadEarnings(int pageIndex) {
    requestEarnings(pageIndex);
  }

  private void requestEarnings(int pageIndex) {
    MucApiRepository.getInstance()
        .requestEarningList(pageIndex)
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
            // Checks the code field inside the JSON body, not the HTTP status.
            if (result.getIntValue("code") == 200) {
              JSONObject data = result.getJSONObject("data");
              if (data != null) {
                JSONArray array = data.getJSONArray("rows");
                // A missing or empty rows array yields null items, no more pages and a total of
                // zero, with no headers.
                if (array == null || array.size() < 1) {
                  getView().showEarnings(null, false, 0);
                  return;
                }
                // Index 0 holds today and index 1 holds yesterday, both as yyyy-MM-dd.
                String[] dates = getRecentDates(result.getString("currentDate"));
                List<EarningItem> itemList = new ArrayList<>();
                // These flags are fresh for every page response. A later page whose first row is
                // dated yesterday therefore starts with its own yesterday header.
                boolean addDateTitle = true;
                boolean addYesterday = false;
                boolean addEarl = false;
                // Example: rows settled today, today, yesterday and older get a today header
                // before row 0, a yesterday header before row 2 and an earlier header before row
                // 3. After that, addDateTitle is false and no more headers are added.
                for (int i = 0; i < array.size(); i++) {
                  EarningBean earningBean =
                      JSONObject.parseObject(array.getString(i), EarningBean.class);

                  // date header items use item type 5
                  if (addDateTitle) {
                    if (i == 0) {
                      // Matching is by string prefix, so settlementTime must begin in the same
                      // yyyy-MM-dd form.
                      if (earningBean.getSettlementTime().startsWith(dates[0])) {
                        EarningItem earningItem = new EarningItem();
                        earningItem.setItemType(5);
                        earningItem.setTimeDes("今天");
                        itemList.add(earningItem);
                      } else if (earningBean.getSettlementTime().startsWith(dates[1])) {
                        EarningItem earningItem = new EarningItem();
                        earningItem.setItemType(5);
                        earningItem.setTimeDes("昨天");
                        itemList.add(earningItem);
                        addYesterday = true;
                      } else {
                        // When the first row is older than yesterday, the page gets no headers at
                        // all.
                        addDateTitle = false;
                      }
                    } else {
                      // Once the yesterday header exists, the first following row not dated
                      // yesterday gets the earlier header, and header insertion stops.
                      if (addYesterday) {
                        if (!addEarl) {
                          if (!earningBean.getSettlementTime().startsWith(dates[1])) {
                            EarningItem earningItem = new EarningItem();
                            earningItem.setItemType(5);
                            earningItem.setTimeDes("更早");
                            itemList.add(earningItem);
                            addDateTitle = false;
                            addEarl = true;
                          }
                        }
                      } else {
                        // Reached only when the first row was dated today.
                        if (earningBean.getSettlementTime().startsWith(dates[1])) {
                          EarningItem earningItem = new EarningItem();
                          earningItem.setItemType(5);
                          earningItem.setTimeDes("昨天");
                          itemList.add(earningItem);
                          addYesterday = true;
                        } else if (!earningBean.getSettlementTime().startsWith(dates[0])) {
                          EarningItem earningItem = new EarningItem();
                          earningItem.setItemType(5);
                          earningItem.setTimeDes("更早");
                          itemList.add(earningItem);
                          addDateTitle = false;
                        }
                      }
                    }
                  }

                  // The record row's timeDes holds the raw settlement time string, while header
                  // items use it for their label.
                  EarningItem earningItem = new EarningItem();
                  earningItem.setShareCost(earningBean.getTotalIncome());
                  earningItem.setTitle(earningBean.getTaskName());
                  earningItem.setTimeDes(earningBean.getSettlementTime());
                  earningItem.setCount(earningBean.getHits());
                  earningItem.setShareType(earningBean.getType());
                  itemList.add(earningItem);
                }

                // fastjson returns false and 0 when hasMore or totalCount are absent.
                getView().showEarnings(itemList, data.getBooleanValue("hasMore"), data.getIntValue("totalCount"));
              } else {
                getView().showEarnings(null, false, 0);
              }
            } else {
              getView().showError(result.getString("msg"));
            }
          }
        });
  }

  /**
   * Parses the yyyy-MM-dd HH:mm:ss server time. If parsing fails, including on null, the error is
   * logged and the calendar keeps the device's current time. Subtracting days is lenient, so the
   * 1st of a month minus one day becomes the last day of the previous month.
   */
  private String[] getRecentDates(String s) {
    String dates[] = new String[3];
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Calendar c = Calendar.getInstance();
    try {
      c.setTime(dateFormat.parse(s));
    } catch (Exception e) {
      Logger.logError(e);
    }
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    dates[0] = sdf.format(c.getTime());
    c.add(Calendar.DAY_OF_MONTH, -1);
    dates[1] = sdf.format(c.getTime());
    c.add(Calendar.DAY_OF_MONTH, -1);
    dates[2] = sdf.format(c.getTime());
    return dates;
  }
}
