/*
 * Stand-in for the native transfer engine (IxviVikLib_<abi> with its Qt libraries), a whole native
 * program that no registry serves. stubs/native builds empty libraries under the names QtThread
 * loads, and an IxviVikLib whose sendMsgToQT hands each JSON request to sendMsgToQT below. This
 * class answers through QtThread.sendMsgToAndroid in the protocol TransmissionManager reads, doing
 * the work on this machine instead of through the engine's IM server:
 * - getUserInfo: onUserRegister, a success for a non-empty token.
 * - sendfile through the server: onAddSendFile for a new guid, then onUploadRequest (the app
 *   uploads the file itself); the app's onUploadFinish is answered with onUpdateSendFile.
 * - setScanResult: connects to the peer if it is on this machine (a loopback address), and
 *   onP2pConnected tells whether it did. A P2P sendfile then writes one header line (JSON:
 *   filename, filedesc, filesize) and the file's bytes to that peer, then onUpdateSendFile.
 * - A peer on this machine offers a file the same way on the loopback port init names
 *   (localServerPort): the bytes wait in a spool file and the app gets onAddSendFile as receiver,
 *   with no fileurl (as from a real engine, a P2P file has no remote URL).
 * - acceptFile: moves a peer's spooled file, or fetches the offered URL, into rootDir, then
 *   onDownloadFinish with the file's path there.
 * No address from init is used: neither the IM server nor the host's LAN address is reached.
 */
package stubs.engine;

import android.util.Log;

import com.ixvivik.ixvivik.QtThread;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransferEngine {

    private static final String TAG = "TransferEngine";

    /**
     * Time the app gets to write a row (an avatar fetch, then a write on a worker thread) before
     * the engine reports on it: a report on a row that is not written yet is lost.
     */
    private static final long ROW_DELAY_MS = 2000;

    /** Between repeated onUploadRequest while the app has not reported the upload. */
    private static final long UPLOAD_RETRY_MS = 10000;

    private static final int CONNECT_TIMEOUT_MS = 3000;

    /** Every request runs here, one after another, so the state below needs no lock. */
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "transfer-engine");
        thread.setDaemon(true);
        return thread;
    });

    private static File rootDir;

    private static int tryTimes;

    private static ServerSocket listener;

    /** Server sends waiting for the app's onUploadFinish. */
    private static final Set<String> awaitingUpload = new HashSet<>();

    /** P2P sends: guid to the connected peer. */
    private static final Map<String, Peer> peers = new HashMap<>();

    /** Offers from peers: guid to the spool file holding the bytes. */
    private static final Map<String, File> offers = new HashMap<>();

    private TransferEngine() {
    }

    /** IxviVikLib's sendMsgToQT, on the caller's thread (the main thread or the app's Timer). */
    public static boolean sendMsgToQT(String json) {
        worker.execute(() -> handle(json));
        return true;
    }

    private static void handle(String json) {
        try {
            JSONObject req = new JSONObject(json);
            switch (req.getString("type")) {
                case "init":
                    init(req);
                    break;
                case "getUserInfo": {
                    boolean success = !req.optString("token").isEmpty();
                    reply("onUserRegister", "success", success, "errno", success ? 0 : 1);
                    break;
                }
                case "sendfile":
                    if (req.getBoolean("p2p")) {
                        sendToPeer(req);
                    } else {
                        sendThroughServer(req);
                    }
                    break;
                case "onUploadFinish": {
                    String guid = req.getString("guid");
                    int result = req.getBoolean("success") ? 200 : 404;
                    String url = req.getString("url");
                    awaitingUpload.remove(guid);
                    // status 2 differs from the 1 of onUploadRequest, so the app takes the update
                    later(() -> reply("onUpdateSendFile", "guid", guid, "asreceiver", false, "sendtype", 0,
                            "status", 2, "result", result, "fileurl", url, "modifieddatetime", now()));
                    break;
                }
                case "setScanResult":
                    connectPeer(req);
                    break;
                case "acceptFile":
                    accept(req);
                    break;
                default:
                    // setAppActive, logout, exit: nothing to answer
                    break;
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad request " + json, e);
        }
    }

    private static void init(JSONObject req) throws JSONException {
        // statics outlive one run of the app (tests): start afresh
        awaitingUpload.clear();
        for (Peer peer : peers.values()) {
            closeQuietly(peer.socket);
        }
        peers.clear();
        for (File offer : offers.values()) {
            offer.delete();
        }
        offers.clear();
        closeQuietly(listener);
        rootDir = new File(req.getString("rootDir"));
        tryTimes = req.getInt("tryTimes");
        listen(req.getInt("localServerPort"));
    }

    private static void sendThroughServer(JSONObject req) throws JSONException {
        String guid = UUID.randomUUID().toString();
        File file = new File(req.getString("filepath"));
        long now = now();
        reply("onAddSendFile", "guid", guid, "peername", req.getString("target"), "asreceiver", false,
                "sendtype", 0, "filename", file.getName(), "filedesc", req.getString("filedesc"),
                "filesize", file.length(), "filepath", file.getPath(), "fileurl", "", "status", 0,
                "result", 0, "createdatetime", now, "modifieddatetime", now, "transfering", true);
        awaitingUpload.add(guid);
        later(() -> requestUpload(guid, file, 1));
    }

    /** Asks the app to upload the file, again while it has not reported back, tryTimes at most. */
    private static void requestUpload(String guid, File file, int attempt) {
        if (!awaitingUpload.contains(guid)) {
            return;
        }
        reply("onUploadRequest", "guid", guid, "filename", file.getName(),
                "filepath", file.getPath(), "status", 1, "result", 0);
        if (attempt < tryTimes) {
            worker.schedule(() -> requestUpload(guid, file, attempt + 1), UPLOAD_RETRY_MS, TimeUnit.MILLISECONDS);
        } else {
            awaitingUpload.remove(guid);
        }
    }

    private static void connectPeer(JSONObject req) throws JSONException {
        String guid = UUID.randomUUID().toString();
        long now = now();
        Socket socket = new Socket();
        boolean connected = false;
        try {
            InetAddress address = InetAddress.getByName(req.getString("targetIP"));
            if (address.isLoopbackAddress()) {
                socket.connect(new InetSocketAddress(address, req.getInt("targetPort")), CONNECT_TIMEOUT_MS);
                connected = true;
            }
        } catch (IOException e) {
            Log.w(TAG, "no peer at " + req.getString("targetIP"), e);
        }
        if (connected) {
            peers.put(guid, new Peer(socket, now));
        } else {
            closeQuietly(socket);
        }
        reply("onP2pConnected", "guid", guid, "p2p", connected, "peername", req.getString("targetName"),
                "asreceiver", false, "sendtype", 0, "status", 0, "result", 0,
                "createdatetime", now, "modifieddatetime", now);
    }

    private static void sendToPeer(JSONObject req) throws JSONException {
        String guid = req.getString("guid");
        Peer peer = peers.remove(guid);
        File file = new File(req.getString("filepath"));
        boolean sent = false;
        if (peer != null) {
            try (Socket socket = peer.socket; OutputStream out = socket.getOutputStream()) {
                JSONObject header = new JSONObject().put("filename", file.getName())
                        .put("filedesc", req.getString("filedesc")).put("filesize", file.length());
                out.write((header + "\n").getBytes(StandardCharsets.UTF_8));
                Files.copy(file.toPath(), out);
                sent = true;
            } catch (IOException e) {
                Log.w(TAG, "P2P send of " + file + " failed", e);
            }
        }
        int result = sent ? 200 : 404;
        long created = peer != null ? peer.created : now();
        // the app inserts the row on a worker thread just before it sends sendfile
        later(() -> reply("onUpdateSendFile", "guid", guid, "asreceiver", false,
                "sendtype", 1, "status", 2, "result", result, "peername", req.optString("target"),
                "filename", file.getName(), "filedesc", req.optString("filedesc"),
                "filesize", file.length(), "createdatetime", created, "modifieddatetime", now(),
                "transfering", false));
    }

    private static void accept(JSONObject req) throws JSONException {
        String guid = req.getString("guid");
        File offer = offers.remove(guid);
        if (req.getBoolean("accepted")) {
            File target = new File(rootDir, new File(req.getString("filename")).getName());
            if (target.exists()) {
                target = new File(rootDir, guid + "_" + target.getName());
            }
            boolean fetched = false;
            try {
                rootDir.mkdirs();
                if (offer != null) {
                    // a peer's offer: its bytes are already here
                    Files.move(offer.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } else {
                    try (InputStream in = new URL(req.getString("fileurl")).openStream()) {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                fetched = true;
            } catch (IOException e) {
                Log.w(TAG, "receiving " + target.getName() + " failed", e);
            }
            reply("onDownloadFinish", "guid", guid, "success", fetched,
                    "filepath", fetched ? target.getPath() : "");
        }
        if (offer != null) {
            offer.delete();
        }
    }

    /** Takes offers from peers on this machine. */
    private static void listen(int port) {
        ServerSocket server;
        try {
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            Log.w(TAG, "cannot listen on port " + port, e);
            listener = null;
            return;
        }
        listener = server;
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket peer = server.accept()) {
                    receive(peer);
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "offer not taken", e);
                }
            }
        }, "transfer-engine-listener");
        thread.setDaemon(true);
        thread.start();
    }

    /** One offer: a header line, then the bytes up to the end of the stream. */
    private static void receive(Socket peer) throws IOException, JSONException {
        InputStream in = new BufferedInputStream(peer.getInputStream());
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("no header");
            }
            line.write(b);
        }
        JSONObject header = new JSONObject(line.toString("UTF-8"));
        File spool = File.createTempFile("offer", ".part");
        Files.copy(in, spool.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String peerName = header.optString("peername", peer.getInetAddress().getHostAddress());
        String guid = UUID.randomUUID().toString();
        long now = now();
        worker.execute(() -> {
            offers.put(guid, spool);
            reply("onAddSendFile", "guid", guid, "peername", peerName, "asreceiver", true,
                    "sendtype", 1, "filename", header.optString("filename"),
                    "filedesc", header.optString("filedesc"), "filesize", spool.length(),
                    "fileurl", "", "filepath", "", "status", 0, "result", 0,
                    "createdatetime", now, "modifieddatetime", now, "transfering", false);
        });
    }

    /** Runs a report on the worker once the app had ROW_DELAY_MS to write its row. */
    private static void later(Runnable report) {
        worker.schedule(report, ROW_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /** Sends {"type": type, key: value, ...} to the app. */
    private static void reply(String type, Object... keysAndValues) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", type);
            for (int i = 0; i < keysAndValues.length; i += 2) {
                msg.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        QtThread.sendMsgToAndroid(msg.toString());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with it
            }
        }
    }

    private static final class Peer {

        final Socket socket;

        /** Seconds, as onP2pConnected gave it: the final update repeats it. */
        final long created;

        Peer(Socket socket, long created) {
            this.socket = socket;
            this.created = created;
        }
    }
}
