package com.ixvivik.ixvivik.network.http.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.exception.ServiceApiException;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** Code login, the session token the interceptor adds, and the converter's error paths, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceWrapperTest {
    private static final String ACCOUNT = "13800000001";

    private BackendServer server;
    private final List<EventBusMessage.Type> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onMessageEvent(EventBusMessage message) {
        events.add(message.type);
    }

    private static int errorCode(Observable<?> call) {
        try {
            call.blockingFirst();
        } catch (ServiceApiException e) {
            return e.mErrorCode;
        }
        fail("no ServiceApiException");
        return 0;
    }

    /** One test per JVM: App.onCreate (AppPrefs.init) runs only once per process. */
    @Test
    public void codeLoginTokenIsCarriedAndErrorsTakeTheErrorPaths() {
        // without a session no token is added: the server answers "not logged in"
        assertEquals(CommonConstants.SERVICE_API_RESP_CODE_USER_NOT_LOGIN, errorCode(UserInfoServiceWrapper.getUserInfo()));

        LoginServiceWrapper.sendVerificationCode(ACCOUNT).blockingFirst();
        String code = server.lastCode(ACCOUNT);
        String wrongCode = code.equals("000000") ? "111111" : "000000";
        assertEquals(CommonConstants.SERVICE_API_RESP_CODE_VERIFY_CODE_ERROR,
                errorCode(LoginServiceWrapper.verificationCodeLogin(ACCOUNT, wrongCode)));

        UserInfoDTO login = LoginServiceWrapper.verificationCodeLogin(ACCOUNT, code).blockingFirst();
        String token = login.getUserInfo().getToken();
        assertFalse(token.isEmpty());
        ClientUserManager.getInstance().setCurrentUser(login);
        assertEquals(ACCOUNT, UserInfoServiceWrapper.getUserInfo().blockingFirst().getUserInfo().getAccount());

        // changing the account with a code sent to the new one: the reply reaches a BaseStringRespDTO subscriber
        String newAccount = "13800000002";
        LoginServiceWrapper.sendVerificationCode(newAccount).blockingFirst();
        assertTrue(UserInfoServiceWrapper.changeAccount(newAccount, server.lastCode(newAccount)).blockingFirst().isResponseSuccess());
        assertEquals(newAccount, UserInfoServiceWrapper.getUserInfo().blockingFirst().getUserInfo().getAccount());

        // code 12 is no error: the reply comes through without data, the user is cleared, TOKEN_EXPIRED posted
        server.expireToken(token);
        assertNull(UserInfoServiceWrapper.getUserInfo().blockingFirst().getUserInfo());
        assertNull(ClientUserManager.getInstance().getCurrentUser());
        assertEquals(List.of(EventBusMessage.Type.TOKEN_EXPIRED), events);
    }
}
