package com.ixvivik.ixvivik.data.storage.db.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stored user row that ClientUserManager restores the session from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // App is not in the build yet
public class UserDaoTest {

    @Test
    public void loginStoresUserAndLogoutClearsItsToken() {
        UserDao dao = UserDatabase.getInstance(RuntimeEnvironment.getApplication()).getUserDao();
        UserInfoDTO dto = new Gson().fromJson("{\"code\":0,\"data\":{\"userId\":42,\"token\":\"t42\","
                + "\"account\":\"13800000000\",\"nickName\":\"小明\",\"grade\":\"Lv2\",\"points\":120,"
                + "\"goldenBean\":3,\"isPwdEmpty\":1}}", UserInfoDTO.class);
        dao.insert(User.valueOf(dto));

        User stored = dao.loadById(42);
        assertEquals("t42", stored.token);
        assertEquals("小明", stored.nickName);
        assertEquals("Lv2", stored.grade);
        assertEquals(120, stored.points);
        assertEquals(1, stored.isPwdEmpty);

        stored.token = "";
        dao.update(stored);
        assertEquals("", dao.loadById(42).token);
        assertNull(dao.loadById(43));
    }
}
