/*
 * Shows a list of collected photos full screen in a swipeable pager, with a top toolbar to close
 * and a bottom toolbar holding the current photo's description, a comment button and a download
 * button. The photo list arrives in a nested Bundle written by
 * enterMyCollectionPhotoDetailActivity and is handed to the pager adapter in onCreate. Each page
 * change resets the zoom of the page being left and refreshes the description. A tap on the image,
 * reported through onTapped, slides both toolbars out of view or back and hides or shows the
 * status bar. Downloading needs storage permission on Android 6.0 and later; when a request is
 * made, the download resumes in onRequestPermissionsResult.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.manager.DownloadManager;
import com.ixvivik.ixvivik.ui.base.imagepreview.PreviewSocialPhotoFragment;
import com.ixvivik.ixvivik.ui.base.imagepreview.PreviewSocialPhotoPagerAdapter;
import com.ixvivik.ixvivik.ui.home.CommentListDialogFragment;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.PermissionUtils;
import com.ixvivik.ixvivik.utils.StatusBarUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;

import java.util.ArrayList;

/**
 * @ClassName MyCollectionPhotoDetailActivity
 * @Description 我的收藏，全屏浏览
 */

public class MyCollectionPhotoDetailActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, PreviewSocialPhotoFragment.OnPreviewImageViewTapListener {

    // ε=ε=ε=(~ ̄▽ ̄)~ UI
    private RelativeLayout mTopToolbar;
    private ImageView mIvClose;
    private TextView mTvTitle;

    private LinearLayout mBottomToolbar;
    private TextView mTvPhotoDesc;
    private ImageView mIvComment;
    private TextView mTvCommentCount;

    private ImageView mIvDownload;

    private ViewPager mPager;
    private PreviewSocialPhotoPagerAdapter mAdapter;
    /**
     * Position of the page whose description is shown, or -1 before any page has been shown;
     * onPageSelected uses it to find the page to reset.
     */
    private int mPreviousPos = -1;

    // ε=ε=ε=(~ ̄▽ ̄)~ UI Actions
    private boolean mIsToolbarHide = false;

    /**
     * Request code that ties the permission request in onClick to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 300;

    /**
     * Key of the photo list inside the nested Bundle; enterMyCollectionPhotoDetailActivity writes
     * it and onCreate reads it.
     */
    private static final String KEY_PHOTO_LIST = "photo_list";

    public static final String EXTRA_BUNDLE_PARAMS = "extra_bundle_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_photo_detail);
        // 沉浸式模式
        ImmerseModeUtils.open(this);
        ImmerseModeUtils.closeImmerseNavigationBar(this);
        // 顶部工具栏
        mTopToolbar = findViewById(R.id.top_toolbar);
        ImmerseModeUtils.fitsStatusBarMargin(this, new View[]{mTopToolbar});
        ImmerseModeUtils.closeStatusBarDarkMode(this);
        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        // 底部工具栏-评论按钮
        mBottomToolbar = findViewById(R.id.bottom_toolbar);
        mTvPhotoDesc = findViewById(R.id.tv_photo_desc);
        mIvComment = findViewById(R.id.iv_comment);
        mIvComment.setOnClickListener(this);
        mTvCommentCount = findViewById(R.id.tv_comment_num);
        // 底部工具栏-下载按钮
        mIvDownload = findViewById(R.id.iv_download);
        mIvDownload.setOnClickListener(this);
        // 图片预览器
        mPager = findViewById(R.id.view_pager);
        mPager.addOnPageChangeListener(this);
        mAdapter = new PreviewSocialPhotoPagerAdapter(getSupportFragmentManager(), null);
        mPager.setAdapter(mAdapter);
        // Expects the intent to carry the Bundle built by enterMyCollectionPhotoDetailActivity,
        // since the result is used without a check.
        Bundle bundleExtra = getIntent().getBundleExtra(EXTRA_BUNDLE_PARAMS);
        mAdapter.setItems(bundleExtra.getParcelableArrayList(KEY_PHOTO_LIST));
        mAdapter.notifyDataSetChanged();
        // 从第几页开始
        updateBottomToolbar(0);
        mPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Close finishes through the back-press path, comment opens the comment dialog for the
        // current photo, and download saves the current photo to the media store.
        switch (v.getId()) {
            case R.id.iv_close:
                // 关闭
                onBackPressed();
                break;
            case R.id.iv_comment:
                // 评论
                int currentItem = mPager.getCurrentItem();
                SocialPhotoDTO photoDTO = mAdapter.getPhotoItem(currentItem);
                // A photo without an id cannot have comments, so a toast is shown and no dialog
                // opens; getPhotoId is expected to be non-null here.
                if (photoDTO.getPhotoId().isEmpty()) {
                    ToastUtils.showInCenter(this, getString(R.string.photo_id_cannot_empty));
                    return;
                }
                new CommentListDialogFragment("photo", photoDTO.getPhotoId()).show(getSupportFragmentManager(), "CommentListDialogFragment");
                break;
            case R.id.iv_download:
                // 下载
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionUtils.checkPermissionsGroup(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    })) {
                        ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        }, REQUEST_STORAGE_PERMISSION);
                        return;
                    }
                }
                currentItem = mPager.getCurrentItem();
                DownloadManager.downloadImageAndInsertToMediaStore(this, mAdapter.getPhotoItem(currentItem).getUrl(), null);
                break;
        }
    }


    // ε=ε=ε=(~ ̄▽ ̄)~ UI Actions
    @Override
    public void onTapped() {
        // translationYBy moves relative to the current offset, so the flag must stay in step with
        // the toolbars' real position. For example, with a 56 px toolbar and a 24 px status bar,
        // hiding moves the top toolbar by -80 px.
        if (mIsToolbarHide) {
            mTopToolbar.animate().setInterpolator(new FastOutSlowInInterpolator()).translationYBy(mTopToolbar.getMeasuredHeight()).start();
            mBottomToolbar.animate().setInterpolator(new FastOutSlowInInterpolator()).translationYBy(-mBottomToolbar.getMeasuredHeight()).start();
            StatusBarUtils.setStatusBarVisible(this, true);
            ImmerseModeUtils.fitsStatusBarMargin(this, new View[]{mTopToolbar});
            ImmerseModeUtils.closeStatusBarDarkMode(this);
        } else {
            mTopToolbar.animate().setInterpolator(new FastOutSlowInInterpolator()).translationYBy(-mTopToolbar.getMeasuredHeight() - ImmerseModeUtils.getStatusBarHeight(this)).start();
            mBottomToolbar.animate().setInterpolator(new FastOutSlowInInterpolator()).translationYBy(mBottomToolbar.getMeasuredHeight()).start();
            StatusBarUtils.setStatusBarVisible(this, false);
        }
        // The flag flips right away, before the animations finish.
        mIsToolbarHide = !mIsToolbarHide;
    }


    @Override
    public void onPageSelected(int position) {
        // 取消上一张保存的放大内容
        PreviewSocialPhotoPagerAdapter adapter = (PreviewSocialPhotoPagerAdapter) this.mPager.getAdapter();
        // The reset is skipped on the first selection (-1) and when the same page is selected
        // again.
        if (mPreviousPos != -1 && mPreviousPos != position) {
            ((PreviewSocialPhotoFragment) adapter.instantiateItem(mPager, mPreviousPos)).resetView();
        }
        // 更新当前的position
        mPreviousPos = position;
        // 修改顶部、底部文字内容
        updateBottomToolbar(position);
    }

    private void updateBottomToolbar(int position) {
        // With no photos there is nothing to show, so the bottom toolbar is left as the layout
        // sets it.
        if (mAdapter.getPhotoArray() == null || mAdapter.getPhotoArray().size() == 0) {
            return;
        }
        // 显示底部工具栏
        mBottomToolbar.setVisibility(View.VISIBLE);
        // Records the position here as well, so that after onCreate shows page 0 the first swipe
        // knows to reset page 0.
        mPreviousPos = position;
        SocialPhotoDTO photoDTO = mAdapter.getPhotoItem(position);
        // 图片描述：
        if (photoDTO.getPhotoDesc() != null && !photoDTO.getPhotoDesc().isEmpty()) {
            mTvPhotoDesc.setText(photoDTO.getPhotoDesc());
        } else {
            // Cleared so the previous photo's description does not stay on screen.
            mTvPhotoDesc.setText("");
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // The download goes ahead when the first requested permission, write, is granted,
            // whatever the second result. For example, results of [GRANTED, DENIED] download,
            // while an empty array, as when the request is cancelled, leads to the dialog.
            if ((grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) || (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                int currentItem = mPager.getCurrentItem();
                DownloadManager.downloadImageAndInsertToMediaStore(this, mAdapter.getPhotoItem(currentItem).getUrl(), null);
            } else {
                // permission denied
                ApplicationUtils.showMissingPermissionDialog(this,
                    getString(R.string.alert_guide_to_open_storage_permission, ApplicationUtils.getAppName(this)),
                    null);
            }
        }
    }

    /**
     * Puts the list in a Bundle under KEY_PHOTO_LIST, then places that Bundle in the intent under
     * EXTRA_BUNDLE_PARAMS, the two keys onCreate reads back.
     */
    public static void enterMyCollectionPhotoDetailActivity(Context context, ArrayList<SocialPhotoDTO> photoList) {
        Intent intent = new Intent(context, MyCollectionPhotoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_PHOTO_LIST, photoList);
        intent.putExtra(EXTRA_BUNDLE_PARAMS, bundle);
        context.startActivity(intent);
    }
}
