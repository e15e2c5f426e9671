/*
 * Shows paged extract records on the /maker/extract route, passing the adapter's page requests to
 * the presenter's loadExtracts. While resumed, it listens on the default EventBus. An
 * ExtractFailEvent opens a dialog with the failure reason and a retry button that resubmits that
 * record. The presenter reports the retry outcome to showResult, which shows a toast and refreshes
 * account info.
 */
package com.meizu.micromaker.extractApply;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.baseAdapter.BaseAdapter;
import com.meizu.micromaker.R;
import com.meizu.micromaker.ItemViewProvider.extractItem.ExtractItem;
import com.meizu.micromaker.repo.MucApiRepository;

import flyme.support.v7.app.AlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/maker/extract")
public class ExtractApplyActivity extends BaseMvpActivity
    implements ExtractApplyContract.ExtractApplyView {

  private RecyclerView recyclerView;
  ExtractApplyAdapter adapter;
  private SwipeRefreshLayout refreshLayout;
  /**
   * Filled from the "id" extra when initViews calls inject, and stays 0 when the extra is absent.
   */
  @Autowired(name = "id") public int applyId = 0;

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  protected ExtractApplyPresenter newPresenter() {
    return new ExtractApplyPresenter();
  }

  @Override protected void initViews() {
    // Runs before any other setup, so applyId is injected before the rest of initViews.
    ARouter.getInstance().inject(this);
    setContentView(R.layout.m_maker_extra_record);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setHasFixedSize(true);
  }

  @Override protected void initAdapter() {
    // The cast relies on the presenter coming from createPresenter, which returns an
    // ExtractApplyPresenter.
    adapter = new ExtractApplyAdapter(recyclerView, new BaseAdapter.DataRequestListener() {
      @Override public void request(int page) {
        ((ExtractApplyPresenter) getPresenter()).loadExtracts(page);
      }
    });
    recyclerView.setAdapter(adapter);
  }

  @Override protected void initListeners() {
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
    refreshLayout.setColorSchemeResources(R.color.m_maker_color_indicator);
    refreshLayout.setRefreshing(true);
  }

  @Override public void showRecords(List<ExtractItem> items, boolean hasMore) {
    adapter.onDataLoaded(items, hasMore);
  }

  /**
   * The message is not shown. The adapter's refresh is called instead.
   */
  @Override public void showError(String msg) {
    adapter.refresh();
  }

  /**
   * The result code does not change the toast. Account info is refreshed after both successful and
   * failed resubmissions, since the presenter reaches this from both paths.
   */
  @Override public void showResult(String msg, int result) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    MucApiRepository.getInstance().refreshAccountInfo();
  }

  // 跳转到认证页面
  public void onRightClick(View v) {
    // Opens the verification route without any extras.
    ARouter.getInstance().build("/maker/verify").navigation();
  }

  @Override protected void onPause() {
    // Unregistering here and registering in onResume limits event handling to the resumed state.
    // The isRegistered checks avoid a second register, which EventBus rejects with an exception.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onPause();
  }

  @Override protected void onResume() {
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    super.onResume();
  }

  /**
   * MAIN thread mode builds the dialog on the UI thread even when the event is posted from another
   * thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFailExtractClick(final ExtractFailEvent event) {

    // The reason is inserted into the formatted string resource, and a null reason appears as the
    // text null.
    String msg = getString(R.string.m_maker_extract_apply_reason, event.reason);
    AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert)
        .setTitle(R.string.m_maker_extract_apply_fail)
        .setMessage(msg)
        .setNegativeButton(R.string.m_maker_extract_apply_known, new DialogInterface.OnClickListener() {
          // Does nothing extra, since a standard dialog button already dismisses the dialog.
          @Override public void onClick(DialogInterface dialog, int which) {
          }
        })
        .setPositiveButton(R.string.m_maker_extract_apply_again, new DialogInterface.OnClickListener() {
          // The event is captured as final, so the retry uses the failed row's own id.
          @Override public void onClick(DialogInterface dialog, int which) {
              ((ExtractApplyPresenter) getPresenter()).submitExtract(event.id);
          }
        }).create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    dialog.a(DialogInterface.BUTTON_POSITIVE,
        R.color.m_maker_color_dialog_button);
    dialog.a(DialogInterface.BUTTON_NEGATIVE,
        R.color.m_maker_color_dialog_button);
  }
}
