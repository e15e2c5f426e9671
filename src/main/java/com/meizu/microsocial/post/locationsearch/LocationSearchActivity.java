/*
 * Screen for picking a place for a post. On open it lists places near the passed-in coordinates,
 * and once the user types a query it lists keyword results within the passed-in city, paging
 * through load-more. The activity holds pageNum and asks the presenter for that page; showResults
 * then replaces or appends the list and advances pageNum. Tapping a place returns it as the
 * result, and tapping the header row returns a different result code with no place.
 */
package com.meizu.microsocial.post.locationsearch;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/microssm/location_search")
public class LocationSearchActivity extends BaseMvpActivity<LocationSearchPresenter> implements LocationSearchContract.LocationSearchView {

    @Autowired(name = "latitude")
    public double latitude;
    @Autowired(name = "longitude")
    public double longitude;

    @Autowired(name = "city")
    public String city;

    private RecyclerView recyclerView;
    private LocationSearchAdapter adapter;
    private EditText searchEdit;

    private String keyword;
    /**
     * The next page to request. It is reset to 1 for each fresh search so that showResults
     * replaces the list instead of appending, and it is advanced after every delivered page.
     */
    int pageNum = 1;

    @Override
    public LocationSearchPresenter createPresenter() {
        return new LocationSearchPresenter();
    }

    @Override
    protected void initLayout() {
        //传递请求参数
        ARouter.getInstance().inject(this);
        setContentView(R.layout.microssm_activity_location_search);
    }

    @Override
    protected void initData() {
        getPresenter().searchNearby(latitude, longitude,pageNum);
    }

    @Override
    protected void initView() {
        findViewById(R.id.edit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationSearchAdapter(new ArrayList<PoiSectionEntity>());
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PoiSectionEntity item = (PoiSectionEntity) adapter.getData().get(position);
                Intent data = new Intent();

                // Result code 2 carries the chosen PoiItem under "poiItem". Result code 1 comes
                // from the header row and carries no data.
                if(!item.isHeader) {
                    data.putExtra("poiItem",item.t);
                    setResult(2, data);
                    finish();
                }else{
                    setResult(1);
                    finish();
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                searchPoi();
            }
        }, recyclerView);

        searchEdit = (EditText) findViewById(R.id.search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME search action and an Enter key-down start a fresh search from page
                // 1. Any other action returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1;
                    searchPoi();
                    return true;
                } else if (actionId == EditorInfo.IME_NULL
                        && event != null
                        && event.getAction()
                        == KeyEvent.ACTION_DOWN
                        && event.getKeyCode()
                        == KeyEvent.KEYCODE_ENTER) {
                    pageNum = 1;
                    searchPoi();
                    return true;
                }

                return false;
            }
        });
    }

    private void searchPoi() {
        keyword = searchEdit.getText().toString();
        // An empty or whitespace-only box falls back to the nearby search, so clearing the text
        // shows nearby places again.
        if (TextUtils.isEmpty(keyword)||TextUtils.isEmpty(keyword.trim())) {
            getPresenter().searchNearby(latitude, longitude,pageNum);
        } else {
            getPresenter().searchByKeyword(keyword,pageNum,city);

        }
    }

    @Override
    public void showResults(List<PoiSectionEntity> results) {
        // Example: a fresh search sets pageNum to 1, so the first page replaces the data and
        // pageNum becomes 2; the next load-more then appends page 2. An empty page ends load-more.
        if(pageNum==1){
            adapter.setNewData(results);
        }
        else{
            adapter.addData(results);
        }
        pageNum++;
        if(results !=null&&results.size()>0) {
            adapter.loadMoreComplete();
        }
        else{
            adapter.loadMoreEnd();
        }

    }

    /**
     * Clears the query and reloads nearby places from page 1.
     */
    public void ondeleteClick(View view) {
        searchEdit.setText("");
        pageNum = 1;
        searchPoi();
    }

    public void onCancleClick(View view) {
        onBackPressed();
    }
}
