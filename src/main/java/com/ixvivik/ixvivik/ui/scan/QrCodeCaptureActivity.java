/*
 * Portrait-only screen that scans a QR code with the camera and returns its text to the caller as
 * EXTRA_RESULT_QR_CODE_URL with RESULT_OK. CaptureHelper holds the preview surface, viewfinder and
 * torch icon. The activity forwards its lifecycle and touch events to it and gets decoded text
 * back through onResultCallback. A code can also come from one image picked from local media: it
 * is decoded on a background thread and returned the same way, and an alert appears if nothing is
 * recognized. The phone-number and my-code buttons open the transfer dialog and the user's own QR
 * dialog instead of returning a result.
 */
package com.ixvivik.ixvivik.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.ui.base.imagepicker.ImagePicker;
import com.ixvivik.ixvivik.ui.transmission.TransmitConversationActivity;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.vender.zxing.CaptureHelper;
import com.ixvivik.ixvivik.vender.zxing.DecodeFormatManager;
import com.ixvivik.ixvivik.vender.zxing.OnCaptureCallback;
import com.ixvivik.ixvivik.vender.zxing.ViewfinderView;
import com.ixvivik.ixvivik.vender.zxing.camera.FrontLightMode;
import com.ixvivik.ixvivik.vender.zxing.util.CodeUtils;
import com.ixvivik.ixvivik.views.AlertDialog;
import com.ixvivik.ixvivik.views.MyQrCodeDialog;

import java.util.List;

public class QrCodeCaptureActivity extends AppCompatActivity implements OnCaptureCallback, View.OnClickListener {
    private static final String TAG = QrCodeCaptureActivity.class.getSimpleName();

    /**
     * Passed to the image picker and matched in onActivityResult to recognize its result.
     */
    private static final int REQUEST_CODE_PICK_QR_CODE_IMAGE = 60;
    public static final String EXTRA_RESULT_QR_CODE_URL = "extra_result_qr_code_url";

    private CaptureHelper mCaptureHelper;
    private SurfaceView mSurfaceView;
    private ViewfinderView mViewfinderView;

    private TextView mBtnPhoneNum;
    private ImageView mIvPickLocalCode;
    private LinearLayout mBtnScanCode;
    private LinearLayout mBtnMyCode;
    private ImageView mIvTorch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_qr_code_capture);

        initUI();
    }

    private void initUI() {
        ImmerseModeUtils.open(this);
        ImmerseModeUtils.closeImmerseNavigationBar(this);
        ImmerseModeUtils.closeStatusBarDarkMode(this);

        mSurfaceView = findViewById(R.id.surfaceView);
        mViewfinderView = findViewById(R.id.viewfinderView);
        mIvTorch = findViewById(R.id.ivTorch);
        mBtnPhoneNum = findViewById(R.id.tv_phone_num);
        mBtnPhoneNum.setOnClickListener(this);
        mIvPickLocalCode = findViewById(R.id.iv_pick_image);
        mIvPickLocalCode.setOnClickListener(this);
        mBtnScanCode = findViewById(R.id.scan_code);
        // Both tabs start out selected, but only my_code gets a click listener, so tapping
        // scan_code does nothing.
        mBtnScanCode.setSelected(true);
        mBtnMyCode = findViewById(R.id.my_code);
        mBtnMyCode.setSelected(true);
        mBtnMyCode.setOnClickListener(this);

        //配置CaptureHelper
        mCaptureHelper = new CaptureHelper(this, mSurfaceView, mViewfinderView, mIvTorch);
        // The callback is registered before onCreate so decoded text reaches onResultCallback; the
        // chain below limits decoding to QR formats, and in AUTO torch mode uses 45 lux as too
        // dark and 100 lux as bright enough.
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.onCreate();
        // vibrate 是否震动
        // supportAutoZoom 是否支持自动缩放
        // supportLuminanceInvert 是否扫描暗码
        // supportVerticalCode 是否支持扫垂直条码
        // frontLightMode 相机闪光模式（开/关/自动）
        // tooDarkLux 环境光线暗时值
        // brightEnoughLux 环境光线亮时值
        mCaptureHelper.vibrate(true)
                .supportAutoZoom(true)
                .supportVerticalCode(false)
                .decodeFormats(DecodeFormatManager.QR_CODE_FORMATS)
                .frontLightMode(FrontLightMode.AUTO)
                .tooDarkLux(45f)
                .brightEnoughLux(100f)
                .supportLuminanceInvert(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume, onPause and onDestroy each forward to the matching CaptureHelper method after
        // the super call; dropping one leaves the helper out of step with the activity.
        mCaptureHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCaptureHelper.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every touch first, its return value is ignored, and normal activity
        // handling still runs.
        mCaptureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onResultCallback(String result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_QR_CODE_URL, result);
        setResult(Activity.RESULT_OK, data);
        finish();
        return true;
    }

    /**
     * Public with a single View parameter, the shape a layout's android:onClick needs; only
     * iv_back reacts.
     */
    public void onBackBtnClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_phone_num:
                new InputPhoneToTransferDialog.Builder(this)
                        .setDialogConfirmListener(new InputPhoneToTransferDialog.OnDialogConfirmListener() {
                            @Override
                            public void onConfirm(String phoneNum) {
                                // The confirmed number is passed as both arguments of
                                // enterConversationActivity, and RouteManager gets the lambda
                                // together with this activity; the cancel listener is empty, so
                                // cancelling only dismisses the dialog.
                                RouteManager.routeToTargetDirectly(() -> {
                                    TransmitConversationActivity.enterConversationActivity(
                                            QrCodeCaptureActivity.this, phoneNum, phoneNum);
                                }, QrCodeCaptureActivity.this);
                            }
                        })
                        .setDialogCancelListener(new InputPhoneToTransferDialog.OnDialogCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        }).create().show();
                break;
            case R.id.my_code:
                // Goes through routeToTarget, unlike the phone path's routeToTargetDirectly, and
                // opens the user's QR dialog in SCAN_SCENARIO mode without leaving the scanner.
                RouteManager.routeToTarget(() -> {
                    MyQrCodeDialog dialog = new MyQrCodeDialog(this);
                    dialog.setUseCase(MyQrCodeDialog.UseCase.SCAN_SCENARIO);
                    dialog.show();
                }, this);
                break;
            case R.id.iv_pick_image:
                // A static flag is cleared before picking, then the picker is limited to one image
                // with no counter, no original option and no camera capture; the result returns
                // under REQUEST_CODE_PICK_QR_CODE_IMAGE.
                SelectionSpec.setUseForMainScenario(false);
                ImagePicker.from(this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(1)
                        .originalEnable(false)
                        .capture(false)
                        .forResult(REQUEST_CODE_PICK_QR_CODE_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_QR_CODE_IMAGE) {
                // Only the first picked item's path is used; a null or empty selection does
                // nothing and leaves the scanner open.
                List<PickedItem> selection = data.getParcelableArrayListExtra("extra_result_selection");
                if (selection != null && selection.size() > 0) {
                    final String imagePath = selection.get(0).path;
                    parseQrCodeImage(imagePath);
                }
            }
        }
    }

    private void parseQrCodeImage(String imagePath) {
        // A null or empty path returns without decoding, and the scanner stays open.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // The image is decoded on a new thread, while setResult, finish and the alert run through
        // runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                final String result = CodeUtils.parseQRCode(imagePath);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null result means no QR code was recognized, so the activity stays
                        // open and shows an alert whose only button dismisses it; any non-null
                        // text, even an empty one, is returned just like a camera scan.
                        if (result != null) {
                            Intent data = new Intent();
                            data.putExtra(EXTRA_RESULT_QR_CODE_URL, result);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            new AlertDialog.Builder(QrCodeCaptureActivity.this).setTitle(getString(R.string.alert_qr_code_recognized_fail))
                                    .setPositiveButton(getString(R.string.confirm2),
                                            new AlertDialog.OnPositiveButtonClickListener() {
                                                @Override
                                                public void onClick(AlertDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                        }
                    }
                });

            }
        }).start();
    }
}
