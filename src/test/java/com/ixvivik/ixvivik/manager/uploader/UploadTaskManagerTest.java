package com.ixvivik.ixvivik.manager.uploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import com.ixvivik.ixvivik.AppTestSupport;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.backend.BackendServer;

/** QiNiu uploads through UploadTaskManager.uploadFile, to the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskManagerTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void uploadArrivesUnderItsKeyAndDestroyCancelsIt() throws Exception {
        long userId = server.createUser("13800000001", null);
        // what TransmissionManager asks for before an upload: {uploadToken, keyPrefix, snowFlakeId}
        Request tokenRequest = new Request.Builder().url("http://service.example:8610/qiniu/getToken")
                .header("token", server.issueToken(userId)).post(RequestBody.create(null, new byte[0])).build();
        JSONObject grant = new JSONObject(new OkHttpClient().newCall(tokenRequest).execute().body().string())
                .getJSONObject("data");
        String token = grant.getString("uploadToken");
        String keyPrefix = grant.getString("keyPrefix");
        byte[] bytes = new byte[1 << 20];
        new Random(7).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
        Files.write(file.toPath(), bytes);
        UploadTaskManager.initialize(RuntimeEnvironment.getApplication());

        String key = keyPrefix + grant.getString("snowFlakeId") + ".jpg";
        double[] percent = {0};
        Object[] done = new Object[2];
        UpCompletionHandler completion = (k, info, res) -> {
            done[0] = info;
            done[1] = res;
        };
        UploadTaskManager.getInstance().uploadFile(token, Collections.singletonMap("x:batchNo", keyPrefix),
                key, file, (k, p) -> percent[0] = p, completion);
        AppTestSupport.waitUntil("upload", () -> done[0] != null);
        ResponseInfo info = (ResponseInfo) done[0];
        assertTrue(info.error, info.isOK());
        assertEquals(key, ((JSONObject) done[1]).getString("key"));
        assertEquals(1.0, percent[0], 0);
        assertArrayEquals(bytes, server.file("http://cdn.app-server.example/" + key));

        // destroy, right after the file was handed over, cancels the running upload
        String cancelledKey = keyPrefix + "cancelled.jpg";
        done[0] = null;
        UploadTaskManager.getInstance().uploadFile(token, Collections.singletonMap("x:batchNo", keyPrefix),
                cancelledKey, file, (k, p) -> { }, completion);
        UploadTaskManager.getInstance().destroy();
        AppTestSupport.waitUntil("cancelled upload", () -> done[0] != null);
        info = (ResponseInfo) done[0];
        assertFalse(info.isOK());
        assertEquals(ResponseInfo.CANCELLED, info.statusCode);
        assertNull(server.file("http://cdn.app-server.example/" + cancelledKey));
    }
}
