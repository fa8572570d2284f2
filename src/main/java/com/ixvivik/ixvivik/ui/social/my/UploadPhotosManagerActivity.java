/*
 * Lists the current user's photo upload tasks from the local task database and lets each one be
 * re-queued or deleted. initWidget sets up the toolbar, the vertical list and its adapter,
 * registers for EventBus messages, and then loads the tasks. Every later reload goes through
 * initData again, whether a task action or a REFRESH_TASK_LIST message triggers it. Task actions
 * change the database row, reload the list and post REFRESH_ALBUM_DATA so album views can refresh.
 * A re-upload also restarts the shared upload queue.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTask;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDao;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDatabase;
import com.ixvivik.ixvivik.data.storage.preferences.AppPrefs;
import com.ixvivik.ixvivik.manager.uploader.UploadTaskManager;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.views.DividerItemDecoration;
import com.ixvivik.ixvivik.views.SelectBottomDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Upload photo Manager.
 */

public class UploadPhotosManagerActivity
        extends BaseTopBarActivity
        implements UploadPhotosManagerAdapter.OnTaskItemClickListener
{
    private final static String TAG = UploadPhotosActivity.class.getSimpleName();

    @BindView(R.id.rv_upload_photos) RecyclerView rvUploadPhotos;
    @BindView(R.id.tv_tip) TextView tvTip;

    /**
     * Set in initData, which runs before any task can be tapped, and used by both dialog actions.
     */
    private SocialPhotoUploadTaskDao taskDao;

    /**
     * Holds the result of the latest query; each reload replaces it with a new list rather than
     * editing it in place.
     */
    private List<SocialPhotoUploadTask> taskList;

    private UploadPhotosManagerAdapter adapter;

    private void configToolbar() {
        tvTip.setVisibility(View.GONE);
        setTitle(getResources().getString(R.string.upload_photo_manager));
        enableDefaultLeftIconBtn();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_upload_photos_manager;
    }

    /**
     * The adapter must exist before initData calls setList on it, so initRecyclerView and
     * initAdapter run first; the EventBus registration made here is undone in onDestroy.
     */
    @Override protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);

        configToolbar();
        initRecyclerView();
        initAdapter();

        EventBus.getDefault().register(this);

        initData();
    }

    /**
     * Fetches the DAO on every call and reloads the whole task list for the stored user id. With
     * an empty id nothing is queried and the adapter keeps its previous rows. A non-empty id must
     * be a decimal number, or Long.valueOf throws NumberFormatException.
     */
    private void initData() {
        taskDao = SocialPhotoUploadTaskDatabase.getInstance(UploadPhotosManagerActivity.this).getSocialPhotoUploadTaskDao();
        String userId = AppPrefs.getUserId();
        if (!userId.isEmpty()) {
            taskList = taskDao.loadAllForUserId(Long.valueOf(userId));
            adapter.setList(taskList);
        }
    }

    private void refreshData() {
        initData();
    }

    private void initRecyclerView() {
        rvUploadPhotos.setHasFixedSize(true);
        rvUploadPhotos.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvUploadPhotos.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    private void initAdapter() {
        adapter = new UploadPhotosManagerAdapter(UploadPhotosManagerActivity.this);
        rvUploadPhotos.setAdapter(adapter);
        adapter.setOnTaskItemClickListener(this);
    }

    /**
     * Shows a bottom dialog with a re-upload choice and a delete choice for the tapped task;
     * neither action uses position.
     */
    @Override public void onTaskClick(int position, SocialPhotoUploadTask uploadTask) {
        SelectBottomDialog selectImageDialog = new SelectBottomDialog(UploadPhotosManagerActivity.this,
                getString(R.string.reupload), getString(R.string.delete),
                new SelectBottomDialog.OnClickTitleOneListener() {
                    @Override public void onClick() {
                        // Reupload
                        uploadTask.status = 1;
                        // The task is marked as uploading (status 1, as the adapter reads it) and
                        // saved before the reload, so the row shows its new state.
                        taskDao.update(uploadTask);
                        refreshData();
                        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.REFRESH_ALBUM_DATA, null));
                        // Start the upload queue to continue uploading
                        UploadTaskManager.getInstance().startUploadTasks(UploadPhotosManagerActivity.this);
                    }
                },
                new SelectBottomDialog.OnClickTitleTwoListener() {
                    @Override public void onClick() {
                        // Delete
                        uploadTask.status = 4;
                        // The row leaves the database first, so the reload that follows no longer
                        // lists it.
                        taskDao.delete(uploadTask);
                        refreshData();
                        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.REFRESH_ALBUM_DATA, null));
                    }
                });
        // Get Window
        Window window = selectImageDialog.getWindow();
        // Remove white space padding around the dialog
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Get window parameters
        WindowManager.LayoutParams lp = window.getAttributes();
        // Set window width, height
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The size is applied before show, so the dialog opens at full screen width and only as
        // tall as its content.
        window.setAttributes(lp);
        selectImageDialog.show();
    }

    /**
     * Runs on the main thread, where adapter updates in initData must happen; it ignores any
     * message type other than REFRESH_TASK_LIST.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage msg) {
        if (msg.type == EventBusMessage.Type.REFRESH_TASK_LIST) {
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration in initWidget so the bus stops delivering messages to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
