/*
 * Drives barcode scanning on a portrait screen. It opens the back camera once the Activity is
 * resumed and the preview surface exists, whichever comes second, then asks for one preview frame
 * at a time and decodes each on a single background thread. The Activity must call onCreate before
 * onResume, since onCreate creates the decode executor and registers the surface callback. It must
 * also forward onPause and onDestroy so the camera, light sensor and executor are released. Each
 * frame is rotated to portrait, cropped to the viewfinder and given to zxing, with optional
 * fallbacks for the raw landscape frame and for inverted luminance. Results, zoom and camera calls
 * return to the main thread through mainHandler.
 */
package com.ixvivik.ixvivik.vender.zxing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.detector.Detector;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.vender.zxing.camera.FrontLightMode;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相机扫码：在 SurfaceView 上预览后置相机（android.hardware.Camera），逐帧取预览数据，
 * 截取取景框内的部分交给 zxing 识别，识别出结果后震动并回调 OnCaptureCallback。
 * <p>
 * 生命周期方法由 Activity 转发；各项设置在 onCreate 之后链式设置，到打开相机时才读取。
 * 识别在单独的线程里做，一帧识别完（没有结果）再要下一帧。
 */
public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback, SensorEventListener {
    private static final String TAG = "CaptureHelper";
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final View ivTorch;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 只在识别线程里用
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Change in finger distance, 10dp in pixels, needed before a pinch moves zoom by one step.
     */
    private final int pinchStep;
    /**
     * Created in onCreate and shut down in onDestroy. Its single thread orders hint updates ahead
     * of decodes and keeps reader from being used by two threads at once.
     */
    private ExecutorService decodeExecutor;
    private OnCaptureCallback onCaptureCallback;

    /**
     * Non-null only between a successful openCamera and closeCamera. Zoom, torch and frame
     * requests all check it first.
     */
    private Camera camera;
    /**
     * hasSurface and resumed together gate openCamera. surfaceCreated and onResume each check the
     * other flag.
     */
    private boolean hasSurface;
    private boolean resumed;
    private boolean torchOn;
    private float lastPinchDistance;

    private boolean isVibrate;
    private boolean isSupportAutoZoom;
    private boolean isSupportVerticalCode;
    private boolean isSupportLuminanceInvert;
    /**
     * When null, no POSSIBLE_FORMATS hint is set, and MultiFormatReader then tries every format it
     * supports.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private FrontLightMode frontLightMode;
    /**
     * Between tooDarkLux and brightEnoughLux neither sensor branch fires, so the torch button
     * keeps whatever visibility it last had.
     */
    private float tooDarkLux;
    private float brightEnoughLux;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.ivTorch = ivTorch;
        pinchStep = DensityUtils.dp2px(activity, 10);
    }

    public void setOnCaptureCallback(OnCaptureCallback callback) {
        onCaptureCallback = callback;
    }

    public void onCreate() {
        surfaceView.getHolder().addCallback(this);
        // Toggles from torchOn. setTorch does nothing when there is no camera or no torch support.
        ivTorch.setOnClickListener(v -> setTorch(!torchOn));
        // Must exist before onResume, because openCamera submits the hint update to it.
        decodeExecutor = Executors.newSingleThreadExecutor();
    }

    public void onResume() {
        resumed = true;
        // If the surface is not ready yet, surfaceCreated opens the camera once it is.
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
        // Read here and not when the mode is set, so frontLightMode must be set before onResume to
        // take effect.
        if (frontLightMode == FrontLightMode.AUTO) {
            SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void onPause() {
        resumed = false;
        ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        // A decode already running still posts back, but it finds camera null there and asks for
        // no further frame.
        closeCamera();
    }

    public void onDestroy() {
        surfaceView.getHolder().removeCallback(this);
        // shutdownNow drops queued decode tasks and interrupts the running one. It assumes
        // onCreate ran, since that is where the executor is created.
        decodeExecutor.shutdownNow();
    }

    /**
     * 双指缩放调节相机焦距
     */
    public boolean onTouchEvent(MotionEvent event) {
        // With fewer than two pointers, or no open camera, the event is left unconsumed.
        if (camera == null || event.getPointerCount() < 2) {
            return false;
        }
        float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        // A second finger landing resets the baseline, so each pinch measures from its own start.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            lastPinchDistance = distance;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(distance - lastPinchDistance) >= pinchStep) {
            // Example: with pinchStep 30px and a baseline of 200, a move to 235 zooms in by
            // maxZoom/20, and 235 becomes the new baseline.
            zoom(distance > lastPinchDistance, 20);
            lastPinchDistance = distance;
        }
        return true;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        isVibrate = vibrate;
        return this;
    }

    /**
     * 取景框里的码太小时自动拉近
     */
    public CaptureHelper supportAutoZoom(boolean supportAutoZoom) {
        isSupportAutoZoom = supportAutoZoom;
        return this;
    }

    /**
     * 竖屏方向识别不出时，再按相机原始（横向）方向识别整帧
     */
    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        isSupportVerticalCode = supportVerticalCode;
        return this;
    }

    public CaptureHelper decodeFormats(Collection<BarcodeFormat> decodeFormats) {
        this.decodeFormats = decodeFormats;
        return this;
    }

    public CaptureHelper frontLightMode(FrontLightMode mode) {
        frontLightMode = mode;
        return this;
    }

    /**
     * 环境光不高于此值（lux）时显示闪光灯按钮
     */
    public CaptureHelper tooDarkLux(float lux) {
        tooDarkLux = lux;
        return this;
    }

    /**
     * 环境光不低于此值（lux）时收起闪光灯按钮并关灯
     */
    public CaptureHelper brightEnoughLux(float lux) {
        brightEnoughLux = lux;
        return this;
    }

    /**
     * 识别不出时再按反色识别（深底浅码）
     */
    public CaptureHelper supportLuminanceInvert(boolean supportLuminanceInvert) {
        isSupportLuminanceInvert = supportLuminanceInvert;
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (resumed) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is closed in onPause.
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Guards against opening twice, since both onResume and surfaceCreated may call this.
        if (camera != null) {
            return;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // The hints come from the current settings and are applied on the decode thread. This
        // queues them ahead of any decode task, because reader is only touched on that thread.
        decodeExecutor.execute(() -> reader.setHints(hints));
        try {
            camera = Camera.open();
            if (camera == null) { // 没有后置相机
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is used only where the camera lists it; otherwise its
            // default focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // 竖屏：预览顺时针转 90°
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // In ON mode the torch goes on after the preview has started, once setTorch can see
            // the open camera.
            if (frontLightMode == FrontLightMode.ON) {
                setTorch(true);
            }
            // A one-shot callback delivers a single frame; the next is asked for only after a
            // decode fails or a result is not consumed.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "openCamera", e);
            // Any failure part-way through releases whatever was opened and leaves camera null.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopPreview, so no further frame arrives for a camera
            // about to be released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            // The torch flag and button selection are reset so they match a closed camera.
            torchOn = false;
            ivTorch.setSelected(false);
        }
    }

    /**
     * 一帧预览数据（NV21，相机的横向尺寸）。在识别线程识别；没有结果就再要一帧。
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size, viewfinder rect and view size are read here, before the hand-off, and
        // captured by the decode task.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect frame = viewfinderView.getFrameRect();
        int viewWidth = surfaceView.getWidth();
        int viewHeight = surfaceView.getHeight();
        decodeExecutor.execute(() -> {
            String text = decode(data, size.width, size.height, frame, viewWidth, viewHeight);
            // Result handling and the next frame request go back to the main thread. this.camera
            // is read again there because closeCamera may have cleared it in the meantime.
            mainHandler.post(() -> {
                if (text != null) {
                    onResult(text);
                } else if (this.camera != null) {
                    this.camera.setOneShotPreviewCallback(this);
                }
            });
        });
    }

    private String decode(byte[] data, int width, int height, Rect frame, int viewWidth, int viewHeight) {
        // 相机帧是横向的，竖屏显示时转了 90°：亮度平面同样顺时针转 90°，与屏幕上看到的一致
        byte[] rotated = new byte[width * height];
        // Only the width*height Y plane at the start of the NV21 data is used; the chroma bytes
        // after it are ignored. Pixel (x, y) moves to row x, column height-1-y of an image height
        // pixels wide. Example: in a 4x2 frame, pixel (0,0) lands at index 0*2 + 2-1-0 = 1, the
        // top-right of the 2x4 result.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        int rotatedWidth = height;
        int rotatedHeight = width;
        // 取景框按预览与 SurfaceView 的比例换算到帧里
        Rect crop = new Rect(0, 0, rotatedWidth, rotatedHeight);
        // Example: a 1080x1920 view with frame (202,622)-(877,1297) and a 720x1280 rotated frame
        // crops to (134,414)-(584,864) after integer division. If the scaled rect does not overlap
        // the frame, intersect leaves crop as the whole frame.
        if (frame != null && viewWidth > 0 && viewHeight > 0) {
            crop.intersect(frame.left * rotatedWidth / viewWidth, frame.top * rotatedHeight / viewHeight,
                    frame.right * rotatedWidth / viewWidth, frame.bottom * rotatedHeight / viewHeight);
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight,
                crop.left, crop.top, crop.width(), crop.height(), false);
        Result result = decode(source);
        // This fallback decodes the whole unrotated landscape frame, not just the viewfinder crop.
        if (result == null && isSupportVerticalCode) {
            result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        }
        // The size check runs on the cropped portrait source. Zooming by maxZoom/5 is posted to
        // the main thread, where the camera is used.
        if (result == null && isSupportAutoZoom && isCodeSmall(source)) {
            mainHandler.post(() -> zoom(true, 5));
        }
        return result == null ? null : result.getText();
    }

    private Result decode(LuminanceSource source) {
        // A normal pass comes first; the inverted pass runs only when it fails and the option is
        // on.
        Result result = decode(new BinaryBitmap(new HybridBinarizer(source)));
        if (result == null && isSupportLuminanceInvert) {
            result = decode(new BinaryBitmap(new HybridBinarizer(source.invert())));
        }
        return result;
    }

    private Result decode(BinaryBitmap bitmap) {
        try {
            // decodeWithState keeps the hints given earlier through setHints. reset in finally
            // clears per-attempt state after success or failure alike.
            return reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * 找得到二维码的定位图形、但它们的间距不到取景框宽度的 1/5：码离得太远
     */
    private boolean isCodeSmall(LuminanceSource source) {
        try {
            ResultPoint[] points = new Detector(new BinaryBitmap(new HybridBinarizer(source)).getBlackMatrix())
                    .detect().getPoints();
            // The crop's width sets the threshold. Example: a 540px-wide crop gives 108; finder
            // points 90px apart count as small, so the camera zooms in.
            return points.length >= 2 && ResultPoint.distance(points[0], points[1]) < source.getWidth() / 5f;
        } catch (ReaderException e) {
            return false;
        }
    }

    private void onResult(String text) {
        // A result arriving after onPause is dropped, and no new frame is requested.
        if (!resumed) {
            return;
        }
        if (isVibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
        // With no callback, or a callback that returns false, scanning goes on by asking for the
        // next frame. Returning true leaves frames stopped.
        if ((onCaptureCallback == null || !onCaptureCallback.onResultCallback(text)) && camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 拉近/拉远一档：最大焦距的 1/divisor
     */
    private void zoom(boolean in, int divisor) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        // Example: maxZoom 60 gives a step of 3 with divisor 20 and 12 with divisor 5. A maxZoom
        // below the divisor still steps by 1.
        int step = Math.max(1, parameters.getMaxZoom() / divisor);
        int zoom = parameters.getZoom() + (in ? step : -step);
        // Clamped to the range 0 to maxZoom, so repeated pinches stop at either end.
        parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), zoom)));
        camera.setParameters(parameters);
    }

    private void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Without torch support nothing changes, and torchOn and the button keep their state.
        if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        torchOn = on;
        ivTorch.setSelected(on);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a TYPE_LIGHT sensor, values[0] is the ambient light in lux.
        float lux = event.values[0];
        if (lux <= tooDarkLux) {
            ivTorch.setVisibility(View.VISIBLE);
        } else if (lux >= brightEnoughLux) {
            // Turns the torch off before hiding the button, so no light stays on without a visible
            // control.
            setTorch(false);
            ivTorch.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
