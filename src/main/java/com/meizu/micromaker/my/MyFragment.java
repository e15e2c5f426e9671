/*
 * Shows the personal page: money totals, avatar, nickname, a banner and two invite grids, driven
 * by a MyInfoPresenter through the MyContract.MyView callbacks. onCreateView wires the views,
 * calls loadMyInfo when the network is available (otherwise it shows the no-network view) and
 * requests the banner; later resumes reload the info. The content, load-failure and no-network
 * views are toggled by showMyInfo, showLoadError and showNoNetwork. Invite paging lives in
 * invitePage and otherInvitePage: showMyInfo resets both to 1, each delivered page increments one,
 * and a grid's "more" cell requests the current value.
 */
package com.meizu.micromaker.my;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BaseMvpFragment;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.util.DeviceUtils;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.util.Router;
import com.meizu.micromaker.MakerResources;
import com.meizu.micromaker.repo.bean.InvitePeople;
import com.meizu.micromaker.repo.bean.MyInfoBean;

import java.util.List;

@Route(path = "/maker/my")
public class MyFragment extends BaseMvpFragment implements MyContract.MyView {
    TextView availMoneyView;
    TextView totalMoneyView;
    TextView gettingMoneyView;
    TextView nickNameView;
    SimpleDraweeView bannerView;
    SimpleDraweeView avatarView;

    TextView myInviteNumView;
    TextView otherInviteNumView;

    InviteGridAdapter otherInviteAdapter;
    InviteGridAdapter inviteAdapter;

    SwipeRefreshLayout refreshLayout;
    View contentLayout;
    /**
     * Default banner target, replaced by the link passed to showBanner.
     */
    String bannerUrl = "https://promo.shop.example/partner/guide.html";
    View loadFailView;
    View noNetworkView;
    /**
     * Next page number each invite grid asks for when its "more" cell is tapped.
     */
    private int invitePage;
    private int otherInvitePage;

    /**
     * onCreateView already starts the first load, so the first onResume skips reloading.
     */
    private boolean isFirstResume = true;

    /**
     * Delegates so subclasses can override createPresenter with the narrower MyInfoPresenter
     * return type.
     */
    @Override
    protected BasePresenter createPresenter2() {
        return createPresenter();
    }

    protected MyInfoPresenter createPresenter() {
        return new MyInfoPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(MakerResources.Layout2.m_maker_fragment_my, container, false);
        loadFailView = rootView.findViewById(MakerResources.Id.load_fail_view);
        // Retry from the failure view: with no network it switches to the no-network view, and
        // otherwise it reloads and shows the spinner.
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil
                        .isNetworkAvailable(true)) {
                    showNoNetwork();
                } else {
                    ((MyInfoPresenter) getPresenter()).loadMyInfo();
                    loadFailView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(true);
                }
            }
        });
        noNetworkView = rootView.findViewById(MakerResources.Id.no_network_view);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While still offline, the tap leaves the no-network view in place.
                if (!NetworkUtil
                        .isNetworkAvailable(true)) {
                    return;
                }
                ((MyInfoPresenter) getPresenter()).loadMyInfo();
                noNetworkView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(true);
            }
        });

        contentLayout = rootView.findViewById(MakerResources.Id.my_cl);
        availMoneyView = (TextView) rootView.findViewById(MakerResources.Id.availMoney);
        gettingMoneyView = (TextView) rootView.findViewById(MakerResources.Id.gettingMoney);
        totalMoneyView = (TextView) rootView.findViewById(MakerResources.Id.totalMoney);

        // The available amount opens earnings, while the total and pending amounts open the
        // extract route.
        availMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/maker/earn").navigation();
            }
        });
        totalMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/maker/extract").navigation();
            }
        });
        gettingMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/maker/extract").navigation();
            }
        });

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(MakerResources.Id.refresh);
        refreshLayout.setColorSchemeResources(MakerResources.Color2.m_maker_color_indicator);
        nickNameView = (TextView) rootView.findViewById(MakerResources.Id.nick_name);
        bannerView = (SimpleDraweeView) rootView.findViewById(MakerResources.Id.bottom_banner);
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        // banner keeps a 360:130 aspect ratio over the screen width
        layoutParams.height = DeviceUtils.getScreenWidth() * 130 / 360;
        // For a 1080 px wide screen, the height is 1080*130/360 = 390 px. The multiplication comes
        // first so integer division does not truncate the ratio to 0.
        bannerView.setLayoutParams(layoutParams);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the web view route when Router.openUri reports that it could not
                // handle the link.
                if (!Router.openUri(bannerUrl)) {
                    ARouter.getInstance().build("/microlib/webviewActivity")
                            .withString("url", bannerUrl).navigation();
                }
            }
        });

        avatarView = (SimpleDraweeView) rootView.findViewById(MakerResources.Id.avatar);
        View helpView = rootView.findViewById(MakerResources.Id.my_team);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/microlib/webviewActivity")
                        .withString("url", "https://promo.shop.example/partner/newbie.html").navigation();
            }
        });

        myInviteNumView = (TextView) rootView.findViewById(MakerResources.Id.my_invite_num);
        otherInviteNumView = (TextView) rootView.findViewById(MakerResources.Id.ohter_invite_num);

        // Hides both error views before reloading, so a successful load is not left hidden behind
        // them.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFailView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.GONE);
                ((MyInfoPresenter) getPresenter()).loadMyInfo();
            }
        });

        RecyclerView gridView = (RecyclerView) rootView.findViewById(MakerResources.Id.invite_grid);
        RecyclerView otherInviteGrid = (RecyclerView) rootView.findViewById(MakerResources.Id.other_invite_grid);
        int spacing;

        // Five columns match the row padding of the type 2 adapter. The other grid uses 6 columns
        // to match type 3.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        gridView.setLayoutManager(layoutManager);
        // The "more" cell asks for the page held in invitePage at tap time.
        inviteAdapter = new InviteGridAdapter(2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyInfoPresenter) getPresenter()).loadMyInvitedList(invitePage);
            }
        });
        otherInviteGrid.setLayoutManager(new GridLayoutManager(getActivity(), 6));

        gridView.setAdapter(inviteAdapter);
        int itemWidth = getResources().getDimensionPixelSize(MakerResources.Dimen.m_maker_userdetail_five_item_width);
        spacing = calculateSpacing(5, itemWidth);
        gridView.addItemDecoration(new ItemSpacingDecoration(spacing, 5));

        otherInviteAdapter = new InviteGridAdapter(3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyInfoPresenter) getPresenter()).loadOtherInvitedList(otherInvitePage);
            }
        });
        otherInviteGrid.setAdapter(otherInviteAdapter);
        int itemWidth6 = getResources().getDimensionPixelSize(MakerResources.Dimen.m_maker_userdetail_six_item_width);
        spacing = calculateSpacing(6, itemWidth6);
        otherInviteGrid.addItemDecoration(new ItemSpacingDecoration(spacing, 6));

        // The initial load runs only when the network is available; otherwise the no-network view
        // is shown and the spinner stays off.
        if (NetworkUtil
                .isNetworkAvailable(false)) {
            ((MyInfoPresenter) getPresenter()).loadMyInfo();
            refreshLayout.setRefreshing(true);
        } else {
            showNoNetwork();
            refreshLayout.setRefreshing(false);
        }

        ((MyInfoPresenter) getPresenter()).loadBanner();
        return rootView;
    }

    @Override
    public void onResume() {
        // Reloads on every resume after the first, so returning from the earnings or extract
        // screens refreshes the amounts.
        if (!isFirstResume) {
            ((MyInfoPresenter) getPresenter()).loadMyInfo();
        } else {
            isFirstResume = false;
        }
        super.onResume();
    }

    /**
     * Splits the width left after side padding and item widths across the gaps between columns.
     * For example, a 1080 px screen with 40 px padding and five 150 px items gives (1080-80-750)/4
     * = 62 px.
     */
    private int calculateSpacing(int columns, int itemWidth) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int padding = getResources().getDimensionPixelSize(MakerResources.Dimen.m_maker_recycle_padding);
        int spacing = (screenWidth - padding * 2 - itemWidth * columns) / (columns - 1);
        Logger.debug("width:" + screenWidth
                + ",padding:" + padding
                + ",itemWidth:" + itemWidth
                + ",culumn:" + columns);
        return spacing;
    }

    @Override
    public void showMyInfo(MyInfoBean myInfoBean) {
        // The ￥ sign is shrunk to 58%. The in-hand amount goes to totalMoneyView, the
        // extract-apply amount to gettingMoneyView, and the available amount to availMoneyView.
        SpannableStringBuilder builder = new SpannableStringBuilder("￥" + myInfoBean.getInHandMoney());
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.58f);
        builder.setSpan(relativeSizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder2 = new SpannableStringBuilder("￥" + myInfoBean.getExtractApplyMoney());
        builder2.setSpan(relativeSizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder3 = new SpannableStringBuilder("￥" + myInfoBean.getAvailableMoney());
        builder3.setSpan(relativeSizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        totalMoneyView.setText(builder);
        gettingMoneyView.setText(builder2);
        availMoneyView.setText(builder3);

        avatarView.setImageURI(myInfoBean.getAvatar());
        nickNameView.setText(myInfoBean.getNickName());
        myInviteNumView.setText("共 " + myInfoBean.getMyInvitedCount() + " 人");
        otherInviteNumView.setText("共 " + myInfoBean.getOtherInvitedCount() + " 人");

        // A fresh info load restarts paging, so the next "more" tap in either grid requests page
        // 1.
        otherInvitePage = 1;
        invitePage = 1;

        refreshLayout.setRefreshing(false);

        contentLayout.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError(String msg) {
        loadFailView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);

        refreshLayout.setRefreshing(false);
    }

    /**
     * Unlike the other state methods, this leaves the refresh spinner untouched, so callers stop
     * it themselves where needed.
     */
    private void showNoNetwork() {
        noNetworkView.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showBanner(String imageUrl, String url) {
        bannerView.setImageURI(imageUrl);
        // Later banner clicks open this server-provided link.
        bannerUrl = url;
    }

    @Override
    public void showOtherInvites(List<InvitePeople> list, int pageNum, boolean hasMore) {
        otherInviteAdapter.updateItems(list, pageNum, hasMore);
        // Advances after every delivered page, whatever pageNum was reported.
        otherInvitePage++;
    }

    @Override
    public void showInvites(List<InvitePeople> list, int pageNum, boolean hasMore) {
        inviteAdapter.updateItems(list, pageNum, hasMore);
        invitePage++;
    }

    @Override
    public void showOtherInvitesError(int pageNum, String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        // Passes no items with hasMore true, so the list is kept and the "more" cell is rebound
        // for a retry. If otherInvitePage is still 0, updateItems treats the call as page 0 and
        // clears the list.
        otherInviteAdapter.updateItems(null, otherInvitePage, true);
    }

    @Override
    public void showInvitesError(int pageNum, String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        // Same retry handling for the own-invite grid, keyed on invitePage.
        inviteAdapter.updateItems(null, invitePage, true);
    }
}
