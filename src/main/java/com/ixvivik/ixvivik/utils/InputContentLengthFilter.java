/*
 * An InputFilter that caps the text at maxLength chars. When an edit would go over, it shows the
 * msgResId string as a centred toast and accepts only the part of the new text that fits, or
 * nothing.
 */
package com.ixvivik.ixvivik.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入的字符数：超出部分截掉，并提示 msgResId 的文字。
 */
public class InputContentLengthFilter implements InputFilter {
    private final Context context;
    private final int msgResId;
    private final int maxLength;

    public InputContentLengthFilter(Context context, int msgResId, int maxLength) {
        this.context = context;
        this.msgResId = msgResId;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 替换 dstart..dend 之后，还能放下的字符数
        int keep = maxLength - (dest.length() - (dend - dstart));
        // Example: with maxLength 10, dest length 8 and 2 chars being replaced, keep = 10 - 6 = 4.
        // Typing 3 chars returns null and the edit goes in untouched; pasting 5 keeps only the
        // first 4.
        if (keep >= end - start) {
            return null; // 全部接受
        }
        ToastUtils.showInCenter(context, context.getString(msgResId));
        if (keep <= 0) {
            return "";
        }
        // keep turns from a count into an end index within source.
        keep += start;
        // 不把代理对从中间截断
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
