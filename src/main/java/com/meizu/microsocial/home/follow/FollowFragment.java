/*
 * Fragment registered with ARouter under "/microssm/follow" and paired with FollowPresenter
 * through the MVP base class. It supplies a linear container layout and a separate delayed content
 * layout. Its name field is filled from route arguments by the matching ARouter injector.
 */
package com.meizu.microsocial.home.follow;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpBaseFragment;
import com.meizu.microssm.R;

@Route(path = "/microssm/follow")
public class FollowFragment extends MvpBaseFragment implements FollowView<Object> {

    @Autowired(name = "name")
    public String name;

    private boolean loaded = true;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onContentInflated(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.microssm_mvp_base_linearlayout_fragment;
    }

    @Override
    public int getDelayedLayoutId() {
        return R.layout.microssm_home_follow_layout;
    }

    /**
     * createPresenter delegates to this hook, so a subclass can override it to supply a different
     * presenter.
     */
    protected FollowPresenter newPresenter() {
        return new FollowPresenter();
    }
}
