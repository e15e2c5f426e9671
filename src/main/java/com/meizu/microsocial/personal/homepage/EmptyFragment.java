/*
 * Placeholder pager page that holds no state and only inflates a fixed layout; HomePagerAdapter
 * returns it when an item, or its pager type, is null or unmatched.
 */
package com.meizu.microsocial.personal.homepage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.microssm.R;

public class EmptyFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.microssm_empty_fragment, container, false);
    }
}
