/*
 * Screen that edits one string and hands it back to the caller. It reads its title, hint,
 * text-or-placeholder flag and length bounds from route extras, then shows the hint either as
 * prefilled text or as a placeholder. A text watcher trims each edit and enables the save button.
 * When minLength is positive, input is limited to letters, digits and CJK ideographs, and length
 * is weighed by getCharLength, which counts each ideograph as two. Saving returns the text under
 * extra "text" with result code 200.
 */
package com.meizu.microsocial.personalSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.meizu.baselib.log.Logger;
import com.meizu.micrologin.repo.BaseTitleActivity;
import com.meizu.microssm.R;

@Route(path = "/microssm/personaLedit")
public class GetStringActivity extends BaseTitleActivity {
    @Autowired (name = "title")     String title;
    @Autowired (name = "hint")      String hint;
    @Autowired (name = "isText")    boolean isText;
    @Autowired (name = "minLength") int minLength;
    @Autowired (name = "maxLength") int maxLength;

    private EditText editText;
    private TextView countText;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the fields below are read; until then title and hint are null and the
        // lengths are 0.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.microssm_activity_personal_setting_edit);
        setTitle(title);
        final Button saveButton = (Button) findViewById(R.id.save);
        countText = (TextView) findViewById(R.id.count_tv);
        editText = (EditText) findViewById(R.id.edit);
        // An empty hint shows nothing, neither prefilled text nor placeholder.
        if (!TextUtils.isEmpty(hint)) {
            if (isText) {
                editText.setText(hint);
                editText.setSelection(hint.length());
            } else {
                editText.setHint(hint);
            }
        }
        editText.requestFocus();

        // 设置最小长度
        if (minLength > 0) {
            // setMinEms only sets a minimum view width in ems; the minimum-length rule itself is
            // applied in afterTextChanged.
            editText.setMinEms(minLength);
            // Returning "" drops the whole inserted chunk if any one character fails isValidChar,
            // so pasting "ab!" inserts nothing; null keeps the input as typed.
            InputFilter textFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence charSequence, int i, int i1,
                                           Spanned spanned, int i2, int i3) {
                    for (int j = i; j < i1; j++) {
                        if (!isValidChar(charSequence.charAt(j))) {
                            return "";
                        }
                    }
                    return null;
                }
            };
            // LengthFilter counts Java chars, one per ideograph, whereas limitLength below counts
            // ideographs as two, so the weighted trim can cut further.
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(new InputFilter[]{textFilter, lengthFilter});
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                                          final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (null == s) {
                    return;
                }
                // The two branches apply different length rules: weighted length with a minimum,
                // or a plain char count with a remaining-characters counter.
                if(minLength > 0) {
                    // Weighted length, e.g. "ab中" gives 4; with minLength 4 that enables save.
                    int size = getCharLength(s.toString());
                    if (size >= minLength) {
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setEnabled(false);
                    }
                    String string = s.toString();
                    // This local hint shadows the field. setText re-enters afterTextChanged, but
                    // the trimmed text is already within the limit, so the second pass makes no
                    // change.
                    String hint = limitLength(string);
                    if (string.length() != hint.length()) {
                        editText.setText(hint);
                        // Any exception from moving the cursor to the end is only logged, so the
                        // edit still stands.
                        try {
                            editText.setSelection(hint.length());
                        }catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }else {
                    String string = s.toString();
                    final int before = s.length();
                    // At exactly maxLength the substring equals the text, so setText below is
                    // skipped; only a longer text is cut.
                    if (s.length() >= maxLength) {
                        string = s.toString().substring(0, maxLength);
                        editText.setSelection(maxLength);
                    }
                    if (before != string.length()) {
                        editText.setText(string);
                    }

                    // The counter shows only near the limit, e.g. maxLength 100 with 92 chars
                    // shows "8"; with more room it is blank.
                    int remain = maxLength - string.length();
                    if (remain <= 10) {
                        countText.setText("" + remain);
                    } else {
                        countText.setText("");
                    }
                    // In this mode any non-empty text can be saved.
                    int charLegth = getCharLength(string);
                    if (charLegth > 0) {
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setEnabled(false);
                    }
                }
            }
        });

        // Returns the raw editor text; the caller decides what empty or unchanged text means.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent();
                intent.putExtra("text", editText.getText().toString());
                setResult(200, intent);
                finish();
            }
        });
    }

    /**
     * Returns the longest prefix whose weighted length is at most maxLength. Each char in
     * U+4E00–U+9FA5 weighs 2, every other char weighs 1. Example with maxLength 4 and "a中文": a
     * gives 1, 中 gives 3, 文 would give 5, so the result is "a中".
     */
    private String limitLength(String txt) {
        int len = 0;
        String result = new String();
        String temp;
        for (int i = 0; i < txt.length(); i++) {
            temp = txt.substring(i, i + 1);
            if (temp.matches("[\u4E00-\u9FA5]")) {
                len += 2;
            } else {
                len += 1;
            }
            if (len > maxLength) {
                break;
            }
            result += temp;
        }
        return result;
    }

    /**
     * 是否为数字、字母或中文字符
     */
    private boolean isValidChar(char c) {
        // Tests one UTF-16 unit, so each half of a surrogate pair is checked and rejected on its
        // own.
        if (String.valueOf(c).matches("[a-zA-Z0-9\u4E00-\u9FA5]")) {
            return true;
        }
        return false;
    }

    /**
     * Same weighting as limitLength with no cap, e.g. "ab中" gives 1+1+2 = 4; an empty string gives
     * 0.
     */
    public static int getCharLength(String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.substring(i, i + 1).matches("[\u4E00-\u9FA5]")) {
                count = count + 2;
            } else {
                count = count + 1;
            }
        }
        return count;
    }
}
