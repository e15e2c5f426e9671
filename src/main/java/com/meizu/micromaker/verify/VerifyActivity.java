/*
 * Shows a form for real name, phone, email, ID number and payee account, fills it from the account
 * info the presenter loads, and sends it back through the presenter on submit. Each EditText has a
 * TextWatcher that copies its text into a String field and clears an empty flag, and
 * updateSubmitButton enables the button only when all five flags are clear. The single button has
 * two roles: while the form is read-only it unlocks the fields, and while editing it validates and
 * submits. The presenter answers through showAccountInfo, showSubmitSuccess and showError, which
 * stop the refresh indicator or the loading dialog.
 */
package com.meizu.micromaker.verify;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micromaker.FormUtils;
import com.meizu.micromaker.MakerResources;
import com.meizu.micromaker.repo.MucApiRepository;
import com.meizu.micromaker.repo.bean.AccountInfoBean;

import java.util.HashMap;

@Route(path = "/maker/verify")
public class VerifyActivity extends BaseMvpActivity implements VerifyContract.VerifyView {
    /**
     * Latest text of each field, written by the watchers in initView and read by onSubmitClick to
     * validate and build the request.
     */
    private String userRealName, phone, email, idNum, payeeAccount;
    private TextView submitButton, nameError, phoneError, emailError, idError;
    private LoadingDialog loadingDialog;
    private CustomRefreshLayout refreshLayout;
    private EditText nameInput, phoneInput, emailInput, idNumInput, payeeInput;
    /**
     * The empty flags start true, so the button stays disabled until every watcher has fired;
     * editing decides whether a button press unlocks the form or submits it.
     */
    private boolean nameEmpty = true, phoneEmpty = true, emailEmpty = true, idNumEmpty = true, payeeEmpty = true, editing = true;

    /**
     * Goes through createPresenter so a subclass can supply its own VerifyPresenter; loadData and
     * onSubmitClick cast the result to VerifyPresenter.
     */
    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    protected VerifyPresenter createPresenter() {
        return new VerifyPresenter();
    }

    /**
     * Starts the account info request; the answer arrives in showAccountInfo, which receives null
     * when the request fails.
     */
    @Override
    protected void loadData() {
        ((VerifyPresenter) getPresenter()).loadAccountInfo();
    }

    /**
     * A verify status of 1 or 2 makes the form read-only, and status 2 also hides the button so
     * the form cannot be unlocked. A null bean leaves the form editable with empty fields and a
     * visible button.
     */
    @Override
    public void showAccountInfo(AccountInfoBean bean) {
        if (bean != null && (bean.getVerify() == 1 || bean.getVerify() == 2)) {
            editing = false;
        } else {
            editing = true;
        }
        if (bean != null && bean.getVerify() == 2) {
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(false);
        // Stops the indicator started in initView and disables pulling so the user cannot restart
        // it.
        refreshLayout.setEnabled(false);
        if (bean != null) {

            // Setting the text fires each TextWatcher, which fills the String fields and clears
            // the empty flags, so an unlocked form can be submitted without retyping.
            nameInput.setText(bean.getUserRealName());
            phoneInput.setText(bean.getPhone());
            emailInput.setText(bean.getEmail());
            idNumInput.setText(bean.getIdNum());
            payeeInput.setText(bean.getPayeeAccount());
        }

        if (editing) {

            payeeInput.setEnabled(true);
            nameInput.setEnabled(true);
            idNumInput.setEnabled(true);
            phoneInput.setEnabled(true);
            emailInput.setEnabled(true);
            submitButton.setText("提交");

            // Focus moves to the name field, the first field the user is expected to edit.
            nameInput.setFocusableInTouchMode(true);
            nameInput.setFocusable(true);
            nameInput.requestFocus();
        } else {
            submitButton.setText("编辑");
            payeeInput.setEnabled(false);
            nameInput.setEnabled(false);
            idNumInput.setEnabled(false);
            phoneInput.setEnabled(false);
            emailInput.setEnabled(false);

        }

    }

    /**
     * In read-only mode the first press only re-enables the fields and relabels the button; the
     * next press validates and submits. Presses that ClickUtil.isFastClick reports as too quick
     * are ignored, so a double tap cannot unlock and submit in one go.
     */
    public void onSubmitClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (!editing) {
            payeeInput.setEnabled(true);
            nameInput.setEnabled(true);
            idNumInput.setEnabled(true);
            phoneInput.setEnabled(true);
            emailInput.setEnabled(true);
            editing = true;
            submitButton.setText("提交");
            nameInput.setFocusableInTouchMode(true);
            nameInput.setFocusable(true);
            nameInput.requestFocus();
            return;
        }
        // Checks run in the order ID, email, phone, name, and the first failure shows its label
        // and stops. For a valid ID and a malformed email, idError is hidden, emailError is shown
        // and no request is sent. The payee account gets no format check.
        if (!FormUtils.isIdCardNumber(idNum)) {
            idError.setVisibility(View.VISIBLE);
            return;
        } else {
            idError.setVisibility(View.GONE);
        }

        if (!FormUtils.isEmail(email)) {
            emailError.setVisibility(View.VISIBLE);
            return;
        } else {
            emailError.setVisibility(View.GONE);
        }

        if (!FormUtils.isPhoneNumber(phone)) {
            phoneError.setVisibility(View.VISIBLE);
            return;
        } else {
            phoneError.setVisibility(View.GONE);
        }

        if (!FormUtils.isChineseName(userRealName)) {
            nameError.setVisibility(View.VISIBLE);
            return;
        } else {
            nameError.setVisibility(View.GONE);
        }

        // The keys are the request field names passed on to the repository by the presenter.
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("idNum", idNum);
        map.put("payeeAccount", payeeAccount);
        map.put("phone", phone);
        map.put("userRealName", userRealName);
        ((VerifyPresenter) getPresenter()).submitVerify(map);

        // The dialog stays up until showSubmitSuccess or showError dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
    }

    /**
     * Called from every watcher, so the button state follows each edit; all five fields must have
     * reported text before submission is possible.
     */
    private void updateSubmitButton() {
        if (!payeeEmpty && !emailEmpty && !idNumEmpty && !phoneEmpty && !nameEmpty) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected void initView() {

        findViewById(MakerResources.Id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The commit view is a TextView used as the button; updateSubmitButton drives its enabled
        // state and showAccountInfo its label and visibility.
        submitButton = (TextView) findViewById(MakerResources.Id.commit);

        nameInput = (EditText) findViewById(MakerResources.Id.name);
        nameError = (TextView) findViewById(MakerResources.Id.name_error);

        refreshLayout = (CustomRefreshLayout) findViewById(MakerResources.Id.refresh);
        refreshLayout.setColorSchemeResources(MakerResources.Color.m_maker_color_indicator);
        // The indicator shows while the first account load runs and is stopped in showAccountInfo.
        refreshLayout.setRefreshing(true);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher follows the same pattern: store the text in its field, update its
                // empty flag, then recompute the button state.
                if (s != null && s.toString() != null) {
                    userRealName = s.toString();
                    nameEmpty = false;
                } else {
                    nameEmpty = true;
                    userRealName = null;
                }
                updateSubmitButton();
            }
        });

        phoneInput = (EditText) findViewById(MakerResources.Id.phone);
        phoneError = (TextView) findViewById(MakerResources.Id.phone_error);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString() != null) {
                    phone = s.toString();
                    phoneEmpty = false;
                } else {
                    phoneEmpty = true;
                    phone = null;
                }
                updateSubmitButton();

            }
        });

        emailInput = (EditText) findViewById(MakerResources.Id.email);
        emailError = (TextView) findViewById(MakerResources.Id.email_error);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString() != null) {
                    email = s.toString();
                    emailEmpty = false;
                } else {
                    emailEmpty = true;
                    email = null;
                }
                updateSubmitButton();
            }
        });

        idNumInput = (EditText) findViewById(MakerResources.Id.id_num);
        idError = (TextView) findViewById(MakerResources.Id.id_error);

        idNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString() != null) {
                    idNum = s.toString();
                    idNumEmpty = false;
                } else {
                    idNumEmpty = true;
                    idNum = null;
                }
                updateSubmitButton();
            }
        });

        // The payee field has no error label; it only counts toward the enabled check.
        payeeInput = (EditText) findViewById(MakerResources.Id.alipay);

        payeeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString() != null) {
                    payeeAccount = s.toString();
                    payeeEmpty = false;
                } else {
                    payeeEmpty = true;
                    payeeAccount = null;
                }
                updateSubmitButton();
            }
        });
    }

    @Override
    protected void setupContentView() {
        ARouter.getInstance().inject(this);
        setContentView(MakerResources.Layout.m_maker_activity_verify);
    }

    @Override
    public void showSubmitSuccess() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        // Asks the repository to refresh its account info before the activity closes.
        MucApiRepository.getInstance().refreshAccountInfo();
        finish();
    }

    @Override
    public void showError(int code, String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The message comes either from the server's msg field or from the ApiException built in
        // the presenter; the code is not used here.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
