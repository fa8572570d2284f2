// Stand-in for the app's backend API (which can't be had here): the in-memory state and the rules
// of every endpoint the app's Retrofit services call, plus the QiNiu form upload and the stored
// files the CDN serves. For tests and the start command; BackendServer carries it over HTTP.
// Replies are built from what was stored: accounts, codes, sessions, albums, photos, batches,
// likes, collections, comments, follows, creative materials, points, feedback, app versions.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class Backend {
    /** Where stored files are published (every cdn.*.example name reaches the same store). */
    static final String CDN = "http://cdn.album-host.example/";
    static final long MINUTE = 60_000L, DAY = 1440 * MINUTE;
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private static final SecureRandom RANDOM = new SecureRandom();

    /** An error reply: the envelope's code (HTTP 200), or the HTTP status of a QiNiu upload. */
    static final class Err extends RuntimeException {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        Object handle(Req r);
    }

    static final class User {
        long id;
        String account, pwd, nick, avatar, intro = "", background = "", openId;
    }

    /** A verification code, a session (who = user id) or a WeChat binding grant (who = openid). */
    static final class Grant {
        final Object who;
        long until;
        int tries = 5;

        Grant(Object who, long until) {
            this.who = who;
            this.until = until;
        }
    }

    static final class Obj {
        String key, type, md5, lat = "", lon = "";
        byte[] bytes;
        long owner;
        int width, height;

        String url() {
            return CDN + key;
        }
    }

    static final class Album {
        int id, publics;
        long owner;
        String title, desc, cover;
        final List<Batch> batches = new ArrayList<>();
    }

    static final class Batch {
        int id;
        Album album;
        String discrp;
        final List<Photo> photos = new ArrayList<>();
    }

    static final class Photo {
        int id;
        Batch batch;
        Obj obj;
    }

    static final class Comment {
        int id;
        String target; // "p<photoId>" or "m<mid>"
        long uid, time;
        String content;
        final List<Reply> replies = new ArrayList<>();
    }

    static final class Reply {
        int id;
        long from, to, time;
        String content;
    }

    static final class Material {
        int mid, cid;
        long owner;
        String title, discrp;
        Obj cover;
        List<Obj> images;
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Grant> codes = new HashMap<>(), sessions = new HashMap<>(),
            wxGrants = new HashMap<>(), uploadTokens = new HashMap<>();
    final Map<String, String> outbox = new HashMap<>(), wxCodes = new HashMap<>();
    final Map<String, Obj> objects = new HashMap<>();
    private final Map<Integer, Album> albums = new LinkedHashMap<>();
    private final Map<Integer, Batch> batches = new LinkedHashMap<>();
    private final Map<Integer, Photo> photos = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Set<Long>> likes = new HashMap<>(); // "p12", "m3", "c5", "r7" -> users
    private final Map<Long, LinkedHashSet<String>> favs = new HashMap<>(); // user -> "p12"/"m3", oldest first
    private final Map<Long, LinkedHashSet<Long>> follows = new HashMap<>(); // follower -> followees
    private final Map<Integer, Material> materials = new LinkedHashMap<>();
    private final List<Map<String, Object>> categories = new ArrayList<>(), banners = new ArrayList<>();
    private final Map<Long, List<Map<String, Object>>> points = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, Map<String, Object>> versions = new HashMap<>(); // osType -> latest
    final Map<String, Route> routes = new HashMap<>();
    private int seq;
    private long snowflake = System.currentTimeMillis() << 12;

    Backend() {
        accountRoutes();
        socialRoutes();
        commentRoutes("/api/v1/app/photo/leavemsg", "/api/v1/app/photo/msgList", "/api/v1/app/comment/reply",
                "/api/v1/app/photo/commentList", "/api/v1/app/leave/love", "/api/v1/app/comment/love", "p", "photoId");
        commentRoutes("/api/v1/materials/leavemsg", "/api/v1/materials/msgList", "/api/v1/materials/msgReply",
                "/api/v1/materials/commentList", "/api/v1/materials/msgLove", "/api/v1/materials/commentLove", "m", "mid");
        creativeRoutes();
    }

    private void on(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
    }

    // ---- helpers -------------------------------------------------------------------------------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = r.num("size", 10), from = (r.num("page", 1) - 1) * size;
        if (size <= 0 || from < 0) {
            throw new Err(400, "分页参数错误");
        }
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static <T> List<T> newestFirst(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        items.forEach(list::add);
        Collections.reverse(list);
        return list;
    }

    private int count(String key) {
        return likes.getOrDefault(key, Collections.emptySet()).size();
    }

    private int liked(User viewer, String key) {
        return viewer != null && likes.getOrDefault(key, Collections.emptySet()).contains(viewer.id) ? 1 : 0;
    }

    private int favCount(String key) {
        return (int) favs.values().stream().filter(s -> s.contains(key)).count();
    }

    private int faved(User viewer, String key) {
        return viewer != null && favs.getOrDefault(viewer.id, new LinkedHashSet<>()).contains(key) ? 1 : 0;
    }

    private boolean follows(long from, long to) {
        return follows.getOrDefault(from, new LinkedHashSet<>()).contains(to);
    }

    private int focus(User viewer, long to) {
        return viewer != null && follows(viewer.id, to) ? 1 : 0;
    }

    private long commentCount(String target) {
        return comments.values().stream().filter(c -> c.target.equals(target)).count();
    }

    private void toggle(String key, long who, boolean on) {
        Set<Long> set = likes.computeIfAbsent(key, k -> new LinkedHashSet<>());
        if (on) {
            set.add(who);
        } else {
            set.remove(who);
        }
    }

    private void award(User u, String title, int integral, String iconKey, int rgb) {
        Obj icon = objects.containsKey(iconKey) ? objects.get(iconKey) : store(iconKey, png(rgb), "image/png", 0);
        points.computeIfAbsent(u.id, k -> new ArrayList<>())
                .add(m("icon", icon.url(), "title", title, "integral", integral, "time", time(now())));
    }

    private int pointsOf(User u) {
        return points.getOrDefault(u.id, new ArrayList<>()).stream().mapToInt(p -> (Integer) p.get("integral")).sum();
    }

    // ---- accounts, codes and sessions -----------------------------------------------------------

    private static String account(String account) {
        if (!account.matches("1\\d{10}") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Err(400, "请输入正确的手机号或邮箱");
        }
        return account;
    }

    User byAccount(String account) {
        return users.values().stream().filter(u -> u.account.equalsIgnoreCase(account)).findFirst().orElse(null);
    }

    User byId(long id) {
        User u = users.get(id);
        if (u == null) {
            throw new IllegalArgumentException("no user " + id);
        }
        return u;
    }

    private User user(String id) {
        try {
            User u = users.get(Long.valueOf(id.trim()));
            if (u != null) {
                return u;
            }
        } catch (NumberFormatException ignored) {
            // falls through to "no such user"
        }
        throw new Err(115, "用户不存在");
    }

    User newUser(String account) {
        User u = new User();
        u.id = ++seq;
        u.account = account;
        u.nick = "用户" + u.id;
        u.avatar = store("avatar/default/" + u.id + ".png", png(0x3F51B5 + (int) (u.id * 0x2F1A3B) & 0xFFFFFF),
                "image/png", u.id).url();
        users.put(u.id, u);
        return u;
    }

    private String sendCode(String purpose, String account) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(purpose + ":" + account(account), new Grant(code, now() + 5 * MINUTE));
        outbox.put(account, code);
        System.out.println("[backend] verification code for " + account + ": " + code);
        return null;
    }

    private void checkCode(String purpose, String account, String code) {
        Grant g = codes.get(purpose + ":" + account);
        if (g == null || g.until < now() || g.tries <= 0 || !g.who.equals(code.trim())) {
            if (g != null) {
                g.tries--;
            }
            throw new Err(123, "验证码错误或已过期");
        }
        codes.remove(purpose + ":" + account);
    }

    String issueToken(User u) {
        String token = randomHex();
        sessions.put(token, new Grant(u.id, now() + 30 * DAY));
        return token;
    }

    void expire(String token) {
        Grant g = sessions.get(token);
        if (g != null) {
            g.until = now() - 1;
        }
    }

    private Map<String, Object> userInfo(User u, String token) {
        int pts = pointsOf(u);
        return m("userId", u.id, "token", token, "account", u.account, "nickName", u.nick, "avatar", u.avatar,
                "introduction", u.intro, "grade", "Lv" + (1 + pts / 100), "points", pts, "goldenBean", 0,
                "isPwdEmpty", u.pwd == null ? 0 : 1, "info", u.openId == null ? 0 : 1);
    }

    private Map<String, Object> login(User u) {
        return userInfo(u, issueToken(u));
    }

    /** The signed-in user; 111 without a token, 12 for an unknown, expired or revoked one. */
    private User me(Req r) {
        User u = viewer(r);
        if (u == null) {
            throw new Err(111, "请先登录");
        }
        return u;
    }

    /** The signed-in user, or null for an anonymous request. */
    private User viewer(Req r) {
        if (r.token == null || r.token.isEmpty()) {
            return null;
        }
        Grant g = sessions.get(r.token);
        if (g == null || g.until < now()) {
            throw new Err(12, "登录已过期，请重新登录");
        }
        return users.get((Long) g.who);
    }

    private void accountRoutes() {
        on("POST /api/v1/pc/sendCommonCode", r -> sendCode("common", r.req("account")));
        on("POST /api/v1/pc/pclogin", r -> {
            User u = byAccount(r.req("account"));
            if (u == null) {
                throw new Err(115, "用户不存在");
            }
            if (u.pwd == null || !u.pwd.equalsIgnoreCase(r.req("password"))) {
                throw new Err(117, "密码错误");
            }
            return login(u);
        });
        on("POST /api/v1/pc/checkcode", r -> {
            String account = r.req("account");
            checkCode("common", account, r.req("code"));
            User u = byAccount(account);
            return login(u != null ? u : newUser(account));
        });
        on("POST /api/v1/pc/logout", r -> {
            if (r.token != null) {
                sessions.remove(r.token);
            }
            return null;
        });
        on("GET /api/v1/app/wxlogin", r -> {
            String openId = wxCodes.remove(r.req("code"));
            if (openId == null) {
                throw new Err(40029, "微信授权码无效");
            }
            User u = users.values().stream().filter(x -> openId.equals(x.openId)).findFirst().orElse(null);
            if (u != null) {
                return login(u);
            }
            String grant = randomHex();
            wxGrants.put(grant, new Grant(openId, now() + 10 * MINUTE));
            return m("info", 0, "token", grant);
        });
        on("POST /api/v1/app/accountBinding", r -> sendCode("bind", r.req("account")));
        on("POST /api/v1/app/acount/checkBinding", r -> {
            Grant g = r.token == null ? null : wxGrants.get(r.token);
            if (g == null || g.until < now()) {
                throw new Err(12, "微信授权已过期，请重新登录");
            }
            String account = r.req("account");
            checkCode("bind", account, r.req("code"));
            User u = byAccount(account);
            if (u == null) {
                u = newUser(account);
            } else if (u.openId != null && !u.openId.equals(g.who)) {
                throw new Err(202, "该账号已绑定其他微信");
            }
            u.openId = (String) g.who;
            wxGrants.remove(r.token);
            return login(u);
        });
        on("POST /api/v1/app/account/pwd/send", r -> {
            if (byAccount(r.req("account")) == null) {
                throw new Err(115, "用户不存在");
            }
            return sendCode("pwd", r.req("account"));
        });
        on("POST /api/v1/app/account/pwd/checkcode", r -> {
            String account = r.req("account"), password = r.req("password");
            User u = byAccount(account);
            if (u == null) {
                throw new Err(115, "用户不存在");
            }
            checkCode("pwd", account, r.req("code"));
            u.pwd = password;
            return null;
        });
        on("POST /api/v1/pc/changeThePhoneOrEmail", r -> {
            User u = me(r);
            String account = account(r.req("account"));
            User holder = byAccount(account);
            if (holder != null && holder != u) {
                throw new Err(202, "该账号已被使用");
            }
            checkCode("common", account, r.req("code"));
            u.account = account;
            return null;
        });
        on("POST /api/v1/pc/getUserInfo", r -> userInfo(me(r), r.token));
        on("GET /api/v1/app/getAvatarByAccount", r -> {
            User u = byAccount(String.valueOf(r.str("account")));
            return u == null ? "" : u.avatar;
        });
        on("POST /api/v1/app/editUser", r -> {
            User u = me(r);
            Map<String, String> p = r.params;
            if ((p.containsKey("password") ? 1 : 0) + (p.containsKey("introduction") ? 1 : 0) + (p.containsKey("nickName") ? 1 : 0) != 1) {
                throw new Err(400, "一次只能修改一项");
            }
            if (p.containsKey("nickName")) {
                u.nick = r.req("nickName").trim();
            } else if (p.containsKey("introduction")) {
                u.intro = p.get("introduction");
            } else {
                u.pwd = r.req("password");
            }
            return null;
        });
        on("POST /user/editAvatar", r -> {
            User u = me(r);
            Req.Part f = image(r.file("file"));
            u.avatar = store("avatar/" + u.id + "/" + (++snowflake) + ext(f.fileName), f.bytes, f.type, u.id).url();
            return u.avatar;
        });
        on("POST /api/v1/app/point/rule", r -> {
            List<Map<String, Object>> all = newestFirst(points.getOrDefault(me(r).id, new ArrayList<>()));
            return m("total", all.size(), "list", page(all, r));
        });
        on("POST /api/v1/pc/feedback", r -> {
            User u = viewer(r);
            List<Req.Part> files = r.files.getOrDefault("files", new ArrayList<>());
            if (files.size() > 9) {
                throw new Err(400, "最多上传9张图片");
            }
            int id = ++seq;
            List<String> images = new ArrayList<>();
            for (Req.Part f : files) {
                images.add(store("feedback/" + id + "/" + images.size() + ext(f.fileName), image(f).bytes, f.type,
                        u == null ? 0 : u.id).url());
            }
            feedback.add(m("id", id, "userId", u == null ? null : u.id, "account", r.str("account"),
                    "question", r.str("question"), "suggestion", r.str("suggestion"), "option", r.str("option"),
                    "score", r.str("score"), "images", images, "time", time(now())));
            return null;
        });
        on("GET /api/v1/app/upgrade", r -> {
            Map<String, Object> latest = versions.get(r.req("osType"));
            if (latest == null || compareVersions((String) latest.get("versionNum"), r.req("versionNum")) <= 0) {
                throw new Err(1, "已是最新版本");
            }
            return latest;
        });
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i].replaceAll("\\D", "0")) : 0;
            long q = i < y.length ? Long.parseLong(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    void publish(String osType, String versionNum, String versionMsg, byte[] apk) {
        String url = store("apk/" + osType + "/" + versionNum + "/ixvivik.apk", apk,
                "application/vnd.android.package-archive", 0).url();
        versions.put(osType, m("versionMsg", versionMsg, "versionNum", versionNum, "time", time(now()), "url", url));
    }

    // ---- stored files and the QiNiu form upload -------------------------------------------------

    Obj store(String key, byte[] bytes, String type, long owner) {
        Obj o = new Obj();
        o.key = key;
        o.bytes = bytes;
        o.owner = owner;
        o.md5 = md5(bytes);
        // by the key's extension, else as declared (unless a wildcard such as image/*), else sniffed
        o.type = URLConnection.guessContentTypeFromName(key);
        o.type = o.type != null ? o.type : type != null && !type.contains("*") ? type : null;
        try {
            o.type = o.type != null ? o.type : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        } catch (IOException ignored) {
            // a byte array does not fail
        }
        o.type = o.type != null ? o.type : "application/octet-stream";
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                o.width = reader.getWidth(0);
                o.height = reader.getHeight(0);
                reader.dispose();
            }
        } catch (IOException ignored) {
            // not a picture the JDK reads: stored without a size
        }
        String[] gps = gps(bytes);
        if (gps != null) {
            o.lat = gps[0];
            o.lon = gps[1];
        }
        objects.put(key, o);
        return o;
    }

    /** The stored object a published URL (any cdn host, any query) points at. */
    Obj objectAt(String url) {
        if (url == null || !url.startsWith("http://")) {
            return null;
        }
        String path = url.substring(url.indexOf('/', 7) + 1);
        int q = path.indexOf('?');
        // The query is cut off, so an imageView2 URL from callback finds the same full-size
        // object. QiNiu's image service would return the picture scaled to the requested width.
        return objects.get(q < 0 ? path : path.substring(0, q));
    }

    private Obj ownedByMd5(User u, String md5) {
        return objects.values().stream().filter(o -> o.owner == u.id && o.md5.equalsIgnoreCase(md5))
                .findFirst().orElse(null);
    }

    private static Map<String, Object> callback(Obj o) {
        return m("district", "", "url", o.url(), "surl", o.url() + "?imageView2/2/w/480",
                "iurl", o.url() + "?imageView2/2/w/1080");
    }

    private static Req.Part image(Req.Part f) {
        if (f == null || f.bytes.length == 0) {
            throw new Err(400, "请选择图片");
        }
        return f;
    }

    private static String ext(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot);
    }

    /** An upload token as QiNiu writes them (AK:sign:policy); the policy itself is kept here. */
    private Map<String, Object> uploadToken(User u, String keyPrefix) {
        String policy = Base64.getUrlEncoder().encodeToString(
                ("{\"scope\":\"ixvivik\",\"deadline\":" + (now() / 1000 + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        // QiNiu puts the URL-safe Base64 of an HMAC-SHA1 signature of the encoded policy between
        // the colons. This stub puts random hex there and never checks it: a token is accepted
        // only by being found in uploadTokens.
        String token = "ixvivik-ak:" + randomHex() + ":" + policy;
        Grant g = new Grant(new Object[]{u.id, keyPrefix}, now() + 60 * MINUTE);
        uploadTokens.put(token, g);
        return m("isExist", 0, "uploadToken", token, "keyPrefix", keyPrefix, "snowFlakeId", String.valueOf(++snowflake));
    }

    /** QiNiu form upload: fields token, key, file, crc32 and x: variables; errors are HTTP statuses. */
    Map<String, Object> qiniuUpload(Req r) {
        Grant g = r.str("token") == null ? null : uploadTokens.get(r.str("token"));
        if (g == null || g.until < now()) {
            throw new Err(401, "bad token");
        }
        Object[] policy = (Object[]) g.who;
        Req.Part f = r.file("file");
        if (f == null) {
            throw new Err(400, "file not specified");
        }
        // With no key field and no saveKey in the policy, QiNiu names the file by its content hash
        // (etag). This stub uses the token's key prefix followed by the MD5 hex.
        String key = r.str("key") != null ? r.str("key") : policy[1] + md5(f.bytes);
        if (!key.startsWith((String) policy[1])) {
            throw new Err(403, "key doesn't match with scope");
        }
        CRC32 crc = new CRC32();
        crc.update(f.bytes);
        if (r.str("crc32") != null && !r.str("crc32").equals(String.valueOf(crc.getValue()))) {
            throw new Err(406, "crc32 not match");
        }
        Obj old = objects.get(key);
        if (old != null && !Arrays.equals(old.bytes, f.bytes)) {
            throw new Err(614, "file exists");
        }
        Obj o = store(key, f.bytes, f.type, (Long) policy[0]);
        // QiNiu's hash field is the file's etag, a SHA-1 based digest. This stub returns the MD5
        // hex instead.
        return m("key", key, "hash", o.md5, "code", 0, "msg", "ok", "data", callback(o));
    }

    static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[96 * 96];
        Arrays.fill(pixels, rgb);
        img.setRGB(0, 0, 96, 96, pixels, 0, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** GPS latitude and longitude ("deg,min,sec") from a JPEG's EXIF block, or null. */
    static String[] gps(byte[] b) {
        try {
            for (int i = 2; b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 && b[i] == (byte) 0xFF && b[i + 1] != (byte) 0xDA; ) {
                int length = ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
                if (b[i + 1] == (byte) 0xE1 && new String(b, i + 4, 4, StandardCharsets.ISO_8859_1).equals("Exif")) {
                    ByteBuffer tiff = ByteBuffer.wrap(b, i + 10, length - 8).slice();
                    tiff.order(tiff.get(0) == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
                    int gpsIfd = tag(tiff, tiff.getInt(4), 0x8825);
                    int lat = gpsIfd < 0 ? -1 : tag(tiff, gpsIfd, 2), lon = gpsIfd < 0 ? -1 : tag(tiff, gpsIfd, 4);
                    return lat < 0 || lon < 0 ? null : new String[]{dms(tiff, lat), dms(tiff, lon)};
                }
                i += 2 + length;
            }
        } catch (RuntimeException ignored) {
            // not a JPEG with a readable EXIF block
        }
        return null;
    }

    private static int tag(ByteBuffer tiff, int ifd, int tag) {
        for (int k = 0, n = tiff.getShort(ifd) & 0xFFFF; k < n; k++) {
            if ((tiff.getShort(ifd + 2 + 12 * k) & 0xFFFF) == tag) {
                return tiff.getInt(ifd + 2 + 12 * k + 8);
            }
        }
        return -1;
    }

    private static String dms(ByteBuffer tiff, int offset) {
        List<String> parts = new ArrayList<>();
        for (int k = 0; k < 3; k++) {
            long num = tiff.getInt(offset + 8 * k) & 0xFFFFFFFFL, den = tiff.getInt(offset + 8 * k + 4) & 0xFFFFFFFFL;
            parts.add(BigDecimal.valueOf(num).divide(BigDecimal.valueOf(Math.max(den, 1)), 4, RoundingMode.HALF_UP)
                    .stripTrailingZeros().toPlainString());
        }
        return String.join(",", parts);
    }

    private static double degrees(String dms) {
        String[] p = dms.split(",");
        return Double.parseDouble(p[0]) + Double.parseDouble(p[1]) / 60 + Double.parseDouble(p[2]) / 3600;
    }

    // ---- albums, photos and batches -------------------------------------------------------------

    private Album album(String id) {
        try {
            Album a = albums.get(Integer.valueOf(id.trim()));
            if (a != null) {
                return a;
            }
        } catch (NumberFormatException ignored) {
            // falls through to "no such album"
        }
        throw new Err(404, "相册不存在");
    }

    private Album ownAlbum(User u, String id) {
        Album a = album(id);
        if (a.owner != u.id) {
            throw new Err(403, "无权操作该相册");
        }
        return a;
    }

    private static boolean visible(Album a, User viewer) {
        return a.publics == 1 || viewer != null && viewer.id == a.owner;
    }

    private Photo photo(String id, User viewer) {
        Photo p = null;
        try {
            p = photos.get(Integer.valueOf(id.trim()));
        } catch (NumberFormatException ignored) {
            // falls through to "no such photo"
        }
        if (p == null) {
            throw new Err(404, "照片不存在");
        }
        if (!visible(p.batch.album, viewer)) {
            throw new Err(403, "该相册未公开");
        }
        return p;
    }

    int createAlbum(long owner, String title, String desc, int publics, String cover) {
        Album a = new Album();
        a.id = ++seq;
        a.owner = owner;
        a.title = title;
        a.desc = desc;
        a.publics = publics;
        a.cover = cover;
        albums.put(a.id, a);
        return a.id;
    }

    /** One upload batch of stored objects in an album. */
    Batch addBatch(Album a, String discrp, List<Obj> objs) {
        Batch b = new Batch();
        b.id = ++seq;
        b.album = a;
        b.discrp = discrp;
        for (Obj o : objs) {
            Photo p = new Photo();
            p.id = ++seq;
            p.batch = b;
            p.obj = o;
            b.photos.add(p);
            photos.put(p.id, p);
        }
        a.batches.add(b);
        batches.put(b.id, b);
        if (a.cover == null || a.cover.isEmpty()) {
            a.cover = objs.get(0).url();
        }
        award(users.get(a.owner), "上传照片", 10, "icons/points-upload.png", 0xFF9800);
        return b;
    }

    Album albumById(int id) {
        return albums.get(id);
    }

    private void deletePhoto(Photo p) {
        photos.remove(p.id);
        p.batch.photos.remove(p);
        if (p.batch.photos.isEmpty()) {
            p.batch.album.batches.remove(p.batch);
            batches.remove(p.batch.id);
        }
        forget("p" + p.id);
    }

    private void forget(String target) {
        likes.remove(target);
        favs.values().forEach(s -> s.remove(target));
        comments.values().removeIf(c -> {
            if (c.target.equals(target)) {
                likes.remove("c" + c.id);
                c.replies.forEach(reply -> likes.remove("r" + reply.id));
                return true;
            }
            return false;
        });
    }

    private List<Photo> photosOf(Album a) {
        return a.batches.stream().flatMap(b -> b.photos.stream()).collect(Collectors.toList());
    }

    private Map<String, Object> photoDto(Photo p, User viewer) {
        User owner = users.get(p.batch.album.owner);
        String key = "p" + p.id;
        return m("photoId", String.valueOf(p.id), "url", p.obj.url(), "desc", "", "nickName", owner.nick,
                "headImgurl", owner.avatar, "focusStatus", focus(viewer, owner.id), "title", p.batch.album.title,
                "albumDesc", p.batch.album.desc, "discrp", p.batch.discrp, "leaveMsgNum", commentCount(key),
                "lovenum", count(key), "loveStatus", liked(viewer, key), "fovariteStatus", faved(viewer, key),
                "downloaded", 0);
    }

    private int batchLikes(Batch b) {
        return b.photos.stream().mapToInt(p -> count("p" + p.id)).sum();
    }

    private Map<String, Object> batchDto(Batch b, User viewer) {
        Photo cover = b.photos.get(0);
        User owner = users.get(b.album.owner);
        return m("batch_no", String.valueOf(b.id), "cover", cover.obj.url(), "width", cover.obj.width,
                "height", cover.obj.height, "title", b.album.title, "discrp", b.discrp, "photoNum", b.photos.size(),
                "uid", String.valueOf(owner.id), "nickName", owner.nick, "headimgUrl", owner.avatar,
                "loveTotalNum", batchLikes(b), "status", liked(viewer, "p" + cover.id), "photoId", cover.id);
    }

    private Map<String, Object> myAlbumDto(Album a) {
        return m("albumid", String.valueOf(a.id), "title", a.title, "thumb", a.cover, "photonum", photosOf(a).size(),
                "publics", a.publics, "description", a.desc, "userid", a.owner);
    }

    private List<Map<String, Object>> feed(Req r, Comparator<Batch> order, boolean followedOnly) {
        User viewer = followedOnly ? me(r) : viewer(r);
        List<Batch> list = newestFirst(batches.values()).stream()
                .filter(b -> b.album.publics == 1 && (!followedOnly || follows(viewer.id, b.album.owner)))
                .sorted(order).collect(Collectors.toList());
        return page(list, r).stream().map(b -> batchDto(b, viewer)).collect(Collectors.toList());
    }

    private List<Map<String, Object>> userList(Req r, List<Long> ids, String idKey) {
        User viewer = viewer(r);
        return page(ids, r).stream().map(users::get).map(u -> m(idKey, String.valueOf(u.id), "nickname", u.nick,
                "headimgurl", u.avatar, "focus_status", focus(viewer, u.id))).collect(Collectors.toList());
    }

    private List<Long> fansOf(long id) {
        return follows.entrySet().stream().filter(e -> e.getValue().contains(id)).map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    private List<Long> followsOf(long id) {
        return newestFirst(follows.getOrDefault(id, new LinkedHashSet<>()));
    }

    private void socialRoutes() {
        on("POST /api/v1/app/myalbum", r -> {
            List<Album> mine = myAlbums(me(r));
            return m("total", mine.size(), "albumList", page(mine, r).stream().map(this::myAlbumDto).collect(Collectors.toList()));
        });
        on("GET /api/v1/album/myalbum", r -> {
            List<Album> mine = myAlbums(me(r));
            return m("total", mine.size(), "albumList", mine.stream().map(this::myAlbumDto).collect(Collectors.toList()));
        });
        on("POST /api/v1/album/del", r -> {
            Album a = ownAlbum(me(r), r.req("albumId"));
            photosOf(a).forEach(this::deletePhoto);
            albums.remove(a.id);
            return null;
        });
        on("POST /qiniu/getUploadTokenForAlbumAddOrUpdate", r -> {
            User u = me(r);
            int albumId = r.num("albumId");
            if (albumId != 0) {
                ownAlbum(u, String.valueOf(albumId));
            }
            Obj existing = ownedByMd5(u, r.req("md5"));
            if (existing != null) {
                Map<String, Object> found = callback(existing);
                found.put("isExist", 1);
                found.put("albumId", albumId);
                return found;
            }
            return uploadToken(u, "cover/" + u.id + "/");
        });
        on("POST /qiniu/album/callback/confirm", r -> {
            User u = me(r);
            String title = r.req("title").trim(), desc = String.valueOf(r.params.getOrDefault("discrp", ""));
            int publics = r.num("publics"), albumId = r.num("albumId");
            if (publics != 0 && publics != 1) {
                throw new Err(400, "权限参数错误");
            }
            if (albumId == 0) {
                return String.valueOf(createAlbum(u.id, title, desc, publics, r.req("url")));
            }
            Album a = ownAlbum(u, String.valueOf(albumId));
            a.title = title;
            a.desc = desc;
            a.publics = publics;
            a.cover = r.str("url") != null ? r.str("url") : a.cover;
            return String.valueOf(a.id);
        });
        on("POST /qiniu/getUploadToken", r -> {
            User u = me(r);
            Album a = ownAlbum(u, r.req("albumId"));
            Obj existing = ownedByMd5(u, r.req("md5"));
            if (existing != null) {
                Map<String, Object> found = callback(existing);
                found.put("isExist", 1);
                found.put("albumId", String.valueOf(a.id));
                return found;
            }
            return uploadToken(u, "photo/" + u.id + "/" + a.id + "/");
        });
        on("POST /qiniu/getToken", r -> {
            User u = me(r);
            return uploadToken(u, "transmit/" + u.id + "/" + (++snowflake) + "/");
        });
        on("POST /qiniu/uploadResult", r -> {
            User u = me(r);
            Album a = ownAlbum(u, r.req("albumId"));
            List<Obj> objs = new ArrayList<>();
            for (JsonElement e : r.array("callBackResultVos")) {
                JsonElement url = e.isJsonObject() ? ((JsonObject) e).get("url") : null;
                Obj o = url == null || url.isJsonNull() ? null : objectAt(url.getAsString());
                if (o != null && o.owner == u.id) {
                    objs.add(o);
                }
            }
            if (objs.isEmpty()) {
                throw new Err(400, "没有可保存的照片");
            }
            addBatch(a, String.valueOf(r.params.getOrDefault("discrp", "")), objs);
            return null;
        });
        on("POST /api/v1/app/imageList", r -> {
            User viewer = viewer(r);
            Album a = album(r.req("albumId"));
            if (!visible(a, viewer)) {
                throw new Err(403, "该相册未公开");
            }
            return newestFirst(photosOf(a)).stream().map(p -> photoDto(p, viewer)).collect(Collectors.toList());
        });
        on("POST /api/v1/app/photo/batchDel", r -> {
            User u = me(r);
            List<Photo> doomed = new ArrayList<>();
            for (JsonElement id : r.array("photoIds")) {
                Photo p = photo(id.getAsString(), u);
                if (p.batch.album.owner != u.id) {
                    throw new Err(403, "无权删除该照片");
                }
                doomed.add(p);
            }
            doomed.forEach(this::deletePhoto);
            return null;
        });
        on("POST /api/v1/album/delImage", r -> {
            User u = me(r);
            Photo p = photo(r.req("photoId"), u);
            if (p.batch.album.owner != u.id) {
                throw new Err(403, "无权删除该照片");
            }
            deletePhoto(p);
            return null;
        });
        on("POST /api/v1/app/photo/detail", r -> {
            User viewer = viewer(r);
            return Collections.singletonList(photoDto(photo(r.req("photoId"), viewer), viewer));
        });
        on("POST /api/v1/app/photo/index/detail", r -> {
            User viewer = viewer(r);
            Batch b = null;
            try {
                b = batches.get(Integer.valueOf(r.req("batchNo").trim()));
            } catch (NumberFormatException ignored) {
                // falls through to "no such batch"
            }
            if (b == null) {
                throw new Err(404, "图集不存在");
            }
            if (!visible(b.album, viewer)) {
                throw new Err(403, "该相册未公开");
            }
            return b.photos.stream().map(p -> photoDto(p, viewer)).collect(Collectors.toList());
        });
        Function<Batch, Integer> score = b -> 2 * batchLikes(b)
                + b.photos.stream().mapToInt(p -> (int) commentCount("p" + p.id) + favCount("p" + p.id)).sum();
        on("POST /api/v1/app/photo/recommend", r -> feed(r, Comparator.comparing(score).reversed(), false));
        on("POST /api/v1/app/photo/hot", r -> feed(r, Comparator.comparing((Batch b) -> batchLikes(b)).reversed(), false));
        on("POST /api/v1/app/photo/newest", r -> feed(r, (a, b) -> 0, false));
        on("POST /api/v1/app/photo/myfocus", r -> feed(r, (a, b) -> 0, true));
        on("POST /api/v1/app/albumMap", r -> {
            User u = me(r);
            Map<String, Map<String, Object>> places = new LinkedHashMap<>();
            for (Album a : myAlbums(u)) {
                for (Photo p : photosOf(a)) {
                    if (p.obj.lat.isEmpty() || p.obj.lon.isEmpty()) {
                        continue;
                    }
                    String address = String.format("%.2f,%.2f", degrees(p.obj.lat), degrees(p.obj.lon));
                    Map<String, Object> place = places.computeIfAbsent(address, k -> m("address", k,
                            "latitude", p.obj.lat, "longitude", p.obj.lon, "photoList", new ArrayList<>()));
                    ((List<Object>) place.get("photoList")).add(photoDto(p, u));
                }
            }
            return new ArrayList<>(places.values());
        });
        on("POST /api/v1/app/loveyou", r -> {
            User u = me(r);
            toggle("p" + photo(r.req("photoId"), u).id, u.id, r.flag("status"));
            return null;
        });
        on("POST /api/v1/app/photo/fav", r -> {
            User u = me(r);
            collect(u, "p" + photo(r.req("photoId"), u).id, r.flag("status"));
            return null;
        });
        on("POST /api/v1/app/photo/favList", r -> {
            User u = me(r);
            List<Photo> list = newestFirst(favs.getOrDefault(u.id, new LinkedHashSet<>())).stream()
                    .filter(k -> k.startsWith("p")).map(k -> photos.get(Integer.valueOf(k.substring(1))))
                    .filter(p -> visible(p.batch.album, u)).collect(Collectors.toList());
            return m("totalNum", list.size(), "favorites", page(list, r).stream().map(p -> photoDto(p, u)).collect(Collectors.toList()));
        });
        on("POST /api/v1/app/others/profile", r -> {
            User viewer = viewer(r), u = user(r.req("userId"));
            List<Album> shown = myAlbums(u).stream().filter(a -> visible(a, viewer)).collect(Collectors.toList());
            long loveNum = myAlbums(u).stream().flatMap(a -> photosOf(a).stream()).mapToInt(p -> count("p" + p.id)).sum();
            return m("uid", String.valueOf(u.id), "nickName", u.nick, "headImgurl", u.avatar, "status", focus(viewer, u.id),
                    "background", u.background, "focusNum", followsOf(u.id).size(), "fansNum", fansOf(u.id).size(),
                    "loveNum", loveNum, "albumList", page(shown, r).stream().map(a -> m("albumid", String.valueOf(a.id),
                            "url", a.cover, "name", a.title, "description", a.desc, "photoNum", photosOf(a).size(),
                            "uid", String.valueOf(u.id), "nickName", u.nick, "headimgUrl", u.avatar)).collect(Collectors.toList()));
        });
        on("POST /api/v1/app/myfans", r -> {
            List<Long> ids = fansOf(me(r).id);
            return m("total", ids.size(), "dataList", userList(r, ids, "userid"));
        });
        on("POST /api/v1/app/myfocus", r -> {
            List<Long> ids = followsOf(me(r).id);
            return m("total", ids.size(), "tabPhotoFavoritesVos", userList(r, ids, "followid"));
        });
        on("POST /api/v1/app/otherFans", r -> {
            List<Long> ids = fansOf(user(r.req("userId")).id);
            return m("total", ids.size(), "dataList", userList(r, ids, "userid"));
        });
        on("POST /api/v1/app/otherFocus", r -> {
            List<Long> ids = followsOf(user(r.req("userId")).id);
            return m("total", ids.size(), "tabPhotoFavoritesVos", userList(r, ids, "followid"));
        });
        on("POST /api/v1/app/focuyou", r -> {
            User u = me(r), other = user(r.req("userId"));
            if (other == u) {
                throw new Err(400, "不能关注自己");
            }
            LinkedHashSet<Long> set = follows.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
            if (r.flag("status")) {
                set.add(other.id);
            } else {
                set.remove(other.id);
            }
            return null;
        });
    }

    private List<Album> myAlbums(User u) {
        return newestFirst(albums.values()).stream().filter(a -> a.owner == u.id).collect(Collectors.toList());
    }

    private void collect(User u, String key, boolean on) {
        LinkedHashSet<String> set = favs.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        set.remove(key);
        if (on) {
            set.add(key);
        }
    }

    // ---- comments and replies (album photos "p", creative materials "m") -----------------------

    private String target(String kind, String id, User viewer) {
        if (kind.equals("p")) {
            return "p" + photo(id, viewer).id;
        }
        return "m" + material(id).mid;
    }

    private Comment comment(String kind, String msgId) {
        Comment c = null;
        try {
            c = comments.get(Integer.valueOf(msgId.trim()));
        } catch (NumberFormatException ignored) {
            // falls through to "no such comment"
        }
        if (c == null || !c.target.startsWith(kind)) {
            throw new Err(404, "评论不存在");
        }
        return c;
    }

    private static String content(Req r) {
        String content = r.req("content").trim();
        if (content.length() > 500) {
            throw new Err(400, "评论内容过长");
        }
        return content;
    }

    private void commentRoutes(String post, String list, String reply, String replies, String love, String replyLove,
                               String kind, String idParam) {
        on("POST " + post, r -> {
            User u = me(r);
            Comment c = new Comment();
            c.target = target(kind, r.req(idParam), u);
            c.content = content(r);
            c.id = ++seq;
            c.uid = u.id;
            c.time = now();
            comments.put(c.id, c);
            award(u, "发表评论", 2, "icons/points-comment.png", 0x4CAF50);
            return null;
        });
        on("POST " + list, r -> {
            User viewer = viewer(r);
            String target = target(kind, r.req(idParam), viewer);
            List<Comment> all = comments.values().stream().filter(c -> c.target.equals(target)).collect(Collectors.toList());
            return page(all, r).stream().map(c -> {
                User author = users.get(c.uid);
                return m("msgId", String.valueOf(c.id), "userId", String.valueOf(c.uid), "userName", author.nick,
                        "userAvatar", author.avatar, "comment", c.content, "commentTime", time(c.time),
                        "isPraise", liked(viewer, "c" + c.id), "praiseNum", count("c" + c.id), "commentNum", c.replies.size());
            }).collect(Collectors.toList());
        });
        on("POST " + reply, r -> {
            User u = me(r);
            Comment c = comment(kind, r.req("msgId"));
            Reply x = new Reply();
            x.to = r.str("toUid") == null ? c.uid : user(r.req("toUid")).id;
            x.content = content(r);
            x.id = ++seq;
            x.from = u.id;
            x.time = now();
            c.replies.add(x);
            award(u, "回复评论", 2, "icons/points-comment.png", 0x4CAF50);
            return null;
        });
        on("POST " + replies, r -> {
            User viewer = viewer(r);
            Comment c = comment(kind, r.req("msgId"));
            List<Map<String, Object>> page = page(c.replies, r).stream().map(x -> {
                User from = users.get(x.from), to = users.get(x.to);
                return m("id", x.id, "msgid", c.id, "fromUid", x.from, "fromHead", from.avatar,
                        "fromNickname", from.nick, "toNickname", to.nick, "content", x.content,
                        "createTime", time(x.time), "addtime", x.time / 1000, "status", liked(viewer, "r" + x.id),
                        "love", count("r" + x.id));
            }).collect(Collectors.toList());
            return m("replyList", page, "materialReplyList", page);
        });
        on("POST " + love, r -> {
            User u = me(r);
            toggle("c" + comment(kind, r.req("msgId")).id, u.id, r.flag("status"));
            return null;
        });
        on("POST " + replyLove, r -> {
            User u = me(r);
            int id = r.num("id");
            Reply x = comment(kind, r.req("msgId")).replies.stream().filter(y -> y.id == id).findFirst()
                    .orElseThrow(() -> new Err(404, "评论不存在"));
            toggle("r" + x.id, u.id, r.flag("status"));
            return null;
        });
    }

    // ---- creative banners, menus and materials --------------------------------------------------

    void addBanner(String title, String desc, byte[] image, long start, long end) {
        String url = store("banner/" + (++seq), image, null, 0).url();
        banners.add(m("bannerUrl", url, "title", title, "desc", desc, "start", start, "end", end));
    }

    int addCategory(String type, String name) {
        int id = ++seq;
        categories.add(m("catagoryId", id, "name", name, "type", type));
        return id;
    }

    /** A material; several pictures make a .bie cover (the pictures' files one after another). */
    int addMaterial(int cid, long owner, String title, String discrp, byte[]... images) {
        Material mat = new Material();
        mat.mid = ++seq;
        mat.cid = cid;
        mat.owner = owner;
        mat.title = title;
        mat.discrp = discrp == null ? "" : discrp;
        mat.images = new ArrayList<>();
        ByteArrayOutputStream bie = new ByteArrayOutputStream();
        for (byte[] image : images) {
            mat.images.add(store("materials/" + mat.mid + "/" + mat.images.size(), image, null, owner));
            bie.writeBytes(image);
        }
        mat.cover = images.length == 1 ? mat.images.get(0)
                : store("materials/" + mat.mid + "/cover.bie", bie.toByteArray(), "application/octet-stream", owner);
        mat.cover.width = mat.images.get(0).width;
        mat.cover.height = mat.images.get(0).height;
        materials.put(mat.mid, mat);
        return mat.mid;
    }

    private Material material(String mid) {
        Material mat = null;
        try {
            mat = materials.get(Integer.valueOf(mid.trim()));
        } catch (NumberFormatException ignored) {
            // falls through to "no such material"
        }
        if (mat == null) {
            throw new Err(404, "作品不存在");
        }
        return mat;
    }

    private void creativeRoutes() {
        on("GET /api/v1/pc/banner/query", r -> banners.stream().filter(b -> (Long) b.get("end") >= now())
                .sorted(Comparator.comparing(b -> (Long) b.get("start")))
                .map(b -> m("bannerUrl", b.get("bannerUrl"), "title", b.get("title"), "desc", b.get("desc"),
                        "startTime", time((Long) b.get("start")), "endTime", time((Long) b.get("end"))))
                .collect(Collectors.toList()));
        on("POST /api/v1/materials/bgTags", r -> categories.stream().filter(c -> c.get("type").equals(r.req("type")))
                .map(c -> m("catagoryId", c.get("catagoryId"), "name", c.get("name"))).collect(Collectors.toList()));
        on("POST /api/v1/materials/list", r -> {
            User viewer = viewer(r);
            int cid = r.num("cid");
            List<Material> list = newestFirst(materials.values()).stream().filter(x -> x.cid == cid).collect(Collectors.toList());
            return page(list, r).stream().map(x -> {
                User owner = users.get(x.owner);
                return m("mid", String.valueOf(x.mid), "cover", x.cover.url(), "width", x.cover.width,
                        "height", x.cover.height, "title", x.title, "discrp", x.discrp, "photoNum", x.images.size(),
                        "uid", String.valueOf(owner.id), "nickName", owner.nick, "headimgUrl", owner.avatar,
                        "loveTotalNum", count("m" + x.mid), "status", liked(viewer, "m" + x.mid));
            }).collect(Collectors.toList());
        });
        on("POST /api/v1/materials/love", r -> {
            User u = me(r);
            toggle("m" + material(r.req("mid")).mid, u.id, r.flag("status"));
            return null;
        });
        on("POST /api/v1/materials/favorite", r -> {
            User u = me(r);
            collect(u, "m" + material(r.req("mid")).mid, r.flag("status"));
            return null;
        });
        on("POST /api/v1/materials/details", r -> {
            User viewer = viewer(r);
            Material x = material(r.req("mid"));
            User owner = users.get(x.owner);
            String key = "m" + x.mid;
            return x.images.stream().map(o -> m("photoId", String.valueOf(x.mid), "url", o.url(), "desc", "",
                    "nickName", owner.nick, "headImgurl", owner.avatar, "focusStatus", focus(viewer, owner.id),
                    "title", x.title, "albumDesc", "", "discrp", x.discrp, "leaveMsgNum", commentCount(key),
                    "lovenum", count(key), "loveStatus", liked(viewer, key), "fovariteStatus", faved(viewer, key),
                    "downloaded", 0)).collect(Collectors.toList());
        });
    }
}
