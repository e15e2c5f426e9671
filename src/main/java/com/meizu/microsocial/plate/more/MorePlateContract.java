/*
 * Defines the callbacks MorePlatePresenter uses to report list pages and follow results to
 * MorePlateActivity. List callbacks carry refresh, so the view can replace or append, and hasNext
 * for paging. Follow success callbacks carry the plate id.
 */
package com.meizu.microsocial.plate.more;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.microsocial.data.PlateDetailData;

import java.util.List;

public interface MorePlateContract {

    interface PlateListView extends BaseView{

        void onMineListLoaded(boolean refresh,boolean hasNext,List<PlateDetailData<Object, Object>> list);
        void onHotListLoaded(boolean refresh,boolean hasNext,List<PlateDetailData<Object, Object>> list);
        void onMineListError(boolean refresh, Throwable throwable);
        void onHotListError(boolean refresh, Throwable throwable);

        void onFollowSuccess(int plateId);
        void onFollowError(Throwable throwable);

        void onUnFollowSuccess(int plateId);
        void onUnFollowError(Throwable throwable);
    }
}
