/*
 * Handles the end of one photo's Qiniu upload within a timestamp group. On success it adds the
 * file's md5 and the parsed callback data to lists shared with the rest of the group, copies them
 * into the shared confirm request, marks the task 0 and asks UploadTaskManager to confirm once
 * every remaining task has a callback entry. On failure it reports the error, marks the task 2,
 * drops it from the shared task list and may still confirm the photos that did succeed. Each
 * change to a task row is followed by a REFRESH_TASK_LIST event so the task list can redraw.
 */
package com.ixvivik.ixvivik.manager.uploader;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvivik.ixvivik.data.entities.dto.QiNiuNameValuePairsDTO;
import com.ixvivik.ixvivik.data.entities.dto.QiNiuUploadPhotoRequestDTO;
import com.ixvivik.ixvivik.data.entities.dto.QiNiuUploadPhotoResDTO;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTask;
import com.ixvivik.ixvivik.network.http.exception.ServiceApiException;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/*
 * 任务完成回调
 */
class UploadCompletionHandler implements UpCompletionHandler {

    final UploadTaskManager uploadTaskManager;

    /**
     * Md5 of each photo accepted in this group, shared with every other handler and the duplicate
     * path of the same group.
     */
    final List<String> md5List;

    final String fileMd5;

    /**
     * Callback results collected for the group; its size is compared with taskList to decide when
     * the group is complete.
     */
    final List<QiNiuNameValuePairsDTO> callbackList;

    /**
     * One request object per group, filled in place by every success and sent by confirmUpload.
     */
    final QiNiuUploadPhotoRequestDTO requestDTO;

    final SocialPhotoUploadTask socialPhotoUploadTask;

    /**
     * The group's task list, shared across handlers; failures remove themselves from it, so it
     * always holds the tasks still expected to report.
     */
    final List<SocialPhotoUploadTask> taskList;

    final Context context;


    UploadCompletionHandler(UploadTaskManager taskManager, List<String> md5List,
                            String fileMd5, List<QiNiuNameValuePairsDTO> callbackList,
                            QiNiuUploadPhotoRequestDTO requestDTO,
                            SocialPhotoUploadTask task, List<SocialPhotoUploadTask> taskList,
                            Context context) {
        this.uploadTaskManager = taskManager;
        this.md5List = md5List;
        this.fileMd5 = fileMd5;
        this.callbackList = callbackList;
        this.requestDTO = requestDTO;
        this.socialPhotoUploadTask = task;
        this.taskList = taskList;
        this.context = context;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject res) {
        if (info.isOK()) {
            /*成功*/
            Gson gson = new Gson();
            // Round-trips the JSONObject through Gson so the response can be read as a DTO; the
            // DTO is shaped after what Gson emits for the JSONObject's fields, hence the nested
            // getNameValuePairs calls below.
            QiNiuUploadPhotoResDTO responseDTO = gson.fromJson(gson.toJson(res),
                    QiNiuUploadPhotoResDTO.class);
            md5List.add(fileMd5);
            callbackList.add(responseDTO.getNameValuePairs().getData().getNameValuePairs());
            // Album id and description are rewritten from this task on every success, so confirm
            // sends the values of the last task to report.
            requestDTO.setAlbumId(socialPhotoUploadTask.parentTaskId);
            requestDTO.setDiscrp(socialPhotoUploadTask.albumDescription);
            requestDTO.setCallBackResultVos(callbackList);
            requestDTO.setMd5List(md5List);
            socialPhotoUploadTask.status = 0;
            // A finished task keeps its row with status 0 until the group's confirm deletes it.
            uploadTaskManager.taskDao.update(socialPhotoUploadTask);
            Log.i("zyc", "key=" + key
                    + " , 上传成功="
                    + socialPhotoUploadTask.status);
            EventBus.getDefault().post(EventBusMessage
                    .newInstance(EventBusMessage.
                            Type.REFRESH_TASK_LIST, null));
            // Example: a group of 3 confirms when the third callback lands (3 == 3); if one of
            // them failed earlier, taskList has 2 entries and the second success confirms.
            if(taskList.size() == callbackList.size()){
                /*对于这个批次的图片回调参数已全部接收成功，那么调用确认上传*/
                uploadTaskManager.confirmUpload(context,socialPhotoUploadTask,requestDTO);
            }
        } else {
            /*失败*/
            Log.i("zyc", "QiNiu:" + info.statusCode + info.error);
            // Wraps Qiniu's status code and error text in a ServiceApiException so the crash
            // reporter records it as a caught exception.
            CrashReport.postCatchedException(new ServiceApiException(info.statusCode, info.error));
            socialPhotoUploadTask.status = 2;
            uploadTaskManager.taskDao.update(socialPhotoUploadTask);
            Log.i("zyc", "key=" + key
                    + " , 上传失败="
                    + socialPhotoUploadTask.status);
            EventBus.getDefault().post(EventBusMessage
                    .newInstance(EventBusMessage.
                            Type.REFRESH_TASK_LIST, null));
            // Removing the failed task shrinks the target count, so the successes already
            // collected can still reach the confirm condition.
            taskList.remove(socialPhotoUploadTask);
            // The non-empty check stops a confirm with nothing in it: a lone task that fails
            // leaves both sizes at 0.
            if(!callbackList.isEmpty() && taskList.size() == callbackList.size()){
                uploadTaskManager.confirmUpload(context,socialPhotoUploadTask,requestDTO);
            }
        }
    }
}
