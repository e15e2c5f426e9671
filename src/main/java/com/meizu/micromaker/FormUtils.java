package com.meizu.micromaker;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.microlib.BaseLibProvider;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The maker settings and account state that MucApiRepository keeps (verify state, the withdrawal
 * threshold, the read counts of a promotion and of a share), the form checks of the verification
 * screen and the maker's preferences.
 */
public class FormUtils {
    /** Verify state of the account: -1 until the account is read, then 0 (none), 1 or 2. */
    public static int invalidValue = -1;
    /** Withdrawal threshold (setting extractApplyMoney). */
    public static int maxTextLength;
    /** Reads that a promotion needs (setting promotionHits). */
    public static int maxLength;
    /** Reads that a share needs (setting shareHits). */
    public static int minLength;

    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]|\\d{15}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern CHINESE_NAME = Pattern.compile("[\\u4e00-\\u9fa5·]{2,20}");

    public static SharedPreferences getPreferences() {
        return BaseLibProvider.getApplication().getSharedPreferences("com.meizu.micromaker", Context.MODE_PRIVATE);
    }

    public static boolean isIdCardNumber(String text) {
        return text != null && ID_CARD.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isChineseName(String text) {
        return text != null && CHINESE_NAME.matcher(text).matches();
    }

    /** Milliseconds of a server time "yyyy-MM-dd HH:mm:ss". */
    public static long parseTimestamp(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
    }
}
