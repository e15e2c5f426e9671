/*
 * Presenter for the follow screen, bound to FollowView through BasePresenter, with no behaviour of
 * its own.
 */
package com.meizu.microsocial.home.follow;

import com.meizu.baselib.mvp.BasePresenter;

public class FollowPresenter extends BasePresenter<FollowView<Object>> {
}
