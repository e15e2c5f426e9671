/*
 * Runs the maker home screen: a collapsing header showing available money and a status label, a
 * two-tab pager whose pages are ARouter routes, and a lazily built popup menu. onCreate picks the
 * starting tab from the routed "page" extra, registers with EventBus and asks MucApiRepository to
 * refresh settings and account info. Account updates then arrive through onAccountChange on the
 * main thread and fill the header. The public methods taking a View navigate to other routes. The
 * menu item handlers dismiss menuPopup, so they rely on onMenuClick having built it first.
 */
package com.meizu.micromaker.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.DeviceUtils;
import com.meizu.micromaker.FormUtils;
import com.meizu.micromaker.MakerResources;
import com.meizu.micromaker.TabPagerAdapter;
import com.meizu.micromaker.repo.MucApiRepository;
import com.meizu.micromaker.repo.bean.AccountInfoBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/maker/home")
public class MakerActivity extends BaseMvpActivity {

    /**
     * Tab descriptors filled once by setupTabs and handed to the pager adapter; their order fixes
     * the tab indices that initialTab refers to.
     */
    private List<TabPagerAdapter.TabItem> tabItems = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Popup offsets are read from dimensions in createMenuPopup, which onMenuClick calls before
     * the first showAsDropDown uses them.
     */
    private int menuOffsetX;
    private int menuOffsetY;
    private PopupWindow menuPopup;
    private Disposable disposable;
    private TextView shareDesView;
    private TextView extraView;
    /**
     * Cached from the latest account event.
     */
    private double availableMoney;
    private String payeeAccount;

    /**
     * Index of the tab selected after setup; onCreate sets it to 0 for an empty, unparsable or
     * too-large "page" value.
     */
    private int initialTab;

    /**
     * Assigned by the injector in this package, which reads the "page" intent extra.
     */
    @Autowired(name = "page")
    public String routePage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before routePage is read; otherwise the field is still null and the
        // activity opens on tab 0.
        ARouter.getInstance().inject(this);
        if(!TextUtils.isEmpty(routePage)){
            try {
                // For example, "1" selects the second tab, "5" is above 1 and falls back to 0, and
                // "abc" throws NumberFormatException, which is caught and gives 0.
                initialTab = Integer.parseInt(routePage);
                if (initialTab > 1) {
                    initialTab = 0;
                }
            }catch (Exception e){
                initialTab = 0;
            }
        }else
            initialTab = 0;

        // Paired with the unregister in onDestroy, so events reach the activity only while it
        // exists.
        EventBus.getDefault().register(this);
        BaseLibProvider.setDebugMode(true);
        MucApiRepository.getInstance().refreshSystemSetting();
        MucApiRepository.getInstance().refreshAccountInfo();

        // The layout must be set before setupHeader and setupTabs, since both look up views in it.
        setContentView(MakerResources.Layout2.m_maker_activity_maker_home);
        setupHeader();
        setupTabs();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (disposable != null)
            disposable.dispose();
        super.onDestroy();
    }

    public void onbackClick(View view) {
        onBackPressed();
    }

    /**
     * Binds the header views and fades them as the app bar collapses.
     */
    private void setupHeader() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(MakerResources.Id.appBarLayout);

        shareDesView = (TextView) findViewById(MakerResources.Id.share_des);
        shareDesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/maker/extract").navigation();
            }
        });

        final View extraDesView = findViewById(MakerResources.Id.extra_des);
        extraView = (TextView) findViewById(MakerResources.Id.extra);


        final View infoBg = findViewById(MakerResources.Id.info_bg);
        // With a density of 3, maxOffset is 105 px, so an offset of -52 gives an alpha of
        // (105-52)/105 ≈ 0.5, and an offset of 0 gives a fully opaque header.
        final float maxOffset = DeviceUtils.dipToPx(35);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // fade the header texts out while the app bar collapses
                float alpha = (maxOffset + verticalOffset) / maxOffset;
                shareDesView.setAlpha(alpha);
                extraView.setAlpha(alpha);
                extraDesView.setAlpha(alpha);
                // The background is optional in the layout, so it is null-checked. When present,
                // it moves by the same offset as the bar.
                if (infoBg != null)
                    infoBg.setY(verticalOffset);
            }
        });
    }

    /**
     * Receives AccountInfoBean posts on the main thread. It caches the amounts and rewrites the
     * header texts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChange(AccountInfoBean accountInfoBean) {
        this.availableMoney = accountInfoBean.getAvailableMoney();
        this.payeeAccount = accountInfoBean.getPayeeAccount();
        String str = getString(MakerResources.StringRes.m_maker_money, accountInfoBean.getAvailableMoney());
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // Shrinks only the first character of the formatted amount to 58% of the text size.
        builder.setSpan(new RelativeSizeSpan(0.58f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (shareDesView != null)
            shareDesView.setText(builder);


        // A verify value of 0 shows the extract-apply label, and 1 or 2 show the earning label.
        // Any other value leaves extraView unchanged.
        switch (accountInfoBean.getVerify()) {
            case 0:
                extraView.setText(MakerResources.StringRes.m_maker_extract_apply);
                break;
            case 1:
            case 2:
                extraView.setText(MakerResources.StringRes.m_maker_earning);
                break;
        }

    }

    /**
     * Dismisses the popup before navigating, so the menu is closed when the user comes back.
     */
    public void onEarningsClick(View view) {
        menuPopup.dismiss();
        ARouter.getInstance().build("/maker/earn").navigation();
    }

    public void onExtraClick(View view) {
        menuPopup.dismiss();
        ARouter.getInstance().build("/maker/extract").navigation();
    }

    public void onRuleClick(View view) {
        menuPopup.dismiss();
        // Opens the rules page in the shared web view route, passing the address as the "url"
        // extra.
        ARouter.getInstance().build("/microlib/webviewActivity")
                .withString("url",
                        "https://promo.shop.example/partner/rules.html").navigation();

    }

    /**
     * Builds the two tabs: index 0 is the article route and index 1 is the "my" route. This is why
     * onCreate only accepts 0 or 1.
     */
    private void setupTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(MakerResources.Id.microssm_id_tablayout);

        tabItems.add(new TabPagerAdapter.TabItem("/maker/article", "推广"));
        tabItems.add(new TabPagerAdapter.TabItem("/maker/my", "我的"));

        viewPager = (ViewPager) findViewById(MakerResources.Id.microssm_id_home_viewpager);
        // Keeps both pages created while the other one is visible.
        viewPager.setOffscreenPageLimit(2);
        //ViewPager使用FARGMENT时请使用getSupportFragmentManager()
        TabPagerAdapter adapter2 = new TabPagerAdapter(getSupportFragmentManager(), tabItems);
        viewPager.setAdapter(adapter2);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after the adapter is attached, so the requested index refers to existing pages.
        viewPager.setCurrentItem(initialTab);

    }

    /**
     * Builds the popup on the first click only, then reuses it on every later click.
     */
    public void onMenuClick(View view) {
        Logger.info("xxxxxxx");
        if (menuPopup == null)
            createMenuPopup(view);
        menuPopup.showAsDropDown(view, menuOffsetX, menuOffsetY, Gravity.RIGHT);
    }

    private void createMenuPopup(View anchor) {
        View customView = LayoutInflater.from(this).inflate(MakerResources.Layout2.m_maker_popup_menu, null);
        // Also stores the show offsets that onMenuClick passes to showAsDropDown.
        menuOffsetY = getResources().getDimensionPixelSize(MakerResources.Dimen.m_maker_home_menu_padding_y);
        menuOffsetX = getResources().getDimensionPixelSize(MakerResources.Dimen.m_maker_home_menu_padding_right);
        int menuWidth = getResources().getDimensionPixelSize(MakerResources.Dimen.m_maker_home_menu_width);
        int menuHeigth = getResources().getDimensionPixelSize(MakerResources.Dimen.m_maker_home_menu_heigth);

        menuPopup = new PopupWindow(customView, menuWidth, menuHeigth);
        menuPopup.setOutsideTouchable(false);
        // A focusable popup receives key events such as back while it is shown.
        menuPopup.setFocusable(true);
    }

    /**
     * Ignores rapid repeat taps. It then routes by FormUtils.invalidValue: -1 shows a toast and
     * refreshes the account, 0 opens verification, and 1 or 2 open earnings. Any other value does
     * nothing.
     */
    public void extra(View view) {
        if (ClickUtil.isFastClick())
            return;

        switch (FormUtils.invalidValue) {
            case -1:
                Toast.makeText(MakerActivity.this, MakerResources.StringRes.m_maker_getacountfail, Toast.LENGTH_SHORT).show();
                MucApiRepository.getInstance().refreshAccountInfo();
                break;
            case 0:
                ARouter.getInstance().build("/maker/verify").navigation();
                break;
            case 1:
            case 2:
                ARouter.getInstance().build("/maker/earn").navigation();
                break;
        }
    }
}
