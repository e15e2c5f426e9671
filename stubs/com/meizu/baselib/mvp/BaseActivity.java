// Stand-in for the maker's closed base library (com.meizu.baselib.mvp): activity base with a presenter.
// onCreate creates and attaches the presenter, then runs the hooks: layout, views, presenter data, data.
package com.meizu.baselib.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    private BasePresenter presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null && this instanceof BaseView) {
            presenter.attachView((BaseView) this);
        }
        initLayout();
        initContentView();
        initView();
        initViews();
        initPresenterData();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected BasePresenter getPresenter() {
        return presenter;
    }

    protected BasePresenter currentPresenter() {
        return presenter;
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    protected void initLayout() {
    }

    protected void initContentView() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initPresenterData() {
    }

    protected void initData() {
    }
}
