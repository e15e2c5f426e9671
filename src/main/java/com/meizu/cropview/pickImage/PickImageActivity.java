/*
 * Image picker screen. Once storage permission is granted, it asks the presenter for device images
 * and shows them in a four-column grid, and the path checkbox opens a folder list that reloads the
 * grid for one folder. Selections live in selectedItems, keyed by file name. Each selected item
 * carries an order number offset by hasSelectNum, and that number decides its place in the JSON
 * array that Next sends to EditImageActivity. Tapping an image opens the viewer with request code
 * 101, and the viewer's answer is replayed through toggleSelection. A result code 100 from the
 * editor is handed back to this screen's caller, and the screen finishes.
 */
package com.meizu.cropview.pickImage;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.baselib.AppSettingsNavigator;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.cropview.CropSettings;
import com.meizu.cropview.EditImageActivity;
import com.meizu.cropview.R;
import com.meizu.cropview.widget.PickImageAdapter;
import com.meizu.cropview.widget.PickPathAdapter;
import com.meizu.cropview.widget.ViewItem;

import flyme.support.v7.app.AlertDialog;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@Route(path = "/cropimage/pick_image")
public class PickImageActivity extends BaseMvpActivity implements PickImageContract.PickImageView {
    Button closeButton;
    Button nextButton;
    RecyclerView imageRecycler;
    RecyclerView pathRecycler;

    PickImageAdapter imageAdapter;
    PickPathAdapter pathAdapter;
    private CheckBox pathCheckBox;
    /**
     * The list last given to the grid adapter. toggleSelection indexes it by adapter position, so
     * showImages sets it and the adapter data together.
     */
    private List<ViewItem> items;
    /**
     * Set just before the settings screen is opened from the permission dialog. onResume clears it
     * and retries loading only when it is set.
     */
    private boolean returnedFromSettings;
    /**
     * Keyed by ViewItem.getFileName(). loadImages reuses these same objects when a folder is
     * reloaded, so check state and numbers survive folder switches.
     */
    private HashMap<String, ViewItem> selectedItems = new HashMap<>();
    /**
     * itemCheckBox and clickedPosition remember the grid cell opened in the viewer, so
     * onActivityResult can apply the viewer's answer to that cell.
     */
    private CheckBox itemCheckBox;
    private int clickedPosition;

    /**
     * The cap counts images chosen before this screen (hasSelectNum) plus those selected here.
     * These fields are overwritten from intent extras by ARouter injection when the extras are
     * present.
     */
    @Autowired(name = "max_select")
    public int maxSelect = 9;
    @Autowired(name = "hasSelectNum")
    public int hasSelectNum = 0;
    @Autowired(name = "max")
    public float maxRatio = 1.778f;
    @Autowired(name = "min")
    public float minRatio = 0.75f;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        // Fills the @Autowired fields from the launch intent.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.m_cropview_pick_image_activity);
    }

    @Override
    protected void bindViews() {
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextButton = (Button) findViewById(R.id.next);
        imageRecycler = (RecyclerView) findViewById(R.id.recycler);
        pathCheckBox = (CheckBox) findViewById(R.id.path);

        imageRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        imageRecycler.setAdapter(imageAdapter = new PickImageAdapter());

        //初始化path
        pathRecycler = (RecyclerView) findViewById(R.id.recycle_path);
        pathRecycler.setLayoutManager(new LinearLayoutManager(this));
        pathRecycler.setAdapter(pathAdapter = new PickPathAdapter());

        // Only CheckBox children are handled, so a click on any other child view is ignored.
        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    toggleSelection(checkBox, position);
                }
            }
        });

        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cell is remembered before leaving, and the item is sent as JSON under "url",
                // which ViewImageActivity parses back into a ViewItem.
                itemCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
                clickedPosition = position;
                ARouter.getInstance().build("/cropimage/view_image")
                        .withString("url", JSON.toJSONString(imageAdapter.getData().get(position)))
                        .navigation(PickImageActivity.this, 101);
            }
        });

        setupPathCheckBox();

    }

    /**
     * Reconciles the item at position with the checkbox's new state. When they already agree (for
     * example, the viewer returned the state the cell already had), nothing changes. Checking is
     * refused once selectedItems.size() + hasSelectNum reaches maxSelect: with maxSelect 9,
     * hasSelectNum 2 and 7 selected, 9 >= 9 unchecks the box and shows the toast. Otherwise the
     * item's number is the new size plus hasSelectNum, so the third pick with hasSelectNum 2 gets
     * 5.
     */
    private void toggleSelection(CheckBox checkBox, int position) {
        ViewItem item = items.get(position);
        if (checkBox.isChecked() == item.isChecked()) {
            return;
        }
        if (checkBox.isChecked()) {
            if (selectedItems.size() + hasSelectNum >= maxSelect) {
                checkBox.setChecked(false);
                Toast.makeText(PickImageActivity.this,
                        "最多只能选择" + maxSelect + "张图片 ", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedItems.put(item.getFileName(), item);
            item.setNum(selectedItems.size() + hasSelectNum);
            item.setChecked(true);
            imageAdapter.notifyItemChanged(position);

        } else {
            // Only items that are in the map are unselected, so a stray uncheck of an item that
            // was never selected changes nothing.
            if (selectedItems.containsKey(item.getFileName())) {
                int num = item.getNum();
                item.setNum(0);
                selectedItems.remove(item.getFileName());
                // renumber the selections that came after the removed one
                Set<String> keys = selectedItems.keySet();
                for (String key : keys) {
                    ViewItem item1 = selectedItems.get(key);
                    // Worked case: numbers 3..7 with 5 removed become 3, 4, 5, 6. This keeps
                    // numbers contiguous, which onNextClick needs because it uses them as array
                    // indexes.
                    if (item1.getNum() > num)
                        item1.setNum(item1.getNum() - 1);
                    System.out.println("key= " + key);
                }
                item.setChecked(false);
                // A full refresh is used because other cells' numbers may have changed, not only
                // this one.
                imageAdapter.notifyDataSetChanged();
            }
        }
        // Next depends only on selections made on this screen; hasSelectNum does not count.
        if (selectedItems.size() > 0)
            nextButton.setEnabled(true);
        else
            nextButton.setEnabled(false);
    }

    /**
     * There are three paths. If the permission is already granted, all images load with no folder
     * filter and no selection map. If the system says to show a rationale, the permission is
     * requested again with code 201. In every other case, a dialog offers to open the app's
     * settings page.
     */
    @Override
    protected void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ((PickImagePresenter) getPresenter()).loadImages("", null);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Base_Theme_Flyme_AppCompat_Light_Dialog_Alert);
            builder.b("轻贴想要使用手机存储权限")
                    .a("开启存储权限")
                    .b("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .a("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Set before leaving so that onResume knows to re-check the permission
                            // on return.
                            returnedFromSettings = true;
                            new AppSettingsNavigator(PickImageActivity.this).open();
                        }
                    }).b().show();
        }
    }

    /**
     * Checking the box shows the folder list, hides Next and Close, and reloads the folders each
     * time. Unchecking restores the grid controls.
     */
    private void setupPathCheckBox() {
        pathCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pathRecycler.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    ((PickImagePresenter) getPresenter()).loadPaths();
                } else {
                    pathRecycler.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });
        setupPathListener();
    }

    private void setupPathListener() {
        pathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ViewItem item = (ViewItem) adapter.getData().get(position);
                pathCheckBox.setText(item.getPath());
                // Position 0 is the combined entry that loadPaths inserts first, so it loads
                // without a folder filter; other rows filter by folder name. Passing selectedItems
                // keeps current selections in the new list.
                if (position == 0) {
                    ((PickImagePresenter) getPresenter()).loadImages("", selectedItems);
                } else {
                    ((PickImagePresenter) getPresenter()).loadImages(item.getPath(), selectedItems);
                }
                // Unchecking runs the listener above, which hides the folder list again.
                pathCheckBox.setChecked(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume acts only after a trip to settings from the permission dialog.
        if (!returnedFromSettings)
            return;
        returnedFromSettings = false;
        if (ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ((PickImagePresenter) getPresenter()).loadImages("", null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 201 matches the request above. Only one permission is requested, so the first
        // result is the one that matters.
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((PickImagePresenter) getPresenter()).loadImages("", null);
        }
    }

    /**
     * The presenter factory used by createPresenter. Because it is protected, a subclass can
     * supply another presenter.
     */
    protected PickImagePresenter newPresenter() {
        return new PickImagePresenter();
    }

    @Override
    public void showImages(List<ViewItem> images) {
        items = images;
        imageAdapter.setNewData(items);
    }

    @Override
    public void showPaths(List<ViewItem> paths) {
        pathAdapter.setNewData(paths);
    }

    /**
     * Builds an array the size of the selection, filled first with placeholder integers. Each item
     * then goes to index num - 1 - hasSelectNum: with hasSelectNum 2, items numbered 3, 4 and 5
     * land at 0, 1 and 2, replacing every placeholder when numbers are contiguous.
     */
    public void onNextClick(View button) {
        JSONArray array = new JSONArray();

        for (int i = 0; i < selectedItems.size(); i++) {
            array.add(i);
        }
        Collection<ViewItem> values = selectedItems.values();
        for (ViewItem item : values) {
            array.set(item.getNum() - 1 - hasSelectNum, item);
        }
        Logger.print(array.toJSONString());
        // With no earlier picks, CropSettings.ratio is reset to -1 before being sent as
        // aspectRatio.
        if (hasSelectNum == 0)
            CropSettings.ratio = -1;
        Intent intent = new Intent();
        intent.putExtra("images", array.toString());
        intent.putExtra("max", maxRatio);
        intent.putExtra("min", minRatio);
        intent.putExtra("aspectRatio", (float) CropSettings.ratio);
        intent.setClass(this, EditImageActivity.class);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The editor's data is passed straight to this screen's caller.
        if (requestCode == 100 && resultCode == 100) {
            setResult(100, data);
            finish();
        } else if (requestCode == 101) {
            // The viewer answers 101 when its checkbox ends up checked; any other result counts as
            // unchecked. toggleSelection then applies it, which may still refuse a selection at
            // the cap.
            if (resultCode == 101) {
                itemCheckBox.setChecked(true);
            } else {
                itemCheckBox.setChecked(false);
            }
            toggleSelection(itemCheckBox, clickedPosition);
        }
    }
}
