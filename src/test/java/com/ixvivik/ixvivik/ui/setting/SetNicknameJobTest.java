/*
 * Checks the nickname editor from Settings against a stub backend: a blank entry is refused on the
 * spot, and a padded one is saved trimmed. The same edit screen serves both attempts, since the
 * refusal leaves it open.
 */
package com.ixvivik.ixvivik.ui.setting;

import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.textOf;
import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.tap;
import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Settings, nickname row, a new nickname; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class SetNicknameJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void editsTheNicknameButNotToNothing() {
        MainActivity main = SettingJobSupport.start();
        AppTestSupport.signIn(server, "13800000029", "abc123");
        SettingActivity settings = SettingJobSupport.openSettings(main);
        tap(settings, R.id.ll_nickname);
        SetNicknameActivity edit = AppTestSupport.follow(settings, SetNicknameActivity.class);

        // the mistake: only spaces
        type(edit, R.id.et_nickname, "   ");
        // Only spaces count as no nickname: the click shows the please-input toast and the screen
        // stays open.
        edit.tvRight.performClick();
        assertEquals(edit.getString(R.string.please_input_nickname), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // Spaces on both sides are dropped before saving: " 小满 " comes back as "小满" on the
        // Settings row, on the Mine tab and in the refetched user info.
        type(edit, R.id.et_nickname, " 小满 ");
        edit.tvRight.performClick();
        AppTestSupport.waitUntil("nickname saved", edit::isFinishing);
        assertEquals(edit.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertEquals("小满", textOf(settings, R.id.tv_nickname_result));
        assertEquals("小满", textOf(main, R.id.tv_nickname));
        // blockingFirst takes the first user info the wrapper emits, so this reads what the
        // backend now holds, not only what the screens show.
        assertEquals("小满", UserInfoServiceWrapper.getUserInfo().blockingFirst().getUserInfo().getNickName());
    }
}
