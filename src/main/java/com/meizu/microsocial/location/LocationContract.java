/*
 * Declares the callbacks a nearby-feed view receives: a page of records with refresh and more
 * flags, list errors, end of data, and like or unlike outcomes.
 */
package com.meizu.microsocial.location;

import com.meizu.baselib.mvp.BaseView;

public class LocationContract {
    interface LocationView<B> extends BaseView {
        void showRecords(B list, boolean isRefresh, boolean hasMore);

        void onListError(Throwable e);

        void onNoMoreData();

        void onLikeSuccess();

        void onLikeError(Throwable error);

        void onDeleteSuccess();

        void onDeleteError(Throwable error);
    }
}
