// Stand-in for the maker's closed base library (com.meizu.baselib.mvp): MVP activity base. onCreate
// creates and attaches the presenter, then runs the screen's hooks in order: layout, views, adapters,
// listeners, data. onDestroy detaches the presenter.
package com.meizu.baselib.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The presenter is created before any hook runs, so initLayout and every later hook can already
 * use getPresenter(); it is attached only when the activity implements BaseView, and it stays null
 * unless createPresenter is overridden.
 */
public class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity {

    private P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) initPresenter();
        if (presenter != null && this instanceof BaseView) {
            presenter.attachView((BaseView) this);
        }
        init();
        initLayout();
        setupContentView();
        initContentView();
        initView();
        bindViews();
        initViews();
        initEmpty();
        initAdapter();
        initListeners();
        initData();
        loadData();
        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected P getPresenter() {
        return presenter;
    }

    protected P getCurrentPresenter() {
        return presenter;
    }

    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    protected P createPresenter() {
        return null;
    }

    protected void init() {
    }

    protected void initLayout() {
    }

    protected void setupContentView() {
    }

    protected void initContentView() {
    }

    protected void initView() {
    }

    protected void bindViews() {
    }

    protected void initViews() {
    }

    protected void initEmpty() {
    }

    protected void initAdapter() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void requestStoragePermission() {
    }
}
