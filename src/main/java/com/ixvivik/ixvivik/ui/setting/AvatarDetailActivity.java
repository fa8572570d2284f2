/*
 * Shows a user's avatar full screen in a pinch-zoomable view, loaded with Glide from the
 * "avatarUrl" intent extra. The more button opens a bottom dialog that offers a download or a new
 * picture. Choosing a picture launches the image picker for one image, with the camera allowed.
 * The picked result goes to ClipPhotoActivity, and the avatar URL that activity returns replaces
 * the displayed image. The two request codes tie each returned result to its step in that chain,
 * and isReSelect records that a replacement image is on screen.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.CaptureStrategy;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.manager.DownloadManager;
import com.ixvivik.ixvivik.ui.base.imagepicker.ImagePicker;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.SelectBottomDialog;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.ArrayList;

/**
 * @Describe 头像查看页
 */
public class AvatarDetailActivity extends AppCompatActivity implements View.OnLongClickListener, View.OnClickListener {

    LinearLayout topToolbar;
    ImageView ivClose;
    ImageView ivMore;
    TextView tvName;

    /**
     * Zoomable image view that also sends long presses to this activity's onLongClick.
     */
    ImageViewTouch pvAvatar;

    private String avatarUrl;

    /**
     * Request code for the picker result; it must differ from the next code so onActivityResult
     * can tell the two steps apart.
     */
    private static final int REQUEST_CODE_PICK_AVATAR = 52;
    private static final int REQUEST_CODE_REUPLOAD_AVATAR = 119;

    /**
     * Set only when ClipPhotoActivity returns a URL; it changes what the download option does.
     */
    private boolean isReSelect = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_detail);

        ImmerseModeUtils.open(this);
        //关闭底部三个按钮
        ImmerseModeUtils.closeImmerseNavigationBar(this);
        // The toolbar must be looked up first because fitsStatusBarMargin receives it.
        topToolbar = findViewById(R.id.top_toolbar);
        ImmerseModeUtils.fitsStatusBarMargin(this, new View[]{topToolbar});
        ImmerseModeUtils.closeStatusBarDarkMode(this);

        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        ivMore = findViewById(R.id.iv_more);
        ivMore.setOnClickListener(this);

        pvAvatar = findViewById(R.id.pv_avatar);
        // Left null when the extra is absent; the download option reuses this same value later.
        avatarUrl = getIntent().getStringExtra("avatarUrl");
        // FIT_TO_SCREEN scales the whole image into the view before any zoom, so together with
        // fitCenter below the avatar starts fully visible.
        pvAvatar.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        pvAvatar.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener(){
            @Override
            public void onSingleTapConfirmed() {
            }
        });

        Glide.with(this)
                .load(avatarUrl)
                .apply(new RequestOptions()
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(pvAvatar);
        pvAvatar.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v){
        // Returning false leaves the long press unconsumed by this activity.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_more:
                SelectBottomDialog selectDialog = new SelectBottomDialog(this,
                        getString(R.string.download),
                        getString(R.string.select_album),
                        new SelectBottomDialog.OnClickTitleOneListener() {
                            @Override
                            public void onClick() {
                                // Once a replacement image is shown, this branch only reports the
                                // public Pictures directory path; otherwise it downloads the
                                // original avatarUrl and inserts it into the media store.
                                if(isReSelect) {
                                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                    ToastUtils.show(AvatarDetailActivity.this,getResources().getString(R.string.tips_save_picture_success,dir.getPath()));
                                } else {
                                    DownloadManager.downloadImageAndInsertToMediaStore(AvatarDetailActivity.this,avatarUrl,null);
                                }
                            }
                        },
                        new SelectBottomDialog.OnClickTitleTwoListener() {
                            @Override
                            public void onClick() {
                                SelectionSpec.setUseForMainScenario(false);
                                // Configures a picker for a single image only, with camera capture
                                // allowed; its result returns under REQUEST_CODE_PICK_AVATAR.
                                ImagePicker
                                        .from(AvatarDetailActivity.this)

                                        .choose(MimeType.ofImage())
                                        .showSingleMediaType(true)
                                        .countable(true)
                                        .maxSelectable(1)
                                        .capture(true)
                                        .captureStrategy(new CaptureStrategy(true, "com.ixvivik.ixvivik.imagepicker.provider", "capture"))
                                        .forResult(REQUEST_CODE_PICK_AVATAR);

                            }
                        });
                // Clearing the decor padding and setting MATCH_PARENT width makes the dialog span
                // the full screen width at its content height; the attributes are applied before
                // show.
                Window selectDialogWindow = selectDialog.getWindow();
                View dialogRootView = selectDialogWindow.getDecorView();
                dialogRootView.setPadding(0, 0, 0, 0);
                final WindowManager.LayoutParams layoutParams = selectDialogWindow.getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                selectDialogWindow.setAttributes(layoutParams);
                selectDialog.show();

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of either request stop here without changing the displayed
        // avatar.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_PICK_AVATAR) {
            // The picker returns its selection under "extra_result_selection"; an empty or missing
            // list shows a toast and stops.
            ArrayList pickItems = data.getParcelableArrayListExtra("extra_result_selection");
            if (pickItems == null || pickItems.size() == 0) {

                ToastUtils.showInCenter(this,getString(R.string.no_avatar_selected));
                return;
            }

            // The picked items are forwarded unchanged as "pickedItems", and the crop step's
            // result comes back under REQUEST_CODE_REUPLOAD_AVATAR.
            this.startActivityForResult(new Intent(this, ClipPhotoActivity.class)
                    .putParcelableArrayListExtra("pickedItems",pickItems),REQUEST_CODE_REUPLOAD_AVATAR);
        } else if(requestCode == REQUEST_CODE_REUPLOAD_AVATAR) {
            String tmpAvatarUrl = data.getStringExtra("extra_result_avatar_url");
            // Without a returned URL, the current image and isReSelect stay as they were.
            if(tmpAvatarUrl != null) {
                isReSelect = true;
                Glide.with(this)
                        .load(tmpAvatarUrl)
                        .apply(new RequestOptions()
                                .priority(Priority.HIGH)
                                .fitCenter()
                        )
                        .into(pvAvatar);
            }
        }

    }
}
