/*
 * Shows a bottom popup with a single comment box and a send button, and handles its input, its
 * draft and its closing. A text watcher added in fetchShareLink() runs on every edit. It turns the
 * send button on or off, shows how many of the 200 allowed characters are left, drops leading
 * spaces, limits the length, and stores the text as a draft in a shared SparseArray under cacheKey
 * so it comes back the next time. A global layout listener compares the window height with the
 * visible frame to tell whether the soft keyboard is up, and closes the popup once the keyboard
 * goes away. Tapping send checks that the trimmed text is not empty and passes it to whichever
 * listeners are set. release() removes the layout listener that fetchShareLink() added.
 */
package com.meizu.microsocial.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.EditTextUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.interfaces.ReplyListener;
import com.meizu.microsocial.interfaces.SendListener;
import com.meizu.microsocial.interfaces.TwoLevelReplyListener;
import com.meizu.microssm.R;

/**
 * 底部弹窗输入框
 */
@SuppressLint("ViewConstructor")
public class CommentInputPopup extends BottomPopupView implements ViewTreeObserver.OnGlobalLayoutListener {


    /**
     * 当前输入框行数
     */
    private int lineCount = 1;


    /**
     * 可见区域
     */
    private Rect visibleFrame = new Rect();

    /**
     * 总窗口高度
     */
    private int windowHeight;

    /**
     * onSendClick() calls each of these listeners that is non-null, in this order, with the same
     * trimmed text and cacheKey.
     */
    private SendListener sendListener;
    private ReplyListener replyListener;
    private TwoLevelReplyListener twoLevelReplyListener;
    /**
     * 输入框提示
     */
    private String editHint;

    /**
     * 数字变化提示
     */
    private TextView numTipsView;

    /**
     * 待发送保存
     */
    private SparseArray<String> inputCache;

    /**
     * Key of this popup's draft in inputCache, also passed to every send listener.
     */
    private int cacheKey;

    /**
     * 键盘是否展示
     */
    private boolean keyboardShown;

    /**
     * 输入之前是否有文字
     */
    private boolean hadTextBefore;

    /**
     * 文字变化开始位置
     */
    private int changeStart;

    /**
     * 文字变化，新增的文字数量
     */
    private int changeAfter;

    /**
     * Kept in a field so release() can drop the reference.
     */
    private View.OnClickListener sendClickListener;

    public CommentInputPopup(@NonNull Context context, final SparseArray<String> cache, int cacheKey) {
        super(context);
        // For a non-Activity context this is 0, so onGlobalLayout() returns at once and the
        // keyboard never closes the popup.
        windowHeight = context instanceof Activity ? DisplayUtil.getWindowHeight((Activity) context) : 0;
        this.inputCache = cache;
        this.cacheKey = cacheKey;
    }

    /**
     * 保存输入内容
     */
    private void saveInputCache(String str) {
        if (inputCache == null) {
            return;
        }
        // && binds tighter than ||, so the value is stored when it is non-empty or when a draft
        // already exists for the key; clearing the box therefore overwrites an old draft with ""
        // instead of leaving it behind.
        if (str != null && str.length() >= 1 || inputCache.get(cacheKey) != null) {
            inputCache.put(cacheKey, str);

            // 一次最多只存10个
            if (inputCache.size() > 10) {
                // SparseArray keeps keys in ascending order, so on reaching 11 entries the largest
                // key (index 10) is removed, or index 9 when index 10 is the current key; e.g.
                // keys 1..11 with cacheKey 11 drops key 10.
                inputCache.removeAt(inputCache.keyAt(10) == cacheKey ? 9 : 10);
            }
        }
    }

    /**
     * 恢复上次输入内容
     */
    private String getBackupsInputData() {
        // Null when there is no cache or no draft for cacheKey.
        return inputCache == null ? null : inputCache.get(cacheKey);
    }

    public void setEditHint(String val) {
        editHint = val;
    }

    public void setSendListener(SendListener val) {
        sendListener = val;
    }

    public void setReplyListener(ReplyListener val) {
        replyListener = val;
    }

    public void setTwoLevelReplyListener(TwoLevelReplyListener val) {
        twoLevelReplyListener = val;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.microssm_custom_edittext_bottom_popup;
    }

    @Override
    public void onGlobalLayout() {

        // 获取窗口高度异常
        if (windowHeight < 1) {
            return;
        }

        // 软键盘是否显示
        getWindowVisibleDisplayFrame(visibleFrame);
        // A gap of more than 40 px between the window height and the visible bottom counts as the
        // keyboard being up; e.g. window 2000 and bottom 1200 gives 800, so it is shown.
        if (Math.abs(windowHeight - visibleFrame.bottom) > 40) {
            onKeyboardShown();
        } else {
            onKeyboardHidden();
        }
    }

    /**
     * 键盘显示
     */
    private void onKeyboardShown() {
        keyboardShown = true;
    }

    /**
     * 键盘隐藏，关闭弹窗
     */
    private void onKeyboardHidden() {
        // Only a change from shown to hidden calls dismiss(). Hidden layouts before the keyboard has
        // appeared do nothing.
        if (!keyboardShown) {
            return;
        }
        keyboardShown = false;

        dismiss();
    }


    @Override
    protected PopupAnimator getPopupAnimator() {
        return new TranslateAnimator(getPopupContentView(), PopupAnimation.TranslateFromBottom);
    }

    @Override
    public int getAnimationDuration() {
        // Slide-in and slide-out time in milliseconds.
        return 250;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 文字提示
        numTipsView = findViewById(R.id.microssm_id_input_num_tips);

        EditText editText = findViewById(R.id.microssm_id_edit);
        if (editText != null && editHint != null) {
            editText.setHint(editHint);
        }
        TextView sendView = findViewById(R.id.microssm_id_send);
        if (sendView != null) {
            // Send starts off; afterTextChanged turns it on once the box holds text.
            sendView.setEnabled(false);
        }

        RelativeLayout root = findViewById(R.id.microssm_id_root);
        RelativeLayout child = findViewById(R.id.microssm_id_child);
        // The blank-area click handler is only attached when both layouts are found.
        if (child == null || root == null) {
            return;
        }

        // 空白区域点击
        root.setOnClickListener(view -> onRootClick(view));
    }

    /**
     * 点击空白区域关闭弹窗
     */
    private void onRootClick(View rootView) {
        dismiss();
    }


    /**
     * 设置键盘上发送按钮状态
     */
    private void updateSendButton(Editable s, TextView sendView) {
        if (sendView == null || s == null) {
            return;
        }
        // Any non-zero length turns it on, spaces included; onSendClick() rejects blank text.
        sendView.setEnabled(s.length() > 0);
    }

    /**
     * 过滤空格
     */
    private void filterInput(EditText editText, Editable s, boolean hadTextBefore, int start, int count) {
        if (s == null || editText == null) {
            return;
        }
        String str = s.toString();
        int len = str.length();
        if (len < 1) {
            return;
        }

        byte[] bytes = str.getBytes();
        if (bytes == null || bytes.length < 1) {
            return;
        }
        // A one-character field that holds only a whitespace byte or a full-width space is
        // cleared.
        if (len == 1 && (EditTextUtil.isWhitespace(bytes[0]) || EditTextUtil.isFullWidthSpace(str.charAt(0)))) {
            // 第一个字符为空格
            s.clear();
            return;
        }

        // 之前为空，第一次输入为空格自动去掉
        if (!hadTextBefore && len != 1) {
            // Reached when the box was empty and this edit added more than one character, e.g. a
            // paste: an all-blank result clears it, an unchanged length only gets the 200 limit,
            // and a shorter trimmed string replaces the text with the cursor at the end.
            len = str.length();
            String ret = EditTextUtil.trim(str, false);
            if (ret == null || ret.length() < 1) {
                // 输入空格
                s.clear();
                return;
            } else if (len == ret.length()) {
                // Uses the start and count saved in onTextChanged for this edit.
                EditTextUtil.limitLength(editText, s, 200, start, count);
                return;
            } else {
                setInputText(editText, ret, true);
                return;
            }
        }

        // 限制输入长度
        EditTextUtil.limitLength(editText, s, 200, start, count);
    }

    /**
     * 设置文本内容
     */
    private void setInputText(EditText editText, String str, boolean textCursorEnd) {
        if (textCursorEnd) {
            EditTextUtil.setTextAndCursorEnd(editText, str);
        } else {
            EditTextUtil.setTextSafely(editText, str);
        }
    }

    /**
     * 设置剩余数字提示
     */
    private void setTextNumTips(int len) {
        // Over 200 shows 0 left; 190 to 200 shows 200 - len, e.g. 195 gives 5; below 190 the tip
        // is hidden but still takes up space.
        if (len < 0 || numTipsView == null) return;

        if (len > 200) {
            numTipsView.setVisibility(View.VISIBLE);
            numTipsView.setText(getResources().getString(R.string.microssm_input_num_tips, 0));
        } else if (len >= 190) {
            numTipsView.setVisibility(View.VISIBLE);
            numTipsView.setText(getResources().getString(R.string.microssm_input_num_tips, 200 - len));
        } else {
            numTipsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取文本内容
     */
    private String toText(Editable s) {
        return s == null ? null : s.toString();
    }

    @Override
    protected void fetchShareLink() {
        super.fetchShareLink();

        // keyboardShown starts from popupConfig.autoOpenSoftInput when popupConfig is set. If that is true, the first layout with the
        // keyboard hidden calls dismiss().
        if (popupConfig != null) {
            keyboardShown = popupConfig.autoOpenSoftInput;
        }
        // This runs on each call; release() removes it.
        registerLayoutListener();

        EditText editText = findViewById(R.id.microssm_id_edit);
        TextView sendView = findViewById(R.id.microssm_id_send);
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Taken before the edit, so filterInput() can tell whether the box was empty
                    // before this change.
                    hadTextBefore = hasText(editText);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Saved for limitLength() in afterTextChanged.
                    changeStart = start;
                    changeAfter = count;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 设置发送按钮
                    updateSendButton(s, sendView);
                    if (lineCount != editText.getLineCount()) {
                        lineCount = editText.getLineCount();
                    }
                    // 设置数字提示
                    if (s != null) {
                        // The tip uses the length before filterInput() trims or limits it.
                        setTextNumTips(s.length());
                    }
                    // 过滤空格
                    filterInput(editText, s, hadTextBefore, changeStart, changeAfter);
                    // 存储便于下次回显
                    saveInputCache(toText(s));
                }
            });

            // 下次回显恢复上次未发送
            String cache = getBackupsInputData();
            // Only a non-empty draft is restored, with the cursor at the end; this happens after
            // the watcher is attached.
            if (cache != null && cache.length() > 0) {
                setInputText(editText, cache, true);
            }
        }
        if (sendView == null) {
            return;
        }

        // 发送按钮监听
        sendClickListener = view -> onSendClick(editText, view);
        sendView.setOnClickListener(sendClickListener);
    }

    /**
     * 发送按钮点击
     */
    private void onSendClick(EditText editText, View view) {

        // When NetworkCheck.isClickAllowed() returns false, the click is ignored.
        if (!NetworkCheck.isClickAllowed(view)) {
            return;
        }

        if (editText == null) return;
        // 内容为空
        Editable editable = editText.getText();
        if (editable == null) {
            return;
        }
        String str = editable.toString();
        // Text that String.trim() leaves empty, e.g. "   ", clears the box and shows the
        // empty-content toast.
        if (1 > str.trim().length()) {
            setInputText(editText, "", false);
            Toast.makeText(view.getContext(), R.string.microssm_content_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // 去除首尾空格换行
        String text = EditTextUtil.trim(str, true);
        // A second blank check after EditTextUtil.trim(str, true), which may remove more than
        // String.trim().
        if (text == null || text.length() < 1) {
            setInputText(editText, "", false);
            Toast.makeText(view.getContext(), R.string.microssm_content_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // 回调方式一
        if (sendListener != null) {
            // Listeners are not exclusive; every one that is set fires, and the popup is not
            // closed here.
            sendListener.onSend(text, cacheKey, 0);
        }

        // 回调方式二
        if (replyListener != null) {
            replyListener.onReply(text, cacheKey);
        }

        // 回调方式三
        if (twoLevelReplyListener != null) {
            twoLevelReplyListener.onTwoLevelReply(text, cacheKey);
        }
    }


    /**
     * 注册键盘弹出监听
     */
    private void registerLayoutListener() {
        if (getViewTreeObserver() == null) {
            return;
        }
        // This is added on each fetchShareLink() call. release() removes it again.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 是否包含文本
     */
    private boolean hasText(EditText editText) {
        if (editText == null) return false;
        Editable editable = editText.getText();
        // True for any length above zero, whitespace included.
        return editable == null ? false : editable.toString().length() > 0;
    }

    @Override
    protected void release() {
        // The layout listener is removed before super.release() runs.
        if (getViewTreeObserver() != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        super.release();

        // Dropped so the popup holds no reference to the callers' objects.
        sendClickListener = null;
        sendListener = null;
        replyListener = null;
    }
}
