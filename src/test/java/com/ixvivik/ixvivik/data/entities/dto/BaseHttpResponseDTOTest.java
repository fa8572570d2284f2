package com.ixvivik.ixvivik.data.entities.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What CustomGsonResponseBodyConverter reads off every reply, and the QiNiu upload reply. */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpResponseDTOTest {

    private final Gson gson = new Gson();

    @Test
    public void repliesAreReadAsTheConverterAndTheUploaderDo() throws Exception {
        // the converter first reads every body as the bare envelope, then as the target DTO
        String ok = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"info\":1,\"userId\":7,\"token\":\"abc\"}}";
        BaseHttpResponseDTO envelope = gson.fromJson(ok, BaseHttpResponseDTO.class);
        assertTrue(envelope.isResponseSuccess());
        assertFalse(envelope.isResponseTokenExpired());
        UserInfoDTO user = gson.fromJson(ok, UserInfoDTO.class);
        assertEquals(7, user.getUserInfo().getUserId());
        assertEquals("abc", user.getUserInfo().getToken());

        // token expired is passed on to the caller with no data
        UserInfoDTO expired = gson.fromJson("{\"code\":12,\"msg\":\"登录已过期\",\"data\":null}", UserInfoDTO.class);
        assertTrue(expired.isResponseTokenExpired());
        assertFalse(expired.isResponseSuccess());
        assertNull(expired.getUserInfo());

        // any other code is an error, its text in msg or else in result
        BaseHttpResponseDTO error = gson.fromJson("{\"code\":117,\"result\":\"密码错误\"}", BaseHttpResponseDTO.class);
        assertFalse(error.isResponseSuccess() || error.isResponseTokenExpired());
        assertNull(error.msg);
        assertEquals("密码错误", error.result);

        // UploadCompletionHandler and EditSocialAlbumActivity re-read the reply as gson.toJson(JSONObject)
        JSONObject reply = new JSONObject("{\"code\":0,\"msg\":\"ok\",\"data\":{\"district\":\"\","
                + "\"url\":\"http://cdn/a.jpg\",\"surl\":\"http://cdn/a.jpg?s\",\"iurl\":\"http://cdn/a.jpg?i\"}}");
        QiNiuUploadPhotoResDTO dto = gson.fromJson(gson.toJson(reply), QiNiuUploadPhotoResDTO.class);
        QiNiuNameValuePairsDTO urls = dto.getNameValuePairs().getData().getNameValuePairs();
        assertEquals("http://cdn/a.jpg?s", urls.getSurl());
    }
}
