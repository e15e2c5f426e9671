/*
 * Screen for managing one post: it shows the author, the title or text and the image, then offers
 * three tabs for pre-review, top and featured status, and section tag. Each tab refills the shared
 * tags list behind a four-column grid; a tap selects one item, and the post button sends the
 * action picked by actionType and selectedIndex through PostPresenter. The status tab first asks
 * the presenter for the current flags and builds its options in onStatusLoaded, and each
 * submission ends in onOperationResult, which closes the screen on code 200.
 */
package com.meizu.microsocial.manager;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.microsocial.data.PlateTagData;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子管理页面
 */
@SuppressWarnings("WeakerAccess")
@Route(path = "/microssm/post_manager")
public class PostManagerActivity extends BaseMvpActivity implements PostManagerContract.PostManagerView {
    /**
     * These fields are filled from intent extras by the ARouter injection in initContentView;
     * initData and onPostClick read them.
     */
    @Autowired
    String uid;
    @Autowired
    String userName;
    @Autowired
    String imageUrl;
    @Autowired
    String contentId;
    @Autowired
    String title;
    @Autowired
    String content;
    @Autowired(name = "forum_id")
    public String forumId;
    @Autowired(name = "forum_tag_list")
    public ArrayList<PlateTagData> forumTagList;

    LoadingDialog loadingDialog;
    private View resultView;
    private Button postButton;
    private TextView optionsDes;
    private PostOptionAdapter adapter;
    /**
     * Backing list of the adapter; each tab clears and refills it in place so the adapter keeps
     * showing this same list.
     */
    private List<PlateTagData> tags;
    /**
     * Position in tags of the chosen item, or -1 when none; reset on every tab change.
     */
    private int selectedIndex = -1;
    /**
     * Action of the current tab: 6 pre-review, 3 status, 1 section tag, -1 before any tab is
     * picked; onPostClick switches on it.
     */
    private int actionType = -1;

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    protected PostPresenter createPresenter() {
        return new PostPresenter();
    }

    @Override
    protected void initData() {
        View userDes = findViewById(R.id.user_des);
        SpannableStringBuilder ssb = new SpannableStringBuilder("管理");

        ForegroundColorSpan titleStyle = new ForegroundColorSpan(getResources().getColor(R.color.m_microbaselib_main_clolor));
        // The colour span covers only the @name part: with userName "ab", prefixLen is 2 and
        // authorLen is 5, so characters 2 to 4 are coloured.
        int prefixLen = ssb.length();
        ssb.append("@" + userName);
        int authorLen = ssb.length();
        ssb.append("的轻帖文章");
        ssb.setSpan(titleStyle, prefixLen, authorLen, 0x00000022);
        ((TextView) userDes).setText(ssb);

        if (!TextUtils.isEmpty(imageUrl)) {
            ((SimpleDraweeView) findViewById(R.id.image)).setImageURI(imageUrl);
        }
        // The title is shown when present, otherwise the body text; if both are empty the content
        // view is left unchanged.
        String showTitle = title;
        if (TextUtils.isEmpty(showTitle)) {
            showTitle = content;
        }
        if (!TextUtils.isEmpty(showTitle)) {
            ((TextView) findViewById(R.id.content)).setText(showTitle);
        }
    }

    @Override
    protected void initView() {
        /*返回*/
        findViewById(R.id.m_microbaselib_id_titlebar_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        resultView = findViewById(R.id.result_view);
        postButton = (Button) findViewById(R.id.post);
        optionsDes = (TextView) findViewById(R.id.options_des);


        /*Tab的view*/
        RadioGroup tabView = (RadioGroup) findViewById(R.id.option_cl);
        tabView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Switching tab drops any selection and disables posting until an item is tapped.
                selectedIndex = -1;
                postButton.setEnabled(false);
                //重置显示
                resultView.setVisibility(View.VISIBLE);
                if (checkId == R.id.audit) {
                    actionType = 6;
                    //预审核
                    showAuditOption();
                    optionsDes.setVisibility(View.VISIBLE);
                    optionsDes.setText("预审核的主题只有作者本人，需要由运营审核通过后才可以公开");
                } else if (checkId == R.id.status) {
                    //状态
                    actionType = 3;
                    // The status options are built later, in onStatusLoaded, once the presenter
                    // replies.
                    optionsDes.setVisibility(View.GONE);
                    ((PostPresenter) getPresenter()).loadStatus(contentId, forumId);
                    // showLoading comes before setMessage because it creates loadingDialog on
                    // first use.
                    showLoading(true);
                    loadingDialog.setMessage("正在加载");
                } else if( checkId == R.id.tag) {
                    //分区
                    actionType = 1;
                    optionsDes.setVisibility(View.GONE);
                    showTagOptions();
                }
            }
        });

        /*操作列表*/
        RecyclerView options = (RecyclerView) findViewById(R.id.options);
        // Four options per row.
        options.setLayoutManager(new GridLayoutManager(this, 4));
        tags = new ArrayList<>();

        adapter = new PostOptionAdapter(tags);
        options.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               // Tapping the item that is already selected changes nothing.
               if (position == selectedIndex) {
                   //点击的是已经选中的效果
                   return;
               }
               //设置选中
               tags.get(position).setSelected(true);
               // In the section tab these items are the same objects as in forumTagList, so the
               // selected flag changes there too.
               PostManagerActivity.this.adapter.notifyItemChanged(position);
               //取消之前的选中
               if (selectedIndex > -1) {
                   // Only one item stays selected: the previous one is cleared and redrawn.
                   tags.get(selectedIndex).setSelected(false);
                   PostManagerActivity.this.adapter.notifyItemChanged(selectedIndex);
               }
                postButton.setEnabled(true);
               selectedIndex = position;
            }
        });


    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.microssm_activity_post_manager_layout);
        // Injection runs right after the layout is set and fills the @Autowired fields from the
        // intent extras.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
    }

    @Override
    public void onOperationResult(int code, String message) {
        showLoading(false);
        // Code 200 counts as success and closes the screen; any other code keeps it open and shows
        // the reply's or the ApiException's message.
        if (code == 200) {
            Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pre-review offers one item with no id; onPostClick sends it as an operation with no name.
     */
    private void showAuditOption() {
        tags.clear();
        PlateTagData data = new PlateTagData();
        data.setName("置为预审核");
        tags.add(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each option offers the opposite of the current state, and its id tells onPostClick what to
     * send: 2 stick, 3 digest, 4 unstick, 5 undigest.
     */
    private void showStatusOptions(boolean isTop, boolean isEssence) {
        tags.clear();
        PlateTagData top = new PlateTagData();
        if (!isTop) {
            top.setName("设为置顶");
            top.setId(2);
        } else {
            top.setName("取消置顶");
            top.setId(4);
        }
        tags.add(top);

        PlateTagData essence = new PlateTagData();
        if (!isEssence) {
            essence.setName("设为精华");
            essence.setId(3);
        } else {
            essence.setName("取消精华");
            essence.setId(5);
        }
        tags.add(essence);

        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the injected tag list in order, so an index into tags is also an index into
     * forumTagList, which onPostClick relies on in the section case.
     */
    private void showTagOptions() {
        tags.clear();
        if (forumTagList != null && forumTagList.size() > 0) {
            for (int i = 0; i < forumTagList.size(); i++) {
                PlateTagData tag = forumTagList.get(i);
                tags.add(tag);
                // A tag already flagged selected becomes selectedIndex; tapping it then does
                // nothing, and posting stays disabled until another tag is picked.
                if (tag.isSelected()) {
                    selectedIndex = i;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusLoaded(boolean topStatus, boolean boutique) {
        showLoading(false);
        showStatusOptions(topStatus, boutique);
    }

    /**
     * In this code the post button is enabled only by an item tap, which also sets selectedIndex
     * to a position in tags.
     */
    public void onPostClick(View v) {
        showLoading(true);
        loadingDialog.setMessage("正在提交");

        // The section case sends the tag id as a string to submitAction; the other cases go
        // through submitOperation.
        switch (actionType) {
            case 1: {
                //分区配置
                int id = forumTagList.get(selectedIndex).getId();
                ((PostPresenter) getPresenter()).submitAction(contentId, id + "");
                break;
            }
            case 3: {
                // 状态配置
                int id = tags.get(selectedIndex).getId();
                // Maps the option id set in showStatusOptions to the operation name sent to the
                // presenter.
                switch (id) {
                    case 2:
                        //置顶
                        ((PostPresenter) getPresenter()).submitOperation(contentId, this.forumId, "stick");
                        break;
                    case 3:
                        //精华
                        ((PostPresenter) getPresenter()).submitOperation(contentId, this.forumId, "digest");
                        break;
                    case 4: {
                        //取消置顶
                        ((PostPresenter) getPresenter()).submitOperation(contentId, forumId, "unstick");
                        break;
                    }
                    case 5: {
                        //取消精华
                        ((PostPresenter) getPresenter()).submitOperation(contentId, this.forumId, "undigest");
                        break;
                    }
                }
                break;
            }
            // A null operation makes the presenter call setReview instead of updateStatus.
            case 6: {
                //审核
                ((PostPresenter) getPresenter()).submitOperation(contentId, this.forumId, null);
                break;
            }
        }


    }

    /**
     * Creates the dialog lazily on the first call, whether showing or hiding.
     */
    private void showLoading(boolean show) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }
}
