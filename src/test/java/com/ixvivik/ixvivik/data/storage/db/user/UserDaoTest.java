package com.ixvivik.ixvivik.data.storage.db.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored user row that ClientUserManager keeps the session in across restarts. */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    @Test
    public void storedSessionSurvivesRestartUntilLogout() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoDTO login = new Gson().fromJson("{\"code\":0,\"data\":{\"userId\":42,\"token\":\"t42\","
                + "\"account\":\"13800000000\",\"nickName\":\"小明\",\"grade\":\"Lv2\",\"points\":120,"
                + "\"goldenBean\":3,\"isPwdEmpty\":1}}", UserInfoDTO.class);
        ClientUserManager.getInstance().setCurrentUser(login);
        User stored = UserDatabase.getInstance(context).getUserDao().loadById(42);
        assertEquals("小明", stored.nickName);
        assertEquals("Lv2", stored.grade);
        assertEquals(120, stored.points);
        assertEquals(1, stored.isPwdEmpty);

        // a restart finds the stored user again
        ClientUserManager.initialize(context);
        assertEquals("t42", ClientUserManager.getInstance().getToken());

        // logout empties the stored token, so the next start has no session
        ClientUserManager.getInstance().setCurrentUser(null);
        assertEquals("", UserDatabase.getInstance(context).getUserDao().loadById(42).token);
        ClientUserManager.initialize(context);
        assertNull(ClientUserManager.getInstance().getCurrentUser());
    }
}
