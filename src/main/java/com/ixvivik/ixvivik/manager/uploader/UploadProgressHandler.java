/*
 * Records upload progress for one task: every Qiniu progress callback writes the fraction into the
 * task's row and posts a REFRESH_TASK_LIST event so the list shows the new value.
 */
package com.ixvivik.ixvivik.manager.uploader;

import android.util.Log;

import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTask;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.qiniu.android.storage.UpProgressHandler;

import org.greenrobot.eventbus.EventBus;

/*
 * 任务进度回调
 */
class UploadProgressHandler implements UpProgressHandler {

    final UploadTaskManager uploadTaskManager;

    final SocialPhotoUploadTask socialPhotoUploadTask;

    UploadProgressHandler(UploadTaskManager taskManager, SocialPhotoUploadTask task) {
        this.uploadTaskManager = taskManager;
        this.socialPhotoUploadTask = task;
    }


    @Override
    public void progress(String key, double percent) {
        // Percent is a fraction; the log multiplies it by 100, so 0.25 is logged as 25.0.
        socialPhotoUploadTask.uploadProgress = percent;
        // The row is written on every progress callback, not only at milestones.
        uploadTaskManager.taskDao.update(socialPhotoUploadTask);
        Log.i("zyc", "key=" + key
                + " , 上传进度="
                + percent * 100.0);
        EventBus.getDefault().post(EventBusMessage
                .newInstance(EventBusMessage.Type
                        .REFRESH_TASK_LIST, null));
    }
}
