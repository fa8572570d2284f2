/*
 * Downloads a file from a URL on AsyncTask's shared thread pool, then back on the main thread
 * turns its bytes into a list of bitmaps through FileUtils.bieFileParseBitmap and hands that list
 * to the caller's callback. Each call builds its own task and HTTP client, and tasks run in
 * parallel rather than one after another.
 */
package com.ixvivik.ixvivik.manager;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ixvivik.ixvivik.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BieToBitmapManager {

    public interface CompletionAction{
        void completed(ArrayList<Bitmap> bitmaps);
    }

    public static void bieToBitmap(String coverUrl, CompletionAction completion) {
        AsyncTask<Void, Long, BieFileDTO> task = new AsyncTask<Void, Long, BieFileDTO>() {
            @Override
            protected BieFileDTO doInBackground(Void... voids) {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(coverUrl)
                        .build();

                BieFileDTO bieFileDTO = null;
                try {
                    Response response = client.newCall(request).execute();
                    // A non-2xx reply is closed here and yields null, which the callback receives
                    // as a null list.
                    if (!response.isSuccessful()) {
                        response.close();
                        return null;
                    }
                    ResponseBody body = response.body();

                    bieFileDTO = new BieFileDTO();
                    bieFileDTO.buffer = FileUtils.getByte(body.byteStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bieFileDTO;
            }

            @Override
            protected void onPostExecute(BieFileDTO bieFileDTO) {
                super.onPostExecute(bieFileDTO);

                if (bieFileDTO != null) {
                    // Parsing happens in onPostExecute, on the main thread, not in the background
                    // step.
                    ArrayList<Bitmap> bitmaps = FileUtils.bieFileParseBitmap(bieFileDTO.buffer);
                    if (completion != null) {
                        completion.completed(bitmaps);
                    }
                } else if (completion != null) {
                    completion.completed(null);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static class BieFileDTO{
        public byte[] buffer;
    }
}
