/*
 * Opens a user's page for the uid and name that ARouter injects, and falls back to the signed-in
 * user's uid when none came in. initViews builds the header and three tabbed pages at once from
 * those values, then asks MemberPresenter for the member. showMemberInfo stores the result in
 * member, which the follow button and the share menu read afterwards. Follow and unfollow results
 * update member, the shared UserFollowState and the button together, and every failure becomes a
 * toast.
 */
package com.meizu.microsocial.personal.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lxj.xpopup.core.PopupView;
import com.meizu.microlib.base.MvpActivity;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.bean.UserFollowState;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.PersonalPagerType;
import com.meizu.microsocial.ui.FollowButtonView;
import com.meizu.share.ShareDialogs;
import com.meizu.share.action.ShareChannel;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A user's page: the header with the member's info and follow state, the followings and fans
 * lists, a share menu, and the pages of published posts, liked and favourite posts and followed
 * topics. Without a user_uid extra it is the signed-in user's own page.
 */
@Route(path = "/microssm/personal_homepage")
public class PersonalHomepageActivity extends MvpActivity<MemberPresenter>
        implements HomeContract.HomeView<MemberUserData> {
    /**
     * Filled from the user_uid extra during injection. It keeps its current value when that extra
     * is missing.
     */
    @Autowired(name = "user_uid")
    long uid;
    /**
     * Null when the name extra is absent. showMemberInfo later replaces it with the loaded
     * nickname.
     */
    @Autowired(name = "name")
    String name;

    /**
     * Null until showMemberInfo runs. Until then onFollowClick does nothing, and the share menu
     * uses name and no avatar.
     */
    private MemberUserData member;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private FollowButtonView followButton;
    private HomePagerAdapter pagerAdapter;
    private PopupView shareView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injects uid and name before super.onCreate, so every later step sees the passed values.
        ARouter.getInstance().inject(this);
        // A zero or negative uid means no user was passed. An intent without user_uid, for
        // example, leaves uid at 0, so the page shows the signed-in user.
        if (uid <= 0) {
            uid = UserInfoUtil.getUid();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected MemberPresenter createPresenter() {
        return new MemberPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microssm_personal_homepage_layout;
    }

    @Override
    protected void initViews() {
        // name may still be null here, so an empty title shows until the member loads.
        showTitle(name == null ? "" : name);
        avatarView = findViewById(R.id.microssm_id_avatar);
        nicknameView = findViewById(R.id.microssm_id_nickname);
        nicknameView.setText(name);
        followButton = findViewById(R.id.microssm_id_follow);
        followButton.setOnClickListener(v -> onFollowClick());
        View edit = findViewById(R.id.microssm_id_personal_edit);
        // The edit entry is decided once, from the login state and uid at creation.
        edit.setVisibility(isMine() ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> ARouter.getInstance().build("/microssm/personalinfo").navigation());
        findViewById(R.id.microssm_id_personal_followings).setOnClickListener(v -> openFollowList(0));
        findViewById(R.id.microssm_id_personal_fans).setOnClickListener(v -> openFollowList(1));
        findViewById(R.id.microssm_id_personal_share).setOnClickListener(v -> showShareView());

        List<HomePagerAdapter.PagerItem> items = new ArrayList<>();
        // The ints 0, 1 and 2 are the page positions, and they match the order of the tab titles
        // set below.
        items.add(new HomePagerAdapter.PagerItem(0, PersonalPagerType.PUBLISH));
        items.add(new HomePagerAdapter.PagerItem(1, PersonalPagerType.FAVORITE));
        items.add(new HomePagerAdapter.PagerItem(2, PersonalPagerType.FOLLOW_TOPICS));
        ViewPager viewPager = findViewById(R.id.microssm_id_viewpager);
        // Keeps all three pages alive off screen, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(items.size());
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), items, uid, name, 0);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.microssm_id_tablayout);
        tabLayout.setupWithViewPager(viewPager);
        int[] titles = {R.string.microssm_personal_publish, R.string.microssm_personal_favorite,
                R.string.microssm_personal_follow_topics};
        // Titles are set after setupWithViewPager has created one tab per page, replacing whatever
        // titles the tabs got from that setup.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
        // The pages pull to refresh only while the header is fully open.
        AppBarLayout appBar = findViewById(R.id.microssm_id_personal_appbar);
        appBar.addOnOffsetChangedListener((bar, offset) -> pagerAdapter.setFragmentsEnabled(offset == 0));

        getPresenter().loadMemberInfo(uid);
    }

    /** The post screen opens the own page again after publishing: its posts are reloaded. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The header is reloaded as well as the first page.
        getPresenter().loadMemberInfo(uid);
        pagerAdapter.refreshFirstFragment();
    }

    private boolean isMine() {
        // Returns false whenever the user is logged out, even if the uid matches.
        return UserInfoUtil.isLogin() && UserInfoUtil.getUid() == uid;
    }

    private void openFollowList(int type) {
        // type 0 opens the followings list and 1 the fans list, matching the two click handlers in
        // initViews.
        ARouter.getInstance().build("/microssm/follow_and_fans").withInt("type", type).withLong("uid", uid).navigation();
    }

    private void onFollowClick() {
        // Ignores taps made before the member has loaded and taps that NetworkCheck.isClickAllowed
        // rejects for this button.
        if (member == null || !NetworkCheck.isClickAllowed(followButton)) {
            return;
        }
        // The request follows member's current state: a followed member is unfollowed, and any
        // other member is followed.
        if (member.isFollowed()) {
            getPresenter().unfollow(uid);
        } else {
            getPresenter().follow(uid);
        }
    }

    private void showShareView() {
        // Any earlier share menu is dismissed first, so only one is open at a time.
        ShareDialogs.dismissShareView(shareView, false);
        // Before the member loads, the injected name is used and no avatar is passed.
        String nickname = member == null ? name : member.getNickname();
        shareView = ShareDialogs.createPersonalShareView(R.mipmap.microssm_ic_launcher, this,
                Collections.singletonList(ShareChannel.COPY_LINK), uid, nickname, nickname,
                member == null ? null : member.getAvatar(), channel -> {
                    // Copy-link is the only channel offered. After any choice the menu is
                    // dismissed.
                    if (ShareChannel.COPY_LINK == channel) {
                        ShareDialogs.copyShareLink(shareView);
                    }
                    ShareDialogs.dismissShareView(shareView, true);
                }, null);
    }

    @Override
    public void showMemberInfo(MemberUserData data) {
        member = data;
        // Replaces the injected name, so later share menus and titles use the loaded nickname.
        name = data.getNickname();
        showTitle(name);
        nicknameView.setText(name);
        avatarView.setImageURI(data.getAvatar());
        // The follow button is hidden on the user's own page.
        followButton.setVisibility(isMine() ? View.GONE : View.VISIBLE);
        // The second argument is false here and true in setFollowed, where the change comes from a
        // tap.
        followButton.updateFollowState(data.isFollowed(), false);
    }

    @Override
    public void showMemberInfoError(Throwable throwable) {
        // Load failures reuse the follow error path, with the load-error string as the fallback
        // text.
        showFollowError(throwable, getString(R.string.m_microbaselib_error_load));
    }

    @Override
    public void onFollowed() {
        setFollowed(true);
    }

    @Override
    public void onUnfollowed() {
        setFollowed(false);
    }

    private void setFollowed(boolean followed) {
        // Follow requests start only from onFollowClick after member is set, so member is not null
        // here.
        member.setFollowed(followed);
        // Records the new state for this uid in the shared UserFollowState.
        UserFollowState.state().update(uid, followed);
        followButton.updateFollowState(followed, true);
    }

    @Override
    public void showFollowError(Throwable error) {
        // These fixed fallback texts show only when the error has no usable MicroException
        // message.
        showFollowError(error, "关注失败");
    }

    @Override
    public void showUnfollowError(Throwable throwable) {
        showFollowError(throwable, "取消关注失败");
    }

    private void showFollowError(Throwable error, String fallback) {
        // A MicroException with a non-null message is shown through the tips format with its
        // message and error code. Any other error, or one whose message is null, shows the
        // fallback text.
        String message = error instanceof MicroException && error.getMessage() != null
                ? getString(R.string.microssm_error_tips, error.getMessage(), ((MicroException) error).getErrorCode())
                : fallback;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Dismisses any open share menu so it does not outlive the activity.
        ShareDialogs.dismissShareView(shareView, false);
        super.onDestroy();
    }
}
