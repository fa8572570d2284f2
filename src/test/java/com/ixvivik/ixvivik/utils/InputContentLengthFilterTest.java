/*
 * Checks that InputContentLengthFilter caps the text at a given length, keeps as much of an input
 * as fits, and shows the given message as a toast when it cuts.
 */
package com.ixvivik.ixvivik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import com.ixvivik.ixvivik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputContentLengthFilterTest {

    @Test
    public void inputIsCutAtTheLimitWithTheScreensMessage() {
        Context context = RuntimeEnvironment.getApplication();
        EditText editText = new EditText(context);
        editText.setFilters(new InputFilter[]{new InputContentLengthFilter(context, R.string.max_nickname_num, 5)});

        editText.setText("abc");
        // No toast while the text fits.
        assertNull(ShadowToast.getLatestToast());

        editText.append("defg");
        // Three characters leave room for two, so only "de" of "defg" is kept.
        assertEquals("abcde", editText.getText().toString());
        assertEquals(context.getString(R.string.max_nickname_num), ShadowToast.getTextOfLatestToast());

        editText.getText().insert(0, "x");
        // At the limit, an insert is dropped whole.
        assertEquals("abcde", editText.getText().toString());

        // 替换选中的两个字只让出两个位置
        editText.getText().replace(1, 3, "xyz");
        // Replacing "bc" leaves three characters, room for "xy" of "xyz".
        assertEquals("axyde", editText.getText().toString());
    }
}
