// Stand-in for the app's backend API (which can't be had here): one parsed HTTP request of the
// in-memory replacement server, for tests and the start command. Query string, url-encoded form,
// JSON object body and multipart text parts all land in one parameter map, as the services send
// them in all these forms; the token comes from the "token" header or a "token" parameter.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    /** A multipart file part. */
    static final class Part {
        final String fileName, type;
        final byte[] bytes;

        Part(String fileName, String type, byte[] bytes) {
            this.fileName = fileName;
            this.type = type;
            this.bytes = bytes;
        }
    }

    final String method, path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, List<Part>> files = new HashMap<>();
    JsonObject json = new JsonObject();
    String token;

    Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
        form(r.params, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            r.multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(r.params, text);
        } else if (text.trim().startsWith("{")) {
            r.json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    r.params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        String header = ex.getRequestHeaders().getFirst("token");
        r.token = header != null && !header.isEmpty() ? header : r.params.get("token");
        return r;
    }

    private static void form(Map<String, String> into, String raw) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue; // Retrofit's "path?" plus @Query gives "?&code=.."
            }
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the CRLF (or the closing "--")
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head), fileName = FILE_NAME.matcher(head), type = TYPE.matcher(head);
            if (name.find()) {
                if (fileName.find()) {
                    files.computeIfAbsent(name.group(1), k -> new ArrayList<>())
                            .add(new Part(fileName.group(1), type.find() ? type.group(1) : null, data));
                } else {
                    params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The parameter, or null when it is absent or empty. */
    String str(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    /** The parameter, or error 400 when it is absent or blank. */
    String req(String name) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Backend.Err(400, "缺少参数 " + name);
        }
        return v;
    }

    int num(String name) {
        try {
            return Integer.parseInt(req(name).trim());
        } catch (NumberFormatException e) {
            throw new Backend.Err(400, "参数 " + name + " 不是数字");
        }
    }

    int num(String name, int byDefault) {
        return str(name) == null ? byDefault : num(name);
    }

    /** A 1/0 (or true/false) switch such as "status". */
    boolean flag(String name) {
        String v = req(name);
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    /** A JSON array parameter of the body. */
    JsonArray array(String name) {
        JsonElement e = json.get(name);
        if (e == null || !e.isJsonArray()) {
            throw new Backend.Err(400, "缺少参数 " + name);
        }
        return e.getAsJsonArray();
    }

    Part file(String name) {
        List<Part> parts = files.get(name);
        return parts == null || parts.isEmpty() ? null : parts.get(0);
    }
}
