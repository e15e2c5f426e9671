// Stand-in for the maker's closed base library (com.meizu.baselib.mvp): MVP fragment base. onCreate
// creates the presenter (from whichever factory the subclass overrides) and attaches it; onDestroy
// detaches it.
package com.meizu.baselib.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseMvpFragment<P extends BasePresenter> extends Fragment {

    private P presenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) initPresenter();
        if (presenter != null && this instanceof BaseView) {
            presenter.attachView((BaseView) this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected P getPresenter() {
        return presenter;
    }

    protected BasePresenter initPresenter() {
        return createPresenter2();
    }

    protected BasePresenter createPresenter2() {
        return providePresenter();
    }

    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    protected P createPresenter() {
        return null;
    }
}
