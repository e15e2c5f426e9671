/*
 * Profile screen showing avatar, background, nickname, gender, birthday, city and signature, and
 * starting an edit for each. It is the view side of an MVP pair: loadData and pull-to-refresh ask
 * PersonalInfoPresenter for the profile, which comes back through showInfo. Each edit calls a
 * presenter setter and shows a loading dialog, which the update and error callbacks below hide.
 * Nickname and signature go through the GetStringActivity route under request codes 1 and 2.
 * Avatar and background pick an image (3 and 4), then crop it (5 and 6) before upload. These codes
 * tie together onActivityResult, onRequestPermissionsResult and the type in showRetryDialog.
 */
package com.meizu.microsocial.personalSetting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.common.widget.DatePicker;
import com.meizu.common.widget.DatePickerDialog;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.ImagePicker;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.microssm.R;

import flyme.support.v7.app.AlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@Route(path = "/microssm/personalinfo", extras = 1)
public class PersonalSettingActivity extends BaseMvpActivity
        implements PersonalSettingContract.PersonalInfoView {
    SwipeRefreshLayout refreshLayout;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView bgView;
    private TextView nickView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView cityView;
    private TextView signView;
    private LoadingDialog loadingDialog;
    /**
     * URI handed back by ImagePicker.pickImage; it stands in when the picker result carries no
     * data, as a camera capture may.
     */
    private Uri cameraUri;
    /**
     * Output file of the latest crop, set in startCrop; it stands in when a crop result has no
     * data.
     */
    private Uri cropUri;
    /**
     * Lets the first denial go back to the system prompt; later denials without a rationale open
     * the settings dialog instead.
     */
    private boolean storagePermissionRequested;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setGender(int gender) {
        // Only 1 and 2 change the label; any other value leaves the previous text in place.
        switch (gender) {
            case 1:
                genderView.setText(getString(R.string.microssm_personal_info_male));
                break;
            case 2:
                genderView.setText(getString(R.string.microssm_personal_info_female));
                break;
            default:
                break;
        }
        showLoading(false);
    }

    @Override
    public void setBirthday(long timestamp) {
        // The timestamp is in seconds; values under 1000 count as unset and clear the label, and
        // this path leaves the loading dialog as it was.
        if (timestamp < 1000){
            birthdayView.setText("");
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        Date date = calendar.getTime();
        // Formats in the device's default time zone, so the shown day follows local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        showLoading(false);
        birthdayView.setText(dateFormat.format(date));
    }

    public void setCity(String string) {
        cityView.setText(string);
    }

    @Override
    public void showInfo(PersonalInfoBean bean) {
        avatarView.setImageURI(bean.getAvatar());
        bgView.setImageURI(bean.getBackgroundImg());
        nickView.setText(bean.getNickname());
        // setGender also hides the loading dialog.
        setGender(bean.getGender());
        setCity(bean.getCity());
        setBirthday(bean.getBirthday());
        signView.setText(bean.getSignature());
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(String message) {
        showLoading(false);
        refreshLayout.setRefreshing(false);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the presenter for createPresenter, which callers cast back to PersonalInfoPresenter
     * everywhere.
     */
    protected PersonalInfoPresenter newPresenter() {
        return new PersonalInfoPresenter();
    }

    @Override
    protected void loadData() {
        ((PersonalInfoPresenter) getPresenter()).loadPersonalInfo();
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView tv = (TextView) findViewById(R.id.titletv);
        if (tv != null) {
            tv.setText(title);
        }
        View v = findViewById(R.id.back);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.microssm_personal_info_title));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // The spinner stays on until showInfo, showError or showRetryDialog stops it.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((PersonalInfoPresenter) getPresenter()).loadPersonalInfo();
            }
        });

        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        bgView = (SimpleDraweeView) findViewById(R.id.personal_bg);
        nickView = (TextView) findViewById(R.id.nick);
        genderView = (TextView) findViewById(R.id.gender);
        birthdayView = (TextView) findViewById(R.id.birthday);
        cityView = (TextView) findViewById(R.id.city);
        signView = (TextView) findViewById(R.id.sign);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.microssm_activity_personal_setting);
    }

    /**
     * A fast repeat click or no network does nothing. Without storage permission a request is made
     * under code 3, and onRequestPermissionsResult re-runs this method when it is granted.
     */
    public void onAvatarClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(true)) {
            return;
        }
        boolean isGranted = requestStoragePermission(3);
        if(isGranted) {
            // Keeps the returned URI so onActivityResult can use it when the result intent is
            // empty.
            cameraUri = ImagePicker.pickImage(this, 3);
        }
    }

    public void onBgClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(true)) {
            return;
        }
        boolean isGranted = requestStoragePermission(4);
        if(isGranted) {
            cameraUri = ImagePicker.pickImage(this, 4);
        }
    }

    /**
     * Returns true only when read permission is already granted; every other path returns false
     * after either asking the system or showing the settings dialog.
     */
    private boolean requestStoragePermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // Asks the system on the first attempt or when a rationale is due; otherwise the user has
        // declined further prompts, so the dialog offers to open the permission settings page.
        if (!storagePermissionRequested || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            storagePermissionRequested = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this,
                    R.style.Base_Theme_Flyme_AppCompat_Light_Dialog_Alert)
                    .setMessage("轻帖想要使用手机存储权限")
                    .setTitle("开启存储权限")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    })
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            new com.meizu.baselib.PermissionSettingPage(PersonalSettingActivity.this).open();
                        }
                    }).create();
            alertDialog.show();
        }
        return false;
    }

    /**
     * Sends the current nickname as prefilled text, or a placeholder when empty. Bounds 4 and 20
     * switch GetStringActivity into its weighted, filtered mode, so "4" means four Latin chars or
     * two ideographs. The result returns under code 1.
     */
    public void onNickClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(true)) {
            return;
        }
        String hint = TextUtils.isEmpty(nickView.getText()) ?
                getString(R.string.microssm_personal_info_modify_nick) : nickView.getText().toString();
        ARouter.getInstance().build("/microssm/personaLedit")
                .withString("title", getString(R.string.microssm_personal_info_modify_nick))
                .withString("hint", hint)
                .withBoolean("isText", !TextUtils.isEmpty(nickView.getText()))
                .withInt("minLength", 4).withInt("maxLength", 20)
                .navigation(this, 1);
    }

    /**
     * Preselects index 0 only when the label reads "男"; any other text, including empty,
     * preselects 1. The chosen index plus one matches setGender's codes, so 0 becomes 1 (male).
     */
    public void onGenderClick(View v) {
        CharSequence genderText = genderView.getText();
        int checkedItem = 0;
        if (genderText != null && !"男".equalsIgnoreCase(genderText.toString())) {
            checkedItem = 1;
        }

        new AlertDialog.Builder(this,
                R.style.Base_Theme_Flyme_AppCompat_Light_Dialog_Alert)
                .setSingleChoiceItems(R.array.microssm_gender, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        ((PersonalInfoPresenter) getPresenter()).setGender(which + 1);
                        showLoading(true);
                        dialog.dismiss();
                    }
                }).setTitle(R.string.microssm_personal_info_select_gender).show();
    }

    public void onBirthdayClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(true)) {
            return;
        }
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert,
                new DateSetListener(), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), false, false);
        datePickerDialog.a(calendar.get(Calendar.YEAR));
        datePickerDialog.show();
    }

    public void onCityClick(View v) {

    }

    /**
     * Without minLength, GetStringActivity uses its plain mode: chars are counted one each up to
     * 100, and any non-empty text can be saved. The result returns under code 2.
     */
    public void onSignClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(true)) {
            return;
        }
        String hint = TextUtils.isEmpty(signView.getText()) ?
                getString(R.string.microssm_personal_info_modify_nick) : signView.getText().toString();
        ARouter.getInstance().build("/microssm/personaLedit")
                .withString("title", getString(R.string.microssm_personal_info_modify_sign))
                .withString("hint", hint)
                .withBoolean("isText", !TextUtils.isEmpty(signView.getText()))
                .withInt("maxLength", 100)
                .navigation(this, 2);
    }

    public void onAccountClick(View v) {
        ARouter.getInstance().build("/login/account").navigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // For picker and crop codes (3–6), any non-OK result is passed to super at once. Codes 1
        // and 2 are not gated on resultCode, because GetStringActivity answers with 200, and they
        // rely on a non-empty "text" extra instead.
        if (resultCode != RESULT_OK && requestCode >= 3 && requestCode <= 6) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A capture may return no intent, so the saved cameraUri is wrapped in a new one. With
        // neither, the method returns before super is called.
        if (data == null) {
            if (cameraUri == null) {
                return;
            }
            data = new Intent();
            data.setData(cameraUri);
        }
        String text = data.getStringExtra("text");
        switch (requestCode) {
            case 1:
                if (!TextUtils.isEmpty(text)) {
                    ((PersonalInfoPresenter) getPresenter()).setNickname(text);
                    showLoading(true);
                }
                break;

            case 2:
                if (!TextUtils.isEmpty(text)) {
                    showLoading(true);
                    ((PersonalInfoPresenter) getPresenter()).setSignature(text);
                }
                break;

            // Avatar pick: the picked or captured image goes to a square crop under code 5.
            case 3:
                if (data.getData() == null) {
                    if (cameraUri == null) {
                        Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                        break;
                    }else {
                        data.setData(cameraUri);
                    }
                }
                startCrop(data, 5);
                break;

            // Background pick goes to a 9:8 crop under code 6.
            case 4:
                if (data.getData() == null) {
                    if (cameraUri == null) {
                        Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                        break;
                    }else {
                        data.setData(cameraUri);
                    }
                }
                startCrop(data, 6);
                break;

            // Crop result: falls back to cropUri when the crop app returns no URI, then uploads
            // and shows the loading dialog until updateAvatar or an error hides it.
            case 5:
                if (data.getData() == null) {
                    if (cropUri == null) {
                        Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                        break;
                    }else {
                        data.setData(cropUri);
                    }
                }
                ((PersonalInfoPresenter) getPresenter()).uploadAvatar(data.getData());
                showLoading(true);
                break;

            case 6:
                if (data.getData() == null) {
                    if (cropUri == null) {
                        Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                        break;
                    }else {
                        data.setData(cropUri);
                    }
                }
                ((PersonalInfoPresenter) getPresenter()).uploadBackground(data.getData());
                showLoading(true);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without read permission, it requests it under the crop code and returns without cropping.
     * onRequestPermissionsResult re-runs only codes 3 and 4, so this crop is not resumed
     * automatically.
     */
    private void startCrop(Intent data, int requestCode) {
        int hasReadPermission = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            return;
        }

        Intent newIntent = new Intent("com.android.camera.action.CROP");
        newIntent.setDataAndType(data.getData(), "image/*");
        newIntent.putExtra("crop", "true");
        // Code 5 (avatar) crops square; any other code (background) crops 9:8.
        if (requestCode == 5) {
            newIntent.putExtra("aspectX", 1);
            newIntent.putExtra("aspectY", 1);
        } else {
            newIntent.putExtra("aspectX", 9);
            newIntent.putExtra("aspectY", 8);
        }
        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A fresh file in the external cache receives each crop; it is stored before launch so the
        // case 5 and 6 fallback can find it.
        cropUri = Uri.fromFile(new File(getExternalCacheDir(),
                ImagePicker.getPhotoFileName()));
        grantUriPermission(this.getPackageName(), cropUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        newIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        // The crop is written to the EXTRA_OUTPUT file instead of being returned as data in the
        // result.
        newIntent.putExtra("return-data", false);
        newIntent.putExtra("noFaceDetection", true);
        startActivityForResult(newIntent, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which happens when the request is cancelled, is treated as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 3:
                    onAvatarClick(avatarView);
                    break;

                case 4:
                    onBgClick(bgView);
                    break;
            }
        }
    }

    @Override
    public void updateNick(String nickname) {
        nickView.setText(nickname);
        // Also stores the nickname in the account data, as updateAvatar does for the avatar URL.
        LoginUtil.puAccountString("nickname", nickname);
        showLoading(false);
    }

    @Override
    public void updateSign(String sign) {
        signView.setText(sign);
        showLoading(false);
    }

    @Override
    public void updateBg(String url) {
        bgView.setImageURI(url);
        showLoading(false);
    }

    @Override
    public void updateAvatar(String url) {
        showLoading(false);
        LoginUtil.puAccountString("avatar", url);
        avatarView.setImageURI(url);
    }

    /**
     * Creates the dialog lazily on first use; showing an already visible dialog or hiding a hidden
     * one does nothing, so callbacks may call this freely.
     */
    private void showLoading(boolean show) {
        Logger.debug("isShowDialog:" + show);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R.string.mlogin_modifing);
        }

        if (show) {
            if (loadingDialog.isShowing()) {
                return;
            }
            loadingDialog.show();
        } else {
            if (!loadingDialog.isShowing()) {
                return;
            }
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses first so no dialog stays attached once the activity is destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void showRetryDialog(final int type, String msg) {
        showLoading(false);
        refreshLayout.setRefreshing(false);

        (new AlertDialog.Builder(this, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert)
                .setMessage(msg)
                .setNegativeButton(R.string.microssm_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setPositiveButton(R.string.microssm_personal_info_modify, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (type) {
                            case 1:
                                onNickClick(null);
                                break;

                            case 2:
                                onSignClick(null);
                                break;

                            case 3:
                                onAvatarClick(null);
                                break;

                            case 4:
                                onBgClick(null);
                                break;

                            default:
                                break;
                        }
                    }
                })).create().show();
    }

    @Override
    public void showModifySuccess() {
        Toast.makeText(this, R.string.microssm_modify_sucess, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the picked day at local midnight, in seconds. A future date is clamped to the current
     * time, e.g. picking tomorrow sends now. The millisecond field left over from now is dropped
     * by the division.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            long current = calendar.getTimeInMillis();
            calendar.set(year, month, day, 0, 0, 0);
            long picked = calendar.getTimeInMillis();
            long time = current > picked ? calendar.getTimeInMillis() : current;
            ((PersonalInfoPresenter) getPresenter()).setBirthdate(time / 1000);
            showLoading(true);
        }
    }
}
