/*
 * Shows one batch of a user's social photos as full-screen swipeable pages. A top bar shows the
 * author and follow state, and a bottom bar shows the current photo's caption, counts and like,
 * collect and download actions. onCreate reads the batch id, index, user id and category from the
 * launching intent and fetches the batch asynchronously. The reply fills the pager adapter and
 * both bars from the first photo. Swiping resets the page left behind and redraws the bottom bar.
 * Follow, like and collect requests change local state only on success, and a
 * REPLY_NEXT_BATCH_PHOTOS_ID event swaps mBatchId and reloads in place.
 */
package com.ixvivik.ixvivik.ui.home;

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
import com.ixvivik.ixvivik.data.entities.dto.UserSocialBatchPhotosDetailDTO;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.DownloadManager;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.imagepreview.PreviewSocialPhotoFragment;
import com.ixvivik.ixvivik.ui.base.imagepreview.PreviewSocialPhotoPagerAdapter;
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
 * The activity is its own click, page-change and tap listener, so every UI event lands in a method
 * of this one instance. It is also an EventBus subscriber between onCreate and onDestroy.
 */
public class UserSocialBatchPhotosDetailActivity extends AppCompatActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, PreviewSocialPhotoFragment.OnPreviewImageViewTapListener {
    /**
     * These intent extra keys are written by enterSocialBatchPhotosDetailActivity and read back in
     * onCreate, so both sides must use the same constants.
     */
    public static final String EXTRA_BATCH_ID = "extra_batch_id";
    public static final String EXTRA_BATCH_INDEX = "extra_batch_index";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    /**
     * Request code matched in onRequestPermissionsResult to resume the download that was
     * interrupted by the storage permission prompt.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 300;
    private ImageView mIvClose;
    private ImageView mIvUserAvatar;
    private TextView mTvUserName;
    private TextView mTvFollow;
    private LinearLayout mTopToolbar;
    private TextView mTvDesc;
    private LinearLayout mBottomToolbar;
    private ImageView mIvComment;
    private TextView mTvCommentCount;
    private ImageView mIvLike;
    private TextView mTvLikeCount;
    private ImageView mIvCollect;
    private ImageView mIvMoney;
    private ImageView mIvDownload;
    private ImageView mIvNext;
    private ViewPager mPager;
    private PreviewSocialPhotoPagerAdapter mAdapter;
    private CompositeDisposable mDisposables;
    private String mBatchId;
    /**
     * This index is not used to fetch anything. It is only sent out with the next-batch request
     * and replaced by the index in the reply.
     */
    private int mBatchIndex;
    /**
     * Stays null until the first fetch returns a non-empty list. The click handlers index its
     * photo list by the pager's current item.
     */
    private UserSocialBatchPhotosDetailDTO mBatchDetail;
    private String mUserId;
    private String mCategoryName;
    /**
     * The value -1 means no page has been selected yet, so onPageSelected has no earlier fragment
     * to reset.
     */
    private int mPreviousPos = -1;
    /**
     * Flipped on every tap, and it decides which direction the two bars slide.
     */
    private boolean mIsToolbarHide = false;
    /**
     * The author and batch text fields are copied from the first photo on each load, and
     * updateTopToolbar and updateDesc read these copies.
     */
    private String mUserAvatar;
    private String mUserName;
    private boolean mFollowed;
    private String mBatchTitle;
    private String mBatchDesc;

    /**
     * Static launcher that packs the four values into extras. batchIndex and categoryName travel
     * only with the later next-batch request.
     */
    public static void enterSocialBatchPhotosDetailActivity(Context context, String batchId, int batchIndex, String userId, String categoryName) {
        Intent intent = new Intent(context, UserSocialBatchPhotosDetailActivity.class);
        intent.putExtra(EXTRA_BATCH_ID, batchId);
        intent.putExtra(EXTRA_BATCH_INDEX, batchIndex);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_social_batch_photos_detail);
        ImmerseModeUtils.open(this);
        ImmerseModeUtils.closeImmerseNavigationBar(this);
        // The top toolbar is looked up before the other views because fitsStatusBarMargin needs it
        // right after immersive mode is switched on. onTapped repeats that call when the bars
        // slide back.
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

        mPager = findViewById(R.id.view_pager);
        mPager.addOnPageChangeListener(this);

        // photos detail adapter
        mAdapter = new PreviewSocialPhotoPagerAdapter(getSupportFragmentManager(), null);
        // The adapter is attached with no items. Pages appear only when loadBatchDetailInfo calls
        // setItems and notifyDataSetChanged.
        mPager.setAdapter(mAdapter);

        mDisposables = new CompositeDisposable();
        // Paired with unregister in onDestroy. Between the two, onMessageEvent receives posted
        // messages on the main thread.
        EventBus.getDefault().register(this);

        mBatchId = getIntent().getStringExtra(EXTRA_BATCH_ID);
        // Defaults to 0 when the extra is absent.
        mBatchIndex = getIntent().getIntExtra(EXTRA_BATCH_INDEX, 0);
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        mCategoryName = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
        // The fetch is asynchronous. Until it returns, mBatchDetail is null and the bottom bar is
        // not drawn.
        loadBatchDetailInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Collects every subscription so that onDestroy can cancel all pending requests at once, and
     * no callback touches views after the activity is gone.
     */
    private void disposeLater(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops in-flight network callbacks before the EventBus unregistration and
        // the framework teardown.
        mDisposables.dispose();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every photo action reads the pager's current item and uses it as the index into
        // mBatchDetail's photo list, so it acts on the page being shown.
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_user_avatar:
            case R.id.tv_user_name:
                // Profile, follow, like and collect are handed to RouteManager.routeToTarget as
                // lambdas. For like and collect, the current item is read when the lambda runs.
                RouteManager.routeToTarget(() -> UserSocialHomePageActivity.enterUserSocialHomePageActivity(this, mUserId), this);
                break;
            case R.id.tv_follow:
                // Sends the opposite of the current follow state, and updateFollowStatus applies
                // it only on success.
                RouteManager.routeToTarget(() -> updateFollowStatus(!mFollowed), this);
                break;
            case R.id.iv_comment:
                int currentItem = mPager.getCurrentItem();
                SocialPhotoDTO photoDTO = mBatchDetail.getPhotoList().get(currentItem);
                // A photo with an empty id shows a centered toast and leaves onClick through
                // return instead of opening the dialog.
                if (photoDTO.getPhotoId().isEmpty()) {
                    ToastUtils.showInCenter(this, getString(R.string.photo_id_cannot_empty));
                    return;
                }
                // The comment dialog is keyed by the "photo" type string and this photo's id.
                new CommentListDialogFragment("photo", photoDTO.getPhotoId()).show(getSupportFragmentManager(), "CommentListDialogFragment");
                break;
            case R.id.iv_like:
                RouteManager.routeToTarget(() -> {
                    int currentItem1 = mPager.getCurrentItem();
                    SocialPhotoDTO socialPhotoDTO = mBatchDetail.getPhotoList().get(currentItem1);
                    updatePhotoLikeStatus(socialPhotoDTO);
                }, this);
                break;
            case R.id.iv_collect:
                RouteManager.routeToTarget(() -> {
                    int currentItem1 = mPager.getCurrentItem();
                    SocialPhotoDTO photosDTO = mBatchDetail.getPhotoList().get(currentItem1);
                    updatePhotoCollectStatus(photosDTO);
                }, this);
                break;
            case R.id.iv_money:
                break;
            case R.id.iv_download:
                // Below API 23, storage permissions are granted at install, so only newer versions
                // check at runtime. When the permissions are missing, the request is sent and the
                // download is left to onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionUtils.checkPermissionsGroup(this, new String[]{
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"})) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.READ_EXTERNAL_STORAGE"},
                                REQUEST_STORAGE_PERMISSION);
                        return;
                    }
                }
                int curPosition = mPager.getCurrentItem();
                // Downloads the URL of the photo on the current page and inserts it into the media
                // store.
                DownloadManager.downloadImageAndInsertToMediaStore(this,
                        mBatchDetail.getPhotoList().get(curPosition).getUrl(), null);
                break;
            case R.id.iv_next:
                // The payload carries this batch's index and category name, so the answering side
                // can pick the batch that follows. The answer arrives in onMessageEvent.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("current_batch_photos_index", mBatchIndex);
                    obj.put("current_batch_photos_category_name", mCategoryName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(EventBusMessage.newInstance(
                        EventBusMessage.Type.ASK_FOR_NEXT_BATCH_PHOTOS_ID, obj));
                break;
        }
    }

    @Override
    public void onTapped() {
        // In the show branch, the top bar moves down by its measured height only, then gets the
        // status bar margin reapplied. In the hide branch it moves up by its height plus the
        // status bar height. For example, a 120 px bar under a 60 px status bar hides with -180
        // and shows with +120.
        if (mIsToolbarHide) {
            mTopToolbar.animate().setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(mTopToolbar.getMeasuredHeight())
                    .start();
            // translationYBy is relative, so the bottom bar returns to where it started: with a
            // 150 px bar, hiding adds +150 and showing adds -150.
            mBottomToolbar.animate().setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(-mBottomToolbar.getMeasuredHeight())
                    .start();
            StatusBarUtils.setStatusBarVisible(this, true);
            ImmerseModeUtils.fitsStatusBarMargin(this, mTopToolbar);
            ImmerseModeUtils.closeStatusBarDarkMode(this);
        } else {
            mTopToolbar.animate().setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(-mTopToolbar.getMeasuredHeight() - ImmerseModeUtils.getStatusBarHeight(this))
                    .start();
            mBottomToolbar.animate().setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(mBottomToolbar.getMeasuredHeight())
                    .start();
            StatusBarUtils.setStatusBarVisible(this, false);
        }
        // The flag flips right after the animations start, so a quick second tap takes the other
        // branch even while the bars are still moving.
        mIsToolbarHide = !mIsToolbarHide;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        PreviewSocialPhotoPagerAdapter adapter = (PreviewSocialPhotoPagerAdapter) mPager.getAdapter();
        // No reset happens on the first selection (-1) or when the same page is selected again.
        // Otherwise the fragment for the page left behind is fetched through instantiateItem and
        // told to resetView.
        if (mPreviousPos != -1 && mPreviousPos != position) {
            final PreviewSocialPhotoFragment prevPager = (PreviewSocialPhotoFragment)
                    adapter.instantiateItem(mPager, mPreviousPos);
            prevPager.resetView();
        }
        mPreviousPos = position;
        // updateBottomToolbar also records the position in mPreviousPos.
        updateBottomToolbar(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateTopToolbar() {
        // Does nothing until a non-empty batch is loaded. It reads only the author fields that
        // loadBatchDetailInfo copied from the first photo.
        if (mBatchDetail != null && mBatchDetail.getPhotoList().size() != 0) {
            // The avatar is resized to the dimen size, center-cropped and clipped to a circle, and
            // the default avatar shows while it loads.
            int avatarSize = getResources().getDimensionPixelSize(R.dimen.album_detail_avatar_size);
            Picasso.with(this).load(mUserAvatar)
                    .placeholder(R.mipmap.avatar_default)
                    .resize(avatarSize, avatarSize)
                    .centerCrop()
                    .transform(new PicassoCircleTransformation(0))
                    .into(mIvUserAvatar);

            mTvUserName.setText(mUserName);
            // The follow button is hidden only when a user is signed in and the author is that
            // user. The numeric id is turned into a string with + "" so it can be compared with
            // mUserId.
            if (ClientUserManager.getInstance().getCurrentUser() != null && mUserId.equals(ClientUserManager.getInstance().getCurrentUser().userId + "")) {
                mTvFollow.setVisibility(View.GONE);
            } else {
                mTvFollow.setVisibility(View.VISIBLE);
            }
            // Same styling as the success branch of updateFollowStatus, so both paths show the
            // same look for the same state.
            if (mFollowed) {
                mTvFollow.setBackgroundResource(R.drawable.shape_followed_bg_light);
                mTvFollow.setText(R.string.followed);
            } else {
                mTvFollow.setBackgroundResource(R.drawable.shape_follow_bg);
                mTvFollow.setText(R.string.follow);
            }
        }
    }

    private void updateBottomToolbar(int position) {
        // Returns early before any batch is loaded. The position must be inside the photo list
        // because get(position) is called on it.
        if (mBatchDetail == null || mBatchDetail.getPhotoList().size() == 0) {
            return;
        }
        // The bar becomes visible here when the first batch arrives.
        mBottomToolbar.setVisibility(View.VISIBLE);

        // Setting the position here keeps onPageSelected's reset logic in step when a load draws
        // page 0 without a page change.
        mPreviousPos = position;
        updateDesc(position);
        SocialPhotoDTO photoSizeDTO = mBatchDetail.getPhotoList().get(position);

        // The count text shows only when it is positive. A separate icon marks a photo with no
        // comments.
        if (photoSizeDTO.getCommentCount() > 0) {
            mIvComment.setImageResource(R.mipmap.image_photo_comment);
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText(String.valueOf(photoSizeDTO.getCommentCount()));
        } else {
            mIvComment.setImageResource(R.mipmap.image_photo_comment_no);
            mTvCommentCount.setVisibility(View.GONE);
        }

        if (photoSizeDTO.getLikeCount() > 0) {
            mTvLikeCount.setVisibility(View.VISIBLE);
            mTvLikeCount.setText(String.valueOf(photoSizeDTO.getLikeCount()));
        } else {
            mTvLikeCount.setVisibility(View.GONE);
        }

        // The selected state switches the like and collect icons, and download is disabled once
        // the photo is marked downloaded.
        mIvLike.setSelected(photoSizeDTO.isLiked());
        mIvCollect.setSelected(photoSizeDTO.isCollected());
        mIvDownload.setEnabled(!photoSizeDTO.isDownloaded());
    }

    private void updateDesc(int pos) {
        // The position is zero-based but shown one-based. Page index 1 of 5 with title Trip and
        // desc Beach gives "2/5  Trip" and "Beach" on the next line. A null title or desc prints
        // as "null".
        String desc = String.format("%d/%d  %s\n%s", pos + 1, mBatchDetail.getPhotoList().size(), mBatchTitle, mBatchDesc);
        mTvDesc.setText(desc);
    }

    /**
     * Also used for every "next batch" reply, so it must be safe to call again. mBatchDetail is
     * assigned only after the empty check. A null or empty list therefore leaves the previous batch,
     * its pages in the adapter and both toolbars untouched.
     */
    private void loadBatchDetailInfo() {
        // The request runs on the io scheduler and the result is handled on the main thread, where
        // the views are touched.
        disposeLater(SocialAlbumServiceWrapper.fetchUserSocialBatchPhotosDetail(mBatchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(batchPhotosDetailDTO -> {
                    if (batchPhotosDetailDTO.getPhotoList() == null || batchPhotosDetailDTO.getPhotoList().size() <= 0) {
                        return;
                    }
                    mBatchDetail = batchPhotosDetailDTO;
                    // Moves to the first page before swapping in the new items, so a newly loaded
                    // batch opens on its first photo.
                    mPager.setCurrentItem(0);
                    mAdapter.setItems(mBatchDetail.getPhotoList());
                    mAdapter.notifyDataSetChanged();

                    // Every header field is taken from photo 0, and the other photos' values for
                    // these fields are never read.
                    mUserAvatar = mBatchDetail.getPhotoList().get(0).getUserAvatar();
                    mUserName = mBatchDetail.getPhotoList().get(0).getUserName();
                    mFollowed = mBatchDetail.getPhotoList().get(0).isFollowed();
                    mBatchTitle = mBatchDetail.getPhotoList().get(0).getAlbumName();
                    mBatchDesc = mBatchDetail.getPhotoList().get(0).getBatchPhotoDesc();
                    updateTopToolbar();
                    // Draws the bottom bar for page 0 directly instead of waiting for a page
                    // change.
                    updateBottomToolbar(0);
                }, throwable -> {
                    // A failed fetch shows a toast and leaves the current batch and fields as they
                    // were.
                    ToastUtils.showInCenter(this, throwable);
                }, () -> {

                }));
    }

    /**
     * The request sends the desired state (!mFollowed at click time). The UI changes only after
     * the request succeeds, by setting mFollowed to the requested state. On failure it stays as it was.
     */
    private void updateFollowStatus(boolean followStatus) {
        disposeLater(SocialAlbumServiceWrapper.updateFollowStatus(mUserId, followStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseStringRespDTO -> {
                    mFollowed = followStatus;
                    if (mFollowed) {
                        mTvFollow.setBackgroundResource(R.drawable.shape_followed_bg_light);
                        mTvFollow.setText(R.string.followed);
                    } else {
                        mTvFollow.setBackgroundResource(R.drawable.shape_follow_bg);
                        mTvFollow.setText(R.string.follow);
                    }
                }, throwable -> {
                    ToastUtils.showInCenter(this, throwable);
                }, () -> {

                }));

    }

    private void updatePhotoLikeStatus(SocialPhotoDTO socialPhotoDTO) {
        // Sends the opposite of the photo's current liked flag. On success, the same DTO object in
        // mBatchDetail's list is flipped, so returning to the page later shows the new state.
        disposeLater(SocialAlbumServiceWrapper.updatePhotoLikeStatus(socialPhotoDTO.getPhotoId(), !socialPhotoDTO.isLiked())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseStringRespDTO -> {
                    // The count is read before the flip. Liking turns 5 into 6, and unliking turns
                    // 5 into 4.
                    long likeCount = socialPhotoDTO.getLikeCount();
                    socialPhotoDTO.setLiked(!socialPhotoDTO.isLiked());
                    if (socialPhotoDTO.isLiked()) {
                        socialPhotoDTO.setLikeCount(likeCount + 1);
                    } else {
                        // Unliking at a count of 0 stays at 0 instead of going negative.
                        socialPhotoDTO.setLikeCount(likeCount > 0 ? likeCount - 1 : 0);
                    }
                    mIvLike.setSelected(socialPhotoDTO.isLiked());
                    // The redraw uses the page shown at reply time. If the user swiped meanwhile,
                    // the liked photo's DTO is still updated, but the bars show the newer page.
                    updateBottomToolbar(mPager.getCurrentItem());
                    // Posts REFRESH_HOME_DATA with no payload, so other subscribers can reload
                    // their data.
                    EventBus.getDefault().post(EventBusMessage.newInstance(
                            EventBusMessage.Type.REFRESH_HOME_DATA, null));
                }, throwable -> {
                    ToastUtils.showInCenter(this, throwable);
                }, () -> {

                }));
    }

    private void updatePhotoCollectStatus(SocialPhotoDTO socialPhotoDTO) {
        // Same request-then-flip pattern as the like action, but there is no counter to adjust.
        disposeLater(SocialAlbumServiceWrapper.updatePhotoCollectStatus(socialPhotoDTO.getPhotoId(), !socialPhotoDTO.isCollected())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseStringRespDTO -> {
                    socialPhotoDTO.setCollected(!socialPhotoDTO.isCollected());
                    mIvCollect.setSelected(socialPhotoDTO.isCollected());
                    updateBottomToolbar(mPager.getCurrentItem());
                    EventBus.getDefault().post(EventBusMessage.newInstance(
                            EventBusMessage.Type.REFRESH_HOME_DATA, null));
                }, throwable -> {
                    ToastUtils.showInCenter(this, throwable);
                }, () -> {

                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        // Every type reaches this switch, including the ASK_FOR_NEXT_BATCH_PHOTOS_ID this activity
        // posts itself. Only the reply type is handled, and the rest fall through.
        switch (message.type) {
            case REPLY_NEXT_BATCH_PHOTOS_ID:
                JSONObject msgObj = (JSONObject) message.data;
                try {
                    int next_batch_photos_index = msgObj.getInt("next_batch_photos_index");
                    // An index of -1 means there is no further batch, and a toast says so.
                    // Otherwise the index and id are replaced before the reload, so the next
                    // request sends the new index.
                    if (next_batch_photos_index != -1) {
                        mBatchIndex = next_batch_photos_index;
                        mBatchId = msgObj.getString("next_batch_photos_id");
                        loadBatchDetailInfo();
                    } else {
                        ToastUtils.showInCenter(this, getString(R.string.reach_last_batch_photos));
                    }
                } catch (JSONException e) {
                    // A missing key or a value of the wrong type ends here. The error is printed
                    // and nothing is reloaded.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // The download proceeds whenever the first result, the write permission, is granted.
            // Otherwise a dialog naming the app guides the user to enable storage access.
            if ((grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Resumes the download for the page that is current now, which may differ from the
                // one tapped if the user swiped during the prompt.
                int curPosition = mPager.getCurrentItem();
                DownloadManager.downloadImageAndInsertToMediaStore(this,
                        mBatchDetail.getPhotoList().get(curPosition).getUrl(), null);
            } else {
                String msg = getString(R.string.alert_guide_to_open_storage_permission,
                        ApplicationUtils.getAppName(this));
                ApplicationUtils.showMissingPermissionDialog(this, msg, null);
            }
        }
    }
}
