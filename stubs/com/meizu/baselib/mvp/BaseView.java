// Stand-in for the maker's closed base library (com.meizu.baselib.mvp): marker type of an MVP view.
package com.meizu.baselib.mvp;

public interface BaseView {
}
