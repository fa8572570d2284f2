// Stand-in for the app's backend API (which can't be had here): a small in-memory HTTP server for
// tests and the start command. It answers every endpoint of the app's Retrofit services in the
// envelope the app's converter reads ({"code":0,"msg":..,"data":..}), takes QiNiu form uploads
// (upload.qiniu.example, path "/") and serves every stored file as the CDN (cdn.*.example/<key>).
// The host names the app uses resolve through stubs/hosts (-Djdk.net.hosts.file); each listener
// binds to the address its host name resolves to, on the port the app's URLs name.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** Every host the app reaches over HTTP, with the port its URLs name. */
    private static final String[] HOSTS = {"service.example:8610", "app-server.example:8610", "wechat.example:80",
            "cdn.album-host.example:80", "cdn.app-server.example:80", "upload.qiniu.example:80"};
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Backend backend = new Backend();
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService pool;

    /** Binds the listeners (one per distinct address and port) and starts serving. */
    public synchronized BackendServer start() throws IOException {
        Set<InetSocketAddress> addresses = new LinkedHashSet<>();
        for (String host : HOSTS) {
            String[] hostPort = host.split(":");
            addresses.add(new InetSocketAddress(InetAddress.getByName(hostPort[0]), Integer.parseInt(hostPort[1])));
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        try {
            for (InetSocketAddress address : addresses) {
                HttpServer server = HttpServer.create(address, 0);
                server.createContext("/", this::handle);
                server.setExecutor(pool);
                server.start();
                servers.add(server);
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
        return this;
    }

    public synchronized void stop() {
        servers.forEach(s -> s.stop(0));
        servers.clear();
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = Req.parse(ex);
            Backend.Route route = backend.routes.get(r.method + " " + r.path);
            if (route != null) {
                Object reply;
                synchronized (backend) {
                    try {
                        reply = Backend.m("code", 0, "msg", "ok", "data", route.handle(r));
                    } catch (Backend.Err e) {
                        reply = Backend.m("code", e.code, "msg", e.getMessage(), "data", null);
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (r.method.equals("POST") && r.path.equals("/")) {
                ex.getResponseHeaders().add("X-Reqid", Long.toHexString(System.nanoTime()));
                int status = 200;
                Object reply;
                synchronized (backend) {
                    try {
                        reply = backend.qiniuUpload(r);
                    } catch (Backend.Err e) {
                        status = e.code;
                        reply = Backend.m("error", e.getMessage());
                    }
                }
                send(ex, status, "application/json", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                Backend.Obj o;
                synchronized (backend) {
                    o = r.method.equals("GET") ? backend.objects.get(r.path.substring(1)) : null;
                }
                if (o != null) {
                    send(ex, 200, o.type, o.bytes);
                } else {
                    send(ex, 404, "application/json; charset=utf-8",
                            "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Backend.m("code", 500, "msg", e.toString()))
                    .getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.getResponseHeaders().add("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- for tests and the start command ----------------------------------------------------------

    /** The last verification code sent to an account (the SMS/e-mail gateway's outbox), or null. */
    public String lastCode(String account) {
        synchronized (backend) {
            return backend.outbox.get(account);
        }
    }

    /** Creates an account; a non-null password is stored as the MD5 hex the app sends. Returns the user id. */
    public long createUser(String account, String password) {
        synchronized (backend) {
            Backend.User u = backend.newUser(account);
            u.pwd = password == null ? null : Backend.md5(password.getBytes(StandardCharsets.UTF_8));
            return u.id;
        }
    }

    /** A fresh session token for a user, as a login would give. */
    public String issueToken(long userId) {
        synchronized (backend) {
            return backend.issueToken(backend.byId(userId));
        }
    }

    /** Makes a session token expired: the next request with it answers code 12. */
    public void expireToken(String token) {
        synchronized (backend) {
            backend.expire(token);
        }
    }

    /** A one-time WeChat authorization code standing for the WeChat user wxUser. */
    public String wxCode(String wxUser) {
        synchronized (backend) {
            String code = Backend.randomHex();
            backend.wxCodes.put(code, "wx_" + wxUser);
            return code;
        }
    }

    /** Adds an album and, when photos are given (PNG/JPEG bytes), one upload batch of them. Returns the album id. */
    public int addAlbum(long ownerId, String title, boolean isPublic, byte[]... photos) {
        synchronized (backend) {
            int id = backend.createAlbum(ownerId, title, "", isPublic ? 1 : 0, null);
            if (photos.length > 0) {
                List<Backend.Obj> objs = new ArrayList<>();
                for (byte[] photo : photos) {
                    objs.add(backend.store("photo/" + ownerId + "/" + id + "/" + Backend.md5(photo), photo, null, ownerId));
                }
                backend.addBatch(backend.albumById(id), "", objs);
            }
            return id;
        }
    }

    /** A creative banner shown from startMillis to endMillis. */
    public void addBanner(String title, String desc, byte[] image, long startMillis, long endMillis) {
        synchronized (backend) {
            backend.addBanner(title, desc, image, startMillis, endMillis);
        }
    }

    /** A creative menu entry of a tab type (background, magic, sticker, frame). Returns its id. */
    public int addCategory(String type, String name) {
        synchronized (backend) {
            return backend.addCategory(type, name);
        }
    }

    /** A creative material of a category; several pictures make a .bie cover. Returns its id (mid). */
    public int addMaterial(int categoryId, long ownerId, String title, String discrp, byte[]... images) {
        synchronized (backend) {
            return backend.addMaterial(categoryId, ownerId, title, discrp, images);
        }
    }

    /** Publishes an app version for an osType ("android"); its APK is served at the update's url. */
    public void publishVersion(String osType, String versionNum, String versionMsg, byte[] apk) {
        synchronized (backend) {
            backend.publish(osType, versionNum, versionMsg, apk);
        }
    }

    /** The bytes stored at a published URL (any cdn host), or null. */
    public byte[] file(String url) {
        synchronized (backend) {
            Backend.Obj o = backend.objectAt(url);
            return o == null ? null : o.bytes.clone();
        }
    }

    /** The feedback received, oldest first (keys: id, userId, account, question, suggestion, option, score, images, time). */
    public List<Map<String, Object>> feedbacks() {
        synchronized (backend) {
            return new ArrayList<>(backend.feedback);
        }
    }

    /** A small demo data set for the start command: a user with a password, a public album, a running banner, materials. */
    public long seedDemo() {
        long user = createUser("13800000000", "123456");
        int[] colours = {0xE57373, 0x64B5F6, 0x81C784, 0xFFD54F};
        byte[][] pictures = Arrays.stream(colours).mapToObj(Backend::png).toArray(byte[][]::new);
        addAlbum(user, "风景", true, pictures);
        long now = System.currentTimeMillis();
        addBanner("创意大赛", "上传你的创意作品", pictures[1], now - Backend.DAY, now + 30 * Backend.DAY);
        for (String type : new String[]{"background", "magic", "sticker", "frame"}) {
            addMaterial(addCategory(type, "推荐"), user, "作品", "", pictures);
        }
        return user;
    }

    /** Starts the server (args: "--demo" also seeds the demo data) and serves until killed. */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer().start();
        if (Arrays.asList(args).contains("--demo")) {
            System.out.println("[backend] demo user id " + server.seedDemo() + ": 13800000000 / 123456");
        }
        System.out.println("[backend] serving " + String.join(", ", HOSTS));
        Thread.currentThread().join();
    }
}
