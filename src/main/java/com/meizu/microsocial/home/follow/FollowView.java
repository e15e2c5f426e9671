/*
 * Package-private view contract for the follow screen, adding no members to BaseView.
 */
package com.meizu.microsocial.home.follow;

import com.meizu.baselib.mvp.BaseView;

interface FollowView<T> extends BaseView {

}
