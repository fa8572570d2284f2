/*
 * Two static, mutable rule objects, with a volatile flag choosing which one getCurrentInstance
 * returns; the loaders and the selection collection read the rules through that call. Creator
 * resets the chosen instance to defaults and fills it in through chained calls.
 * setUseForMainScenario must therefore be set before a Creator is built and while the screens that
 * read the rules run. Settings stay in the static object until the next Creator resets them.
 */
package com.ixvivik.ixvivik.data.storage.mediastore.entities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.ui.base.imageengine.GlideImageEngine;
import com.ixvivik.ixvivik.ui.base.imageengine.ImageEngine;
import com.ixvivik.ixvivik.ui.base.imagepicker.ImagePicker;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.ImagePickerAlbumMediaActivity;

import java.util.List;
import java.util.Set;

/**
 * 选择照片的规则。有两份：一份给“本地”页签的相册（主场景），一份给图片选择器；
 * setUseForMainScenario 决定 getCurrentInstance 返回哪一份。
 */
public final class SelectionSpec {

    private static final SelectionSpec MAIN_SCENARIO_SPEC = new SelectionSpec();
    private static final SelectionSpec IMAGE_PICKER_SPEC = new SelectionSpec();
    /**
     * Volatile, so a switch made on one thread is seen by later reads on another; it does not
     * guard the fields of either instance.
     */
    private static volatile boolean useForMainScenario;

    /**
     * AlbumLoaderManager builds its IN clause from this set, one placeholder per type, in set
     * iteration order.
     */
    public Set<MimeType> mimeTypeSet;
    public boolean showSingleMediaType;
    public int orientation;
    public boolean countable;
    public int maxSelectable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int spanCount;
    public boolean originalable;
    /**
     * 原图的最大大小，单位 MB
     */
    public int originalMaxSize;
    /**
     * Created once per instance and left untouched by reset.
     */
    public ImageEngine imageEngine = new GlideImageEngine();
    /**
     * 由 Creator 置为 true；选择器界面在它为 false 时直接取消返回。
     */
    public boolean hasInited;
    public OnSelectedListener onSelectedListener;
    public OnCheckedListener onCheckedListener;

    private SelectionSpec() {
    }

    public static SelectionSpec getCurrentInstance() {
        return useForMainScenario ? MAIN_SCENARIO_SPEC : IMAGE_PICKER_SPEC;
    }

    public static void setUseForMainScenario(boolean mainScenario) {
        useForMainScenario = mainScenario;
    }

    private void reset() {
        // Defaults: single selection, no capture, no original-image option, no size cap on
        // originals (Integer.MAX_VALUE) and the shared grid column count.
        mimeTypeSet = null;
        showSingleMediaType = false;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        countable = false;
        maxSelectable = 1;
        capture = false;
        captureStrategy = null;
        spanCount = CommonConstants.MEDIA_GRID_COLUMN_COUNT;
        originalable = false;
        originalMaxSize = Integer.MAX_VALUE;
        // Only reset sets this flag, and only the Creator constructor calls reset.
        hasInited = true;
        onSelectedListener = null;
        onCheckedListener = null;
    }

    public boolean needOrientationRestriction() {
        return orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public boolean singleSelectionModeEnabled() {
        // Single mode means not countable and at most one item; countable with a limit of 1 is not
        // single mode.
        return !countable && maxSelectable == 1;
    }

    public interface OnSelectedListener {
        void onSelected(List<Uri> uriList, List<String> pathList);
    }

    public interface OnCheckedListener {
        void onCheck(boolean isChecked);
    }

    /**
     * 设置当前那份规则，链式调用，最后可用 forResult 打开图片选择器。
     */
    public static final class Creator {
        private final ImagePicker mImagePicker;
        private final SelectionSpec mSpec;

        /**
         * 先把当前那份规则恢复成默认值。imagePicker 只在 forResult 时用到，可为 null。
         */
        public Creator(ImagePicker imagePicker, Set<MimeType> mimeTypes) {
            mImagePicker = imagePicker;
            // Binds to the instance current at construction; flipping setUseForMainScenario later
            // does not redirect this Creator's setters.
            mSpec = getCurrentInstance();
            mSpec.reset();
            mSpec.mimeTypeSet = mimeTypes;
        }

        public Creator showSingleMediaType(boolean showSingleMediaType) {
            mSpec.showSingleMediaType = showSingleMediaType;
            return this;
        }

        public Creator countable(boolean countable) {
            mSpec.countable = countable;
            return this;
        }

        public Creator maxSelectable(int maxSelectable) {
            mSpec.maxSelectable = maxSelectable;
            return this;
        }

        public Creator capture(boolean enable) {
            mSpec.capture = enable;
            return this;
        }

        public Creator captureStrategy(CaptureStrategy captureStrategy) {
            mSpec.captureStrategy = captureStrategy;
            return this;
        }

        public Creator originalEnable(boolean enable) {
            mSpec.originalable = enable;
            return this;
        }

        /**
         * 打开选择器，结果通过调用方 Activity 的 onActivityResult(requestCode) 返回。
         */
        public void forResult(int requestCode) {
            // Requires a non-null ImagePicker. The picker activity reads the rules through
            // getCurrentInstance, so the flag must still point at this instance when it starts.
            Activity activity = mImagePicker.getActivity();
            activity.startActivityForResult(new Intent(activity, ImagePickerAlbumMediaActivity.class), requestCode);
        }
    }
}
