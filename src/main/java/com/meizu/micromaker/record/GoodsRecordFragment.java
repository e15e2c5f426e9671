/*
 * Shows the product-record tab as a vertical list of RecordItem rows driven by RecordAdapter. The
 * list is filled in initViews with items built locally rather than with data from a request, and
 * no presenter is involved.
 */
package com.meizu.micromaker.record;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meizu.baselib.mvp.BaseFragment;
import com.meizu.micromaker.MakerResources;
import com.meizu.microlib.ui.RecyclerEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品记录
 */
@Route(path = "/micromaker/record/good")
public class GoodsRecordFragment extends BaseFragment {

    private RecyclerView recyclerView;
    RecordAdapter adapter;
    private RecyclerEmptyView stateView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        View rootView = inflater.inflate(MakerResources.Layout2.m_maker_fragment_record, container, false);
        // initViews runs before the view is returned, so the list and its adapter exist before the
        // view is displayed.
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView){
        recyclerView = rootView.findViewById(MakerResources.Id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
        // size, which lets it skip full relayouts.
        recyclerView.setHasFixedSize(true);
        adapter = new RecordAdapter();
        List<RecordItem> items = new ArrayList<>();
        // Fifty default-constructed RecordItem objects are added, and RecordAdapter binds each one
        // through bindGoodsItem.
        for (int i=0;i<50;i++){
            items.add(new RecordItem());
        }
        adapter.setNewData(items);
        recyclerView.setAdapter(adapter);
        stateView = new RecyclerEmptyView(recyclerView);
    }
}
