// Stand-in for the maker's closed base library (com.meizu.baselib.mvp): plain fragment base.
package com.meizu.baselib.mvp;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
