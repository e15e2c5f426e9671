/*
 * Activity base that creates and attaches its presenter before super.onCreate, so initViews, run
 * from TitleBarActivity.onCreate, can already use getPresenter. The presenter is detached in
 * onDestroy after super returns.
 */
package com.meizu.microlib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.baselib.mvp.BaseView;

public abstract class MvpActivity<P extends BasePresenter> extends TitleBarActivity implements BaseView {

  private P presenter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    presenter = createPresenter();
    presenter.attachView(this);
    super.onCreate(savedInstanceState);
  }

  protected abstract P createPresenter();

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.detachView();
  }

  public P getPresenter() {
      return presenter;
  }
}
