/*
 * Downloads images over HTTP on AsyncTask's thread pool, writes them as files in a "sendpic"
 * folder under the public Pictures directory, and asks the media scanner to index each file. A
 * single download passes its bytes straight to saveBitmap. A batch copies the photos into a shared
 * static queue and downloads one at a time: each save removes the head of the queue and starts the
 * next download. The completion callback, two EventBus messages and a toast follow a single save
 * or the last item of a batch. The callback and queue are static, so a newer call replaces the
 * state of one still running.
 */
package com.ixvivik.ixvivik.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.DownloadImageDTO;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DownloadManager {

    @FunctionalInterface
    public interface CompletionAction {
        void completed();
    }

    /**
     * Shared by single and batch downloads; each entry point overwrites it, so only the most
     * recently registered callback runs, even for a download started earlier.
     */
    private static CompletionAction sCompletion;
    /**
     * Holds the most recently started task; the shown code only assigns it.
     */
    private static AsyncTask<Void, Long, DownloadImageDTO> sDownloadTask;
    /**
     * Batch queue whose head is always the photo currently being downloaded or saved.
     */
    private static List<SocialPhotoDTO> sPendingDownloadPhotos = new ArrayList<>();

    public static void downloadImageAndInsertToMediaStore(
            Context context, String imageUrl, CompletionAction completion) {
        sCompletion = completion;
        sDownloadTask = new AsyncTask<Void, Long, DownloadImageDTO>() {
            @Override
            protected DownloadImageDTO doInBackground(Void... voids) {
                return getBitmap(imageUrl);
            }

            @Override
            protected void onPostExecute(DownloadImageDTO downloadImageDTO) {
                super.onPostExecute(downloadImageDTO);
                if (downloadImageDTO != null) {
                    saveBitmap(
                            context,
                            downloadImageDTO.byteArr,
                            downloadImageDTO.imgType);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the background thread and fetches synchronously, returning null on a non-successful
     * HTTP status or on any exception. The extension comes from the URL only: ".../a.png" gives
     * ".png", and a URL with no recognisable extension gets ".jpg". The response content type is
     * not consulted.
     */
    private static DownloadImageDTO getBitmap(String imageUrl) {
        try {
            DownloadImageDTO downloadImageDTO = new DownloadImageDTO();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(imageUrl).build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                // Only the failure path closes the response here; on success the body stream is
                // closed by getByte.
                response.close();
                return null;
            }
            downloadImageDTO.byteArr = getByte(response.body().byteStream());

            String extension = MimeTypeMap.getFileExtensionFromUrl(imageUrl);
            if (extension.isEmpty()) {
                downloadImageDTO.imgType = ".jpg";
            } else {
                downloadImageDTO.imgType = "." + extension;
            }
            return downloadImageDTO;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Called from onPostExecute, so the file write happens on the main thread.
     */
    private static void saveBitmap(Context context, byte[] image, String imgType) {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = timeStampFormat.format(new Date());
        // The name has one-second resolution, e.g. "IxviVik_<yyyyMMdd_HHmmss>.png". Two single
        // saves in the same second get the same name, and the later one overwrites the earlier.
        String fileName = String.format("IxviVik_%s" + imgType, timeStamp);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The mkdirs results are ignored; if the folder cannot be made, FileOutputStream throws,
        // the catch below logs it, and no callback, event or toast follows.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(dir, "sendpic");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File f = new File(dir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(image);
                fos.flush();
            } finally {
                fos.close();
            }

            // Below API 21 only, any read/write URI grants on the file's URI are revoked after
            // writing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                context.revokeUriPermission(Uri.fromFile(f), Intent.FLAG_GRANT_WRITE_URI_PERMISSION|
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // trigger media scanner to refresh the system media store
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));

            // The callback runs before the EventBus posts and the toast.
            if (sCompletion != null) {
                sCompletion.completed();
            }
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.Type.REFRESH_LOCAL_ALBUM, null));
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.SOCIAL_PHOTO_DOWNLOADED, null));

            String succMsg = context.getResources().getString(R.string.tips_save_picture_success, dir.getPath());
            ToastUtils.show(context, succMsg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a sequential batch; the callback fires once, after the last photo is saved.
     */
    public static void batchDownloadImageAndInsertToMediaStore(
            Context context, List<SocialPhotoDTO> photos, CompletionAction completion) {
        sCompletion = completion;
        // A non-empty queue is replaced by a new list object rather than cleared, so tasks from
        // the earlier batch see a different reference in their identity check and drop their
        // results.
        if (sPendingDownloadPhotos.size() > 0) {
            sPendingDownloadPhotos = new ArrayList<>();
        }
        sPendingDownloadPhotos.addAll(photos);
        // An empty photos list starts nothing, and the completion callback is never called.
        if (sPendingDownloadPhotos.size() > 0) {
            SocialPhotoDTO photo = sPendingDownloadPhotos.get(0);
            batchPerDownloadImageAndInsertToMediaStore(context, photo);
        }
    }

    private static void batchPerDownloadImageAndInsertToMediaStore(Context context, SocialPhotoDTO photo) {
        // Captures the queue that was current when this download began, for the staleness check
        // after it finishes.
        final List<SocialPhotoDTO> queue = sPendingDownloadPhotos;
        sDownloadTask = new AsyncTask<Void, Long, DownloadImageDTO>() {
            @Override
            protected DownloadImageDTO doInBackground(Void... voids) {
                return getBitmap(photo.getUrl());
            }

            @Override
            protected void onPostExecute(DownloadImageDTO downloadImageDTO) {
                super.onPostExecute(downloadImageDTO);
                // Example: batch A of three photos is mid-download when batch B starts; A's task
                // finishes, its queue is no longer sPendingDownloadPhotos, so it saves nothing and
                // B proceeds alone. A null result also ends the chain, leaving the photo at the
                // head with no completion.
                if (downloadImageDTO != null && queue == sPendingDownloadPhotos) {
                    batchPerSaveBitmap(
                            context,
                            downloadImageDTO.byteArr,
                            downloadImageDTO.imgType,
                            photo.getPhotoId());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Saves one batch photo and advances the queue; any exception while writing skips the removal
     * and the next download, so the batch ends there.
     */
    private static void batchPerSaveBitmap(Context context, byte[] image, String imgType, String postfix) {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = timeStampFormat.format(new Date());
        // The photo id suffix keeps names distinct when several photos are saved within the same
        // second, e.g. "IxviVik_<timestamp>_<photoId>.jpg".
        String fileName = String.format("IxviVik_%s_%s" + imgType, timeStamp, postfix);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(dir, "sendpic");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File f = new File(dir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(image);
            fos.flush();
            fos.close();

            // trigger media scanner to refresh the system media store
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));

            // pop the downloaded photo and recursively trigger the download next photo
            sPendingDownloadPhotos.remove(0);
            // This is not deep recursion: the next step is a new AsyncTask, so this call returns
            // before the next save happens.
            if (sPendingDownloadPhotos.size() > 0) {
                SocialPhotoDTO nextPhoto = sPendingDownloadPhotos.get(0);
                batchPerDownloadImageAndInsertToMediaStore(context, nextPhoto);
            } else {
                // Reached only after the last photo is removed, so the callback, events and toast
                // happen once per batch.
                if (sCompletion != null) {
                    sCompletion.completed();
                }
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.Type.REFRESH_LOCAL_ALBUM, null));
                EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.SOCIAL_PHOTO_DOWNLOADED, null));

                String succMsg = context.getResources().getString(R.string.tips_save_picture_success, dir.getPath());
                ToastUtils.show(context, succMsg);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1, then closes
     * the input stream, which also closes the HTTP response body.
     */
    private static byte[] getByte(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }

}
