/*
 * Search screen that keeps a stored history of up to 15 queries and fans each query out to three
 * result tabs. initViews builds the search bar, the tab list and the history views, then loads the
 * saved history from the search_history_list preferences. A search, from the keyboard or from a
 * history tap, moves the query to the top of historyList, saves the list, hides the history panel,
 * passes the query to every live tab fragment and shows the results panel. historyList is shared
 * by reference with SearchHistoryAdapter, so edits to it appear on screen after
 * notifyDataSetChanged.
 */
package com.meizu.microsocial.search;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.microlib.base.TitleBarActivity;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.interfaces.OnHistoryDeleteListener;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemClickListener;
import com.meizu.microsocial.ui.NoSlideViewpager;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/microssm/search_content")
public class SearchActivity extends TitleBarActivity implements OnHistoryDeleteListener, OnRecyclerViewItemClickListener {

    /**
     * Three tabs, rebuilt in initViews; the same list object is handed to SearchPagerAdapter.
     */
    private List<SearchPagerAdapter.SearchTab> tabs = new ArrayList<>();
    /**
     * Newest entry first; this one list object is shown by historyAdapter and saved as JSON under
     * search_history_key.
     */
    private List<String> historyList = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    private RecyclerView historyRecycler;
    private RelativeLayout historyLayout;
    private EditText searchInput;
    /**
     * Visible only while the input holds text.
     */
    private LinearLayout clearInputButton;
    private LinearLayout resultLayout;
    private SearchPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Puts the tapped entry into the input with the cursor at its end, then searches it, which
     * also moves the entry to the top of the history.
     */
    @Override
    public void onItemClick(View view, int position) {
        // The click is handled only when NetworkCheck.isClickAllowed returns true. The cancel button
        // and the search key use the same check.
        if (!NetworkCheck.isClickAllowed(historyRecycler)) {
            return;
        }
        if (historyList == null) {
            return;
        }
        // position is the row index the adapter recorded when it bound the tapped row.
        String item = historyList.get(position);
        if (searchInput != null) {
            searchInput.setText(item);
            if (item != null && 0 < item.length()) {
                searchInput.setSelection(item.length());
            }
        }
        //触发搜索
        search(item);
        //保存历史记录
        setupTitleBar();
    }

    /**
     * Removes the entry at index, refreshes the list, hides the panel when it becomes empty and
     * saves the result; e.g. deleting the only entry leaves size 0, hides the layout and removes
     * the stored key.
     */
    @Override
    public void onHistoryDelete(int index) {
        if (!NetworkCheck.isClickAllowed(historyRecycler)) {
            return;
        }
        if (historyList == null || historyAdapter == null || historyLayout == null) {
            return;
        }
        historyList.remove(index);
        historyAdapter.notifyDataSetChanged();
        if (1 > historyList.size()) {//没有搜索记录时隐藏历史记录layout
            historyLayout.setVisibility(View.GONE);
        }
        //保存历史记录
        setupTitleBar();

    }

    /**
     * Saves the history each time the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        bindTipsViews();
    }

    /**
     * Rewrites the whole search_history_list store: it clears every key, then stores historyList
     * as one JSON string, or nothing when the list is empty. It matches setupTitleBar except for
     * the added commit, which writes synchronously on the calling thread.
     */
    private void bindTipsViews() {
        SharedPreferences prefs = BaseLibProvider.getApplication().
                getSharedPreferences("search_history_list", MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return;
        }
        // Clearing first means an empty list removes search_history_key instead of storing "[]".
        editor.clear();
        if (historyList == null || 1 > historyList.size()) {
            editor.apply();
            editor.commit();
            return;
        }
        //保存历史记录
        String listStr = new Gson().toJson(historyList);
        editor.putString("search_history_key", listStr);
        editor.apply();
        editor.commit();
    }

    /**
     * Saves historyList to preferences with apply, which returns at once and writes in the
     * background; every edit to the history ends with this call.
     */
    private void setupTitleBar() {
        SharedPreferences prefs = BaseLibProvider.getApplication().
                getSharedPreferences("search_history_list", MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return;
        }
        editor.clear();
        if (historyList == null || 1 > historyList.size()) {
            editor.apply();
            return;
        }
        //保存历史记录
        String listStr = new Gson().toJson(historyList);
        editor.putString("search_history_key", listStr);
        editor.apply();
    }

    /**
     * Replaces historyList with the saved JSON list and shows the history panel when that list is
     * non-empty. historyList is cleared before parsing, so a missing key or an empty stored list
     * leaves the history empty and the panel as initHistory left it.
     */
    private void showLoading() {
        SharedPreferences prefs = BaseLibProvider.getApplication().
                getSharedPreferences("search_history_list", MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        historyList.clear();
        String listStr = prefs.getString("search_history_key", null);
        if (listStr == null) {
            return;
        }
        // The TypeToken carries the List<String> element type, which Gson needs to build String
        // items.
        List<String> list = new Gson().fromJson(listStr, new TypeToken<List<String>>() {
        }.getType());
        if (list == null || 1 > list.size()) {
            return;
        }
        historyList.addAll(list);
        if (historyList != null && 0 < historyList.size() && historyLayout != null) {
            historyLayout.setVisibility(View.VISIBLE);
        }
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the panel INVISIBLE, so it keeps its space but shows nothing until showLoading finds
     * saved entries; the activity itself serves as both the delete and the click listener.
     */
    private void initHistory() {
        historyLayout = findViewById(R.id.microssm_id_search_history_layout);
        if (historyLayout != null) {
            historyLayout.setVisibility(View.INVISIBLE);
        }
        TextView clear = findViewById(R.id.microssm_id_search_history_clear);
        historyRecycler = findViewById(R.id.microssm_id_history_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(layoutManager);
        // The adapter holds this same historyList, so later edits to the list show after
        // notifyDataSetChanged.
        historyAdapter = new SearchHistoryAdapter(this, historyList, this, this);
        historyRecycler.setAdapter(historyAdapter);
        if (clear != null) {
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyList == null || historyAdapter == null || historyLayout == null) {
                        return;
                    }
                    // Clear-all empties the list, hides the panel, and setupTitleBar then removes
                    // the stored key.
                    historyList.clear();
                    historyAdapter.notifyDataSetChanged();
                    historyLayout.setVisibility(View.GONE);
                    //保存历史记录
                    setupTitleBar();
                }
            });
        }
        //初始化历史数据
        showLoading();
    }

    /**
     * Builds the search bar first, then the three tab routes with their titles, then the history,
     * and only then the pager adapter, so the tab list is full before the adapter reads it.
     */
    @Override
    protected void initViews() {
        initSearchBar();

        // Clearing first keeps tabs at exactly three entries if initViews runs again.
        tabs.clear();
        tabs.add(new SearchPagerAdapter.SearchTab("/microssm/recommend", getString(R.string.microssm_search_theme)));
        tabs.add(new SearchPagerAdapter.SearchTab("/microssm/personal_topics", getString(R.string.microssm_search_topics)));
        tabs.add(new SearchPagerAdapter.SearchTab("/microssm/personal_interested", getString(R.string.microssm_search_user)));


        resultLayout = findViewById(R.id.microssm_id_search_result_layout);

        initHistory();
        //初始化为隐藏
        if (resultLayout != null) {
            // Results stay hidden until the first search.
            resultLayout.setVisibility(View.INVISIBLE);
        }

        TabLayout tabLayout = findViewById(R.id.microssm_id_tablayout);
        NoSlideViewpager viewPager = findViewById(R.id.microssm_id_viewpager);
        // Without either view no pager adapter is made, and searches then only update the history
        // and the panel visibility.
        if (tabLayout == null || viewPager == null) {
            return;
        }
        viewPager.setSlide(true);
        // With three tabs, a limit of 3 keeps every created tab fragment alive, so dispatchSearch
        // can reach each one.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Wires the cancel button, the keyboard search action and the clear-input button, and gives
     * the input focus.
     */
    private void initSearchBar() {
        TextView cancel = findViewById(R.id.mc_search_textView);
        clearInputButton = findViewById(R.id.microssm_id_search_icon_input_clear);
        if (clearInputButton != null) {
            clearInputButton.setVisibility(View.GONE);
        }

        searchInput = findViewById(R.id.microssm_id_search_edit);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel finishes the screen only when isClickAllowed returns true.
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }
                    finish();
                }
            });
        }
        if (searchInput != null) {
            searchInput.setFocusable(true);
            searchInput.requestFocus();
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // When the check fails, returning false leaves the key event to the default
                    // handling.
                    if (!NetworkCheck.isClickAllowed(searchInput)) {
                        return false;
                    }
                    // Only the search action is handled; any other action returns false.
                    if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                        Editable text = searchInput.getText();
                        if (text == null) {
                            return true;
                        }

                        //过滤空格
                        String textStr = text.toString().trim();
                        if (1 > textStr.length()) {
                            //内容不能为空
                            searchInput.setText("");
                            Toast.makeText(v.getContext(), R.string.microssm_content_cannot_be_empty, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        //触发分发搜索
                        search(textStr);
                        return true;
                    }

                    return false;
                }
            });

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the clear button only while the input is non-empty, and attaches its
                    // click listener once, the first time the button becomes visible.
                    if (clearInputButton != null) {
                        clearInputButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

                        if (clearInputButton.getVisibility() == View.VISIBLE && !clearInputButton.hasOnClickListeners()) {
                            clearInputButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (searchInput != null) {

                                        // setText fires afterTextChanged with empty text, which
                                        // hides the button as well.
                                        searchInput.setText("");
                                    }
                                    clearInputButton.setVisibility(View.GONE);
                                    //清空
                                    if (pagerAdapter != null) {
                                        // Clears the results in every live tab fragment.
                                        pagerAdapter.clearSearchResults();
                                    }

                                    //跟新UI
                                    if (resultLayout != null) {
                                        resultLayout.setVisibility(View.INVISIBLE);
                                    }
                                    if (historyList == null || historyAdapter == null || historyLayout == null) {
                                        return;
                                    }
                                    // The history panel comes back only when it has entries; an
                                    // empty history keeps it hidden.
                                    if (historyList.size() > 0) {
                                        historyLayout.setVisibility(View.VISIBLE);
                                        historyAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }

                }
            });
        }
    }

    /**
     * 添加历史记录
     */
    private void addHistory(String textStr) {
        // Both branches end with textStr at index 0 and at most 15 entries. A new query is
        // inserted and, if that makes 16, the oldest (last) entry is dropped; a repeated query is
        // removed and re-inserted, so the size stays the same, e.g. [a, b, c] plus b gives [b, a,
        // c].
        if (historyList == null || historyAdapter == null || historyLayout == null) {
            return;
        }
        if (!historyList.contains(textStr)) {
            historyList.add(0, textStr);
            if (15 < historyList.size()) {
                historyList.remove(historyList.size() - 1);
            }
            //保存历史记录
            setupTitleBar();
        } else {
            historyList.remove(textStr);
            historyList.add(0, textStr);
            if (15 < historyList.size()) {
                historyList.remove(historyList.size() - 1);
            }
            //保存历史记录
            setupTitleBar();
        }
    }

    /**
     * 搜索
     */
    private void search(String keyWord) {
        //更新历史记录
        addHistory(keyWord);
        //触发分发搜索
        if (historyLayout != null) {
            // History is updated and saved before the panels switch from history to results.
            historyLayout.setVisibility(View.GONE);
        }
        // Reaches only the tab fragments instantiated so far; a null or empty keyword is ignored
        // there.
        if (pagerAdapter != null) {
            pagerAdapter.dispatchSearch(keyWord);
        }
        if (resultLayout != null) {
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microssm_search_content_layout;
    }
}
