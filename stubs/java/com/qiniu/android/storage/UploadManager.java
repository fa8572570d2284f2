/*
 * Replacement of the qiniu-android-sdk 8.x members this app calls (the 8.x SDK is served by no
 * registry here; 7.5.2, the newest served, lacks the API the app uses). Written from the app's
 * callers: put checks that the file can be read (else an INVALID_FILE error, nothing sent), sends
 * the file in one multipart form upload (token, key, the "x:" variables, file)
 * with OkHttp, reports progress, honours the cancellation signal, and hands the server's JSON and
 * HTTP status to the completion handler on the main thread.
 *
 * The upload host is the system property "qiniu.upHost", by default http://upload.qiniu.example,
 * a name stubs/hosts resolves to this machine, where the backend replacement takes the uploads.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadManager {

    private static final String UP_HOST = System.getProperty("qiniu.upHost", "http://upload.qiniu.example");

    private static final long CHUNK = 8 * 1024;

    private final OkHttpClient client;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                // a cancelled upload must not go out again on a fresh connection
                .retryOnConnectionFailure(false)
                .build();
    }

    public void put(File file, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        // as the SDK does: a file that can't be read fails at once, before any connection is used
        if (!file.isFile() || !file.canRead()) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.INVALID_FILE, "file can't be read: " + file), null);
            return;
        }
        MultipartBody.Builder form = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token);
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        for (Map.Entry<String, String> e : options.params.entrySet()) {
            form.addFormDataPart(e.getKey(), e.getValue());
        }
        form.addFormDataPart("file", file.getName(), new FileBody(file, key, options));
        Request request = new Request.Builder().url(UP_HOST).post(form.build()).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                int code = options.cancellationSignal.isCancelled()
                        ? ResponseInfo.CANCELLED : ResponseInfo.NETWORK_ERROR;
                complete(completionHandler, key, new ResponseInfo(code, String.valueOf(e.getMessage())), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json = null;
                try {
                    json = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    // not JSON: reported below
                }
                String error = null;
                if (response.code() != 200) {
                    error = json != null ? json.optString("error", response.message()) : response.message();
                } else if (json == null) {
                    error = "response is not JSON";
                }
                complete(completionHandler, key, new ResponseInfo(response.code(), error), json);
            }
        });
    }

    private void complete(UpCompletionHandler handler, String key, ResponseInfo info, JSONObject json) {
        mainHandler.post(() -> handler.complete(key, info, json));
    }

    /** The file part: sent in chunks, with a progress report per whole percent. */
    private final class FileBody extends RequestBody {

        private final File file;
        private final String key;
        private final UploadOptions options;

        FileBody(File file, String key, UploadOptions options) {
            this.file = file;
            this.key = key;
            this.options = options;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(options.mimeType);
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long sent = 0;
            long reported = -1;
            Buffer buffer = new Buffer();
            try (Source source = Okio.source(file)) {
                while (true) {
                    if (options.cancellationSignal.isCancelled()) {
                        throw new IOException("cancelled");
                    }
                    long read = source.read(buffer, CHUNK);
                    if (read == -1) {
                        break;
                    }
                    sink.write(buffer, read);
                    sent += read;
                    if (sent * 100 / total != reported) {
                        reported = sent * 100 / total;
                        double percent = (double) sent / total;
                        mainHandler.post(() -> options.progressHandler.progress(key, percent));
                    }
                }
            }
        }
    }
}
