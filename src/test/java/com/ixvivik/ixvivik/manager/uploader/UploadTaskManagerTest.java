package com.ixvivik.ixvivik.manager.uploader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTask;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDao;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDatabase;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.wrapper.LoginServiceWrapper;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.utils.EncryptUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import stubs.backend.BackendServer;

/** An album's queued photos uploaded by UploadTaskManager.startUploadTasks, to the backend replacement. */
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
    public void aPartlyFailedBatchIsConfirmed() throws Exception {
        long userId = server.createUser("13800000001", "pw1");
        byte[] bytes = new byte[2000];
        new Random(7).nextBytes(bytes);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();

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
            photos[i] = new File(cache, "IMG_2" + i + ".jpg");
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
        AppTestSupport.waitUntil("two photos in the album, their rows gone", () -> SocialAlbumServiceWrapper
                .fetchAlbumPhotos(String.valueOf(albumId)).blockingFirst().getPhotoList().size() == 2
                && dao.loadAllForUserId(userId).size() == 2);
        List<SocialPhotoUploadTask> left = dao.loadAllForUserId(userId);
        assertEquals(photos[2].getPath(), left.get(0).photoPath);
        assertEquals(2, left.get(0).status);
        assertEquals(3, left.get(1).status);
        dao.deleteAll(left.toArray(new SocialPhotoUploadTask[0]));

        // a photo the server already has goes from the token's reply straight on to the confirm,
        // and the network is gone before that: its row stays, marked as a failed confirm
        int secondAlbumId = server.addAlbum(userId, "花园", true, bytes);
        Files.write(photos[0].toPath(), bytes);
        SocialPhotoUploadTask duplicate = new SocialPhotoUploadTask();
        duplicate.parentTaskId = secondAlbumId;
        duplicate.userId = userId;
        duplicate.photoPath = photos[0].getPath();
        duplicate.timestamp = 2;
        duplicate.status = 1;
        dao.insert(duplicate);
        shadowOf(Looper.getMainLooper()).idle();
        UploadTaskManager.getInstance().startUploadTasks(RuntimeEnvironment.getApplication());
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        server.stop();
        AppTestSupport.waitUntil("the failed confirm", () -> dao.loadAllForUserId(userId).size() == 1
                && dao.loadAllForUserId(userId).get(0).status == 4);
    }
}
