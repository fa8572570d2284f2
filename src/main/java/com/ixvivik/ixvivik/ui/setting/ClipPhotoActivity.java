/*
 * Shows a photo chosen elsewhere in an editable round view and uploads the result as the user's
 * avatar. initWidget first makes sure storage permission is held, then loads the first picked
 * image, turns it upright according to its EXIF orientation and displays it; any failure closes
 * the screen. Confirm saves the edited bitmap to a fixed file under the public Pictures directory
 * and passes it to setAvatar. On upload success that file is deleted, the current user's avatar is
 * updated, and the new URL is returned to the caller as the activity result. A permission grant
 * reruns initWidget, and a denial leads to a dialog that backs out of the screen.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.user.User;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseActivity;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.FileUtils;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.utils.ScreenUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.RoundEditImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ClipPhotoActivity extends BaseActivity {
    /**
     * The request code that onRequestPermissionsResult matches to recognise this permission
     * request.
     */
    private static final int REQUEST_READ_STORAGE_PERMISSION = 300;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.round_view)
    RoundEditImageView roundView;

    /**
     * The result extra key; it carries result.getData() from the upload.
     */
    public static final String EXTRA_RESULT_AVATAR_URL = "extra_result_avatar_url";

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        ImmerseModeUtils.closeStatusBarDarkMode(this);
        // Runtime permission checks apply only on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            // The request is made only when neither read nor write permission is granted. In that
            // case the image is not loaded here, and onRequestPermissionsResult resumes the setup.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE_PERMISSION);
                return;
            }
        }

        // The caller must pass a non-empty "pickedItems" list, and only its first item is used.
        // These reads sit outside the try block below.
        ArrayList<PickedItem> pickedItems = getIntent().getParcelableArrayListExtra("pickedItems");
        Uri uri = pickedItems.get(0).uri;
        String path = pickedItems.get(0).path;
        try {
            // The value is in degrees, and 0 means the image is displayed without rotation.
            int orientation = getExifOrientation(path);
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                Bitmap bmRotated = getBitmapFromUri(null, uri);
                // Builds an upright copy with the rotation matrix and filtering enabled. For
                // example, an EXIF value of ORIENTATION_ROTATE_90 gives 90, which turns a
                // 4000x3000 image into 3000x4000.
                bmRotated = Bitmap.createBitmap(bmRotated, 0, 0, bmRotated.getWidth(), bmRotated.getHeight(), matrix, true);

                roundView.setImageBitmap(bmRotated);
            } else {
                Bitmap bitmap = getBitmapFromUri(null, uri);
                // A null bitmap is turned into an exception so the catch below treats it like any
                // other load failure.
                if (bitmap == null) {
                    throw new IOException("bitmap is null");
                }
                roundView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            // Any failure while loading or rotating prints the message, shows a toast and closes
            // the screen.
            System.out.println(e.getMessage());
            ToastUtils.showInCenter(this, getString(R.string.no_avatar_selected));
            finish();
        }
    }

    private void setAvatar(File file) {
        // If the saved file is missing, a toast is shown and no upload is started.
        if (!file.exists()) {
            ToastUtils.showInCenter(this, getString(R.string.no_avatar_selected));
            return;
        }
        // The loading indicator stays up until one of the two callbacks hides it.
        showLoading(getString(R.string.waiting));
        disposeLater(UserInfoServiceWrapper.setAvatar(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // Both callbacks re-enable the confirm button that onClick disabled.
                            tvConfirm.setEnabled(true);
                            hideLoading();
                            // The temporary file is deleted only on success, so after an error the
                            // same file remains for the next attempt.
                            FileUtils.deleteFile(file);

                            // The returned avatar URL is written into the cached current user and
                            // passed to modifyCurrentUserInfo, so other screens can read the new
                            // avatar.
                            User user = ClientUserManager.getInstance().getCurrentUser();
                            user.avatar = result.getData();
                            ClientUserManager.getInstance().modifyCurrentUserInfo(user);

                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_RESULT_AVATAR_URL, result.getData());
                            setResult(Activity.RESULT_OK, intent);
                            ToastUtils.showInCenter(ClipPhotoActivity.this, getString(R.string.set_success));
                            finish();
                        },
                        throwable -> {
                            tvConfirm.setEnabled(true);
                            hideLoading();
                            ToastUtils.showInCenter(ClipPhotoActivity.this, throwable);
                        },
                        () -> {
                        }
                ));
    }

    /**
     * Loads the full bitmap from the content resolver. Any exception is logged and turned into a
     * null return, which callers must handle.
     */
    private Bitmap getBitmapFromUri(Bitmap frame, Uri uri) {
        try {
            return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            Log.d("TAG", e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_photo;
    }

    /**
     * Converts the EXIF orientation tag into clockwise degrees: rotations of 90, 180 and 270 map
     * to those numbers. Missing tags, unreadable files and the flip or transpose values all give
     * 0.
     */
    private int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            // An IOException leaves exif null, so the method returns 0.
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }

        return degree;
    }

    @OnClick({R.id.iv_back, R.id.tv_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // Disabled at once so repeated taps cannot start a second upload; setAvatar's
                // callbacks enable it again.
                tvConfirm.setEnabled(false);
                // The file goes to Pictures/capture/ixviVikAvatar.jpg, and the directories are
                // created when they are missing. The same file name is used on every confirm.
                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!pictures.exists()) {
                    pictures.mkdirs();
                }
                File f = new File(pictures, "capture");
                if (!f.exists()) {
                    f.mkdirs();
                }
                File photo = new File(f, "ixviVikAvatar.jpg");
                // The edited image is taken from roundView by extractBitmap, with the screen width
                // passed in, and the File returned by saveBitmapFile is what gets uploaded.
                File file = FileUtils.saveBitmapFile(this, roundView.extractBitmap(this, ScreenUtils.getWidth(this)), photo);
                setAvatar(file);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE_PERMISSION) {
            // Only the first entry of the grant results is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Reruns the setup now that permission is held, so the picked image is loaded.
                initWidget(null);
            } else {
                // On denial, a dialog tells the user how to enable storage access, and its
                // callback leaves the screen.
                ApplicationUtils.showMissingPermissionDialog(this,
                        getString(R.string.alert_guide_to_open_storage_permission, ApplicationUtils.getAppName(this)),
                        () -> {
                            onBackPressed();
                        });
            }
        }
    }
}
