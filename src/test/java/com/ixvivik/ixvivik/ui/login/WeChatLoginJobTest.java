/*
 * Acts as WeChat's side of a WeChat login: wechatReplies builds a SendAuth.Resp, sends it through
 * the SDK's MMessageActV2 channel from a context that reports WeChat's package name, and builds
 * WXEntryActivity from the intent that send started. The test first cancels, which must give an
 * error toast and close the entry activity. It then replies with a code the stub server issues for
 * a new WeChat user, so the app opens BindAccountActivity while still signed out. A short number
 * is refused before any request, a valid phone gets a code, and confirming signs in as that phone.
 * A final direct wxLogin checks that the server kept the binding.
 */
package com.ixvivik.ixvivik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.wrapper.LoginServiceWrapper;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.setting.BindAccountActivity;
import com.ixvivik.ixvivik.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubs.backend.BackendServer;

/** WeChat login; a new WeChat account binds a phone number. The WeChat app is a host: played here. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginJobTest {
    private static final String PHONE = "13800000005";
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /**
     * WeChat's answer to the app's SendAuth.Req, sent the way the SDK's channel sends between the two
     * apps (message extras and checksum from WeChat's package), taken by the app's WXEntryActivity.
     */
    private static WXEntryActivity wechatReplies(int errCode, String code) {
        // Builds the response object that WeChat would return for an auth request; the caller
        // chooses the error code and the auth code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=WX_APP_ID_PLACEHOLDER";
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = new Bundle();
        // Writes the response fields into the bundle that the channel carries as message extras.
        resp.toBundle(args.bundle);
        // Adds the SDK token entry that marks the bundle as a WeChat message.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The wrapper's getPackageName returns WeChat's package, so the channel sends as if from
        // WeChat; send returns false when it cannot deliver, and the assertion fails the test in
        // that case.
        assertTrue(MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        // Robolectric records the started intent instead of launching it; the test takes that
        // intent and builds WXEntryActivity with it.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, sent).setup().get();
    }

    @Test
    public void newWeChatAccountBindsAPhone() {
        MainActivity main = AppTestSupport.startToMain();
        Activity login = LoginJobs.openLogin(main).get();
        LoginJobs.tap(login, R.id.iv_wechat);

        // the user cancels in WeChat
        WXEntryActivity cancelled = wechatReplies(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // On cancel the toast carries the numeric error code together with its constant name.
        assertEquals("WeChat--login错误码：-2:ERR_USER_CANCEL", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());

        LoginJobs.tap(login, R.id.iv_wechat);
        WXEntryActivity entry = wechatReplies(BaseResp.ErrCode.ERR_OK, server.wxCode("alice"));
        AppTestSupport.waitUntil("bind page", () -> entry.isFinishing());
        Activity bind = AppTestSupport.follow(entry, BindAccountActivity.class);
        // A WeChat account without a bound phone is not signed in until the binding succeeds.
        assertFalse(ClientUserManager.getInstance().isHasToken());
        ((EditText) bind.findViewById(R.id.et_account)).setText("1380000");
        LoginJobs.tap(bind, R.id.tv_get_verification_code);
        // Seven digits fail the app's phone-or-email check, so a toast appears and no code is
        // requested.
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_account)).setText(PHONE);
        LoginJobs.tap(bind, R.id.tv_get_verification_code);
        // The test polls the server for an issued code, because the request runs asynchronously.
        AppTestSupport.waitUntil("code sent", () -> server.lastCode(PHONE) != null);
        ((EditText) bind.findViewById(R.id.et_verification_code)).setText(server.lastCode(PHONE));
        LoginJobs.tap(bind, R.id.btn_confirm);
        AppTestSupport.waitUntil("bound", () -> bind.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, ClientUserManager.getInstance().getCurrentUser().account);

        // the server keeps the binding: the next WeChat login of alice signs in that account at once
        assertEquals(1, LoginServiceWrapper.wxLogin(server.wxCode("alice")).blockingFirst().getUserInfo().getInfo());
    }
}
