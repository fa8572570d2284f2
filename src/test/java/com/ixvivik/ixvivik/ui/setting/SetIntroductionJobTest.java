/*
 * Drives the introduction editor end to end under Robolectric against a stub backend. It starts
 * the app, signs in, opens Settings from the Mine tab, taps the introduction result, then types
 * and saves. The one test then checks the new text in three places: the Settings row, the Mine
 * tab's description and the user info fetched again through the service wrapper.
 */
package com.ixvivik.ixvivik.ui.setting;

import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.textOf;
import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.tap;
import static com.ixvivik.ixvivik.ui.setting.SettingJobSupport.type;
import static org.junit.Assert.assertEquals;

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

/** Settings, introduction row, a new introduction, shown in Settings and on Mine. */
@RunWith(RobolectricTestRunner.class)
public class SetIntroductionJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void editsTheIntroduction() {
        MainActivity main = SettingJobSupport.start();
        AppTestSupport.signIn(server, "13800000030", "abc123");
        SettingActivity settings = SettingJobSupport.openSettings(main);
        tap(settings, R.id.tv_introduction_result);
        SetIntroductionActivity edit = AppTestSupport.follow(settings, SetIntroductionActivity.class);

        type(edit, R.id.et_introduction, "喜欢拍山和海");
        edit.tvRight.performClick();
        // The save goes through the backend, so the test waits for the edit screen to finish
        // before checking anything.
        AppTestSupport.waitUntil("introduction saved", edit::isFinishing);
        assertEquals(edit.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertEquals("喜欢拍山和海", textOf(settings, R.id.tv_introduction_result));
        assertEquals("喜欢拍山和海", textOf(main, R.id.tv_mine_desc));
        assertEquals("喜欢拍山和海", UserInfoServiceWrapper.getUserInfo().blockingFirst().getUserInfo().getIntroduction());
    }
}
