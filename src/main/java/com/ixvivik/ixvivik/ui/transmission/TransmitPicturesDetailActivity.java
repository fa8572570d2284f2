/*
 * Shows one transferred picture full screen and lets the user save it to the gallery or delete it
 * from its conversation. The launch extras carry a local path, an optional remote URL, the
 * transmission guid and an index. initView reads them and gives the ViewPager adapter a single
 * URL, preferring the remote one. Preview fragments report taps through onTapped, which slides
 * both toolbars in or out and toggles the status bar, while mIsToolbarHide records which way the
 * next tap goes. Delete asks for confirmation, posts EventBus messages keyed by guid and index,
 * and finishes, leaving storage changes to subscribers.
 */
package com.ixvivik.ixvivik.ui.transmission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.DownloadManager;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.utils.FileUtils;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.StatusBarUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.BottomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles clicks on close, save and delete itself, listens to its own pager's page
 * changes, and receives taps from the preview fragments.
 */
public class TransmitPicturesDetailActivity extends AppCompatActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, TransmitPicturePreviewFragment.OnPreviewPictureViewTapListener{

    /**
     * Extra keys written by enterTransmitPicturesDetailActivity and read back in initView. If one
     * side is renamed without the other, the field falls back to null, false or -1.
     */
    public static final String EXTRA_PICTURE_URL = "extra_picture_url";
    public static final String EXTRA_PICTURE_REMOTE_URL = "extra_picture_remote_url";
    public static final String EXTRA_GUID = "extra_guid";
    public static final String EXTRA_AS_RECEIVER = "extra_as_receiver";
    public static final String EXTRA_INDEX = "extra_index";

    private LinearLayout mTopToolbar;
    private ImageView mIvClose;
    private LinearLayout mBottomToolbar;
    private RelativeLayout mSaveBtn;
    private RelativeLayout mDeleteBtn;

    private ViewPager mPager;
    private TransmitPicturePreviewPagerAdapter mAdapter;
    private String picUrl;
    private String picRemoteUrl;
    private String guid;
    private int index;
    private boolean asReceiver;
    /**
     * -1 means no page has been selected yet, so onPageSelected skips the reset of a previous
     * fragment on the first selection.
     */
    private int mPreviousPos = -1;
    /**
     * False while the toolbars are on screen. onTapped reads it to pick the slide direction and
     * flips it after starting the animations.
     */
    private boolean mIsToolbarHide = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transmit_pictures_detail);
        // 沉浸式状态栏，白色状态栏图标
        ImmerseModeUtils.open(this);
        ImmerseModeUtils.closeImmerseNavigationBar(this);
        mTopToolbar = findViewById(R.id.top_toolbar);
        // Pushes the top toolbar below the status bar, since the immersive mode set just above
        // lets content draw under it. onTapped applies this again when the toolbars come back.
        ImmerseModeUtils.fitsStatusBarMargin(this, new View[]{mTopToolbar});
        ImmerseModeUtils.closeStatusBarDarkMode(this);

        initView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    private void initView() {
        mTopToolbar = findViewById(R.id.top_toolbar);
        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
        mBottomToolbar = findViewById(R.id.bottom_toolbar);
        mDeleteBtn = findViewById(R.id.rl_delete);
        mDeleteBtn.setOnClickListener(this);
        mSaveBtn = findViewById(R.id.rl_save);
        mSaveBtn.setOnClickListener(this);

        mPager = findViewById(R.id.view_pager);
        mPager.addOnPageChangeListener(this);

        // The adapter is created empty and attached first. Below, once the extras are read, it is
        // filled and notifyDataSetChanged makes the pager build its page.
        mAdapter = new TransmitPicturePreviewPagerAdapter(getSupportFragmentManager(), null);
        mPager.setAdapter(mAdapter);

        guid = getIntent().getStringExtra(EXTRA_GUID);
        picUrl = getIntent().getStringExtra(EXTRA_PICTURE_URL);
        picRemoteUrl = getIntent().getStringExtra(EXTRA_PICTURE_REMOTE_URL);
        asReceiver = getIntent().getBooleanExtra(EXTRA_AS_RECEIVER, false);
        // Defaults to -1 when the caller gave no index. The value is only echoed back in the
        // delete event.
        index = getIntent().getIntExtra(EXTRA_INDEX, -1);
        List<String> server = new ArrayList<>();
        // The pager always holds exactly one page: the remote URL when it is non-empty, otherwise
        // the local path. For example, remote null and local "/sdcard/a.png" gives
        // ["/sdcard/a.png"].
        server.add(picRemoteUrl != null && !picRemoteUrl.isEmpty() ? picRemoteUrl : picUrl);
        mAdapter.addAll(server);
        mAdapter.notifyDataSetChanged();
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.rl_save:  // 保存到相册
                // Whenever a remote URL is present, the save goes through this branch, and only
                // http or https URLs are passed to DownloadManager. The local-copy path below runs
                // only when the remote URL is null or empty.
                if (picRemoteUrl != null && !picRemoteUrl.isEmpty()) {
                    Uri uri = Uri.parse(picRemoteUrl);
                    String scheme = uri.getScheme();
                    if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                        // 下载远程图片并插入到媒体库
                        DownloadManager.downloadImageAndInsertToMediaStore(this, picRemoteUrl, null);
                    }
                } else {
                    if (picUrl != null && !picUrl.isEmpty()) {
                        // MimeTypeMap returns the extension without a dot, or an empty string when
                        // none is found. "/x/photo.png" yields "png", which becomes ".png", while
                        // "/x/photo" falls back to ".jpg".
                        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(picUrl);
                        if (extension.isEmpty()) {
                            extension = ".jpg";
                        } else {
                            extension = "." + extension;
                        }
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                        // This produces names like "IxviVik_yyyyMMdd_HHmmss.png". Two saves
                        // within the same second produce the same name in the same folder.
                        final String imageName = String.format("IxviVik_%s" + extension, timeStamp);
                        // The copy lands in a "sendpic" folder inside the shared Pictures
                        // directory. Both levels are created on demand, and the results of mkdirs
                        // are not checked.
                        File publicPics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        if (!publicPics.exists()) {
                            publicPics.mkdirs();
                        }
                        File file = new File(publicPics, "sendpic");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        final File destFile = new File(file, imageName);
                        revokeUriPermission(Uri.parse(picUrl),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        revokeUriPermission(Uri.parse(destFile.getPath()),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // When the copy reports success, the media-scanner broadcast makes the
                        // file visible to gallery apps and REFRESH_LOCAL_ALBUM tells in-app album
                        // views to reload. The toast shows the folder path, not the file name.
                        boolean succeed = FileUtils.copyFile(picUrl, destFile.getPath());
                        if (succeed) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(destFile);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.Type.REFRESH_LOCAL_ALBUM,
                                    null));
                            ToastUtils.show(TransmitPicturesDetailActivity.this,
                                    getResources().getString(R.string.tips_save_picture_success, file.getPath()));  // 保存成功
                        } else {
                            ToastUtils.show(TransmitPicturesDetailActivity.this, R.string.download_failed);
                        }
                    }
                }
                break;
            case R.id.rl_delete:
                // Nothing is deleted until the user confirms. The same guid/index payload is
                // posted as both the TRANSMISSION and the RECEIVE delete event, whatever
                // asReceiver holds, so subscribers for either side see it. The activity then
                // closes.
                BottomDialog dialog = new BottomDialog(this, getString(R.string.confirm_del),
                        new BottomDialog.OnConfirmListener() {
                            @Override
                            public void confirmClick() {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("transmission_guid", guid);
                                    jsonObject.put("transmission_index", index);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type
                                        .TRANSMISSION_CONFIRM_DELETE_CONVERSATION_ITEM_SINGLE, jsonObject));
                                EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type
                                        .RECEIVE_CONFIRM_DELETE_CONVERSATION_ITEM_SINGLE, jsonObject));
                                finish();
                            }
                        });
                Window window = dialog.getWindow();
                // Zero padding plus a MATCH_PARENT width lets the bottom dialog span the full
                // screen width.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                dialog.show();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // For a position it already holds, instantiateItem hands back the existing fragment, so
        // the page that was just left can be reset with resetView. Nothing is reset when the same
        // page is reselected.
        TransmitPicturePreviewPagerAdapter adapter = (TransmitPicturePreviewPagerAdapter) mPager.getAdapter();
        if (mPreviousPos != -1 && mPreviousPos != position) {
            TransmitPicturePreviewFragment previous = (TransmitPicturePreviewFragment) adapter.instantiateItem(mPager,
                    mPreviousPos);
            previous.resetView();
        }
        mPreviousPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onTapped() {
        // The translations are relative (translationYBy), so each tap moves the toolbars from
        // wherever the last animation left them. Hiding lifts the top bar by its height plus the
        // status bar height, because its margin places it below the status bar, and drops the
        // bottom bar by its own height.
        if (mIsToolbarHide) {
            mTopToolbar.animate().setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(mTopToolbar.getMeasuredHeight())
                    .start();
            mBottomToolbar.animate().setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(-mBottomToolbar.getMeasuredHeight())
                    .start();
            StatusBarUtils.setStatusBarVisible(this, true);
            ImmerseModeUtils.fitsStatusBarMargin(this, new View[]{mTopToolbar});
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
        mIsToolbarHide = !mIsToolbarHide;
    }

    /**
     * Entry point that packs every argument into the extras under the keys above. Other callers
     * must use the same keys for initView to find the values.
     */
    public static void enterTransmitPicturesDetailActivity(Context context, String guid, String picUrl,
                                                           String remottPicUrl, boolean asReceiver, int index) {
        Intent intent = new Intent(context, TransmitPicturesDetailActivity.class);
        intent.putExtra(EXTRA_GUID, guid);
        intent.putExtra(EXTRA_PICTURE_URL, picUrl);
        intent.putExtra(EXTRA_PICTURE_REMOTE_URL, remottPicUrl);
        intent.putExtra(EXTRA_AS_RECEIVER, asReceiver);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }
}
