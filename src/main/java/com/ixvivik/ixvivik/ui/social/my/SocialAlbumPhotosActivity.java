/*
 * Shows the photos of one social album in a three-column grid under a collapsing header with
 * cover, title, photo count and permission name. One of the two static entry methods packs the
 * album fields into intent extras. initWidget looks up the views, reads those extras into fields,
 * registers on EventBus and calls loadData, which fetches on the IO scheduler and then fills the
 * header, upload badge, floating buttons, empty view and adapter on the main thread. A long press
 * or the more button enters an edit mode in which selected photos can be batch-deleted on the
 * server or downloaded after a storage permission check. EventBus messages and activity results
 * later reload the list, leave edit mode or redraw the header from the updated album fields.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.MySocialAlbumDTO;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.data.entities.dto.internal.UserSocialAlbumDTO;
import com.ixvivik.ixvivik.data.enums.SocialAlbumPermissionType;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTask;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDao;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDatabase;
import com.ixvivik.ixvivik.data.storage.preferences.AppPrefs;
import com.ixvivik.ixvivik.manager.DownloadManager;
import com.ixvivik.ixvivik.manager.uploader.UploadTaskManager;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.CheckView;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.BottomDialog;
import com.ixvivik.ixvivik.views.GridSpacingItemDecoration;
import com.ixvivik.ixvivik.views.MaskImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the adapter's thumbnail listener and as the single click listener for all header,
 * floating and bottom-bar controls, telling them apart by view id in onClick.
 */
public class SocialAlbumPhotosActivity extends BaseActivity implements SocialAlbumPhotosAdapter.OnPhotoGridClickListener, View.OnClickListener {

    private static final String TAG = "SocialAlbumPhotosActivity";

    /**
     * Extra keys written by the entry methods and read in initWidget; onActivityResult reads the
     * result intent with literal strings equal to these values.
     */
    private static final String EXTRA_ALBUM_ID = "extra_album_id";
    private static final String EXTRA_ALBUM_NAME = "extra_album_name";
    private static final String EXTRA_ALBUM_DESC = "extra_album_desc";
    private static final String EXTRA_ALBUM_COVER = "extra_album_cover";
    private static final String EXTRA_PHOTO_COUNT = "extra_photo_count";
    private static final String EXTRA_PERMISSION_TYPE = "extra_permission_type";
    private static final String EXTRA_MY_ALBUM_SCENARIO = "extra_my_album_scenario";
    private static final String EXTRA_USER_ID = "extra_user_id";

    /**
     * Assigned by SocialAlbumPhotosActivity_ViewBinding, which is why these two fields are
     * package-private while every other view is found with findViewById.
     */
    @BindView(R.id.rv_photos)
    RecyclerView rv;
    @BindView(R.id.empty_view)
    ViewGroup emptyView;

    private String albumId;
    private String albumName;
    private String albumDesc;
    private String albumCover;
    /**
     * Count supplied by the launcher; displayHeaderInfo and the post-delete subtitle use it, while
     * a successful load rewrites the subtitle from the fetched list size.
     */
    private int totalPhotoCount;
    /**
     * permissionName is derived from this code through SocialAlbumPermissionType.nameOf and must
     * be recomputed whenever the code changes, as initWidget and onActivityResult both do.
     */
    private int permission;
    private String permissionName;
    /**
     * True only when launched with a MySocialAlbumDTO; it gates the settings, add and more buttons
     * and the edit-mode reset after a reload.
     */
    private boolean isMyAlbumScenario;
    /**
     * Album owner id from the intent, forwarded to the detail screen; it is separate from the
     * logged-in id that displayUploadInfo reads from AppPrefs.
     */
    private String userId;
    private SocialAlbumPhotosAdapter adapter;
    private AppBarLayout appBarLayout;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivAlbumSetting;
    private MaskImageView ivHeaderBg;
    private TextView tvHeaderTitle;
    private TextView tvHeaderSubtitle;
    private ImageView ivFloatingBtnAddPhotos;
    private ImageView ivFloatingBtnMore;
    private LinearLayout bottomBar;
    private RelativeLayout rlDelete;
    private RelativeLayout rlSave;
    private TextView tvCancel;
    //缓存的是所有的上传任务
    private List<SocialPhotoUploadTask> taskList;
    private SocialPhotoUploadTaskDao taskDao;
    private RelativeLayout rlUpload;
    private TextView tvUploadNum;
    private ImageView ivUpload;

    /**
     * Both storage permissions are requested under this code, and onRequestPermissionsResult
     * matches on it.
     */
    private static final int REQUEST_READ_STORAGE_PERMISSION = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_album_photos;
    }


    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.page_bg2);
        initHeaderView();
        initRecyclerView();
        initAdapter();
        ivFloatingBtnAddPhotos = findViewById(R.id.iv_floating_add_photo);
        ivFloatingBtnMore = findViewById(R.id.iv_floating_more);
        ivFloatingBtnAddPhotos.setOnClickListener(this);
        ivFloatingBtnMore.setOnClickListener(this);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        rlDelete = findViewById(R.id.rl_delete);
        rlDelete.setOnClickListener(this);
        rlSave = findViewById(R.id.rl_save);
        rlSave.setOnClickListener(this);
        //首先初始化基础信息，然后再加载数据
        Intent intent = getIntent();
        albumId = intent.getStringExtra(EXTRA_ALBUM_ID);
        albumName = intent.getStringExtra(EXTRA_ALBUM_NAME);
        albumDesc = intent.getStringExtra(EXTRA_ALBUM_DESC);
        albumCover = intent.getStringExtra(EXTRA_ALBUM_COVER);
        // Missing extras default to zero photos, permission code 0 and the non-owner scenario.
        totalPhotoCount = intent.getIntExtra(EXTRA_PHOTO_COUNT, 0);
        permission = intent.getIntExtra(EXTRA_PERMISSION_TYPE, 0);
        permissionName = SocialAlbumPermissionType.nameOf(permission);
        isMyAlbumScenario = intent.getBooleanExtra(EXTRA_MY_ALBUM_SCENARIO, false);
        userId = intent.getStringExtra(EXTRA_USER_ID);
        // Paired with unregister in onDestroy; without registration onMessageEvent receives no
        // refresh, delete or download events.
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initHeaderView() {
        //初始化沉浸模式
        ImmerseModeUtils.open(this);
        ImmerseModeUtils.closeImmerseNavigationBar(this);
        Toolbar toolbarCollapsed = findViewById(R.id.toolbar_collapsed);
        ImmerseModeUtils.fitsStatusBarMargin(this, new View[]{toolbarCollapsed});
        //关闭状态栏变色
        ImmerseModeUtils.closeStatusBarDarkMode(this);
        appBarLayout = findViewById(R.id.appbar_layout);
        // Switches the icons, cancel text colour and status bar style at half the collapse range
        // and fades in the toolbar title over the other half. With totalScrollRange 400, threshold
        // is 200; at verticalOffset -300, curAppBarY is 300, offset 100, totalRemain 200, so title
        // alpha is 0.5. It uses ivBack, ivUpload, ivAlbumSetting, tvTitle and tvCancel, which must
        // be assigned before the first offset callback.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float thresholdPercent = 0.5f;
                //最大可伸缩的高度
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                //折叠阈值
                float threshold = totalScrollRange * thresholdPercent;
                //是否达到折叠阈值
                int curAppBarY = -verticalOffset;
                if (curAppBarY > threshold) {
                    ivBack.setImageResource(R.drawable.ic_back2);
                    ivUpload.setImageResource(R.drawable.shangchuan_black);
                    ivAlbumSetting.setImageResource(R.drawable.ic_album_setting_black);
                    float offset = curAppBarY - threshold;//要从0开始
                    float totalRemain = totalScrollRange - threshold;
                    float ratio = offset / totalRemain;
                    tvTitle.setAlpha(ratio * 1.0f);//0～1
                    tvCancel.setTextColor(getColor(R.color.theme_primary));
                    //状态栏变色
                    ImmerseModeUtils.openStatusBarDarkMode(SocialAlbumPhotosActivity.this);
                } else {
                    // At or below the threshold the expanded look returns: white-variant icons and
                    // cancel text, a fully transparent title, and status bar dark mode closed.
                    ivBack.setImageResource(R.drawable.ic_back2_white);
                    ivUpload.setImageResource(R.drawable.shangchuan);
                    ivAlbumSetting.setImageResource(R.drawable.ic_album_setting);
                    tvTitle.setAlpha(0f);
                    tvCancel.setTextColor(getColor(R.color.white));
                    ImmerseModeUtils.closeStatusBarDarkMode(SocialAlbumPhotosActivity.this);
                }
            }
        });
        ivHeaderBg = findViewById(R.id.iv_header_bg);
        tvHeaderTitle = findViewById(R.id.tv_header_title);
        tvHeaderSubtitle = findViewById(R.id.tv_header_subtitle);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        ivAlbumSetting = findViewById(R.id.iv_album_setting);
        ivAlbumSetting.setOnClickListener(this);
        rlUpload = findViewById(R.id.rl_upload);
        rlUpload.setOnClickListener(this);
        ivUpload = findViewById(R.id.iv_upload);
        tvUploadNum = findViewById(R.id.tv_upload_num);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Reads only the album fields, not the photo list, so it can run both after a load and after
     * onActivityResult changes those fields.
     */
    private void displayHeaderInfo() {
        ivHeaderBg.showMask();
        //显示封面
        Glide.with(this)
                .asBitmap()
                .load(albumCover)
                .apply(new RequestOptions().centerCrop())
                .into(ivHeaderBg);
        //标题
        tvHeaderTitle.setText(albumName);
        // With 12 photos this reads "12张照片 ｜ " followed by the permission name.
        tvHeaderSubtitle.setText(String.format("%d张照片 ｜ %s", totalPhotoCount, permissionName));
        //这个标题是collaspedToolBar里的
        tvTitle.setText(albumName);
        //专辑设置按钮是否可用
        ivAlbumSetting.setVisibility(isMyAlbumScenario ? View.VISIBLE : View.GONE);
    }

    /**
     * Queries the upload task table directly on the calling thread, which is the main thread when
     * called from loadData, for the logged-in user. The badge shows the task count capped as text:
     * 7 tasks show "7", 150 show "99+", and none hides it. An empty stored user id skips the
     * update and leaves the badge as it was.
     */
    private void displayUploadInfo() {
        taskDao = SocialPhotoUploadTaskDatabase.getInstance(this).getSocialPhotoUploadTaskDao();
        String userId = AppPrefs.getUserId();
        if (!userId.isEmpty()) {
            List<SocialPhotoUploadTask> photoTasks = taskDao.loadAllForUserId(Long.valueOf(userId));
            //缓存的是所有的上传任务
            taskList = photoTasks;
            if (photoTasks != null && photoTasks.size() > 0) {
                rlUpload.setVisibility(View.VISIBLE);
                tvUploadNum.setText(taskList.size() > 99 ? "99+" : "" + taskList.size());
            } else {
                rlUpload.setVisibility(View.GONE);
                tvUploadNum.setText("");
            }
        }
    }

    private void initRecyclerView() {
        rv.setHasFixedSize(true);
        // The same span count feeds the spacing decoration and the layout manager, so the 4dp gaps
        // line up with the three columns.
        int spanCount = 3;
        int margin = DensityUtils.dp2px(this, 4);
        rv.addItemDecoration(new GridSpacingItemDecoration(spanCount, margin, true));
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        rv.setLayoutManager(layoutManager);
    }

    private void initAdapter() {
        adapter = new SocialAlbumPhotosAdapter(this, rv);
        adapter.setOnPhotoGridClickListener(this);
        rv.setAdapter(adapter);
    }

    /**
     * Each call starts a new fetch whose subscription goes to disposeLater; a failure shows a
     * centred toast and leaves the current grid and header untouched.
     */
    private void loadData() {

        disposeLater(SocialAlbumServiceWrapper.fetchAlbumPhotos(this.albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        photoListDTO -> {
                            //显示上传信息
                            displayUploadInfo();
                            displayHeaderInfo();
                            // The add button needs an own album outside edit mode; the more button
                            // also needs at least one fetched photo.
                            ivFloatingBtnAddPhotos.setVisibility(isMyAlbumScenario && !adapter.isEditMode() ? View.VISIBLE : View.GONE);
                            ivFloatingBtnMore.setVisibility(isMyAlbumScenario
                                    && !adapter.isEditMode()
                                    && photoListDTO.getPhotoList().size() > 0
                                    ? View.VISIBLE : View.GONE);
                            //空状态
                            emptyView.setVisibility(photoListDTO.getPhotoList().size() <= 0 ? View.VISIBLE : View.GONE);
                            adapter.setList(photoListDTO.getPhotoList());
                            // A fetched list of 5 photos shows "5张照片", whatever count the launcher
                            // passed.
                            tvHeaderSubtitle.setText(String.format("%d张照片 ｜ %s", photoListDTO.getPhotoList().size(), permissionName));
                            //退出编辑态，因为重新加载了数据
                            if (isMyAlbumScenario && adapter.isEditMode()) {
                                exitEditMode();
                            }

                        },
                        throwable -> ToastUtils.showInCenter(SocialAlbumPhotosActivity.this, throwable),
                        () -> {

                        }
                )
        );

    }

    private void refreshData() {
        loadData();
    }

    @Override
    public void onThumbnailClicked(ImageView iv, SocialPhotoDTO dto, int position) {
        //专辑下的图片集合
        SocialAlbumPhotosDetailActivity.enterSocialAlbumPhotosDetailActivity(
                this, albumId, albumName, (ArrayList<SocialPhotoDTO>) (adapter.getData()), position, userId, isMyAlbumScenario);
    }

    @Override
    public void onThumbnailLongClicked(ImageView iv, SocialPhotoDTO dto, int position) {
        enterEditMode();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.iv_back) {
            onBackPressed();
        } else if (vid == R.id.iv_album_setting) {
            if (isMyAlbumScenario) {
                //我的专辑，这个按钮才会显示
                EditSocialAlbumActivity.enterEditSocialAlbumActivity(this, albumId, albumName, albumDesc, albumCover, permission);
            }
        } else if (vid == R.id.iv_floating_add_photo) {
            onAddPhotoClick();
        } else if (vid == R.id.iv_floating_more) {
            enterEditMode();
        } else if (vid == R.id.rl_delete) {
            //删除
            onDeletePhotoClick();
        } else if (vid == R.id.rl_save) {
            //保存
            onBatchPhotoDownloadClick();
        } else if (vid == R.id.tv_cancel) {
            exitEditMode();
        } else if (v.getId() == R.id.rl_upload) {
            //进入上传队列列表界面
            Intent intent = new Intent(this, UploadPhotosManagerActivity.class);
            startActivity(intent);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage event) {
        if (event.type == EventBusMessage.Type.MY_SOCIAL_PHOTO_DELETED ||
                event.type == EventBusMessage.Type.REFRESH_ALBUM_DATA) {
            refreshData();
        } else if (event.type == EventBusMessage.Type.SOCIAL_PHOTO_DOWNLOADED) {
            exitEditMode();
        }
    }

    /**
     * Passes the current id, name and cover, which onActivityResult may have replaced since
     * launch.
     */
    private void onAddPhotoClick() {
        UploadPhotosActivity.enterUploadPhotosActivity(this, albumId, this.albumName, this.albumCover);
    }

    /**
     * Shows the bottom bar and cancel text and hides back, settings and both floating buttons. The
     * adapter's edit flag is what loadData later checks for button visibility and for the
     * edit-mode reset.
     */
    private void enterEditMode() {
        bottomBar.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        ivFloatingBtnMore.setVisibility(View.GONE);
        ivFloatingBtnAddPhotos.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);
        ivAlbumSetting.setVisibility(View.GONE);
        adapter.setEditMode(true);
    }

    /**
     * The more button reappears only for own albums that still hold at least one photo in the
     * adapter; add and settings need only an own album.
     */
    private void exitEditMode() {
        bottomBar.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        //添加、更多和设置按钮只在我的专辑中显示
        ivFloatingBtnMore.setVisibility(isMyAlbumScenario && adapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
        ivFloatingBtnAddPhotos.setVisibility(isMyAlbumScenario ? View.VISIBLE : View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivAlbumSetting.setVisibility(isMyAlbumScenario ? View.VISIBLE : View.GONE);
        adapter.setEditMode(false);
    }

    /**
     * Returns early with a hint when nothing is selected; otherwise it opens a confirmation dialog
     * whose confirm action runs doBatchPhotoDelete.
     */
    private void onDeletePhotoClick() {
        if (adapter.getSelectedPhotoSet().isEmpty()) {
            ToastUtils.showInCenter(this, getString(R.string.tips_select_photo_to_delete_first));
            return;
        }
        BottomDialog deleteDialog = new BottomDialog(this, getString(R.string.confirm_del_photos), new BottomDialog.OnConfirmListener() {
            @Override
            public void confirmClick() {
                doBatchPhotoDelete();
            }
        });
        Window window = deleteDialog.getWindow();
        // Clearing the decor padding and setting MATCH_PARENT width lets the dialog span the full
        // screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        deleteDialog.show();
    }

    private void doBatchPhotoDelete() {
        // Sends a list copy of the adapter's selection set.
        disposeLater(SocialAlbumServiceWrapper.delPhotoBatch(new ArrayList<>(adapter.getSelectedPhotoSet()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        unused -> {
                            // The subtitle shows the launch count minus the selection size before
                            // the reload arrives: 20 photos with 3 selected shows 17, and a launch
                            // count of 0 shows 0. refreshData then overwrites it with the fetched
                            // size.
                            if (totalPhotoCount > 0) {
                                tvHeaderSubtitle.setText(String.format("%d张照片 ｜ %s",
                                        totalPhotoCount - adapter.getSelectedPhotoSet().size(), permissionName));
                            } else {
                                tvHeaderSubtitle.setText(String.format("%d张照片 ｜ %s", 0, permissionName));
                            }
                            ToastUtils.showInCenter(SocialAlbumPhotosActivity.this, getString(R.string.set_success));
                            refreshData();
                            // This activity is itself registered, so the REFRESH_ALBUM_DATA it
                            // posts also reaches its own onMessageEvent and triggers another
                            // refreshData.
                            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.REFRESH_ALBUM_DATA, null));
                            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.REFRESH_HOME_DATA, null));
                        },
                        throwable -> ToastUtils.showInCenter(SocialAlbumPhotosActivity.this, throwable),
                        () -> {

                        }
                )
        );
    }

    private void onBatchPhotoDownloadClick() {
        if (adapter.getSelectedPhotoSet().isEmpty()) {
            ToastUtils.showInCenter(this, getString(R.string.tips_select_photo_to_download_first));
            return;
        }
        // On API 23 and above, both read and write storage must be granted. Otherwise it requests
        // both and returns, and onRequestPermissionsResult calls this method again on a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check for the external storage permission
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
            ) {
                // If you do not have permission, request it
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        REQUEST_READ_STORAGE_PERMISSION);
                return;
            }
        }
        // The completion callback only clears the adapter's selection; edit mode ends when a
        // SOCIAL_PHOTO_DOWNLOADED event arrives.
        DownloadManager.batchDownloadImageAndInsertToMediaStore(
                this,
                new ArrayList<>(adapter.getSelectedPhotoSet()),
                () -> {
                    adapter.clearSelectedPhotoSet();
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 51) {
            displayUploadInfo();
            UploadTaskManager.getInstance().startUploadTasks(this);
        } else if (requestCode == 53) {
            albumId = data.getStringExtra("extra_album_id");
            albumName = data.getStringExtra("extra_album_name");
            albumDesc = data.getStringExtra("extra_album_desc");
            albumCover = data.getStringExtra("extra_album_cover");
            permission = data.getIntExtra("extra_permission_type", 0);
            permissionName = SocialAlbumPermissionType.nameOf(permission);
            displayHeaderInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onBatchPhotoDownloadClick();
            } else {
                ApplicationUtils.showMissingPermissionDialog(this,
                        getString(R.string.alert_guide_to_open_storage_permission, ApplicationUtils.getAppName(this)),
                        () -> {
                            onBackPressed();
                        });
            }
        }
    }

    /**
     * Opens in owner mode. The numeric owner id is turned into a String because initWidget reads
     * EXTRA_USER_ID with getStringExtra.
     */
    public static void enterSocialAlbumPhotosActivity(Context context, MySocialAlbumDTO albumDTO) {
        Intent intent = new Intent(context, SocialAlbumPhotosActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, albumDTO.getAlbumid());
        intent.putExtra(EXTRA_ALBUM_NAME, albumDTO.getTitle());
        intent.putExtra(EXTRA_ALBUM_DESC, albumDTO.getDescription());
        intent.putExtra(EXTRA_ALBUM_COVER, albumDTO.getThumb());
        intent.putExtra(EXTRA_PHOTO_COUNT, albumDTO.getPhotonum());
        intent.putExtra(EXTRA_PERMISSION_TYPE, albumDTO.getPublics());
        intent.putExtra(EXTRA_MY_ALBUM_SCENARIO, true);
        intent.putExtra(EXTRA_USER_ID, String.valueOf(albumDTO.getUserid()));
        context.startActivity(intent);
    }

    /**
     * Opens in non-owner mode with the permission code fixed at 1 and the owner id taken from
     * getBelongUserId.
     */
    public static void enterSocialAlbumPhotosActivity(Context context, UserSocialAlbumDTO albumDTO) {
        Intent intent = new Intent(context, SocialAlbumPhotosActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, albumDTO.getAlbumId());
        intent.putExtra(EXTRA_ALBUM_NAME, albumDTO.getName());
        intent.putExtra(EXTRA_ALBUM_DESC, albumDTO.getDesc());
        intent.putExtra(EXTRA_ALBUM_COVER, albumDTO.getCover());
        intent.putExtra(EXTRA_PHOTO_COUNT, albumDTO.getPhotoCount());
        intent.putExtra(EXTRA_PERMISSION_TYPE, 1);
        intent.putExtra(EXTRA_MY_ALBUM_SCENARIO, false);
        intent.putExtra(EXTRA_USER_ID, albumDTO.getBelongUserId());
        context.startActivity(intent);
    }

    @Override
    public void onCheckStateChange(CheckView checkView, SocialPhotoDTO item, int position) {

    }
}
