package com.ixvivik.ixvivik.manager.uploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTask;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDao;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDatabase;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.wrapper.LoginServiceWrapper;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.utils.EncryptUtils;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.backend.BackendServer;

/** QiNiu uploads through UploadTaskManager (uploadFile, startUploadTasks), to the backend replacement. */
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
    public void uploadArrivesDestroyCancelsAndAPartlyFailedBatchIsConfirmed() throws Exception {
        long userId = server.createUser("13800000001", "pw1");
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

        // a batch of four photos for an album: one is gone before the batch starts (no MD5, its
        // token request fails: status 3), one before its token comes back (its upload fails at
        // once: status 2); the other two are still confirmed and reach the album, failed rows stay
        ClientUserManager.getInstance().setCurrentUser(LoginServiceWrapper.passwordLogin("13800000001",
                EncryptUtils.encryptMD5("pw1")).blockingFirst());
        int albumId = server.addAlbum(userId, "旅行", true);
        SocialPhotoUploadTaskDao dao = SocialPhotoUploadTaskDatabase.getInstance(RuntimeEnvironment.getApplication())
                .getSocialPhotoUploadTaskDao();
        File[] photos = new File[4];
        for (int i = 0; i < 4; i++) {
            photos[i] = new File(file.getParent(), "IMG_2" + i + ".jpg");
            Files.write(photos[i].toPath(), Arrays.copyOf(bytes, 1000 + i));
            SocialPhotoUploadTask task = new SocialPhotoUploadTask();
            task.parentTaskId = albumId;
            task.userId = userId;
            task.photoPath = photos[i].getPath();
            task.timestamp = 1;
            task.status = 1;
            dao.insert(task);
        }
        photos[3].delete();
        UploadTaskManager.initialize(RuntimeEnvironment.getApplication());
        UploadTaskManager.getInstance().startUploadTasks(RuntimeEnvironment.getApplication());
        photos[2].delete();
        AppTestSupport.waitUntil("two photos in the album", () -> SocialAlbumServiceWrapper
                .fetchAlbumPhotos(String.valueOf(albumId)).blockingFirst().getPhotoList().size() == 2);
        List<SocialPhotoUploadTask> left = dao.loadAllForUserId(userId);
        assertEquals(2, left.size());
        assertEquals(photos[2].getPath(), left.get(0).photoPath);
        assertEquals(2, left.get(0).status);
        assertEquals(3, left.get(1).status);
    }
}
