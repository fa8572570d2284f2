/*
 * Settings screen that shows the current user's avatar, nickname, introduction and account, and
 * opens a dedicated screen for the row that is tapped. An avatar change starts from a bottom
 * dialog that offers a camera capture, guarded by a runtime camera permission check, or a
 * single-image album pick. Both results reach ClipPhotoActivity as a list holding the chosen
 * PickedItem. The shown info is reloaded from ClientUserManager whenever EventBus delivers a
 * user-info sync or change message, so the activity registers in initWidget and unregisters in
 * onDestroy. Sign-out runs ClientUserManager.logout only after it is confirmed in a bottom dialog.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.db.user.User;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.CaptureStrategy;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.imagepicker.ImagePicker;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.CaptureUtils;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.BottomDialog;
import com.ixvivik.ixvivik.views.SelectBottomDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseTopBarActivity {

    /**
     * Each request code is different, so onActivityResult and onRequestPermissionsResult can tell
     * the flows apart.
     */
    private static final int REQUEST_CODE_TAKE_AVATAR = 51;
    private static final int REQUEST_CODE_PICK_AVATAR = 52;
    private static final int REQUEST_CAMERA_PERMISSION = 101;

    /**
     * Created once in initCaptureUtils; it holds the uri and path of the current capture, which
     * onActivityResult reads back.
     */
    private CaptureUtils mCaptureUtils;

    @BindView(R.id.tv_avatar)
    TextView tvAvatar;
    @BindView(R.id.ll_avatar)
    LinearLayout llAvatar;
    @BindView(R.id.iv_avatar_result)
    ImageView ivAvatarResult;
    @BindView(R.id.ll_avatar_result)
    LinearLayout llAvatarResult;
    @BindView(R.id.iv_nickname)
    ImageView ivNickname;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_nickname_result)
    TextView tvNicknameResult;
    @BindView(R.id.ll_nickname)
    LinearLayout llNickname;
    @BindView(R.id.ll_nickname_result)
    LinearLayout llNicknameResult;
    @BindView(R.id.iv_introduction)
    ImageView ivIntroduction;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.tv_introduction_result)
    TextView tvIntroductionResult;
    @BindView(R.id.ll_introduction)
    LinearLayout llIntroduction;
    @BindView(R.id.ll_introduction_result)
    LinearLayout llIntroductionResult;
    @BindView(R.id.tv_phone_or_email)
    TextView tvPhoneOrEmail;
    @BindView(R.id.tv_phone_or_email_result)
    TextView tvPhoneOrEmailResult;
    @BindView(R.id.ll_phone_or_email)
    LinearLayout llPhoneOrEmail;
    @BindView(R.id.ll_phone_or_email_result)
    LinearLayout llPhoneOrEmailResult;
    @BindView(R.id.iv_password_manager)
    ImageView ivPasswordManager;
    @BindView(R.id.tv_password_manager)
    TextView tvPasswordManager;
    @BindView(R.id.tv_password_manager_result)
    TextView tvPasswordManagerResult;
    @BindView(R.id.ll_password_manager)
    LinearLayout llPasswordManager;
    @BindView(R.id.ll_password_manager_result)
    LinearLayout llPasswordManagerResult;
    @BindView(R.id.iv_feedback)
    ImageView ivFeedback;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.tv_feedback_result)
    TextView tvFeedbackResult;
    @BindView(R.id.ll_feedback)
    LinearLayout llFeedback;
    @BindView(R.id.ll_feedback_result)
    LinearLayout llFeedbackResult;
    @BindView(R.id.iv_version)
    ImageView ivVersion;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_version_result)
    TextView tvVersionResult;
    @BindView(R.id.ll_version)
    LinearLayout llVersion;
    @BindView(R.id.ll_version_result)
    LinearLayout llVersionResult;
    @BindView(R.id.tv_sign_out)
    TextView tvSignOut;
    @BindView(R.id.ll_sign_out)
    LinearLayout llSignOut;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);
        setTitle(getResources().getString(R.string.setting));
        enableDefaultLeftIconBtn();
        initCaptureUtils();
        // Pairs with the unregister in onDestroy; without it EventBus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().register(this);
        showMineInfo();//显示个人信息
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initCaptureUtils() {
        if (mCaptureUtils == null) {
            mCaptureUtils = new CaptureUtils(this);
            // The same provider authority and "capture" directory are passed to the image picker's
            // capture strategy below.
            mCaptureUtils.setCaptureStrategy(new CaptureStrategy(true, "com.ixvivik.ixvivik.imagepicker.provider", "capture"));
        }
    }

    /**
     * Reads everything from the cached current user; it runs at start-up and again for each sync
     * or change event.
     */
    private void showMineInfo() {
        User user = ClientUserManager.getInstance().getCurrentUser();
        int size = getResources().getDimensionPixelSize(R.dimen.mine_avatar_size);
        // A null or empty avatar becomes a null path, so Picasso shows the placeholder. Otherwise
        // the image is resized to a mine_avatar_size square, centre-cropped and made circular.
        Picasso.with(this)
                .load(user.avatar == null || user.avatar.isEmpty() ? null : user.avatar)
                .placeholder(R.mipmap.image_avatar_defalut)
                .resize(size, size)
                .centerCrop()
                .transform(new PicassoCircleTransformation(0))
                .into(ivAvatarResult);
        tvNicknameResult.setText(user.nickName);
        tvIntroductionResult.setText(user.introduction);
        tvPhoneOrEmailResult.setText(user.account);
    }

    /**
     * The icon, label, result view and both row containers of each setting are all bound, so a tap
     * anywhere on a row has the same effect.
     */
    @OnClick({R.id.iv_avatar_result, R.id.iv_feedback, R.id.iv_introduction, R.id.iv_nickname,
            R.id.iv_password_manager, R.id.iv_phone_or_email, R.id.iv_version, R.id.ll_avatar,
            R.id.ll_avatar_result, R.id.ll_feedback, R.id.ll_feedback_result, R.id.ll_introduction,
            R.id.ll_introduction_result, R.id.ll_nickname, R.id.ll_nickname_result, R.id.ll_password_manager,
            R.id.ll_password_manager_result, R.id.ll_phone_or_email, R.id.ll_phone_or_email_result,
            R.id.ll_sign_out, R.id.ll_version, R.id.ll_version_result, R.id.tv_avatar,
            R.id.tv_feedback, R.id.tv_feedback_result, R.id.tv_introduction, R.id.tv_introduction_result,
            R.id.tv_nickname, R.id.tv_nickname_result, R.id.tv_password_manager, R.id.tv_password_manager_result,
            R.id.tv_phone_or_email, R.id.tv_phone_or_email_result, R.id.tv_sign_out, R.id.tv_version, R.id.tv_version_result
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar_result:
            case R.id.ll_avatar:
            case R.id.ll_avatar_result:
            case R.id.tv_avatar:
                // The first option starts the camera flow; the second opens the image picker.
                SelectBottomDialog dialog = new SelectBottomDialog(this, getString(R.string.take_pictures), getString(R.string.select_album), new SelectBottomDialog.OnClickTitleOneListener() {
                    @Override
                    public void onClick() {
                        capture();
                    }
                }, new SelectBottomDialog.OnClickTitleTwoListener() {
                    @Override
                    public void onClick() {
                        SelectionSpec.setUseForMainScenario(false);
                        // The picker is limited to images, one item, no count badges and no
                        // in-picker camera; its result returns under REQUEST_CODE_PICK_AVATAR.
                        ImagePicker.from(SettingActivity.this)
                                .choose(MimeType.ofImage())
                                .showSingleMediaType(true)
                                .countable(false)
                                .maxSelectable(1)
                                .capture(false)
                                .captureStrategy(new CaptureStrategy(true, "com.ixvivik.ixvivik.imagepicker.provider", "capture"))
                                .forResult(REQUEST_CODE_PICK_AVATAR);
                    }
                });
                // Removes the decor padding and sets the width to match the parent, so the dialog
                // spans the screen width with a height that wraps its content.
                Window dialogWindow = dialog.getWindow();
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                dialog.show();
                break;
            case R.id.iv_feedback:
            case R.id.ll_feedback:
            case R.id.ll_feedback_result:
            case R.id.tv_feedback:
            case R.id.tv_feedback_result:
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
                break;
            case R.id.iv_introduction:
            case R.id.ll_introduction:
            case R.id.ll_introduction_result:
            case R.id.tv_introduction:
            case R.id.tv_introduction_result:
                startActivity(new Intent(SettingActivity.this, SetIntroductionActivity.class));
                break;
            case R.id.iv_nickname:
            case R.id.ll_nickname:
            case R.id.ll_nickname_result:
            case R.id.tv_nickname:
            case R.id.tv_nickname_result:
                startActivity(new Intent(SettingActivity.this, SetNicknameActivity.class));
                break;
            case R.id.iv_password_manager:
            case R.id.ll_password_manager:
            case R.id.ll_password_manager_result:
            case R.id.tv_password_manager:
            case R.id.tv_password_manager_result:
                // An isPwdEmpty value of 0 opens SetPasswordActivity; any other value opens
                // ChangePasswordActivity.
                User user = ClientUserManager.getInstance().getCurrentUser();
                if (user.isPwdEmpty == 0) {
                    startActivity(new Intent(SettingActivity.this, SetPasswordActivity.class));
                } else {
                    startActivity(new Intent(SettingActivity.this, ChangePasswordActivity.class));
                }
                break;
            case R.id.iv_phone_or_email:
            case R.id.ll_phone_or_email:
            case R.id.ll_phone_or_email_result:
            case R.id.tv_phone_or_email:
            case R.id.tv_phone_or_email_result:
                startActivity(new Intent(SettingActivity.this, SetPhoneNumberActivity.class));
                break;
            case R.id.iv_version:
            case R.id.ll_version:
            case R.id.ll_version_result:
            case R.id.tv_version:
            case R.id.tv_version_result:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.ll_sign_out:
            case R.id.tv_sign_out:
                // Logout runs only from the confirm callback; closing the dialog any other way
                // leaves the session as it is.
                BottomDialog bottomDialog = new BottomDialog(this, getString(R.string.setting_dialog_title), new BottomDialog.OnConfirmListener() {
                    @Override
                    public void confirmClick() {
                        ClientUserManager.getInstance().logout(SettingActivity.this);
                    }
                });
                // Same full-width layout adjustment as the avatar dialog above.
                Window window = bottomDialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                bottomDialog.show();
                break;
        }
    }

    /**
     * Does nothing while mCaptureUtils is null. On API 23 and above, if the camera permission is
     * missing, it requests permissions and returns; the capture then resumes from
     * onRequestPermissionsResult.
     */
    private void capture() {
        if (mCaptureUtils != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                //如果没有拍照权限, 进行权限请求
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    // Only the camera permission is checked, but both storage permissions are
                    // requested with it in the same prompt.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CAMERA_PERMISSION);
                    return;
                }
            }
            mCaptureUtils.dispatchCaptureIntent(this, REQUEST_CODE_TAKE_AVATAR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the camera entry that comes first in the request, is checked. An
        // empty result array, as from an interrupted request, is treated as a denial and opens the
        // guide dialog.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            //相机权限请求结果的处理
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //成功申请到拍照权限, 调起拍照
                mCaptureUtils.dispatchCaptureIntent(this, REQUEST_CODE_TAKE_AVATAR);
            } else {
                //申请权限失败, 引导用户开启相机权限
                ApplicationUtils.showMissingPermissionDialog(this, getString(R.string.alert_guide_to_open_camera_permission, ApplicationUtils.getAppName(this)), null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_AVATAR) {
                //相册选择图像
                ArrayList<PickedItem> pickedItems = data.getParcelableArrayListExtra("extra_result_selection");
                // A missing or empty selection shows a toast instead of opening the cropper.
                if (pickedItems != null && pickedItems.size() != 0) {
                    // The picked list is passed on unchanged under the key "pickedItems".
                    startActivity(new Intent(this, ClipPhotoActivity.class).putParcelableArrayListExtra("pickedItems", pickedItems));
                } else {
                    ToastUtils.showInCenter(this, getString(R.string.no_avatar_selected));
                }
            } else if (requestCode == REQUEST_CODE_TAKE_AVATAR) {
                //调起相机拍照, 并获得拍照图像Uri
                Uri uri = mCaptureUtils.getCurrentPhotoUri();
                // The uri and path both come from the state CaptureUtils recorded in
                // dispatchCaptureIntent.
                String path = mCaptureUtils.getCurrentPhotoPath();
                //撤销对Uri指向资源的读写权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Revoked only below API 21; from that level on this call is skipped.
                    revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                //更新媒体库
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));

                //通知相册列表刷新(EventBus)
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.Type.REFRESH_LOCAL_ALBUM, null));

                //拍照并写入文件后, 为使可以选择, 即选中相应PickedItem保存在pickedItems中
                List<PickedItem> pickedItems = new ArrayList<>();
                // The photo is wrapped as one PickedItem with id 0 and the capture's uri and path,
                // so ClipPhotoActivity gets the same list shape as from the album.
                pickedItems.add(new PickedItem(0, uri, path));
                if (pickedItems.size() != 0) {
                    // The cast holds because the list was created as an ArrayList just above.
                    startActivity(new Intent(this, ClipPhotoActivity.class).putParcelableArrayListExtra("pickedItems", (ArrayList<PickedItem>) pickedItems));
                } else {
                    ToastUtils.showInCenter(this, getString(R.string.no_avatar_selected));
                }
            }
        }
    }

    /**
     * MAIN thread mode runs the handler on the UI thread whichever thread posted the event, so
     * showMineInfo can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        // Only the two user-info messages reload the display; every other type falls through to
        // default and is ignored.
        switch (message.type) {
            case SYNCED_USER_INFO:
            case MODIFIED_USER_INFO:
                showMineInfo();
                break;
            default:
                break;
        }
    }
}
