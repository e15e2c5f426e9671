// Stand-in for the maker's closed base library (com.meizu.baselib.mvp): MVP presenter base that holds
// its view between attachView and detachView; getView() is null once detached.
package com.meizu.baselib.mvp;

public class BasePresenter<V extends BaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    /** Drops the view, then runs the clean-up hooks the presenters override under several names. */
    public void detachView() {
        view = null;
        detach();
        onDetach();
        dispose();
        onDestroy();
    }

    public V getView() {
        return view;
    }

    public void detach() {
    }

    public void onDetach() {
    }

    public void dispose() {
    }

    public void onDestroy() {
    }
}
