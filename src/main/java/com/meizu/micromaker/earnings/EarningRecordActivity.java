/*
 * Shows a paged list of earning records on the /maker/earn route. The adapter asks for each page
 * through a listener that calls the presenter's loadEarnings, and the presenter answers through
 * showEarnings or showError. After a list is delivered, a rules dialog may appear, but a stored
 * preference flag lets it show only once. Each resume also asks the repository to refresh account
 * info.
 */
package com.meizu.micromaker.earnings;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.micromaker.FormUtils;
import com.meizu.micromaker.R;
import com.meizu.micromaker.ItemViewProvider.earning.EarningItem;
import com.meizu.micromaker.repo.MucApiRepository;
import com.meizu.microlib.baseAdapter.BaseAdapter;

import flyme.support.v7.app.AlertDialog;

import java.util.List;

@Route(path = "/maker/earn")
public class EarningRecordActivity extends BaseMvpActivity
    implements EarningRecordContract.EarningRecordView {

  private RecyclerView recyclerView;
  EarningRecordAdapter adapter;
  private SwipeRefreshLayout refreshLayout;

  /**
   * Delegates to newPresenter, so overriding newPresenter changes which presenter the screen uses.
   */
  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  protected EarningRecordPresenter newPresenter() {
    return new EarningRecordPresenter();
  }

  @Override
  protected void initViews() {
    ARouter.getInstance().inject(this);
    setContentView(R.layout.m_maker_earn_record);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setHasFixedSize(true);
  }

  @Override
  protected void initAdapter() {
    // The adapter calls this with the page number it needs. The cast relies on the presenter
    // coming from createPresenter, which returns an EarningRecordPresenter.
    adapter = new EarningRecordAdapter(recyclerView, new BaseAdapter.DataRequestListener() {
      @Override public void request(int page) {
        ((EarningRecordPresenter) getPresenter()).loadEarnings(page);
      }
    });
    recyclerView.setAdapter(adapter);
    getLayoutInflater();
  }

  @Override
  protected void initListeners() {
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    // The spinner is switched on here, before any data has arrived.
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
    refreshLayout.setColorSchemeResources(R.color.m_maker_color_indicator);
    refreshLayout.setRefreshing(true);
  }

  /**
   * totalCount is not used here. The rule check runs after every delivered page, but its flag lets
   * the dialog appear only once.
   */
  @Override public void showEarnings(List<EarningItem> items, boolean hasMore, int totalCount) {
    adapter.onDataLoaded(items,hasMore);
    showFirstLaunchRule();
  }


  /**
   * The message is not shown. The adapter's refresh is called instead.
   */
  @Override public void showError(String msg) {
    adapter.refresh();
  }

  @Override protected void onResume() {
    // Runs on every resume, including the first, before the superclass handles onResume.
    MucApiRepository.getInstance().refreshAccountInfo();
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  /**
   * The flag defaults to true, so the first call on a fresh install passes. It is cleared with a
   * synchronous commit before the dialog is built, so even a dialog that never shows will not be
   * retried.
   */
  private void showFirstLaunchRule(){
    boolean isFirst = FormUtils.getPreferences().getBoolean("firstLaunchMaker", true);
    if(!isFirst){
      return;
    }
    FormUtils.getPreferences().edit().putBoolean("firstLaunchMaker",false).commit();

    TextView contentView = new TextView(this);
    contentView.setWidth(LayoutParams.MATCH_PARENT);
    contentView.setTextSize(14);
    contentView.setGravity(Gravity.CENTER);
    contentView.setTextColor(getResources().getColor(R.color.m_baselib_color_black_45));
    contentView.setText(R.string.m_maker_rule_des);
    // The positive button opens the rules page through the web view route. Touching outside is
    // turned off below, so only a button or the back key closes the dialog.
    AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert)
        .setView(contentView)
        .setPositiveButton(R.string.m_maker_show_rule, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            ARouter.getInstance().build("/microlib/webviewActivity")
                .withString("url", "https://maker-rules.example/referral.html")
                .navigation();
          }
        }).create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    dialog.a(DialogInterface.BUTTON_POSITIVE,
        R.color.m_maker_color_dialog_button);
  }

}
