/*
 * Shows one task's detail, opened through the detail route with the task id and title injected by
 * ARouter. A collapsing app bar shows the title and end time. A header view above the article list
 * shows the share and promotion costs and their status badges. The adapter's page requests call
 * TaskDetailPresenter.loadTasks with the task id. The presenter answers through showError, or
 * through showTasks, which binds the task info into the header before the articles go to the
 * adapter.
 */
package com.meizu.micromaker.task.taskDetail;

import android.graphics.PorterDuff;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.baseAdapter.BaseAdapter;
import com.meizu.microlib.util.DeviceUtils;
import com.meizu.micromaker.FormUtils;
import com.meizu.micromaker.ItemViewProvider.articleItem.ArticleItem;
import com.meizu.micromaker.MakerResources;
import com.meizu.micromaker.repo.bean.TaskInfo;

import java.util.List;

@Route(path = "/maker/taskdetail")
public class TaskDetailActivity extends BaseMvpActivity implements TaskDetailContract.TaskDetailView {

    private RecyclerView recyclerView;
    TaskArticleAdapter adapter;

    @Override protected BasePresenter createPresenter() {
        return createTaskDetailPresenter();
    }

    protected TaskDetailPresenter createTaskDetailPresenter() {
        return new TaskDetailPresenter();
    }

    @Override
    protected void initAdapter() {
        // The page argument is not used: every request reloads the detail for taskId, so taskId
        // must already be injected.
        adapter = new TaskArticleAdapter(recyclerView, new BaseAdapter.DataRequestListener() {
            @Override
            public void request(int page) {
                ((TaskDetailPresenter) getPresenter()).loadTasks(taskId);
            }
        });

        // recyclerView must already be set by initLayout, because the adapter is attached to it
        // here.
        recyclerView.setAdapter(adapter);
        // headerView is kept in a field because bindTaskInfo later looks up the status and cost
        // views inside it, so it must exist before the first showTasks.
        headerView = getLayoutInflater().inflate(MakerResources.Layout2
                .m_maker_activity_task_detail_header, null);
        adapter.addHeaderView(headerView);

        TextView short_des = headerView.findViewById(MakerResources.Id.share_des);
        TextView long_des = headerView.findViewById(MakerResources.Id.promotion_des);

        int min = FormUtils.minLength;
        int max = FormUtils.maxLength;
        // The same string template is formatted twice: once with FormUtils' minimum length for the
        // share text, and once with its maximum for the promotion text.
        String minLengthDes = getString(MakerResources.StringRes.m_maker_share_des, min);
        String maxLengthDes = getString(MakerResources.StringRes.m_maker_share_des, max);

        short_des.setText(minLengthDes);
        long_des.setText(maxLengthDes);

        // Keeps the header shown together with the empty view when the list has no articles.
        adapter.setHeaderAndEmpty(true);


    }


    private SwipeRefreshLayout refreshLayout;
    private TextView shareCostView;
    private TextView promotionCostView;
    private TextView endTimeView;
    private View headerView;
    private TextView shareStatusView;
    private TextView promotionStatusView;

    @Override
    protected void initListeners() {
        findViewById(MakerResources.Id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        refreshLayout = findViewById(MakerResources.Id.swip);
        refreshLayout.setColorSchemeResources(MakerResources.Color2.m_maker_color_indicator);


        // The collapsing bar setup reads title, so the ARouter injection in initLayout must
        // already have run.
        initCollapsingBar();
    }

    private void initCollapsingBar() {
        endTimeView = findViewById(MakerResources.Id.end_time);
        AppBarLayout appBarLayout = findViewById(MakerResources.Id.appBarLayout);
        CollapsingToolbarLayout layout = findViewById(MakerResources.Id.collaps);
        layout.setTitle(title);
        findViewById(MakerResources.Id.share_des);
        View infoBg = findViewById(MakerResources.Id.info_bg);
        // offset is the collapse distance, in pixels, over which the end time goes from fully
        // visible to invisible.
        final float offset = DeviceUtils.dipToPx(35);
        DeviceUtils.dipToPx(86);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is the app bar's vertical offset: 0 when fully expanded, and negative as the
                // bar collapses. With offset at 70 px, i = 0 gives alpha 1, i = -35 gives 0.5, and
                // i = -70 gives 0.
                Logger.debug("i:" + i);

                // fade the end time out while the bar collapses
                endTimeView.setAlpha((offset + i) / offset);
                // The info background is moved to y = i, so it rises with the collapsing bar. The
                // null check covers a layout that has no such view.
                if (infoBg != null) {
                    infoBg.setY(i);
                }

            }
        });
    }

    /**
     * Set by ARouter.inject in initLayout from the title extra that the list screen passes.
     */
    @Autowired(name = "title")
    public String title;

    /**
     * Set from the id extra; it is the task id that every detail request sends.
     */
    @Autowired(name = "id")
    public int taskId;


    @Override protected void initLayout() {
        // Injection runs first, so that title and taskId are set before any view setup or request
        // uses them.
        ARouter.getInstance().inject(this);
        setContentView(MakerResources.Layout2.m_maker_activity_task_detail);


        recyclerView = findViewById(MakerResources.Id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

    }
    /**
     * Opens the shared web view route with a fixed page address. Its single View parameter fits a
     * layout onClick handler.
     */
    public void onRightClick(View view){
        ARouter.getInstance().build("/microlib/webviewActivity")
                .withString("url","https://promo.example/referral.html")
                .navigation();
    }
    public void onbackClick(View view) {
        onBackPressed();
    }

    /**
     * The header is bound before the list is updated; a null taskInfo leaves the header as it was.
     */
    @Override public void showTasks(List<ArticleItem> tasks, TaskInfo taskInfo, boolean isLoadMore) {
        bindTaskInfo(taskInfo);
        adapter.onDataLoaded(tasks, isLoadMore);
    }

    private void bindTaskInfo(TaskInfo user) {
        if (user == null) {
            return;
        }

        // The header views are looked up once, on the first non-null bind, and then cached in
        // fields. A null shareStatusView means the lookup has not happened yet.
        if (shareStatusView == null) {
            shareStatusView = headerView.findViewById(MakerResources.Id.share_status);
            promotionStatusView = headerView.findViewById(MakerResources.Id.promotion_status);
            shareCostView = headerView.findViewById(MakerResources.Id.share_cost);
            promotionCostView = headerView.findViewById(MakerResources.Id.promotion_cost);
        }

        // endTimeView is assigned in initCollapsingBar, so initListeners must have run before the
        // first bind.
        endTimeView.setText(getString(MakerResources.StringRes.m_maker_end_time, user.getEndTime()));
        promotionCostView.setText("￥" + user.getPromotionCost());
        shareCostView.setText("￥" + user.getShareCost());


        // A task still in state 0 whose participation has reached the scheduled count is shown as
        // state 3 for both badges. For example, 100 joined against 100 scheduled, with share
        // status 0, styles both share and promotion as 3. This writes into the TaskInfo object
        // itself.
        if (user.getShareStatus() == 0 && user.getParticipationNo() >= user.getScheduledTaskNo()) {
            user.setShareStatus(3);
            user.setPromotionStatus(3);
        }

        setStatusStyle(shareStatusView, user.getShareStatus());

        setStatusStyle(promotionStatusView, user.getPromotionStatus());
    }

    /**
     * Styles a status badge. States 0, 1 and 2 use fixed text and state 3 uses a string resource,
     * each with its own color and background. Any other value makes the badge visible but leaves
     * its earlier text and colors.
     */
    private void setStatusStyle(TextView v, int status) {
        // SRC_IN keeps any background tint inside the drawable's own opaque area.
        v.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        v.setVisibility(View.VISIBLE);
        switch (status) {
            case 0:
                v.setText("待参与");
                v.setTextColor(getResources().getColor(MakerResources.Color2.m_maker_color_undo));
                v.setBackgroundResource(MakerResources.Drawable.m_maker_button_status_undo);
                break;

            case 1:
                v.setText("已完成");
                v.setTextColor(getResources().getColor(MakerResources.Color2.m_maker_color_finish));
                v.setBackgroundResource(MakerResources.Drawable.m_maker_button_status_finish);
                break;

            case 2:
                v.setText("进行中");
                v.setTextColor(getResources().getColor(MakerResources.Color2.m_maker_color_doing));
                v.setBackgroundResource(MakerResources.Drawable.m_maker_button_status_doing);
                break;

            case 3:
                v.setText(MakerResources.StringRes.m_maker_finish);
                v.setTextColor(getResources().getColor(MakerResources.Color2.m_maker_color_over));
                v.setBackgroundResource(MakerResources.Drawable.m_maker_button_status_over);
                break;

        }
    }

    /**
     * An error resets the list through the adapter's refresh; the message itself is not shown.
     */
    @Override public void showError(String msg) {
        adapter.refresh();
    }


}
