/*
 * Lets the user pick media from one album and hand the picks back to the screen that started it.
 * The album comes from the intent, while the shared selection and selection spec come from
 * LocalAlbumsFragment and SelectionSpec; a LocalAlbumMediaSelectionFragment shows the grid and
 * reports through the adapter callbacks this class implements. The bottom bar (preview, transfer,
 * original-image toggle) is redrawn from the selection count after every change. Results leave in
 * one of three ways: the transfer button, a preview screen asking to apply, or a photo taken with
 * the camera, each as a list of PickedItem under EXTRA_RESULT_SELECTION.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Media;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectedMediaCollection;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.CheckRadioView;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.CaptureUtils;
import com.ixvivik.ixvivik.utils.PathUtils;
import com.ixvivik.ixvivik.utils.PhotoMetadataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocalAlbumMediaActivity extends BaseTopBarActivity implements LocalAlbumMediaSelectionFragment.SelectionProvider, View.OnClickListener, LocalAlbumMediaAdapter.OnMediaClickListener, LocalAlbumMediaAdapter.CheckStateListener, LocalAlbumMediaAdapter.OnPhotoCapture {
    public static final String TAG = LocalAlbumMediaActivity.class.getSimpleName();
    /**
     * 请求选择媒介
     */
    public static final int REQUEST_CODE_SELECT_MEDIA = 22;
    /**
     * 请求媒介预览
     */
    private final static int REQUEST_CODE_PREVIEW = 23;
    /**
     * 拍摄照片请求码
     */
    private final static int REQUEST_CODE_CAPTURE = 24;
    /**
     * 拍照权限申请码
     */
    private static final int REQUEST_CAMERA_PERMISSION = 101;

    public final static String EXTRA_ALBUM = "extra_album";
    /**
     * Key for the ArrayList of PickedItem returned to the caller.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    /**
     * 是否选择的为原图
     */
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    /**
     * Bundle key that keeps mOriginalEnable across activity recreation.
     */
    public final static String CHECK_STATE = "checkState";

    @BindView(R.id.tv_preview)
    TextView mTvPreview;
    @BindView(R.id.tv_transfer)
    TextView mTvTransfer;
    @BindView(R.id.fl_media_container)
    View mMediaContainer;
    @BindView(R.id.ll_original)
    LinearLayout mOriginalLayout;
    @BindView(R.id.original)
    CheckRadioView mOriginal;

    /**
     * 当前的相册
     */
    private Album album;
    /**
     * 当前的事先选择
     */
    private SelectedMediaCollection mSelectedCollection;
    private SelectionSpec mSelectionSpec;
    /**
     * True on a fresh start, restored from the bundle after recreation, and forced to false by
     * updateOriginalState when any selected image is over the size limit.
     */
    private boolean mOriginalEnable;
    /**
     * 选择区域
     */
    private LocalAlbumMediaSelectionFragment mFragment;

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        // 当前的相册
        album = getIntent().getParcelableExtra(EXTRA_ALBUM);
        // 当前已经选择的媒介
        mSelectedCollection = LocalAlbumsFragment.getInstance().getSelectedCollection();
        // 选择标准
        mSelectionSpec = SelectionSpec.getCurrentInstance();
        // 设置背景色
        setBackgroundColor(R.color.white, R.color.white, R.color.white);
        // 配置标题栏
        configToolbar();
        // 添加事件监听
        mTvPreview.setOnClickListener(this);
        mTvTransfer.setOnClickListener(this);
        mOriginalLayout.setOnClickListener(this);

        // 是否是原图
        if (savedInstanceState != null) {
            mOriginalEnable = savedInstanceState.getBoolean(CHECK_STATE);
        } else {
            // 假设选择的为原图
            mOriginalEnable = true;
        }
        // Needs mSelectedCollection and mSelectionSpec set above, since it reads the count and the
        // spec's flags.
        updateBottomToolbar();

        // 创建媒介选择框
        mFragment = LocalAlbumMediaSelectionFragment.newInstance(this.album);
        // commitAllowingStateLoss lets the transaction go through even when the state has already
        // been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_media_container, mFragment, LocalAlbumMediaSelectionFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_album_media;
    }

    /**
     * 当前屏幕旋转时，将其状态保存
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CHECK_STATE, mOriginalEnable);
    }

    /**
     * 配置标题栏
     */
    private void configToolbar() {
        // The album extra must be present; a missing one makes this call fail with a null album.
        setTitle(this.album.getDisplayName(this));
        enableDefaultLeftIconBtn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMediaClick(Album album, Media item, int adapterPosition) {
        Intent intent = new Intent(this, LocalAlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_media", item);
        intent.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    /**
     * 更新底部工具栏
     */
    private void updateBottomToolbar() {
        // Labels follow the count: 0 disables both buttons with default text; 1 in
        // single-selection mode enables them with default text; 3 enables them with image_preview
        // and transfer formatted with 3.
        int count = mSelectedCollection.count();
        if (count == 0) {
            // 预览不可选
            mTvPreview.setEnabled(false);
            mTvPreview.setText(getString(R.string.image_preview_default));
            // 上传图片不可用
            mTvTransfer.setEnabled(false);
            mTvTransfer.setText(getString(R.string.transfer_default));
        } else if (count == 1 && mSelectionSpec.singleSelectionModeEnabled()) {
            // 单选模式下选中一项
            mTvPreview.setText(getString(R.string.image_preview_default));
            mTvPreview.setEnabled(true);
            mTvTransfer.setText(R.string.transfer_default);
            mTvTransfer.setEnabled(true);
        } else {
            // 多选状态下所有均可用
            mTvPreview.setEnabled(true);
            mTvPreview.setText(getString(R.string.image_preview, count));
            mTvTransfer.setEnabled(true);
            mTvTransfer.setText(getString(R.string.transfer, count));
        }

        // 计算界面上是否可以看到原图
        if (mSelectionSpec.originalable) {
            // 允许使用原图
            mOriginalLayout.setVisibility(View.VISIBLE);
            updateOriginalState();
        } else {
            // 当前隐藏使用原图
            mOriginalLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新原图的状态
     */
    private void updateOriginalState() {
        // The saved choice is shown first, then cleared if even one selected image is over the
        // limit, so the original option can't stay on with an oversize image picked.
        mOriginal.setChecked(mOriginalEnable);
        if (countOverMaxSize() > 0) {
            if (mOriginalEnable) {
                mOriginal.setChecked(false);
                mOriginalEnable = false;
            }
        }
    }

    /**
     * 计算当前超过原图最大大小的个数
     *
     * @return 返回值
     */
    private int countOverMaxSize() {
        // Only images count. For example, if getSizeInMB returns 12 for one image and
        // originalMaxSize is 10, that image adds 1; videos are skipped whatever their size.
        int count = 0;
        // 已选择的个数
        int selectedCount = mSelectedCollection.count();
        for (int i = 0; i < selectedCount; i++) {
            Media item = mSelectedCollection.asList().get(i);
            // 类型为图片
            if (item.isImage()) {
                // 大于原图允许的最大大小
                if (PhotoMetadataUtils.getSizeInMB(item.size) > mSelectionSpec.originalMaxSize) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public SelectedMediaCollection provideSelectedMediaCollection() {
        return mSelectedCollection;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_preview) {
            // 进入已选择的预览界面
            Intent intent = new Intent(this, LocalSelectedPreviewActivity.class);
            intent.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else if (id == R.id.tv_transfer) {
            // Each PickedItem holds its position in the selection, the content URI and the path
            // PathUtils resolves for it; a null list gives an empty result rather than none.
            Intent result = new Intent();
            ArrayList<PickedItem> selectedItems = new ArrayList<>();
            // 已选择项目
            List<Media> selectedItemsList = mSelectedCollection.asList();
            if (selectedItemsList != null) {
                for (int i = 0; i < selectedItemsList.size(); i++) {
                    Media item = selectedItemsList.get(i);
                    selectedItems.add(new PickedItem(i, item.getContentUri(), PathUtils.getPath(this, item.getContentUri())));
                }
            }
            // 结果返回
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedItems);
            result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
            setResult(Activity.RESULT_OK, result);
            // 关闭当前界面
            finish();
        } else if (id == R.id.ll_original) {
            // 存在超过最大大小的图片，不可用原图选择
            if (countOverMaxSize() > 0) return;
            mOriginalEnable = !mOriginalEnable;
            mOriginal.setChecked(mOriginalEnable);
            // The spec's listener, when set, is told the new state after each toggle.
            if (mSelectionSpec.onCheckedListener != null) {
                mSelectionSpec.onCheckedListener.onCheck(mOriginalEnable);
            }
        }
    }

    @Override
    public void onUpdate() {
        // 更新底部工具栏
        updateBottomToolbar();
        // 更新选中
        if (mSelectionSpec.onSelectedListener != null) {
            mSelectionSpec.onSelectedListener.onSelected(
                    mSelectedCollection.asListOfUri(), mSelectedCollection.asListOfString());
        }
    }

    @Override
    public void capture() {
        // 拍摄
        // 获取工具
        CaptureUtils captureUtils = LocalAlbumsFragment.getInstance().getCaptureUtils();
        if (captureUtils != null) {
            // 判断是否有相机权限
            if (Build.VERSION.SDK_INT >= 23) {
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CAMERA_PERMISSION);
                    return;
                }
            }
            // 请求
            captureUtils.dispatchCaptureIntent(this, REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the first result is checked, which matches CAMERA, the first entry in the
            // requested array.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // 相机权限已获取
                CaptureUtils captureUtils = LocalAlbumsFragment.getInstance().getCaptureUtils();
                // 工具类存在
                if (captureUtils != null) {
                    // 开启相机界面
                    captureUtils.dispatchCaptureIntent(this, REQUEST_CODE_CAPTURE);
                }
            } else {
                // Refusal shows a dialog built from the alert string and the app name instead of
                // opening the camera.
                ApplicationUtils.showMissingPermissionDialog(this, getString(R.string.alert_guide_to_open_camera_permission, ApplicationUtils.getAppName(this)), null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a backed-out preview, is ignored for every
        // request code.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE_PREVIEW) {
            // 是否选择原图
            mOriginalEnable = data.getBooleanExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
            // The preview can ask to finish at once; the result then has the same shape as the one
            // built by the transfer button.
            boolean applyChoose = data.getBooleanExtra("extra_result_apply", false);
            if (applyChoose) {
                // 返回给前面的页面
                Intent result = new Intent();
                ArrayList<PickedItem> selectedItems = new ArrayList<>();
                // 已选择项目
                List<Media> selectedItemsList = mSelectedCollection.asList();
                if (selectedItemsList != null) {
                    for (int i = 0; i < selectedItemsList.size(); i++) {
                        Media item = selectedItemsList.get(i);
                        selectedItems.add(new PickedItem(i, item.getContentUri(), PathUtils.getPath(this, item.getContentUri())));
                    }
                }
                // 结果返回
                result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedItems);
                result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
                setResult(Activity.RESULT_OK, result);
                // 关闭当前界面
                finish();
            } else {
                // 刷新当前
                mFragment.refreshSelection();
                // 更新toolbar
                updateBottomToolbar();
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            // Returns just the new photo, as one PickedItem at index 0 built from the URI and path
            // CaptureUtils recorded for it; no original flag is added to this result.
            CaptureUtils captureUtils = LocalAlbumsFragment.getInstance().getCaptureUtils();
            Uri uri = captureUtils.getCurrentPhotoUri();
            String path = captureUtils.getCurrentPhotoPath();

            // 返回
            ArrayList<PickedItem> pickedItems = new ArrayList<>();
            pickedItems.add(new PickedItem(0, uri, path));
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, pickedItems);
            setResult(Activity.RESULT_OK, result);
            // Below API 21 the URI grants are revoked explicitly once the photo has been taken.
            if (Build.VERSION.SDK_INT < 21) {
                revokeUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // 通知图库更新
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.Type.REFRESH_LOCAL_ALBUM, null));
            // 结束当前
            finish();
        }
    }

    /**
     * 进入相簿的媒介选择界面，用于选择媒介
     *
     * @param activity 发起请求的界面
     * @param album    目标相簿
     */
    public static void enterAlbumMediaActivity(Context activity, Album album) {
        // The context is cast to Activity, so it must be one; the result arrives in that
        // activity's onActivityResult under REQUEST_CODE_SELECT_MEDIA.
        Intent intent = new Intent(activity, LocalAlbumMediaActivity.class);
        intent.putExtra(EXTRA_ALBUM, album);
        ((Activity) activity).startActivityForResult(intent, REQUEST_CODE_SELECT_MEDIA);
    }
}
