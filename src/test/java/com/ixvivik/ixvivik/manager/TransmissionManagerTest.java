/*
 * Runs one photo send end to end. The backend issues a user and token, the current user is set
 * from a login-shaped JSON reply, and both managers are initialized. The engine is then given a
 * receive directory and the local IP, and the test waits for registration to finish. A loopback
 * ServerSocket plays the peer and drains whatever arrives. The test polls the conversation table
 * until the peer has exactly one row with result 200, then checks that row.
 */
package com.ixvivik.ixvivik.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;
import com.ixvivik.ixvivik.data.storage.StorageHelper;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.manager.uploader.UploadTaskManager;
import com.ixvivik.ixvivik.utils.NetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import stubs.backend.BackendServer;

/**
 * A P2P send (a target "ip:port"), driven by the transfer engine stand-in's replies (native
 * IxviVikLib, stubs/engine), with the backend replacement behind the avatar and token requests.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmissionManagerTest {

    @Test
    public void p2pTargetSendEndsDelivered() throws Exception {
        BackendServer server = new BackendServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            long me = server.createUser("13800000001", null);
            // The JSON copies the login reply's data object, carrying the new user id, a token the
            // server issued for it and the account.
            ClientUserManager.getInstance().setCurrentUser(new Gson().fromJson(String.format(
                    "{\"data\":{\"userId\":%d,\"token\":\"%s\",\"account\":\"13800000001\"}}",
                    me, server.issueToken(me)), UserInfoDTO.class));
            UploadTaskManager.initialize(app);
            TransmissionManager.initialize(app);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // QtThread loads the engine
            TransmissionManager manager = TransmissionManager.getInstance();
            // The receive directory path is passed with a trailing slash; registration is awaited
            // only after both the init and user-info requests are sent.
            manager.sendInitReq(StorageHelper.getReceiveDir(app).getPath() + "/", NetUtils.getLocalIP());
            manager.sendGetUserInfoReq();
            AppTestSupport.waitUntil("registered", () -> !manager.isTransmissionRegisteringToIMServer());

            // A fixed seed of 3 gives the same 50 000 photo bytes on every run.
            byte[] bytes = new byte[50_000];
            new Random(3).nextBytes(bytes);
            File photo = new File(app.getCacheDir(), "IMG_2.jpg");
            Files.write(photo.toPath(), bytes);
            ArrayList<PickedItem> picked = new ArrayList<>(Arrays.asList(new PickedItem(1, Uri.fromFile(photo), photo.getPath())));

            // a target "ip:port" (a peer on this machine) is sent P2P: the app records the row itself
            try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                // Accepts one connection and reads until the sender closes, so the sender's writes
                // are always consumed.
                CompletableFuture.runAsync(() -> {
                    try (Socket s = peer.accept(); InputStream in = s.getInputStream()) {
                        in.readAllBytes();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
                // The target is "host:port" of the loopback socket; the port was picked by the
                // system because the socket was bound to port 0.
                String target = peer.getInetAddress().getHostAddress() + ":" + peer.getLocalPort();
                manager.addPhotosToTransmitPendingList(target, "13800000003", picked);
                manager.startTransmitPhotos();
                AppTestSupport.waitUntil("delivered row", () -> only(manager, "13800000003") != null);
                TransmitConversationItem row = only(manager, "13800000003");
                assertEquals(1, row.sendType);
                assertEquals(photo.getPath(), row.fileUrl);
            }
        } finally {
            server.stop();
        }
    }

    /** The peer's single row once it has result 200, or null. */
    private static TransmitConversationItem only(TransmissionManager manager, String peer) {
        // Reads at most 10 rows from offset 0. Zero rows, several rows, or a single row whose
        // result is not 200 all return null, so the wait keeps polling.
        List<TransmitConversationItem> rows = manager.conversationItemDao.queryByPeerName(peer, 0, 10);
        return rows.size() == 1 && rows.get(0).result == 200 ? rows.get(0) : null;
    }
}
