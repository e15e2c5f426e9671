/*
 * Hosts a topic picker that either browses topics by tab or searches them, and finishes with the
 * chosen topic as its result. topicsModel and listType are read from the intent before
 * super.onCreate, and they pick the layout, the title, whether search exists and the tab set. For
 * listType 8 it shows a single search tab with no tab strip. For any other type it asks the
 * presenter for topic types and builds the hot, followed and server tabs when showTopicTypes or
 * showTopicTypesError answers. Searches go to the presenter's searchTopics with the kept keyword,
 * and showTopics fills the result list.
 */
package com.meizu.microsocial.topics.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpActivity;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.TopicsData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.data.TopicsTypeData;
import com.meizu.microsocial.data.TopicsValueData;
import com.meizu.microsocial.topics.item.TopicsAdapter;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.CustomTabLayout;
import com.meizu.microsocial.ui.NoSlideViewpager;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/microssm/topics")
public class TopicsActivity extends MvpActivity
        implements TopicsListContract.TopicsListView<List<TopicsItemData<MemberUserData>>, List<TopicsTypeData<TopicsValueData>>> {

    /**
     * Rows of the search result list; onTopicItemClick reads the clicked row from it by position.
     */
    private List<BaseMultiItemData> items = new ArrayList<>();
    /**
     * Last submitted search text; load-more requests reuse it with isNewKey false.
     */
    private String keyword;
    private TopicsAdapter adapter;
    /**
     * Set by each showTopics call; the scroll listener only asks for more rows while it is true.
     */
    private boolean loadMoreEnabled;
    private NoSlideViewpager viewPager;
    private TopicsPagerAdapter pagerAdapter;
    private List<TopicsTypeData<TopicsValueData>> tabTypes = new ArrayList<>();
    private CustomTabLayout tabLayout;

    /**
     * Display mode; 2 shows the title and the more-topics layout and skips search setup, and 0 (no
     * extra) becomes 2 in onCreate.
     */
    @Autowired(name = "topics_model")
    public int topicsModel;
    /**
     * List kind; 8 is search-only, 7 opens on the followed tab, and 0 becomes 8 in onCreate.
     */
    @Autowired(name = "type")
    public int listType;
    private RecyclerView searchResultList;
    private EditText searchEdit;
    private LinearLayout clearIcon;

    /**
     * Gates the search key action; it turns true in the listType 8 setup or in either topic-types
     * callback.
     */
    private boolean searchEnabled;

    private CustomRefreshLayout refreshLayout;

    /**
     * The result is RESULT_OK when a topic is given or isOptOuts is true, and RESULT_CANCELED
     * otherwise; for example, the cancel button passes null and false, so the caller gets
     * RESULT_CANCELED with an empty intent. Only the topic's id and title are sent back, packed
     * into TopicsData.
     */
    public void finishWithResult(TopicsItemData<MemberUserData> data, boolean isOptOuts) {
        int code = RESULT_CANCELED;
        Intent intent = new Intent();
        if (null != data) {
            TopicsData datas = new TopicsData(data.getId(), data.getTitle());
            intent.putExtra("topics_data", datas);
            code = RESULT_OK;
        }
        if (isOptOuts) {
            intent.putExtra("is_topics_opt_outs", isOptOuts);
            code = RESULT_OK;
        }
        setResult(code, intent);
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected TopicsListPresenter newPresenter() {
        final TopicsListPresenter presenter = new TopicsListPresenter();
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection and the zero defaults happen before super.onCreate, so the fields hold their
        // final values for anything the superclass runs during creation.
        ARouter.getInstance().inject(this);
        if (0 == topicsModel) {
            topicsModel = 2;
        }
        if (0 == listType) {
            listType = 8;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Acts only while a refresh is showing, and it also disables the layout so pull to refresh
     * cannot start again once the types have loaded.
     */
    private void stopRefreshing() {
        if (null == refreshLayout) return;
        if (!refreshLayout.isRefreshing()) return;
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
    }

    private void startRefreshing() {
        if (null != refreshLayout && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    private void finishRefreshLayout(CustomRefreshLayout pullRefreshLayout) {
        if (null == pullRefreshLayout) return ;
        pullRefreshLayout.enableCustomBehavior();
    }

    @Override
    protected void initViews() {
        initViews2();
    }

    private void initViews2() {
        //title
        if (2 == topicsModel) {
            showTitle(R.string.microssm_more_topics);
        }

        // pageLimit is 5 for model 2 and 4 otherwise, and the pager hands it to each fragment
        // through withItemType.
        final int pageLimit = 2 == topicsModel ? 5 : 4;
        tabTypes.clear();
        // tabTypes is passed by reference, so later additions to it appear in the pager after
        // notifyDataSetChanged.
        pagerAdapter = new TopicsPagerAdapter(getSupportFragmentManager(), tabTypes, topicsModel, pageLimit);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.microssm_id_pullrefresh);
        viewPager = (NoSlideViewpager) findViewById(R.id.microssm_id_viewpager);
        tabLayout = (CustomTabLayout) findViewById(R.id.microssm_id_tablayout);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setSmoothScroll(true);
        viewPager.setOffscreenPageLimit(4);

        // Search-only mode: one tab with id 9 and no title, no tab strip, no refresh, and no
        // request for topic types.
        if (8 == listType) {
            initSearch();
            if (null != refreshLayout) {
                refreshLayout.setEnabled(false);
            }
            if (null != tabLayout) {
                tabLayout.setVisibility(View.GONE);
            }
            searchEnabled = true;
            // initSearch disables the field at its end, so it must run before this re-enable.
            if (null != searchEdit) {
                searchEdit.setEnabled(true);
            }
            TopicsTypeData<TopicsValueData> tab = new TopicsTypeData<>();
            tab.setKv(new TopicsValueData());
            tab.getKv().setId(9);
            tabTypes.add(tab);
            pagerAdapter.notifyDataSetChanged();
            return;
        }

        // In other types, search stays disabled until showTopicTypes or showTopicTypesError enables it.
        finishRefreshLayout(refreshLayout);
        initSearch();
        setupTabs();
        // The spinner started here is stopped, and the refresh layout disabled, by showTopicTypes
        // or showTopicTypesError.
        startRefreshing();
        ((TopicsListPresenter) getPresenter()).loadTopicTypes();
    }

    public void onTopicItemClick(final int position) {
        // The click only proceeds when NetworkCheck.isClickAllowed returns true.
        if (!NetworkCheck.isClickAllowed(null)) return;
        TopicsItemData<MemberUserData> data = null;
        // A position outside items is caught and leaves data null, which finishes with
        // RESULT_CANCELED.
        try {
            BaseMultiItemData item = items.get(position);
            if (null != item) data = item.getTopicItemData();
        } catch (Exception e) {
        }
        finishWithResult(data, false);
    }

    @Override
    protected int getLayoutId() {
        // Model 2 gets the more-topics layout; any other value gets the selection layout.
        return 2 == topicsModel ? R.layout.microssm_more_topics_layout :
                R.layout.microssm_more_topics_select_layout;
    }

    private boolean isListIdle(@NonNull RecyclerView recyclerView, int newState) {
        return DisplayUtil.isScrolledToBottom(recyclerView, newState);
    }

    private void initSearch() {
        // With model 2 no search views are looked up, so adapter, searchEdit, clearIcon and
        // searchResultList stay null, which is why later code checks them for null.
        if (2 == topicsModel) return;

        searchResultList = (RecyclerView) findViewById(R.id.microssm_id_search_result_recyclerview);
        adapter = new TopicsAdapter(items, 8);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        searchResultList.setLayoutManager(manager);
        searchResultList.setAdapter(adapter);
        searchResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load more starts only once scrolling has stopped, the last showTopics allowed
                // more, and DisplayUtil reports the list at its bottom.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || null == adapter) return;
                if (!loadMoreEnabled) return;
                if (isListIdle(recyclerView, newState)) {
                    adapter.notifyLoadMoreToLoading();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onTopicItemClick(position);
            }
        });
        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(new AlphaInAnimation());
        adapter.setLoadMoreView(new LoadMoreView3());
        // The adapter's load-more callback always continues the current keyword and never starts a
        // new search.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        }, searchResultList);
        TextView cancel = (TextView) findViewById(R.id.mc_search_textView);
        clearIcon = (LinearLayout)findViewById(R.id.microssm_id_search_icon_input_clear);
        if (null != clearIcon) clearIcon.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.microssm_id_search_edit);
        if (null != cancel) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(null, false);
                }
            });
        }
        if (null != searchEdit) {
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false for blocked or non-search actions leaves the editor's
                    // default handling in place.
                    if (!searchEnabled) return false;
                    if (!NetworkCheck.isClickAllowed(searchEdit)) return false;
                    if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                        Editable editable = searchEdit.getText();
                        if (null == editable) return true;
                        String key = editable.toString().trim();
                        // Input that is blank after trimming is cleared and refused with a toast,
                        // and the event is still consumed.
                        if (1 > key.length()) {
                            searchEdit.setText("");
                            Toast.makeText(v.getContext(), R.string.microssm_content_cannot_be_empty,
                                    Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        search(key, true);
                        return true;
                    }
                    return false;
                }
            });
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon is shown while the field has text; all of this is skipped
                    // when clearIcon was not found.
                    if (null != clearIcon) {
                        clearIcon.setVisibility(0 < s.length() ? View.VISIBLE : View.GONE);
                        if (null != searchResultList && 1 > s.length()) {//clear result list without need to search again
                            searchResultList.setVisibility(View.GONE);
                            hideTips();
                            if (null != refreshLayout) refreshLayout.setVisibility(View.VISIBLE);
                        }
                        // The click listener is attached only once, the first time the icon
                        // becomes visible.
                        if (clearIcon.getVisibility() == View.VISIBLE && !clearIcon.hasOnClickListeners()) {
                            clearIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != searchEdit) searchEdit.setText("");
                                    clearIcon.setVisibility(View.GONE);
                                    hideTips();
                                    if (null != searchResultList) searchResultList.setVisibility(View.GONE);
                                    if (null != refreshLayout) refreshLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }
            });
            // Stays disabled until the listType 8 branch or a topic-types callback enables it.
            searchEdit.setEnabled(false);
        }
    }

    private void onLoadMore() {
        ((TopicsListPresenter) getPresenter()).searchTopics(keyword, false);
    }

    /**
     * The key is stored first so later load-more calls from onLoadMore send the same search.
     */
    private void search(String key, boolean isNewKey) {
        keyword = key;
        ((TopicsListPresenter) getPresenter()).searchTopics(keyword, isNewKey);
    }

    /**
     * This is called once before any tabs exist, which only links the pager, and again after
     * showTopicTypes or showTopicTypesError fills tabTypes.
     */
    private void setupTabs() {
        if (null == tabLayout || null == tabTypes || null == viewPager) {
            return;
        }
        // setupWithViewPager rebuilds the tabs from the pager adapter, so the custom tab views are
        // reapplied on every call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTypes.size(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (null == tabAt) continue;
            tabAt.setCustomView(R.layout.microssm_tab_item_layout);
            if (null != tabAt.getCustomView()) {
                TextView view = (TextView)tabAt.getCustomView().findViewById(R.id.tab_text);
                if (null != view && null != tabTypes.get(i)) {
                    view.setText(tabTypes.get(i).getKv().getTitle());
                }
            }
        }
        if (7 == listType) {
            // Index 1 is the fixed tab with id 7 added in showTopicTypes and showTopicTypesError.
            viewPager.setCurrentItem(1, false);//default page to follow tab
        }
    }

    @Override
    public void showNoMoreTopics() {
        if (null != adapter) {
            adapter.loadMoreEnd(true);
        }
    }

    /**
     * The flag is stored even when the adapter is missing, and the result list becomes visible
     * only when rows arrive. Example: a first load with no rows and loadMoreEnabled false clears
     * items, calls loadMoreEnd(true), hides the refresh layout and shows the tips and the
     * no-search state.
     */
    public void showTopics(List<TopicsItemData<MemberUserData>> img, boolean isFirstLoad,
                           boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        if (null == adapter) {
            return;
        }
        if (null != img && 0 < img.size()) {
            hideTips();
            searchResultList.setVisibility(View.VISIBLE);
        }
        
        // A first load replaces the rows and a later load appends them; when no more rows exist,
        // the first load calls loadMoreEnd(true) and a later one calls loadMoreEnd(false).
        if (isFirstLoad) {
            items.clear();
            adapter.addData(toBaseItems(img));
            if(loadMoreEnabled) {
                adapter.loadMoreComplete();
            }
            if (!loadMoreEnabled) {
                adapter.loadMoreEnd(true);
            }
        }
        
        if (!isFirstLoad) {
            adapter.addData(toBaseItems(img));
            if (loadMoreEnabled) {
                adapter.loadMoreComplete();
            }
            if (!loadMoreEnabled) {
                adapter.loadMoreEnd(false);
            }
        }
        if (isFirstLoad && (null == img || 1 > img.size())) {
            if (null != refreshLayout) refreshLayout.setVisibility(View.INVISIBLE);
            showTips();
            showNoSearchState();
        }
    }

    /**
     * A null list gives an empty result; each topic is wrapped as item type 3.
     */
    private List<BaseMultiItemData> toBaseItems(List<TopicsItemData<MemberUserData>> img) {
        List<BaseMultiItemData> items = new ArrayList<>();
        for (int i = 0; null != img && i < img.size(); i++) {
            items.add(BaseMultiItemData.getBaseData().setTopicItemData(img.get(i))
                    .setItemType(3));
        }
        return items;
    }

    @Override
    public void showTopicsError(Throwable error) {
        // Only a MicroException with a message gets the detailed long toast with its message and
        // error code; any other error gets a short fixed toast.
        if (error instanceof MicroException && null != error.getMessage()) {
            Toast.makeText(this, getResources()
                    .getString(R.string.microssm_error_tips, error.getMessage(),
                            ((MicroException) error).getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "搜索失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the hot tab with id 6, then the followed tab with id 7, then any server tabs, which
     * puts the followed tab at index 1 for setupTabs.
     */
    public void showTopicTypes(List<TopicsTypeData<TopicsValueData>> tabs) {
        stopRefreshing();
        //EditText always is enable from now on.
        if (null != searchEdit) searchEdit.setEnabled(true);
        searchEnabled = true;
        TopicsTypeData<TopicsValueData> tab = new TopicsTypeData<>();
        tab.setKv(new TopicsValueData());
        tab.getKv().setId(6);
        tab.getKv().setTitle(getString(R.string.microssm_topics_hot));
        tabTypes.add(tab);
        tab = new TopicsTypeData<>();
        tab.setKv(new TopicsValueData());
        tab.getKv().setId(7);
        tab.getKv().setTitle(getString(R.string.microssm_followed));
        tabTypes.add(tab);
        if (null != tabs && 0 < tabs.size()) {
            tabTypes.addAll(tabs);
        }
        pagerAdapter.notifyDataSetChanged();
        // setupTabs runs after notifyDataSetChanged so the tab strip is built from the new page
        // count.
        setupTabs();
    }

    @Override
    public void showTopicTypesError(Throwable error) {
        // Falls back to just the hot and followed tabs, so the screen stays browsable and
        // searchable when the types request fails.
        stopRefreshing();
        //EditText always is enable from now on.
        if (null != searchEdit) searchEdit.setEnabled(true);
        searchEnabled = true;
        TopicsTypeData<TopicsValueData> tab = new TopicsTypeData<>();
        tab.setKv(new TopicsValueData());
        tab.getKv().setId(6);
        tab.getKv().setTitle(getString(R.string.microssm_topics_hot));
        tabTypes.add(tab);
        tab = new TopicsTypeData<>();
        tab.setKv(new TopicsValueData());
        tab.getKv().setId(7);
        tab.getKv().setTitle(getString(R.string.microssm_followed));
        tabTypes.add(tab);
        pagerAdapter.notifyDataSetChanged();
        setupTabs();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
