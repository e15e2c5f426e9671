/*
 * Builds a confirmation dialog for moving a binding to the current account, where the caller's
 * listener runs only after the user types a confirmation phrase. Both the tip and the phrase come
 * from string resources formatted with the account type name. The positive button compares the
 * trimmed input with the phrase, ignoring case, and otherwise shows a toast. A text watcher
 * repeats the same check as an inline error on the TextInputLayout. Callers construct it once,
 * then call show2 or dismiss.
 */
package com.meizu.micrologin.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meizu.baselib.util.Logger;
import com.meizu.micrologin.R2;
import com.meizu.textinputlayout.TextInputLayout;

import flyme.support.v7.app.AlertDialog;

/**
 * 修改三方账号的确认弹窗
 */

public class ChangeAccountDialog {
  private AlertDialog dialog;
  String tipText = "";
  String confirmText = "";

  EditText codeInput;

  public ChangeAccountDialog(final Activity context, ThirdAccountType type, String mLoginName, final DialogInterface.OnClickListener listener) {
    // WEIBO has no case, so for it typeName stays empty in both the tip and the phrase.
    String typeName = "";
    switch (type) {
      case WX:
        typeName = "微信";
        break;
      case FLYME:
        typeName = "flyme";

        break;
      case QQ:
        typeName = "QQ";


        break;
      case PHONE:
        typeName = "手机";

        break;
    }

    // The tip resource takes four format arguments: the type name, the bound login name, then the
    // type name twice more.
    tipText = context.getResources().getString(R2.StringRes.mlogin_change_bind_tips, typeName, mLoginName, typeName, typeName);
    confirmText = context.getResources().getString(R2.StringRes.mlogin_change_bind_confirm, typeName);

    View contentView = LayoutInflater.from(context).inflate(R2.Layout2.mlogin_dialog_change_account_confirm, null);
    dialog = new AlertDialog.Builder(context, R2.Style.mloginDialog)
        .setTitle("请确认换绑操作")
        .setView(contentView)
        .setNegativeButton(R2.StringRes.cancel, null)
        .setPositiveButton(R2.StringRes.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // codeInput is assigned only after create() below; this handler runs on a click, by
            // which time the field is set.
            String s = codeInput.getText().toString();

            // Trimming and ignoring case let input with extra surrounding spaces or different
            // letter case still match. Any other text only toasts and never reaches the listener.
            if (confirmText.equalsIgnoreCase(s.trim())) {
              listener.onClick(dialog, which);
            } else {
              Toast.makeText(context, "输入有误", Toast.LENGTH_SHORT).show();
            }
          }
        })
        .create();

    codeInput = contentView.findViewById(R2.Id.error_edit);
    codeInput.setHint(confirmText);
    final TextInputLayout layout = contentView.findViewById(R2.Id.edit_layout);
    layout.setLabelEnable(false);
    codeInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {

        String editString = codeInput.getText().toString();
        // An empty field also clears the error, so the error shows only once typed text differs
        // from the phrase.
        if (confirmText.equalsIgnoreCase(editString.trim()) || TextUtils.isEmpty(codeInput.getText().toString())) {
          Logger.log("正确");
          layout.setError("");
        } else {
          layout.setError("输入信息有误");
        }

      }
    });


    TextView textView = contentView.findViewById(R2.Id.des);
    textView.setText(tipText);
  }

  public void show2() {
    dialog.show();
  }

  public void dismiss() {
    dialog.dismiss();
  }
}
