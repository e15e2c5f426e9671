/*
 * Text helpers for EditText input: trimming that also removes the ideographic space U+3000,
 * cutting text down to a maximum length while placing the cursor, and setters that swallow
 * exceptions from setText and setSelection.
 */
package com.meizu.microsocial.common;

import android.text.Editable;
import android.widget.EditText;

public final class EditTextUtil {

    /**
     * Skips leading characters with codes 0 to 32 and U+3000, and trailing ones only when
     * trimRight is true. Example: "  ab  " gives "ab  " with trimRight false and "ab" with true.
     * Null, empty or all-blank input returns an empty string.
     */
    public static String trim(final String raw, final boolean trimRight) {
        if (raw == null || raw.length() < 1) {
            return "";
        }
        try {
            int leftIndex = 0;
            while (leftIndex < raw.length()
                    && (isFullWidthSpace(raw.charAt(leftIndex)) || isWhitespace(raw.charAt(leftIndex)))) {
                leftIndex += 1;
            }
            // An all-blank string returns here, so the right-hand scan never has to cross
            // leftIndex.
            if (leftIndex == raw.length()) {
                return "";
            }
            int rightIndex = raw.length();
            int tmpRight = raw.length() - 1;
            while (trimRight
                    && tmpRight >= 0
                    && (isFullWidthSpace(raw.charAt(tmpRight)) || isWhitespace(raw.charAt(tmpRight)))) {
                rightIndex -= 1;
                tmpRight -= 1;
            }
            return raw.substring(leftIndex, rightIndex);
        } catch (Throwable t) {
            return raw;
        }
    }

    /**
     * start and count describe the inserted text. Example: with maxLength 10, pasting 5 characters
     * at start 8 gives 13 characters; the text is cut to 10, and since 8+5 is at least 10 the
     * cursor goes to the end. Typing 1 character at start 2 into 11 characters puts the cursor at
     * 3.
     */
    public static void limitLength(final EditText editText, final Editable s,
                                   final int maxLength, final int start, final int count) {
        if (s == null || editText == null || maxLength < 0) {
            return;
        }
        final String editable = s.toString();
        if (editable.length() < 1) {
            return;
        }
        if (maxLength < editable.length()) {
            final String newText = substringSafely(editable, maxLength);
            if (newText == null) {
                return;
            }
            editText.setText(newText);
            final int newLength = newText.length();
            if (maxLength <= start + count) {
                setCursorSafely(editText, newLength);
            } else {
                setCursorSafely(editText, start + count);
            }
        }
    }

    public static void setTextSafely(final EditText editText, final String text) {
        if (editText == null || text == null) {
            return;
        }
        try {
            editText.setText(text);
        } catch (Throwable t) {
        }
    }

    public static void setCursorSafely(final EditText editText, final int cursor) {
        if (editText == null) {
            return;
        }
        try {
            editText.setSelection(cursor);
        } catch (Throwable t) {
        }
    }

    public static void setTextAndCursorEnd(final EditText editText, final String text) {
        if (editText == null || text == null) {
            return;
        }
        try {
            editText.setText(text);
            editText.setSelection(text.length());
        } catch (Throwable t) {
        }
    }

    /**
     * Returns the whole string if length is out of range.
     */
    private static String substringSafely(final String raw, final int length) {
        if (raw == null || raw.length() < 1) {
            return raw;
        }
        try {
            return raw.substring(0, length);
        } catch (final Throwable t) {
            return raw;
        }
    }

    /**
     * Codes 0 to 32 inclusive, meaning the control characters and the ASCII space.
     */
    public static boolean isWhitespace(int cp) {
        return cp >= 0 && cp <= 32;
    }

    /**
     * U+3000, the ideographic space used in CJK text.
     */
    public static boolean isFullWidthSpace(final int cp) {
        return 0x3000 == cp;
    }

}
