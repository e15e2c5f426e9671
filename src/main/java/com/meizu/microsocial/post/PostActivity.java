/*
 * Runs the screen for writing a new post: body text, a title, picked and cropped images, up to
 * three topics, an optional nearby place and an optional forum tag. Sending uploads the images one
 * at a time through PostPresenter. Each showUploadedImage call stores the returned URL and starts
 * the next upload, and then submitPost builds a PostData from all the gathered state. Picker
 * screens opened through ARouter report back to onActivityResult by request code, and location
 * fixes arrive over EventBus. initContentView must run before the view setup, because it injects
 * the launch extras and sets the layout that every later findViewById depends on.
 */
package com.meizu.microsocial.post;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.internal.FlowLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.InstalledAppList;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BaseActivity;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.cropview.CropSettings;
import com.meizu.cropview.widget.CropImageInfo;
import com.meizu.cropview.widget.ViewItem;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.DeviceUtils;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.microsocial.common.EditTextUtil;
import com.meizu.microsocial.common.LocationHelper;
import com.meizu.microsocial.common.LocationInfo2;
import com.meizu.microsocial.common.SystemConfigCache;
import com.meizu.microsocial.data.PlateTagData;
import com.meizu.microsocial.data.PostData;
import com.meizu.microsocial.data.TopicsData;
import com.meizu.microssm.R;

import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.app.ShowAtBottomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/microssm/post", extras = 1)
public class PostActivity extends BaseActivity implements PostContract.PostView {
    private PostImagesAdapter imagesAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Images in the order they are shown and uploaded; uploadIndex and imageCount index into this
     * list.
     */
    private List<CropImageInfo> selectedImages;
    /**
     * Maps each image's crop path to the URL returned for it. It is filled while sending and
     * handed to buildPicBeans.
     */
    private HashMap<String, String> uploadedUrls;
    /**
     * Position in selectedImages of the image being uploaded; it is reset to 0 on each send.
     */
    private int uploadIndex;
    private String content;
    private String title;
    /**
     * Number of images the upload loop walks. It is set to the list size after picking and lowered
     * by one on each delete.
     */
    private int imageCount;
    private Button sendButton;
    private TextView contentCountView;
    private TextView titleCountView;
    private SimpleDraweeView addImageView;
    /**
     * Scale limits read once when the activity object is built, then passed to the crop picker as
     * max and min.
     */
    private float maxSize = SystemConfigCache.getMaxScale();
    private float minSize = SystemConfigCache.getMinScale();

    @Autowired(name = "topics_data")
    public TopicsData topicsData;
    /**
     * Chosen topics keyed by topic id, so picking the same topic twice keeps a single entry.
     */
    private HashMap<Integer, TopicsData> topicsMap;
    /**
     * Last successful location fix. It stays null until one arrives, and while null the place
     * search cannot open.
     */
    private LocationInfo2 locationFix;
    /**
     * Place attached to the post, or null for none.
     */
    private PoiItem selectedPoi;
    private HorizontalScrollView locationScrollView;
    @Autowired(name = "forum_name")
    public String forumName;
    @Autowired(name = "forum_id")
    public String forumId;
    @Autowired(name = "forum_tag_list")
    public ArrayList<PlateTagData> forumTagList;
    /**
     * Index into forumTagList of the selected tag, or -1 when no tag is selected.
     */
    private int selectedTagIndex = -1;
    /**
     * Set on the first storage request, so later denied taps can fall back to the settings dialog.
     */
    private boolean storagePermissionAsked;

    /**
     * Delegates to createPostPresenter, whose PostPresenter type matches the casts of
     * getPresenter() made throughout this class.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createPostPresenter();
    }

    protected PostPresenter createPostPresenter() {
        return new PostPresenter();
    }

    /**
     * Starts location handling: wires the location row and begins a fix or a permission request.
     */
    @Override
    protected void initPresenterData() {
        initLocation();
    }

    /**
     * Wires the image strip, both text watchers, the close button, the topic row and the forum
     * tags. It also registers on EventBus, which onDestroy undoes.
     */
    @Override
    public void initViews() {
        ScrollView scrollView= (ScrollView) findViewById(R.id.scroll_main);

        // On tall screens the main scroll view swallows all touches so it never scrolls
        if (flyme.support.v7.d.a_2.a(this).y >= 688) {
            scrollView.setOnTouchListener(new View.OnTouchListener(){

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        RecyclerView imageList = (RecyclerView) findViewById(R.id.images);
        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        contentCountView = (TextView) findViewById(R.id.count_tv);
        titleCountView = (TextView) findViewById(R.id.count_title_tv);
        imagesAdapter = new PostImagesAdapter();
        selectedImages = new ArrayList<>();
        imagesAdapter.setNewData(selectedImages);
        // Tapping an image opens the view/delete menu for that position.
        imagesAdapter.setOnItemClickListener((adapter, view, position) -> showImageMenu(position));
        setupImageList(imageList);
        locationScrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        imageList.setAdapter(imagesAdapter);
        // Without this registration receiveLocationResult would never get location fixes.
        EventBus.getDefault().register(this);
        initSendAndContent();

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                onBackPressed();
            }
        });
        initTopicClick();
        // Draws any topic passed in at launch, which initContentView has already put into
        // topicsMap.
        refreshTopics();
        initTitleAndTags();
    }

    /**
     * Makes images draggable so they can be reordered, and adds the add-image tile as a footer
     * after them.
     */
    private void setupImageList(RecyclerView imageList) {
        //拖动
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(imagesAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(imageList);
        imagesAdapter.enableDragItem(itemTouchHelper);
        addImageView = (SimpleDraweeView) LayoutInflater.from(this).inflate(R.layout.microssm_item_post_image, null);
        addImageView.setPaddingRelative(DeviceUtils.dipToPx(6), 0, 0, 0);
        addImageView.setImageResource(R.drawable.microssm_ic_add_image);
        addImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tile goes through the permission check, which ends in launchCropPicker once
                // storage access is granted.
                requestStoragePermission();
            }
        });
        imagesAdapter.addFooterView(addImageView, 0, 0);
        imagesAdapter.setHeaderFooterEmpty(false, true);
    }

    /**
     * Opens the topic picker for request 101, unless three topics are already chosen; in that case
     * a toast is shown instead. The launch topic counts toward the three.
     */
    private void initTopicClick() {
        View topicsRl = findViewById(R.id.topic_cl);
        topicsRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (topicsMap != null && topicsMap.size() >= 3) {
                    Toast.makeText(PostActivity.this, getString(R.string.microssm_more_topics_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                ARouter.getInstance().build("/microssm/topics").withInt("topics_model", 1).navigation(PostActivity.this, 101);
            }
        });
    }

    public void showImageMenu(final int position) {
        // Item 0 opens the full-size viewer and item 1 deletes; the switch below relies on this
        // order.
        CharSequence[] items = {getResources().getString(R.string.microssm_view_biger), getResources().getString(R.string.microssm_delete)};

        ShowAtBottomAlertDialog dialog = new ShowAtBottomAlertDialog.Builder(this)
                .b(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.debug("which:" + which);
                        switch (which) {
                            case 0:
                                // The viewer gets every selected image as JSON plus the tapped
                                // position, so it can page through all of them.
                                String str = com.alibaba.fastjson.JSONArray.toJSONString(selectedImages);
                                ARouter.getInstance().build("/microssm/post_viewbig_photo")
                                        .withString("images", str)
                                        .withInt("position", position)
                                        .navigation();
                                break;
                            case 1:
                                imagesAdapter.notifyItemRemoved(position);
                                selectedImages.remove(position);
                                // Lowering imageCount keeps the upload loop in showUploadedImage
                                // from running past the shortened list.
                                imageCount--;
                                // A delete that drops below nine images brings the add tile back.
                                updateFooterView();
                                updateCounters();//删除的同时更新计数
                                break;
                        }
                    }
                }, true, getResources().getColorStateList(R.color.microssm_black_color_191919)).d();
        dialog.show();
        dialog.a(DialogInterface.BUTTON_NEGATIVE, R.color.microssm_black_color_191919);
    }

    /**
     * Keeps the add tile only while fewer than nine images are chosen: at 8 it is present, at 9 it
     * is removed. getFooterLayoutCount stops it from being added or removed twice.
     */
    private void updateFooterView() {
        if (selectedImages.size() < 9) {
            if (imagesAdapter.getFooterLayoutCount() == 0) {
                imagesAdapter.addFooterView(addImageView);//可选择
            }
        } else {
            if (imagesAdapter.getFooterLayoutCount() == 1) {
                imagesAdapter.removeAllFooterView();//已达最大数量，隐藏添加按钮
            }
        }
    }

    /**
     * Request 201 is sent on the first try on this screen, or when the system says a rationale
     * should be shown. Otherwise a dialog offers to open the app list, so the user can grant the
     * permission there.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            launchCropPicker();
        } else if (!storagePermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            storagePermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
        } else {
            new AlertDialog.Builder(PostActivity.this, R.style.Base_Theme_Flyme_AppCompat_Light_Dialog_Alert).b("轻贴想要使用手机存储权限").a("开启存储权限").b("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).a("去开启", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new InstalledAppList(PostActivity.this).open();
                }
            }).b().show();
        }
    }

    @Override
    public void showFailure(String tips) {
        // Hides the sending dialog, if shown, before showing the message.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        com.meizu.common.widget.b_2.a(this, tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * A 401 code sends the user to the login screen; other codes only dismiss the sending dialog.
     */
    @Override
    public void showError(int code, String msg) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (code == 401) {
            ARouter.getInstance().build("/login/loginactivity").navigation();
        }
    }

    private void initSendAndContent() {
        sendButton = (Button) findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (!DeviceUtils.isNetworkAvailable()) {
                    Toast.makeText(PostActivity.this, R.string.m_microbaselib_no_netwrok_tips , Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each send restarts the upload loop from the first image, so a retry re-uploads
                // every image.
                uploadIndex = 0;
                // The loading dialog is created on the first send and reused afterwards.
                if (null == loadingDialog) {
                    loadingDialog = new LoadingDialog(PostActivity.this);
                    loadingDialog.setMessage(R.string.microssm_sending);
                }
                // The emptiness check below sees the content as returned by EditTextUtil.trim with
                // the true flag.
                content = EditTextUtil.trim(content, true);
                // Sending is refused only when there are no images, no content and no title.
                if ((selectedImages == null || selectedImages.size() == 0) && (content == null || 1 > content.length()) && TextUtils.isEmpty(title)) {
                    Toast.makeText(v.getContext(), R.string.microssm_content_cannot_be_empty, Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog.show();
                    Logger.debug("begin upload");
                    // With images, only the first upload starts here; showUploadedImage chains the
                    // rest and finally calls submitPost.
                    if (selectedImages != null && selectedImages.size() >= 1) {
                        String currentPath = selectedImages.get(uploadIndex).getCropPath();

                        ((PostPresenter) getPresenter()).uploadImage(currentPath);
                    } else {
                        submitPost();
                    }
                }
            }
        });
        EditText contentEdit = (EditText) findViewById(R.id.post_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Start offset of the latest edit, recorded before the change so afterTextChanged can
            // tell whether it began at offset 0.
            private int changeStart = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                changeStart = start;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                content = s.toString();
                if (content != null) {
                    int oldLength = content.length();

                    if (changeStart == 0) {
                        content = EditTextUtil.trim(content, false);
                    }
                    int afterTrimLength = content.length();
                    if (content.length() > 1000) {
                        content = content.substring(0, 1000);
                    }
                    int newLength = content.length();
                    if (oldLength != newLength) {
                        contentEdit.setText(content);
                        if (afterTrimLength != newLength) {
                            contentEdit.setSelection(content.length());
                        }
                    }
                }
                updateCounters();
            }
        });

        // The title field gets the same kind of watcher, with its own limit.
        initTitleInput();
    }

    private void initTitleInput() {

        EditText titleEdit = (EditText) findViewById(com.meizu.microssm.R.id.title);
        titleEdit.addTextChangedListener(new TextWatcher() {
            private int changeStart = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                changeStart = start;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                title = s.toString();
                if (title != null) {
                    int oldLength = title.length();

                    if (changeStart == 0) {
                        title = EditTextUtil.trim(title, false);
                    }
                    int afterTrimLength = title.length();
                    if (title.length() > 20) {
                        title = title.substring(0, 20);
                    }
                    int newLength = title.length();
                    if (oldLength != newLength) {
                        titleEdit.setText(title);
                        if (afterTrimLength != newLength) {
                            titleEdit.setSelection(title.length());
                        }
                    }
                }
                updateCounters();
            }
        });
    }

    /**
     * Shows the remaining count only near each limit. Content at 995 characters shows 5 (the count
     * appears from 10 left), and a title at 16 characters shows 4 (it appears from 5 left). Send
     * is enabled when content or title has text, or when at least one image is chosen.
     */
    private void updateCounters() {
        int counter = 1000 - (content == null ? 0 : content.length());
        if (counter <= 10) {
            contentCountView.setText(counter + "");
        } else {
            contentCountView.setText("");
        }
        int counterTitle = 20 - (title == null ? 0 : title.length());
        if (counterTitle <= 5) {
            titleCountView.setText(counterTitle + "");
        } else {
            titleCountView.setText("");
        }
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title)) {
            if (selectedImages == null || selectedImages.size() <= 0) {
                sendButton.setEnabled(false);
            } else {
                sendButton.setEnabled(true);
            }
        } else {
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void initContentView() {
        // Fills the @Autowired fields before anything below reads them.
        ARouter.getInstance().inject(this);//inject topicsData, forumName, forumId and forumTagList

        // Clears any selected flags carried in with the tag list, so the screen starts with no tag
        // chosen and matches selectedTagIndex of -1.
        if (forumTagList != null ) {
            for (int i = 0 ; i <forumTagList.size() ; i++) {
                forumTagList.get(i).setSelected(false);
            }
        }

        setContentView(R.layout.microssm_activity_post_layout);
        // A topic passed at launch becomes the first entry of topicsMap.
        if (topicsData != null) {
            if (topicsMap == null) {
                topicsMap = new HashMap<>();
            }
            if (!topicsMap.containsKey(topicsData.getId())) {
                topicsMap.put(topicsData.getId(), topicsData);
            }
        }
    }

    /**
     * Receives the URL for the image at uploadIndex and stores it under that image's crop path. It
     * then advances the index and uploads the next image, or calls submitPost once the index
     * reaches imageCount or the next path is empty. With three images, uploads run for index 0, 1
     * and 2, and the third call moves to 3 and submits.
     */
    @Override
    public void showUploadedImage(String str) {
        String oldPath = selectedImages.get(uploadIndex).getCropPath();
        if (uploadedUrls == null) {
            uploadedUrls = new HashMap<>();
        }
        uploadedUrls.put(oldPath, str);
        uploadIndex++;
        String currentPath = null;
        if (uploadIndex < imageCount) {
            currentPath = selectedImages.get(uploadIndex).getCropPath();
        }
        if (uploadIndex < imageCount && !TextUtils.isEmpty(currentPath)) {
            ((PostPresenter) getPresenter()).uploadImage(currentPath);
        } else {
            submitPost();
        }
    }

    private void submitPost() {
        PostData d = new PostData();
        // Format is 0 when images are attached and 1 for a post without images.
        if (selectedImages != null && selectedImages.size() >= 1) {
            d.setFormat(0);
        } else {
            d.setFormat(1);
        }
        if (!TextUtils.isEmpty(content)) {
            d.setContent(content);
        }
        // Picture entries are built from the images and the path-to-URL map filled by
        // showUploadedImage; uploadedUrls is still null if no image has ever been uploaded.
        d.setPics(((PostPresenter) getPresenter()).buildPicBeans(selectedImages, uploadedUrls));

        if (topicsMap != null && topicsMap.size() > 0) {
            // Joins topic ids with commas and drops the trailing one: ids 3 and 7 give "3,7," and
            // then "3,7". The order follows HashMap iteration.
            StringBuilder topicIds = new StringBuilder();
            for (Map.Entry<Integer, TopicsData> entry : topicsMap.entrySet()) {
                int id = entry.getValue().getId();
                topicIds.append(id);
                topicIds.append(",");
            }
            d.setTopicIds(topicIds.substring(0, topicIds.length() - 1));
        }

        // The chosen place is sent as a JSON string holding its id, names, coordinates and region
        // codes.
        if (selectedPoi != null) {
            d.setLocation(JSONObject.toJSONString(new ServerLocationItem(selectedPoi.getPoiId(), selectedPoi.getTitle(), selectedPoi.getSnippet(),
                    selectedPoi.getLatLonPoint().toString(),
                    selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude(),
                    selectedPoi.getProvinceCode(), selectedPoi.getProvinceName(),
                    selectedPoi.getCityCode(), selectedPoi.getCityName(),
                    selectedPoi.getAdCode(), selectedPoi.getAdName())));
        }
        if (title != null && title.length() > 0) {
            d.setTitle(title);
        }
        // Forum fields are set only when both a forum id and a forum name came in at launch. The
        // tag id is added only if a tag is selected.
        if (!TextUtils.isEmpty(forumId) && !TextUtils.isEmpty(forumName)) {
            d.setForumId(forumId);
            if (selectedTagIndex >= 0) {
                d.setForumTagId(forumTagList.get(selectedTagIndex).getId());
            }
        }

        ((PostPresenter) getPresenter()).submitPost(d);
    }

    @Override
    public void showPostSuccess() {
        loadingDialog.dismiss();
        saveTopicsHistory();
        Toast.makeText(PostActivity.this, R.string.microssm_send_sucess, Toast.LENGTH_SHORT).show();
        if (TextUtils.isEmpty(forumId)) {
            ARouter.getInstance().build("/microssm/personal_homepage").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(this);
        }
        finish();
    }

    /**
     * Keeps up to five recent topics under the account key "topics". Entries already chosen are
     * removed from the stored list, the chosen ones are put in front, and the list is cut to five.
     * With A,B,C,D,E stored and C and F chosen, the list becomes A,B,D,E, then gets the two chosen
     * topics in front, and the cut drops E.
     */
    private void saveTopicsHistory() {
        if (topicsMap != null && topicsMap.size() > 0) {
            String oldSting = LoginUtil.getAccountString("topics");
            List<TopicsData> list = null;
            if (!TextUtils.isEmpty(oldSting)) {
                try {
                    list = com.alibaba.fastjson.JSONArray.parseArray(oldSting, TopicsData.class);
                    if (list != null) {
                        Iterator<TopicsData> it = list.iterator();
                        while (it.hasNext()) {
                            TopicsData data = it.next();
                            if (topicsMap.containsKey(data.getId())) {
                                it.remove();
                            }
                        }
                    }
                } catch (Exception e) {
                    // If parsing fails, the stored value is wiped and list stays null, so only the
                    // current topics are saved.
                    LoginUtil.puAccountString("topics", "");
                    Logger.error(e);
                }

            }
            if (list == null) {
                list = new ArrayList<>();
            }
            for (TopicsData data : topicsMap.values()) {
                // Inserting at index 0 puts the current topics ahead of older ones.
                list.add(0, data);
            }
            if (list.size() > 5) {
                list = list.subList(0, 5);
            }
            String newString = JSONObject.toJSONString(list);
            LoginUtil.puAccountString("topics", newString);
            Logger.debug(newString);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the EventBus register in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles picker results by request code: 100 for images, 101 for a topic, 102 for a
        // place.
        switch (requestCode) {
            case 100:
                if (data != null) {
                    String str = data.getStringExtra("images");
                    Logger.error(str);
                    // Each returned file name looks up its crop info in CropSettings.cropInfos,
                    // and the results are appended after the images already chosen.
                    List<ViewItem> cropPics = JSONObject.parseArray(str, ViewItem.class);
                    for (int i = 0; i < cropPics.size(); i++) {
                        selectedImages.add(CropSettings.cropInfos.get(cropPics.get(i).getFileName()));
                    }
                    // imageCount follows the new size, so the upload loop covers every image.
                    imageCount = selectedImages.size();
                    updateFooterView();
                    imagesAdapter.setNewData(selectedImages);
                    for(int i=0;i<selectedImages.size();i++){
                        Logger.error(selectedImages.get(i).getCropPath());
                    }

                    updateCounters();//add image
                } else {
                    Logger.error("image intent data is null");
                }
                break;
            case 101:
                // Null data or extras throw here and are caught, which shows the failure toast.
                try {
                    if (Activity.RESULT_OK == resultCode) {
                        // A returned topic is added unless its id is already chosen; a null topic
                        // clears every chosen topic.
                        topicsData = data.getExtras().getParcelable("topics_data");
                        if (topicsData != null) {
                            if (topicsMap == null) {
                                topicsMap = new HashMap<>();
                            }
                            if (!topicsMap.containsKey(topicsData.getId())) {
                                topicsMap.put(topicsData.getId(), topicsData);
                            }
                        } else if (topicsMap != null) {
                            topicsMap.clear();
                        }

                    }
                    // The chips are redrawn even when the picker returns without RESULT_OK.
                    refreshTopics();
                } catch (Exception e) {
                    Toast.makeText(this, "获取话题失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 102:
                // Result code 2 takes the returned place, or null when there is no data. Code 1
                // clears the place, and other codes leave it as it is.
                switch (resultCode) {
                    case 2:
                        if (data != null) {
                            selectedPoi = data.getParcelableExtra("poiItem");
                        } else {
                            selectedPoi = null;
                        }
                        break;
                    case 1:
                        selectedPoi = null;
                        break;
                }
                refreshLocationView();
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (LocationHelper.getInstance().hasLocationPermission()) {
                LocationHelper.getInstance().startLocation();
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCropPicker();
        }
    }

    /**
     * Opens the crop picker for request 100. With images already chosen it passes their count as
     * hasSelectNum. With none, it first resets the CropSettings ratio and cached crop infos, which
     * onActivityResult later reads picked images back from.
     */
    private void launchCropPicker() {
        Bundle bundle = new Bundle();
        if (selectedImages != null && selectedImages.size() > 0) {
            bundle.putInt("hasSelectNum", selectedImages.size());
        } else {
            CropSettings.ratio = -1.0;
            CropSettings.cropInfos.clear();
        }
        bundle.putFloat("max", maxSize);
        bundle.putFloat("min", minSize);
        Postcard postcard = ARouter.getInstance().build("/cropimage/pick_image").with(bundle);
        ARouter.getInstance().navigation(this, postcard, 100, null);
    }

    @Override
    public void onBackPressed() {
        // Closes at once when there is nothing to lose; otherwise it asks first in a bottom dialog
        // whose only item finishes the screen.
        if (!hasUnsavedContent()) {
            finish();
            return;
        }
        CharSequence[] items = {getResources().getString(R.string.microssm_quit_post)};

        ShowAtBottomAlertDialog d = new ShowAtBottomAlertDialog.Builder(this)
                .c("您将退出当前发布，请确认？")
                .b(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.debug("which:" + which);
                        finish();
                    }
                }, true, getResources().getColorStateList(R.color.microssm_black_color_191919)).d();
        d.show();
        d.a(DialogInterface.BUTTON_NEGATIVE, R.color.microssm_black_color_191919);
    }

    /**
     * Counts only images and content, so a title alone does not make the screen ask before
     * closing.
     */
    private boolean hasUnsavedContent() {
        if (selectedImages.size() > 0) {
            return true;
        }
        if (!TextUtils.isEmpty(content)) {
            return true;
        }
        return false;
    }

    /**
     * Redraws the topic chips from topicsMap. When the map is empty it shows the hint and disables
     * the topic name instead.
     */
    private void refreshTopics() {
        TextView topicTv = (TextView) findViewById(R.id.topic_hint);
        FlowLayout flowLayout = (FlowLayout) findViewById(R.id.topics_layout);

        if (topicsMap == null || topicsMap.size() == 0) {
            flowLayout.setVisibility(View.GONE);
            findViewById(R.id.topic_name).setEnabled(false);
            topicTv.setText(getString(R.string.microssm_topics_hint));
            return;
        }
        findViewById(R.id.topic_name).setEnabled(true);
        topicTv.setText("");
        flowLayout.setVisibility(View.VISIBLE);
        flowLayout.removeAllViews();
        for (Map.Entry<Integer, TopicsData> dataEntry : topicsMap.entrySet()) {
            TopicsData topic = dataEntry.getValue();
            View topicView = getLayoutInflater().inflate(R.layout.microssm_flowlayout_topic_item, null);
            TextView tv = (TextView) topicView.findViewById(com.meizu.microssm.R.id.text);
            // Tapping a chip removes that topic from both the map and the layout. Removing the
            // last one restores the empty-state hint.
            topicView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    topicsMap.remove(topic.getId());
                    flowLayout.removeView(topicView);
                    if (topicsMap.size() == 0) {
                        flowLayout.setVisibility(View.GONE);
                        findViewById(R.id.topic_name).setEnabled(false);
                        topicTv.setText(getString(R.string.microssm_topics_hint));
                    }
                }
            });
            tv.setText(topic.getTitle());
            tv.setTag(topic.getId());
            flowLayout.addView(topicView);
        }
    }

    /**
     * Wires the location row, then starts locating at once when permission is held, or asks for
     * permission.
     */
    private void initLocation() {
        findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without location permission, a dialog offers to open the app list instead.
                if (!LocationHelper.getInstance().hasLocationPermission()) {
                    new AlertDialog.Builder(PostActivity.this, R.style.Base_Theme_Flyme_AppCompat_Light_Dialog_Alert).b("轻贴想要使用位置权限").a("开启位置权限").b("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).a("去开启", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new InstalledAppList(PostActivity.this).open();
                        }
                    }).b().show();
                    return;
                }
                // With no fix yet, the user gets a toast and locating restarts.
                if (locationFix == null) {
                    Toast.makeText(PostActivity.this, R.string.microssm_getlocation_tips, Toast.LENGTH_SHORT).show();
                    LocationHelper.getInstance().startLocation();
                    return;
                }
                // Opens place search around the latitude, longitude and city of the last fix, for
                // request 102.
                ARouter.getInstance().build("/microssm/location_search")
                        .withDouble("latitude", locationFix.getLatitude().floatValue())
                        .withDouble("longitude", locationFix.getLongitude().floatValue())
                        .withString("city", locationFix.getCity())
                        .navigation(PostActivity.this, 102);
            }
        });
        if (LocationHelper.getInstance().hasLocationPermission()) {
            LocationHelper.getInstance().startLocation();
        } else {
            LocationHelper.getInstance().requestPermission(this);
        }
    }

    @Subscribe
    public void receiveLocationResult(final LocationInfo2 location) {
        if (location.getErrorCode() == 0) {
            locationFix = location;
            Logger.debug("loaction:" + location.getCity());
            ((PostPresenter) getPresenter()).searchNearbyPois(location.getLatitude().floatValue(), location.getLongitude().floatValue());
        } else if (location.getErrorCode() == 12) {
            Toast.makeText(this, "请在设置应用程序管理中开启定位服务权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showPoiResults(List<PoiItem> results) {
        if (results == null || results.size() == 0) {
            locationScrollView.setVisibility(View.GONE);
            return;
        }
        locationScrollView.setVisibility(View.VISIBLE);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.location_points);
        linearLayout.removeAllViews();
        for (int i = 0; i < results.size(); i++) {
            final PoiItem poi = results.get(i);
            View view = getLayoutInflater().inflate(R.layout.microssm_flowlayout_location_item, null);
            TextView tv = (TextView) view.findViewById(com.meizu.microssm.R.id.text);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedPoi = poi;
                    refreshLocationView();
                }
            });
            tv.setText(poi.getTitle());
            linearLayout.addView(view);
        }
    }

    /**
     * With no place, the label shows the default text and is disabled, and the nearby row is
     * shown. With a place, the label shows its title and the row is hidden.
     */
    private void refreshLocationView() {

        TextView tv = (TextView) findViewById(R.id.add_location);
        if (selectedPoi == null) {
            findViewById(R.id.add_location).setEnabled(false);
            tv.setText(R.string.microssm_post_add_location);
            locationScrollView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add_location).setEnabled(true);
            tv.setText(selectedPoi.getTitle());
            locationScrollView.setVisibility(View.GONE);
        }
    }

    private void initTitleAndTags() {
        TextView title = (TextView) findViewById(R.id.post_title);
        // The header uses forumName only when both forum values came in; otherwise it uses a fixed
        // label.
        if (!TextUtils.isEmpty(forumName) && !TextUtils.isEmpty(forumId)) {
            title.setText(getString(R.string.microssm_post_title, forumName));
        } else {
            title.setText(getString(R.string.microssm_post_title, "个人动态"));
        }

        // The tag row appears only for a non-empty tag list.
        if (forumTagList == null || forumTagList.size() < 1) {
            return;
        }
        findViewById(R.id.circle_cl).setVisibility(View.VISIBLE);
        findViewById(R.id.divider5).setVisibility(View.VISIBLE);
        RecyclerView tagsList = (RecyclerView) findViewById(R.id.circle_layout);
        TextView circleName = (TextView) findViewById(R.id.circle_name);
        tagsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        PlateTagAdapter tagsAdapter = new PlateTagAdapter(forumTagList);
        tagsList.setAdapter(tagsAdapter);
        tagsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PlateTagData plateTagData = forumTagList.get(position);
                if (position == selectedTagIndex) {
                    plateTagData.setSelected(!plateTagData.isSelected());
                    tagsAdapter.notifyItemChanged(selectedTagIndex);
                    if (!plateTagData.isSelected()) {
                        selectedTagIndex = -1;
                    }
                } else {
                    if (selectedTagIndex >= 0) {
                        forumTagList.get(selectedTagIndex).setSelected(false);
                        tagsAdapter.notifyItemChanged(selectedTagIndex);
                    }
                    forumTagList.get(position).setSelected(true);
                    tagsAdapter.notifyItemChanged(position);
                    selectedTagIndex = position;
                }
                // The circle name is enabled only while a tag is selected.
                if (selectedTagIndex == -1) {
                    circleName.setEnabled(false);
                } else {
                    circleName.setEnabled(true);
                }

            }
        });
    }
}
