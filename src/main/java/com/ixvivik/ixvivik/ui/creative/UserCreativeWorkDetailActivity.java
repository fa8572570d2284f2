/*
 * Shows one batch of creative-work photos in a swipeable full-screen pager. A top bar shows the
 * author and a follow button, and a bottom bar shows the current photo's caption, counts and
 * actions. onCreate reads the batch id and related extras, and loadBatchDetailInfo fetches the
 * batch off the main thread, then fills the pager adapter and both bars from the result. Like,
 * collect and follow actions call the server and change local state and the bars only on success.
 * Moving to another batch goes through EventBus: a click posts a request with the current index
 * and category, and a reply message swaps in the new batch id and reloads the same pager.
 */
package com.ixvivik.ixvivik.ui.creative;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.UserCreativeWorkDetailDTO;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.DownloadManager;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.network.http.wrapper.CreativeWrapper;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.imagepreview.PreviewSocialPhotoFragment;
import com.ixvivik.ixvivik.ui.base.imagepreview.PreviewSocialPhotoPagerAdapter;
import com.ixvivik.ixvivik.ui.home.CommentListDialogFragment;
import com.ixvivik.ixvivik.ui.social.user.UserSocialHomePageActivity;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.PermissionUtils;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.ixvivik.ixvivik.utils.StatusBarUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks, page changes and taps on a preview photo. Views are routed by id in
 * onClick, page changes refresh the bottom bar, and taps toggle both bars.
 */
public class UserCreativeWorkDetailActivity extends AppCompatActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, PreviewSocialPhotoFragment.OnPreviewImageViewTapListener {

    /**
     * These extra keys are written by enterCreativeWorkDetailActivity and read back in onCreate,
     * so the two places must agree on them.
     */
    public static final String EXTRA_BATCH_ID = "extra_batch_id";
    public static final String EXTRA_BATCH_INDEX = "extra_batch_index";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    public static final String EXTRA_COVER = "extra_cover";

    // for toolbar scene setup
    private ImageView mIvClose, mIvUserAvatar, mIvComment, mIvLike, mIvDownload, mIvCollect, mIvMoney, mIvNext;
    private TextView mTvUserName, mTvFollow, mTvDesc, mTvCommentCount, mTvLikeCount;
    private LinearLayout mTopToolbar, mBottomToolbar;

    // for view pager
    private ViewPager mPager;
    private PreviewSocialPhotoPagerAdapter mAdapter;

    /**
     * Holds every Rx subscription started here so onDestroy can cancel them together. This stops
     * fetch and update callbacks from touching views after the activity is gone.
     */
    private CompositeDisposable mDisposables;

    // last selected page position
    private int mPreviousPos = -1;

    // toolbar status
    private boolean mIsToolbarHide = false;

    // whether the current user follows the author
    private boolean mFollowed;

    private String mBatchId;
    /**
     * Position of this batch in the caller's list. It is sent when asking for the next batch and
     * replaced by the index in the reply.
     */
    private int mBatchIndex;
    /**
     * Null until the first fetch succeeds. updateTopToolbar and updateBottomToolbar return early
     * while it is null or its photo list is empty.
     */
    private UserCreativeWorkDetailDTO mBatchDetail;
    private String mCover;

    private String mUserId;
    /**
     * Author and batch fields are copied from the first photo of each loaded batch and shown in
     * both bars.
     */
    private String mUserAvatar;
    private String mUserName;
    private String mBatchTitle;
    private String mBatchDesc;

    /**
     * Sent together with mBatchIndex when requesting the next batch, so the reply can be worked
     * out within the same category.
     */
    private String mCategoryName;

    /**
     * Request code that onRequestPermissionsResult matches to resume a download after the storage
     * prompt.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_social_batch_photos_detail);

        // The views and the empty pager adapter are set up before any data arrives, so
        // loadBatchDetailInfo's callback has something to fill.
        initToolbar();

        initViewPager();

        mDisposables = new CompositeDisposable();
        // Registration lets onMessageEvent receive the next-batch reply. onDestroy unregisters,
        // keeping the pair balanced over the activity's life.
        EventBus.getDefault().register(this);

        // init data
        mBatchId = getIntent().getStringExtra(EXTRA_BATCH_ID);
        // A missing index extra gives 0 and missing string extras give null. mBatchId is passed to
        // the fetch as it is.
        mBatchIndex = getIntent().getIntExtra(EXTRA_BATCH_INDEX, 0);
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        mCategoryName = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
        mCover = getIntent().getStringExtra(EXTRA_COVER);

        loadBatchDetailInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Every subscription goes through here so that it is disposed together with the activity.
     */
    private void disposeLater(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending fetch and update callbacks before the views are torn down
        // and the event bus is left.
        mDisposables.dispose();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The comment, like, collect and download actions all act on the
        // photo at the pager's current item.
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            onBackPressed();
        } else if (viewId == R.id.iv_user_avatar || viewId == R.id.tv_user_name) {
            // go to user social home page
            RouteManager.routeToTarget(
                    () -> UserSocialHomePageActivity.enterUserSocialHomePageActivity(this, mUserId),
                    this);
        } else if (viewId == R.id.tv_follow) {
            // Requests the opposite of the current follow state. mFollowed only changes once the
            // server call succeeds.
            RouteManager.routeToTarget(() -> updateFollowStatus(!mFollowed), this);
        } else if (viewId == R.id.iv_comment) {
            // show photo comment list
            int currentPos = mPager.getCurrentItem();
            SocialPhotoDTO photoInfo = mBatchDetail.getPhotoList().get(currentPos);
            // A photo with an empty id gets a toast instead of a comment dialog.
            if (photoInfo.getPhotoId().isEmpty()) {
                ToastUtils.showInCenter(this, this.getString(R.string.photo_id_cannot_empty));
                return;
            }
            // The comment list is keyed by the fixed type string and the photo id.
            new CommentListDialogFragment("creative",
                    photoInfo.getPhotoId())
                    .show(getSupportFragmentManager(), "CommentListDialogFragment");

        } else if (viewId == R.id.iv_like) {
            RouteManager.routeToTarget(() -> {
                int currentPos = mPager.getCurrentItem();
                updatePhotoLikeStatus(mBatchDetail.getPhotoList().get(currentPos));
            }, this);
        } else if (viewId == R.id.iv_collect) {
            RouteManager.routeToTarget(() -> {
                int currentPos = mPager.getCurrentItem();
                updatePhotoCollectStatus(mBatchDetail.getPhotoList().get(currentPos));
            }, this);
        } else if (viewId == R.id.iv_money) {
            // do nothing for the moment
        } else if (viewId == R.id.iv_download) {
            // Storage permission is checked at runtime only from Android M. Older versions go
            // straight to the download below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionUtils.checkPermissionsGroup(
                        this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        })) {
                    // The click ends here. onRequestPermissionsResult resumes the download for the
                    // current page if the user grants access.
                    ActivityCompat.requestPermissions(
                            this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            }, REQUEST_STORAGE_PERMISSION);
                    return;
                }
            }
            int currentPos = mPager.getCurrentItem();
            DownloadManager.downloadImageAndInsertToMediaStore(
                    this, mBatchDetail.getPhotoList().get(currentPos).getUrl(), null);
        } else if (viewId == R.id.iv_next) {
            // Builds the request payload from the current batch index and category. A
            // JSONException is only logged, and the event is still posted.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("current_batch_photos_index", mBatchIndex);
                jsonObject.put("current_batch_photos_category_name", mCategoryName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // ask for the next batch id
            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.ASK_FOR_NEXT_BATCH_PHOTOS_ID, jsonObject));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        PreviewSocialPhotoPagerAdapter adapter = (PreviewSocialPhotoPagerAdapter) mPager.getAdapter();
        // reset last image view scale
        if (mPreviousPos != -1 && mPreviousPos != position) {
            // Leaving a page restores the zoom of the photo just left. This is skipped on the
            // first selection, while mPreviousPos is still -1, and when the same page is selected
            // again.
            PreviewSocialPhotoFragment lastFragment = (PreviewSocialPhotoFragment) adapter.instantiateItem(mPager, mPreviousPos);
            lastFragment.resetView();
        }
        // Recorded so the next selection knows which page to reset.
        mPreviousPos = position;
        // update bottom ui
        updateBottomToolbar(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTapped() {
        // Showing the bars: each slides back by its measured height, and the status bar reappears.
        // The top bar's status bar margin and the dark mode setting from initToolbar are then
        // applied again.
        if (mIsToolbarHide) {
            mTopToolbar.animate().setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(mTopToolbar.getMeasuredHeight()).start();
            mBottomToolbar.animate().setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(-mBottomToolbar.getMeasuredHeight()).start();
            StatusBarUtils.setStatusBarVisible(this, true);
            ImmerseModeUtils.fitsStatusBarMargin(this, mTopToolbar);
            ImmerseModeUtils.closeStatusBarDarkMode(this);
        } else {
            // Hiding: the top bar moves up by its height plus the status bar height, so it leaves
            // the screen along with the status bar. The bottom bar moves down by its own height.
            mTopToolbar.animate().setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(-mTopToolbar.getMeasuredHeight() - ImmerseModeUtils.getStatusBarHeight(this)).start();
            mBottomToolbar.animate().setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(mBottomToolbar.getMeasuredHeight()).start();
            StatusBarUtils.setStatusBarVisible(this, false);
        }
        // Flipped after the animations start, so the next tap runs the opposite branch.
        mIsToolbarHide = !mIsToolbarHide;
    }

    /**
     * Turns on immersive layout and gives the top bar its status bar margin before any content
     * loads. Each action view then gets this activity as its click listener, and onClick tells
     * them apart by id.
     */
    private void initToolbar() {
        ImmerseModeUtils.open(this);
        ImmerseModeUtils.closeImmerseNavigationBar(this);
        mTopToolbar = findViewById(R.id.top_toolbar);
        ImmerseModeUtils.fitsStatusBarMargin(this, mTopToolbar);
        ImmerseModeUtils.closeStatusBarDarkMode(this);

        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);

        mIvUserAvatar = findViewById(R.id.iv_user_avatar);
        mIvUserAvatar.setOnClickListener(this);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvUserName.setOnClickListener(this);
        mTvFollow = findViewById(R.id.tv_follow);
        mTvFollow.setOnClickListener(this);

        mBottomToolbar = findViewById(R.id.bottom_toolbar);
        mTvDesc = findViewById(R.id.tv_desc);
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
        mIvDownload = findViewById(R.id.iv_download);
        mIvDownload.setOnClickListener(this);
        mIvNext = findViewById(R.id.iv_next);
        mIvNext.setOnClickListener(this);
    }

    private void initViewPager() {
        mPager = findViewById(R.id.view_pager);
        mPager.addOnPageChangeListener(this);
        // The adapter starts with no items. loadBatchDetailInfo hands it the photo list once the
        // batch arrives.
        mAdapter = new PreviewSocialPhotoPagerAdapter(getSupportFragmentManager(), null);
        mPager.setAdapter(mAdapter);
    }

    private void updateTopToolbar() {
        if (mBatchDetail == null || mBatchDetail.getPhotoList().size() == 0) {
            return;
        }

        int avatarSize = getResources().getDimensionPixelSize(R.dimen.album_detail_avatar_size);
        Picasso.with(this).load(mUserAvatar).placeholder(R.mipmap.avatar_default)
                .resize(avatarSize, avatarSize)
                .centerCrop().transform(new PicassoCircleTransformation(0))
                .into(mIvUserAvatar);

        mTvUserName.setText(mUserName);
        // The follow button is hidden when the signed-in user is the author, found by comparing
        // mUserId with the current user's id turned into a string. With no signed-in user it stays
        // visible.
        if (ClientUserManager.getInstance().getCurrentUser() != null && mUserId.equals(ClientUserManager.getInstance().getCurrentUser().userId + "")) {
            mTvFollow.setVisibility(View.GONE);
        } else {
            mTvFollow.setVisibility(View.VISIBLE);
        }
        // The style and label follow mFollowed, which is loaded from the first photo of the batch.
        if (mFollowed) {
            mTvFollow.setBackgroundResource(R.drawable.shape_followed_bg_light);
            mTvFollow.setText(R.string.followed);
        } else {
            mTvFollow.setBackgroundResource(R.drawable.shape_follow_bg);
            mTvFollow.setText(R.string.follow);
        }
    }

    private void updateBottomToolbar(int pos) {
        if (mBatchDetail == null || mBatchDetail.getPhotoList().size() == 0) {
            return;
        }
        // Shown once a batch with photos exists. Called from onPageSelected, after each load and
        // after like or collect changes.
        mBottomToolbar.setVisibility(View.VISIBLE);
        mPreviousPos = pos;
        updateDesc(pos);
        SocialPhotoDTO socialPhoto = mBatchDetail.getPhotoList().get(pos);
        // At zero, the comment icon switches to its empty variant and the count is hidden. The
        // like count below is hidden at zero the same way.
        if (socialPhoto.getCommentCount() > 0) {
            mIvComment.setImageResource(R.mipmap.image_photo_comment);
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText(String.valueOf(socialPhoto.getCommentCount()));
        } else {
            mIvComment.setImageResource(R.mipmap.image_photo_comment_no);
            mTvCommentCount.setVisibility(View.GONE);
        }
        if (socialPhoto.getLikeCount() > 0) {
            mTvLikeCount.setVisibility(View.VISIBLE);
            mTvLikeCount.setText(String.valueOf(socialPhoto.getLikeCount()));
        } else {
            mTvLikeCount.setVisibility(View.GONE);
        }

        // Selected state drives the like and collect icons. Download is disabled for a photo
        // marked as already downloaded.
        mIvLike.setSelected(socialPhoto.isLiked());
        mIvCollect.setSelected(socialPhoto.isCollected());
        mIvDownload.setEnabled(!socialPhoto.isDownloaded());
    }

    private void updateDesc(int pos) {
        // Example: pos 2 in a list of 5 with title Sunset and a null description gives "3/5
        // Sunset" followed by a newline and an empty second line.
        String text = String.format("%d/%d  %s\n%s",
                pos + 1,
                mBatchDetail.getPhotoList().size(),
                mBatchTitle,
                mBatchDesc == null ? "" : mBatchDesc);
        mTvDesc.setText(text);
    }

    private void loadBatchDetailInfo() {
        // Fetches on the io scheduler and delivers on the main thread, where the callback touches
        // views. An error only shows a toast and leaves whatever was on screen.
        disposeLater(CreativeWrapper.fetchUserCreativeWorkDetail(mBatchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(batchPhotosInfo -> {
                    mBatchDetail = batchPhotosInfo;
                    // A null or empty photo list leaves the pager and both bars unchanged.
                    if (mBatchDetail.getPhotoList() != null && !mBatchDetail.getPhotoList().isEmpty()) {
                        // we need to reset the view pager since we may reuse this pager
                        mPager.setCurrentItem(0);
                        // notifyDataSetChanged makes the pager rebuild its pages from the new
                        // list.
                        mAdapter.setItems(mBatchDetail.getPhotoList());
                        mAdapter.notifyDataSetChanged();
                        // load author and batch info
                        mUserAvatar = mBatchDetail.getPhotoList().get(0).getUserAvatar();
                        mUserName = mBatchDetail.getPhotoList().get(0).getUserName();
                        // The follow state is reset from the fetched data on every load, so a new
                        // batch replaces any follow change made earlier in this screen.
                        mFollowed = mBatchDetail.getPhotoList().get(0).isFollowed();
                        mBatchTitle = mBatchDetail.getPhotoList().get(0).getAlbumName();
                        mBatchDesc = mBatchDetail.getPhotoList().get(0).getBatchPhotoDesc();

                        // The bottom bar is drawn for position 0 to match the pager reset above.
                        updateTopToolbar();
                        updateBottomToolbar(0);
                    }
                }, throwable -> ToastUtils.showInCenter(this, throwable), () -> {
                })
        );
    }

    private void updateFollowStatus(boolean toFollowed) {
        // Uses mUserId from the intent extra, not the author read from the loaded photos.
        disposeLater(SocialAlbumServiceWrapper.updateFollowStatus(mUserId, toFollowed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseStringRespDTO -> {
                    // mFollowed takes the requested state on success. On error it is left
                    // unchanged and only a toast is shown.
                    mFollowed = toFollowed;
                    // Mirrors the follow styling in updateTopToolbar without reloading the avatar.
                    if (mFollowed) {
                        mTvFollow.setBackgroundResource(R.drawable.shape_followed_bg_light);
                        mTvFollow.setText(R.string.followed);
                    } else {
                        mTvFollow.setBackgroundResource(R.drawable.shape_follow_bg);
                        mTvFollow.setText(R.string.follow);
                    }
                }, throwable -> ToastUtils.showInCenter(this, throwable), () -> {
                })
        );
    }

    private void updatePhotoLikeStatus(SocialPhotoDTO photoInfo) {
        // Sends the inverse of the current like state. The local photo object is flipped only in
        // the success callback, so a failed request leaves both the data and the icons as they
        // were.
        disposeLater(CreativeWrapper.updatePhotoLikeStatus(photoInfo.getPhotoId(), !photoInfo.isLiked())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseStringRespDTO -> {
                    // Examples: a count of 4 that becomes liked goes to 5. A count of 0 that
                    // becomes unliked stays 0, because the decrement is floored at zero.
                    long likeCount = photoInfo.getLikeCount();
                    photoInfo.setLiked(!photoInfo.isLiked());
                    if (photoInfo.isLiked()) {
                        likeCount++;
                    } else {
                        likeCount = likeCount > 0 ? likeCount - 1 : 0;
                    }
                    photoInfo.setLikeCount(likeCount);
                    mIvLike.setSelected(photoInfo.isLiked());
                    // Redraws the counts and icons for whichever page is showing now.
                    updateBottomToolbar(mPager.getCurrentItem());
                    // Other listeners are told to refresh their home data after a like change.
                    EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.REFRESH_HOME_DATA, null));
                }, throwable -> ToastUtils.showInCenter(this, throwable), () -> {
                }));
    }

    private void updatePhotoCollectStatus(SocialPhotoDTO photoInfo) {
        // Same pattern as the like update: the inverse state is sent, and the flag is toggled only
        // on success.
        disposeLater(CreativeWrapper.updatePhotoCollectStatus(photoInfo.getPhotoId(), !photoInfo.isCollected())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseStringRespDTO -> {
                    // Collect has no counter, so only the flag and the icon change.
                    photoInfo.setCollected(!photoInfo.isCollected());
                    mIvCollect.setSelected(photoInfo.isCollected());
                    updateBottomToolbar(mPager.getCurrentItem());
                    EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.REFRESH_HOME_DATA, null));
                }, throwable -> ToastUtils.showInCenter(this, throwable), () -> {
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        // Only the next-batch reply is handled. Other message types fall through to default and
        // are ignored.
        switch (message.type) {
            case REPLY_NEXT_BATCH_PHOTOS_ID: {
                JSONObject jsonObject = (JSONObject) message.data;
                try {
                    // An index of -1 means there is no further batch and only shows a toast.
                    // Otherwise the index and id are replaced and the same pager reloads. A
                    // missing key throws JSONException, which is only logged.
                    int nextPhotosIndex = jsonObject.getInt("next_batch_photos_index");
                    if (nextPhotosIndex != -1) {
                        mBatchIndex = nextPhotosIndex;
                        mBatchId = jsonObject.getString("next_batch_photos_id");
                        loadBatchDetailInfo();
                    } else {
                        ToastUtils.showInCenter(this, getString(R.string.reach_last_batch_photos));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Passes whenever the first result is granted. With two or more results, both being
            // granted also passes.
            if ((grantResults.length > 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    ) {
                // Downloads the photo on the page showing now, which is the one whose download
                // click started the prompt unless the user has swiped since.
                int currentPos = mPager.getCurrentItem();
                DownloadManager.downloadImageAndInsertToMediaStore(
                        this, mBatchDetail.getPhotoList().get(currentPos).getUrl(), null);
            } else {
                // On denial, shows a dialog whose text includes the app name.
                ApplicationUtils.showMissingPermissionDialog(
                        this,
                        getString(R.string.alert_guide_to_open_storage_permission,
                                ApplicationUtils.getAppName(this)), null);
            }
        }
    }

    /**
     * Packs the arguments into the extras that onCreate reads and starts this activity from the
     * given context.
     */
    public static void enterCreativeWorkDetailActivity(Context context, String batchId, int batchIndex,
                                                       String userId, String categoryName, String cover) {
        Intent intent = new Intent(context, UserCreativeWorkDetailActivity.class);
        intent.putExtra(EXTRA_BATCH_ID, batchId);
        intent.putExtra(EXTRA_BATCH_INDEX, batchIndex);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        intent.putExtra(EXTRA_COVER, cover);
        context.startActivity(intent);
    }
}
