/*
 * Drives the signed-in user's queued photo uploads to Qiniu. A single instance is made by
 * initialize, fetched by getInstance and released by destroy, which also cancels in-flight uploads
 * and pending requests. startUploadTasks groups the stored tasks by timestamp, and for each photo
 * either uploads it through uploadFile or, when the server already has it, records the server's
 * data at once. UploadProgressHandler and UploadCompletionHandler share each group's lists and
 * request object with that loop, and whichever result completes the group calls confirmUpload.
 */
package com.ixvivik.ixvivik.manager.uploader;

import android.content.Context;
import android.util.Log;

import com.ixvivik.ixvivik.App;
import com.ixvivik.ixvivik.data.entities.dto.QiNiuNameValuePairsDTO;
import com.ixvivik.ixvivik.data.entities.dto.QiNiuUploadPhotoRequestDTO;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTask;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDao;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDatabase;
import com.ixvivik.ixvivik.data.storage.preferences.AppPrefs;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.utils.EncryptUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.FileRecorder;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs the signed-in user's stored upload tasks through Qiniu in groups keyed by timestamp. Each
 * group is confirmed with the server once every photo left in it (a failed one leaves it) has a
 * callback result. Statuses set
 * here: 0 for a finished task, deleted once its group is confirmed, 3 when the token request
 * fails, 4 when the confirm fails.
 */
public class UploadTaskManager {

    private static final String TAG = "UploadTaskManager";


    /**
     * Set by initialize and cleared by destroy; both accessors throw instead of creating it
     * lazily.
     */
    private static UploadTaskManager singleInstance = null;

    private Context mContext;

    final SocialPhotoUploadTaskDao taskDao;

    /**
     * Stays null when the resume recorder cannot be created, in which case uploadFile does
     * nothing.
     */
    private UploadManager QI_NIU_UPLOAD_MANAGER = null;

    /**
     * One flag for every upload: Qiniu polls it through the cancellation signal, so it is volatile
     * for reads from upload threads.
     */
    private volatile boolean cancelUploadFile = false;

    /**
     * Holds every token and confirm subscription so destroy can cancel them together.
     */
    private CompositeDisposable disposables;

    /**
     * 初始化单例
     */
    public static synchronized void initialize(Context context) {
        // A second initialize throws instead of replacing the instance, so call destroy first to
        // rebuild it.
        if (singleInstance != null) {
            throw new RuntimeException("UploadTaskManager has already been initialized");
        }
        singleInstance = new UploadTaskManager(context);
    }

    /**
     * 在需要获得该类实例的地方调用该方法。调用该方法前，需要首先调用initialize
     */
    public static synchronized UploadTaskManager getInstance() {
        if (singleInstance == null) {
            throw new RuntimeException("UploadTaskManager has not been initialized. Call initialize first");
        }
        return singleInstance;
    }

    private UploadTaskManager(Context context) {
        mContext = context;
        //用于任务异步管理
        disposables = new CompositeDisposable();
        //获取上传任务的数据访问对象
        taskDao = SocialPhotoUploadTaskDatabase.getInstance(context).getSocialPhotoUploadTaskDao();
        /*
         * 默认初始化七牛云成员变量 QI_NIU_UPLOAD_MANAGER
         * 构建七牛继续上传实例
         * */
        try {
            // Resume records for interrupted uploads are kept under the app's files directory in
            // "upload".
            FileRecorder fileRecorder = new FileRecorder(App.getContext().getFilesDir() + "/upload");
            // Names each resume record by a SHA-1 of key, absolute path and last-modified time, so
            // a retry of the same unchanged file finds its earlier record, while an edited file
            // starts afresh.
            KeyGenerator keyGen = new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    String path = key + ":" + file.getAbsolutePath() + ":" + file.lastModified();
                    // Fallback name used only if hashing throws; being time-based, it will not
                    // match a later retry.
                    String newTaskRecordName = System.currentTimeMillis() + ".progress";
                    try {
                        newTaskRecordName = EncryptUtils.encryptSHA1(path) + ".progress";
                    } catch (RuntimeException e) {
                        CrashReport.postCatchedException(e);
                    }
                    return newTaskRecordName;
                }
            };
            // 90-second connect and response timeouts, HTTPS, version-2 resumable upload with
            // three concurrent tasks, and the recorder above for resuming.
            Configuration config = new Configuration.Builder()
                    //连接超时时间设置
                    .connectTimeout(90)
                    //是否使用https上传域名
                    .useHttps(true)
                    //使用新版的断点续传版本
                    .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2)
                    //使用并发上传任务
                    .useConcurrentResumeUpload(true)
                    //指定最大并发上传任务量
                    .concurrentTaskCount(3)
                    //超时时间设置
                    .responseTimeout(90)
                    .recorder(fileRecorder, keyGen)
                    .build();

            QI_NIU_UPLOAD_MANAGER = new UploadManager(config);
        } catch (IOException exception) {
            CrashReport.postCatchedException(exception);
        }
    }

    /**
     *
     * @param token 令牌
     * @param key   key
     * @param file  file
     * @param completionHandler 完成连接处理
     *
     **/
    public void uploadFile(final String token, Map<String, String> params,
                           String key, File file,
                           UpProgressHandler progressHandler,
                           UpCompletionHandler completionHandler) {
        // Without a manager neither the progress handler nor the completion handler is ever
        // called.
        if (QI_NIU_UPLOAD_MANAGER == null) {
            return;
        }
        // Each new upload clears the shared flag, which also lifts an earlier cancel for uploads
        // still running.
        cancelUploadFile = false;
        // Params carry the custom upload variables; no MIME type is given and CRC checking is off.
        UploadOptions uploadOptions = new UploadOptions(params, null,
                false, progressHandler, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelUploadFile;
            }
        });

        // Returns at once; the outcome arrives later through completionHandler.
        QI_NIU_UPLOAD_MANAGER.put(file, key, token, completionHandler, uploadOptions);
    }

    /**
     * 开始任务
     */
    public void startUploadTasks(Context context) {
        // An empty user id gives no tasks and ends in the toast below.
        String usrId = AppPrefs.getUserId();

        Object queryTask;
        /*通过用户ID，将存放在本地数据库的用户相册分组数据取出来*/
        if (usrId.equals("")) {
            queryTask = null;
        } else {
            // Long.parseLong throws NumberFormatException for a non-numeric id.
            queryTask = taskDao.loadAllForUserId(Long.parseLong(usrId));
        }

        // Only a null result stops here; queryTask is not used again after this check.
        if (queryTask == null) {
            ToastUtils.show(context, "没有可执行的任务");
            return;
        }
        /*查询任务分组,分组依据是 timestamp 属性*/
        List<SocialPhotoUploadTask> taskList = null;
        if (usrId.equals("")) {
            taskList = null;
        } else {
            // Entries here only supply timestamps; the tasks of each group are loaded separately
            // below.
            taskList = taskDao.getTaskGroup();
        }

        /*
         * 第一步:将所有任务按照timestamp区分
         * map:分类后的任务
         * 遍历查询出来的所有任务*/
        Map<Long, List<SocialPhotoUploadTask>> map = new HashMap<>();
        // The group query runs for every entry, but containsKey keeps only the first list stored
        // per timestamp.
        for (int i = 0; i < taskList.size(); i++) {
            List<SocialPhotoUploadTask> taskGroupList = taskDao.
                    getTaskGroupList(Long.valueOf(usrId),
                            taskList.get(i).timestamp);
            if (!map.containsKey(taskList.get(i).timestamp)) {
                map.put(taskList.get(i).timestamp, taskGroupList);
            }
        }

        /*
         * taskListId 是每个分组的 timestamp
         * 遍历分类后的任务
         * */
        for (Long taskListId : map.keySet()) {

            Disposable fetchQiNiuTokenDisposable;
            // All lists and the request built in this iteration belong to this one group and are
            // captured by every callback below.
            List<SocialPhotoUploadTask> tasks = map.get(taskListId);

            /*
             * 将属于同一批次的任务回调属性赋值
             */
            QiNiuUploadPhotoRequestDTO callBackReq = new QiNiuUploadPhotoRequestDTO();
            // These lists and the request object are shared by every task of the group and by all
            // their callbacks. A group is complete when callbackList holds one entry per task left.
            List<String> md5List = new ArrayList<>();
            List<QiNiuNameValuePairsDTO> callbackList = new ArrayList<>();
            /*遍历同一批次中的任务*/
            for (int i = 0; i < tasks.size(); i++) {
                String md5;
                SocialPhotoUploadTask task = tasks.get(i);
                File file = new File(task.photoPath);
                // The md5 is computed before the token request because the server uses it to tell
                // whether the photo already exists.
                md5 = EncryptUtils.md5ForFile(file);
                // Each photo gets its own token request on the IO scheduler, with its result
                // handled on the main thread.
                fetchQiNiuTokenDisposable =
                        SocialAlbumServiceWrapper.fetchUploadToken(task.parentTaskId,
                                task.albumDescription, md5)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(qiniuCert -> {
                                    // Not yet on the server: upload it under a key built from the
                                    // server's prefix and id.
                                    if (!qiniuCert.getRespInfo().isExist()) {
                                        String token = qiniuCert.getRespInfo().getUploadToken();
                                        String p = qiniuCert.getRespInfo().getKeyPrefix();
                                        String n = qiniuCert.getRespInfo().getSnowFlakeId();
                                        String fileName = file.getName();
                                        // The suffix keeps the dot, so "a.jpg" with prefix p and
                                        // id n gives key "p" + "n" + ".jpg"; a name with no dot
                                        // makes substring throw, which RxJava routes to the error
                                        // consumer below and marks the task 3.
                                        String suffix = fileName.substring(fileName.lastIndexOf("."));
                                        String keyN = p + n + suffix;
                                        Map<String, String> params = new HashMap<>();
                                        // The key prefix also travels as the custom variable
                                        // x:batchNo.
                                        params.put("x:batchNo", p);
                                        // Both handlers get the same shared lists, request and
                                        // tasks list as the other photos of this group.
                                        uploadFile(token, params, keyN, file, new UploadProgressHandler(this, task),
                                                new UploadCompletionHandler(this, md5List, md5, callbackList,
                                                        callBackReq, task, tasks, context));
                                    }
                                    /*
                                     * 服务器已有该照片
                                     * 1.构建回调请求参数
                                     * */
                                    else {
                                        // Already on the server: the callback entry is built from
                                        // the token response instead of an upload result.
                                        QiNiuNameValuePairsDTO callBack = new QiNiuNameValuePairsDTO();
                                        callBack.setDistrict(qiniuCert.getRespInfo().getDistrict());
                                        callBack.setIurl(qiniuCert.getRespInfo().getiUrl());
                                        callBack.setSurl(qiniuCert.getRespInfo().getsUrl());
                                        callBack.setUrl(qiniuCert.getRespInfo().getUrl());
                                        callbackList.add(callBack);
                                        md5List.add(md5);
                                        callBackReq.setAlbumId(task.parentTaskId);
                                        callBackReq.setDiscrp(task.albumDescription);
                                        callBackReq.setCallBackResultVos(callbackList);
                                        callBackReq.setMd5List(md5List);
                                        // A duplicate counts as done. Its callback data comes from
                                        // the token response, and its row is kept with status 0,
                                        // like a finished upload, until the group is confirmed.
                                        task.status = 0;
                                        taskDao.update(task);
                                        Log.i("zyc", "重复上传=" + task.status);
                                        EventBus.getDefault().post(
                                                EventBusMessage
                                                        .newInstance
                                                                (EventBusMessage.Type.REFRESH_TASK_LIST,
                                                                        null));
                                        //同一批次的回调参数已全部收集时确认上传
                                        if(tasks.size() == callbackList.size()){
                                            confirmUpload(context, task, callBackReq);
                                        }
                                    }
                                }, throwable -> {
                                    // Status 3 marks a failed token request. The row is updated
                                    // and kept; the group's confirm deletes only status 0 rows.
                                    task.status = 3;
                                    taskDao.update(task);
                                    Log.i("zyc", "获取七牛凭证接口调用失败，报错：" + throwable.getMessage());
                                    EventBus.getDefault().post(EventBusMessage
                                            .newInstance(EventBusMessage
                                                    .Type.REFRESH_TASK_LIST, null));
                                    // Removing the task lowers the target so the rest of the group
                                    // can still confirm; the non-empty check skips groups where
                                    // nothing succeeded.
                                    tasks.remove(task);
                                    if(!callbackList.isEmpty() && tasks.size() == callbackList.size()){
                                        confirmUpload(context, task, callBackReq);
                                    }
                                }, () -> {
                                });
                // Kept so destroy can cancel token requests still pending.
                disposables.add(fetchQiNiuTokenDisposable);
            }
        }
    }

    /**
     * Sends the group's collected md5s and callback results in one request. The task passed in
     * only identifies the group through its user id and timestamp on success, and is the only row
     * marked 4 if the request fails.
     */
    final void confirmUpload(Context context, SocialPhotoUploadTask task, QiNiuUploadPhotoRequestDTO callBackReq) {
        //确认（七牛上传成功）接口调用
        Disposable confirmUpload = SocialAlbumServiceWrapper.confirmUpload(callBackReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The server has the group's photos now: their finished rows go.
                    for (SocialPhotoUploadTask done : taskDao.getTaskGroupList(task.userId, task.timestamp)) {
                        // Rows with any other status, such as failures 2 and 3, survive the
                        // confirm and stay in the table.
                        if (done.status == 0) {
                            taskDao.delete(done);
                        }
                    }
                    EventBus.getDefault().post(EventBusMessage
                            .newInstance(EventBusMessage
                                    .Type.REFRESH_TASK_LIST, null));
                    //任务完成，更新照片墙
                    EventBus.getDefault().post(EventBusMessage
                            .newInstance(EventBusMessage
                                    .Type.REFRESH_ALBUM_DATA, null));
                }, throwable -> {
                    Log.i("zyc", "确认（七牛上传成功）接口调用失败，报错：" + throwable.getMessage());
                    //服务器接口调用失败，把任务状态标记为失败
                    task.status = 4;
                    taskDao.update(task);
                    EventBus.getDefault().post(EventBusMessage
                            .newInstance(EventBusMessage.Type
                                    .REFRESH_ALBUM_DATA, null));
                }, () -> {
                });
        // Added to the same container as the token requests, so destroy also cancels a confirm in
        // flight.
        disposables.add(confirmUpload);
    }

    /*
     * 标记取消当前上传
     */
    private void cancelUploadFile() {
        cancelUploadFile = true;
    }

    public void destroy() {
        // Raising the flag makes Qiniu stop every upload that is polling it.
        cancelUploadFile();
        // After dispose the container cancels anything added later, so this instance cannot start
        // new work.
        disposables.dispose();
        // Clearing the singleton lets initialize build a fresh manager.
        singleInstance = null;
    }

}
