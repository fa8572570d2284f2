/*
 * Shows a social album's photos full screen in a swipeable pager, with a title like "name
 * (n/total)" and a bottom toolbar for comment, like, collect, delete and download. Callers start
 * it through enterSocialAlbumPhotosDetailActivity, which packs the album data and photo list into
 * one Bundle; onCreate unpacks it, fills the adapter and jumps to the starting page. Each time a
 * page is shown, updateBottomToolbar asks the server for that photo's detail and keeps the reply
 * in photoItem, which the like and collect buttons then change. Replies for a page that is no
 * longer current are dropped by checking mLoadingPhotoId. Every RxJava subscription goes into
 * mDisposables, which onDestroy disposes.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.entities.dto.UserSocialBatchPhotosDetailDTO;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.manager.DownloadManager;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.imagepreview.PreviewSocialPhotoFragment;
import com.ixvivik.ixvivik.ui.base.imagepreview.PreviewSocialPhotoPagerAdapter;
import com.ixvivik.ixvivik.ui.home.CommentListDialogFragment;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.PermissionUtils;
import com.ixvivik.ixvivik.utils.StatusBarUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.BottomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the toolbar buttons and the page-change listener for the pager.
 * It also handles taps from the preview fragments, where a tap toggles both toolbars.
 */
public class SocialAlbumPhotosDetailActivity extends AppCompatActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener,
        PreviewSocialPhotoFragment.OnPreviewImageViewTapListener {
    /**
     * Intent extra key that carries the whole parameter Bundle. The KEY_ constants below are keys
     * inside that Bundle; enterSocialAlbumPhotosDetailActivity writes them and onCreate reads
     * them, so the two must stay in step.
     */
    public static final String EXTRA_BUNDLE_PARAMS = "extra_bundle_params";
    private static final String KEY_INITIAL_PHOTO_POS = "initial_photo_pos";
    private static final String KEY_ALBUM_ID = "album_id";
    private static final String KEY_ALBUM_NAME = "album_name";
    private static final String KEY_PHOTO_LIST = "photo_list";
    // true when showing the user's own album
    private static final String KEY_MY_ALBUM_SCENARIO = "my_album_scenario";
    private static final String KEY_USER_ID = "user_id";
    /**
     * Request code that onRequestPermissionsResult matches so it can resume the download after the
     * storage prompt.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 300;
    private String mAlbumId;
    private String mAlbumName;
    private PreviewSocialPhotoPagerAdapter mAdapter;
    /**
     * onCreate overwrites this from the Bundle, where getInt yields 0 when the key is absent.
     */
    private int mInitialPhotoPos = -1;
    private LinearLayout mTopToolbar;
    private TextView mTvPhotoDesc;
    private LinearLayout mBottomToolbar;
    private TextView mTvLikeCount;
    private TextView mTvCommentCount;
    private CompositeDisposable mDisposables;
    /**
     * Flipped on every tap. The toolbar animations in onTapped move by relative amounts, so this
     * flag must match what is on screen or the toolbars end up offset.
     */
    private boolean mIsToolbarHide = false;
    private ViewPager mPager;
    /**
     * Index of the page last shown. onPageSelected and updateBottomToolbar set it; it is read to
     * reset the page being left and to pick the photo to delete.
     */
    private int mPreviousPos = -1;
    private ImageView mIvDownload;
    private TextView mTvTitle;
    private UserSocialBatchPhotosDetailDTO mBatchDetail;
    private RelativeLayout mRlDelete;
    private ImageView mIvDelete;
    private ImageView mIvClose;
    private boolean mIsMyAlbumScenario;
    /**
     * Photo from the latest detail reply for the current page. It is null from the moment a page
     * is shown until that page's reply arrives, and stays null if the reply has no photos or
     * fails.
     */
    private SocialPhotoDTO photoItem;
    private ImageView mIvLike;
    private ImageView mIvCollect;
    private ImageView mIvMoney;
    private ImageView mIvComment;
    private String mUserId;
    /**
     * Photo id of the newest detail request. It is compared against each reply so that late
     * replies for earlier pages are ignored.
     */
    private String mLoadingPhotoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_album_photos_detail);
        ImmerseModeUtils.open(this);
        ImmerseModeUtils.closeImmerseNavigationBar(this);

        // top toolbar and title
        mTopToolbar = findViewById(R.id.top_toolbar);
        ImmerseModeUtils.fitsStatusBarMargin(this, new View[]{mTopToolbar});
        ImmerseModeUtils.closeStatusBarDarkMode(this);

        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);

        // bottom toolbar
        mBottomToolbar = findViewById(R.id.bottom_toolbar);
        mTvPhotoDesc = findViewById(R.id.tv_photo_desc);

        mIvComment = findViewById(R.id.iv_comment);
        mIvComment.setOnClickListener(this);
        mTvCommentCount = findViewById(R.id.tv_comment_num);
        mIvLike = findViewById(R.id.iv_like);
        mIvLike.setOnClickListener(this);
        mTvLikeCount = findViewById(R.id.tv_like_count);
        mIvCollect = findViewById(R.id.iv_collect);
        mIvCollect.setOnClickListener(this);
        mIvMoney = findViewById(R.id.iv_money);
        mIvMoney.setOnClickListener(this);
        mIvDelete = findViewById(R.id.iv_delete);
        mRlDelete = findViewById(R.id.rl_delete);
        mIvDelete.setOnClickListener(this);
        mIvDownload = findViewById(R.id.iv_download);
        mIvDownload.setOnClickListener(this);

        // photo view pager
        mPager = findViewById(R.id.view_pager);
        mPager.addOnPageChangeListener(this);

        // The adapter starts with no items; the photo list from the Bundle is set below, once it
        // has been read.
        mAdapter = new PreviewSocialPhotoPagerAdapter(getSupportFragmentManager(), null);
        mPager.setAdapter(mAdapter);

        mDisposables = new CompositeDisposable();
        // set data source
        Intent intent = getIntent();
        // The Bundle is read without a null check, so the activity expects to be started through
        // enterSocialAlbumPhotosDetailActivity.
        Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE_PARAMS);
        mAlbumId = bundle.getString(KEY_ALBUM_ID);
        mAlbumName = bundle.getString(KEY_ALBUM_NAME);
        mInitialPhotoPos = bundle.getInt(KEY_INITIAL_PHOTO_POS);
        mUserId = bundle.getString(KEY_USER_ID);
        mIsMyAlbumScenario = bundle.getBoolean(KEY_MY_ALBUM_SCENARIO, false);

        // Items must be in the adapter before updateBottomToolbar and updateTitle run, because
        // both read from it.
        mAdapter.setItems(bundle.<SocialPhotoDTO>getParcelableArrayList(KEY_PHOTO_LIST));
        mAdapter.notifyDataSetChanged();
        // The first page's toolbar and title are filled here directly, so they do not depend on
        // whether setCurrentItem below reports a page change.
        updateBottomToolbar(mInitialPhotoPos);
        updateTitle(mInitialPhotoPos);

        mPager.setCurrentItem(mInitialPhotoPos);
    }

    /**
     * Adds a subscription to the set that onDestroy disposes, so network callbacks stop touching
     * views once the activity is gone.
     */
    private void disposeLater(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Cancels all pending requests before the activity is torn down.
        mDisposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_comment:
                // Comments use the adapter's photo from the launch list, not photoItem, so this
                // button works before the detail reply arrives.
                int pos = mPager.getCurrentItem();
                SocialPhotoDTO item = mAdapter.getPhotoItem(pos);
                String photoId = item.getPhotoId();
                if (photoId.isEmpty()) {
                    ToastUtils.showInCenter(this, getString(R.string.photo_id_cannot_empty));
                    return;
                }
                // The "photo" type and the photo id tell the comment dialog which thread to show.
                CommentListDialogFragment dialogFragment = new CommentListDialogFragment("photo", photoId);
                dialogFragment.show(getSupportFragmentManager(), CommentListDialogFragment.class.getSimpleName());
                break;
            case R.id.iv_like:
                // Like and collect act on photoItem, the copy from the latest detail response, not
                // on the adapter item. It is cleared when a page is shown and set when that page's
                // response arrives.
                RouteManager.routeToTarget(() -> {
                    if (photoItem == null) {
                        return;
                    }
                    String photoId1 = photoItem.getPhotoId();
                    if (photoId1.isEmpty()) {
                        ToastUtils.showInCenter(this, getString(R.string.photo_id_cannot_empty));
                        return;
                    }
                    // photoItem is passed in, and the success callback flips the liked flag on
                    // that same object.
                    updatePhotoLikeStatus(photoItem);
                }, this);
                break;
            case R.id.iv_collect:
                RouteManager.routeToTarget(() -> {
                    if (photoItem == null) {
                        return;
                    }
                    String photoId2 = photoItem.getPhotoId();
                    if (photoId2.isEmpty()) {
                        ToastUtils.showInCenter(this, getString(R.string.photo_id_cannot_empty));
                        return;
                    }
                    updatePhotoCollectStatus(photoItem);
                }, this);
                break;
            case R.id.iv_money:

                break;
            case R.id.iv_delete:
                // Deletion goes through a confirmation dialog and then deletePhoto.
                RouteManager.routeToTarget(() -> onDeletePhotoClick(), this);
                break;
            case R.id.iv_download:
                // Runtime permission checks apply only on Android 6.0 and later. On older versions
                // the download starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !PermissionUtils.checkPermissionsGroup(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                } else {
                    int currentPos = mPager.getCurrentItem();
                    // Downloads the URL of the photo on the current page, taken from the adapter
                    // list.
                    DownloadManager.downloadImageAndInsertToMediaStore(this, mAdapter.getPhotoItem(currentPos).getUrl(), null);
                }
                break;
        }
    }
    
    /**
     * Runs when a preview fragment is tapped and toggles both toolbars. Hiding moves the top
     * toolbar up by its height plus the status-bar height, and the bottom toolbar down by its own
     * height. Showing moves the top toolbar back by its height only, makes the status bar visible
     * again and re-applies the status-bar margin. For example, with a 56 px toolbar and a 24 px
     * status bar, hiding moves by -80 and showing by +56.
     */
    @Override
    public void onTapped() {
        // toggle top and bottom toolbar
        if (mIsToolbarHide) {
            // hide -> show
            mTopToolbar.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(mTopToolbar.getMeasuredHeight())
                    .start();
            mBottomToolbar.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(-mBottomToolbar.getMeasuredHeight())
                    .start();
            // set status bar visible
            StatusBarUtils.setStatusBarVisible(this, true);
            // restore status bar margin of the top toolbar
            ImmerseModeUtils.fitsStatusBarMargin(this, new View[]{mTopToolbar});
            // light status bar content again once the status bar is visible
            ImmerseModeUtils.closeStatusBarDarkMode(this);
        } else {
            // show -> hide
            mTopToolbar.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(-mTopToolbar.getMeasuredHeight() - ImmerseModeUtils.getStatusBarHeight(this))
                    .start();
            mBottomToolbar.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(mBottomToolbar.getMeasuredHeight())
                    .start();
            // hide status bar
            StatusBarUtils.setStatusBarVisible(this, false);
        }
        // revert
        mIsToolbarHide = !mIsToolbarHide;
    }

    @Override
    public void onPageSelected(int position) {
        PreviewSocialPhotoPagerAdapter adapter = (PreviewSocialPhotoPagerAdapter) mPager.getAdapter();
        // When the user swipes to a different page, the fragment for the page just left gets
        // resetView. Nothing is reset on the first selection (-1) or when the same page is
        // reported again.
        if (mPreviousPos != -1 && mPreviousPos != position) {
            PreviewSocialPhotoFragment fragment = (PreviewSocialPhotoFragment) adapter.instantiateItem(mPager, mPreviousPos);
            fragment.resetView();
        }
        mPreviousPos = position;
        updateBottomToolbar(position);
        updateTitle(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // leave blank intent
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // leave blank intent
    }

    /**
     * Fills the bottom toolbar for the page at position. With an empty or missing list it returns
     * early and leaves the toolbar as it was. It also sets mPreviousPos, so a delete targets the
     * right page even when onPageSelected has not fired, as on the first page or after a deletion.
     */
    private void updateBottomToolbar(int position) {
        if (mAdapter.getPhotoArray() == null || mAdapter.getPhotoArray().size() == 0) {
            return;
        }
        mBottomToolbar.setVisibility(View.VISIBLE);
        mPreviousPos = position;
        SocialPhotoDTO item = mAdapter.getPhotoItem(position);
        mTvPhotoDesc.setText(item.getPhotoDesc());
        // update visibility of delete button
        mRlDelete.setVisibility(mIsMyAlbumScenario ? View.VISIBLE : View.GONE);

        // Starts the detail request for this page. The index argument is always 0 from here.
        loadPhotoDetailInfo(item.getPhotoId(), 0);
    }

    private void updateTitle(int position) {
        // The position is 0-based, so it is shown as 1-based. For example, position 2 of 5 photos
        // in album "Trip" gives "Trip  (3/5)".
        String title = String.format("%s  (%d/%d)", mAlbumName, position + 1, mAdapter.getCount());
        mTvTitle.setText(title);
    }

    /**
     * Fetches one photo's detail on an IO thread and applies it to the toolbar on the main thread.
     */
    private void loadPhotoDetailInfo(String photoId, int photoIndex) {
        // Records the id and clears photoItem before subscribing. Until this page's reply arrives,
        // the like and collect buttons return early instead of acting on the previous page's
        // photo.
        mLoadingPhotoId = photoId;
        photoItem = null;
        disposeLater(SocialAlbumServiceWrapper
                .fetchUserSocialAlbumPhotosDetail(photoId, photoIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserSocialBatchPhotosDetailDTO>() {
                    @Override
                    public void accept(UserSocialBatchPhotosDetailDTO res) throws Exception {
                        // Drops a stale reply. For example, if the user opens photo A, swipes to B
                        // and A's reply arrives late, the ids differ and nothing changes.
                        if (!TextUtils.equals(photoId, mLoadingPhotoId)) {
                            return;
                        }
                        mBatchDetail = res;
                        // A reply with no photos leaves photoItem null and the toolbar icons
                        // unchanged.
                        if(mBatchDetail.getPhotoList() == null || mBatchDetail.getPhotoList().size() <= 0){
                            return;
                        }
                        // Only the first photo in the reply is used.
                        photoItem = mBatchDetail.getPhotoList().get(0);
                        // With zero comments, the empty comment icon is shown and the count label
                        // is hidden.
                        if(photoItem.getCommentCount() > 0) {
                            mIvComment.setImageResource(R.mipmap.image_photo_comment);
                            mTvCommentCount.setVisibility(View.VISIBLE);
                            mTvCommentCount.setText(String.valueOf(photoItem.getCommentCount()));
                        }else {
                            mIvComment.setImageResource(R.mipmap.image_photo_comment_no);
                            mTvCommentCount.setVisibility(View.GONE);
                        }

                        if(photoItem.getLikeCount() > 0) {
                            mTvLikeCount.setVisibility(View.VISIBLE);
                            mTvLikeCount.setText(String.valueOf(photoItem.getLikeCount()));
                        }else {
                            mTvLikeCount.setVisibility(View.GONE);
                        }

                        mIvLike.setSelected(photoItem.isLiked());
                        mIvCollect.setSelected(photoItem.isCollected());
                        // The download button is disabled when the reply marks the photo as
                        // already downloaded.
                        mIvDownload.setEnabled(!photoItem.isDownloaded());

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is shown as a toast, and photoItem stays null.
                        ToastUtils.showInCenter(SocialAlbumPhotosDetailActivity.this, throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // leave blank intent
                    }
                }));
    }

    /**
     * Asks for confirmation in a bottom dialog before deleting the current photo.
     */
    private void onDeletePhotoClick(){
        BottomDialog mBottomDialog = new BottomDialog(this, getString(R.string.confirm_del_photo), new BottomDialog.OnConfirmListener() {
            @Override
            public void confirmClick() {
                // Uses mPreviousPos rather than the pager's current item. onPageSelected and
                // updateBottomToolbar keep the two equal.
                int currentPos = mPreviousPos;
                SocialPhotoDTO item = mAdapter.getPhotoItem(currentPos);
                if(item != null){
                    deletePhoto(item.getPhotoId(), currentPos);
                }

            }
        });
        // take off padding
        Window window = mBottomDialog.getWindow();
        // Removing the decor padding and setting MATCH_PARENT width lets the dialog span the full
        // screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        mBottomDialog.show();
    }

    /**
     * Sends the opposite of the current liked flag. Only after the server succeeds is the local
     * copy flipped and the count changed. For example, unliked with 3 likes becomes liked with 4.
     * Unliking at 0 stays at 0, and the count label is hidden at 0.
     */
    private void updatePhotoLikeStatus(SocialPhotoDTO photoItem) {
        disposeLater(SocialAlbumServiceWrapper.updatePhotoLikeStatus(photoItem.getPhotoId(), !photoItem.isLiked())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStringRespDTO>() {
                    @Override
                    public void accept(BaseStringRespDTO baseStringRespDTO) throws Exception {
                        // The count is read before the flag flips, so the branch below moves it
                        // one step from its old value.
                        long likeCount = photoItem.getLikeCount();
                        photoItem.setLiked(!photoItem.isLiked());
                        if(photoItem.isLiked()){
                            photoItem.setLikeCount(likeCount + 1);
                        }else {
                            if(likeCount > 0){
                                photoItem.setLikeCount(likeCount - 1);
                            }else {
                                photoItem.setLikeCount(0);
                            }
                        }
                        mIvLike.setSelected(photoItem.isLiked());
                        mTvLikeCount.setVisibility(photoItem.getLikeCount() > 0 ? View.VISIBLE : View.GONE);
                        mTvLikeCount.setText("" + photoItem.getLikeCount());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showInCenter(SocialAlbumPhotosDetailActivity.this, throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }));
    }

    /**
     * Sends the opposite of the current collected flag. The local flag and icon change only when
     * the server succeeds; on error they stay as they were.
     */
    private void updatePhotoCollectStatus(SocialPhotoDTO photoItem) {
        disposeLater(SocialAlbumServiceWrapper.updatePhotoCollectStatus(photoItem.getPhotoId(), !photoItem.isCollected())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStringRespDTO>() {
                    @Override
                    public void accept(BaseStringRespDTO baseStringRespDTO) throws Exception {
                        photoItem.setCollected(!photoItem.isCollected());
                        mIvCollect.setSelected(photoItem.isCollected());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showInCenter(SocialAlbumPhotosDetailActivity.this, throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }));
    }

    /**
     * Deletes the photo on the server. On success it tells listeners via EventBus, removes the
     * page from the pager and finishes when no photos are left.
     */
    private void deletePhoto(String photoId, int pos) {
        disposeLater(SocialAlbumServiceWrapper
                .delPhoto(photoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStringRespDTO>() {
                    @Override
                    public void accept(BaseStringRespDTO res) throws Exception {
                        ToastUtils.showInCenter(SocialAlbumPhotosDetailActivity.this, getString(R.string.set_success));
                        // The album id, photo id and index let listeners on other screens find and
                        // remove the same photo. A JSONException here is only printed, and the
                        // message is still posted.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("social_album_id", mAlbumId);
                            jsonObject.put("social_photo_id", photoId);
                            jsonObject.put("social_photo_index", pos);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.MY_SOCIAL_PHOTO_DELETED, jsonObject));
                        // refresh view
                        if (pos == mAdapter.getCount() - 1) {
                            mPager.setCurrentItem(pos - 1);
                            mPreviousPos = pos - 1;
                        }else {
                            mPager.setCurrentItem(pos);
                            mPreviousPos = pos;
                        }
                        // The item is removed only after the pager has been moved, using the index
                        // chosen above.
                        mAdapter.removeItem(pos);
                        mAdapter.notifyDataSetChanged();
                        // Refreshes the toolbar, which starts a detail request, and the title for
                        // the page now shown.
                        updateBottomToolbar(mPreviousPos);
                        updateTitle(mPreviousPos);
                        if (mAdapter.getCount() == 0) {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showInCenter(SocialAlbumPhotosDetailActivity.this, throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // leave blank intent
                    }
                }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // The first clause implies the second, so in effect only the first grant result
            // decides whether the download starts.
            if ((grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                int currentPos = mPager.getCurrentItem();
                DownloadManager.downloadImageAndInsertToMediaStore(this, mAdapter.getPhotoItem(currentPos).getUrl(), null);
            } else {
                // On denial, shows a dialog that names the app and points the user to enabling
                // storage permission.
                ApplicationUtils.showMissingPermissionDialog(this,
                        getString(R.string.alert_guide_to_open_storage_permission, ApplicationUtils.getAppName(this)),
                        null);
            }
        }
    }

    /**
     * Entry point that packs the album id, name, photo list, starting index, user id and own-album
     * flag into the parameter Bundle and starts the activity. initialPos must be a valid index
     * into photoList, because onCreate uses it directly.
     */
    public static void enterSocialAlbumPhotosDetailActivity(Context context, String albumId, String albumName,
                                                            ArrayList<SocialPhotoDTO> photoList,
                                                            int initialPos, String userId, boolean isMyAlbumScenario) {
        Intent intent = new Intent(context, SocialAlbumPhotosDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ALBUM_ID, albumId);
        bundle.putString(KEY_ALBUM_NAME, albumName);
        bundle.putParcelableArrayList(KEY_PHOTO_LIST, photoList);
        bundle.putInt(KEY_INITIAL_PHOTO_POS, initialPos);
        bundle.putString(KEY_USER_ID, userId);
        bundle.putBoolean(KEY_MY_ALBUM_SCENARIO, isMyAlbumScenario);
        intent.putExtra(EXTRA_BUNDLE_PARAMS, bundle);
        context.startActivity(intent);
    }
}
