/*
 * The chain starts here: from wraps the launching Activity, and choose hands this picker and the
 * allowed MIME types to a SelectionSpec.Creator for the remaining configuration.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker;

import android.app.Activity;

import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * 图片选择器入口：ImagePicker.from(activity).choose(...)...forResult(requestCode)。
 * 选择结果以 "extra_result_selection"（ArrayList&lt;PickedItem&gt;）和
 * "extra_result_original_enable"（boolean）返回到发起界面的 onActivityResult。
 */
public final class ImagePicker {

    // 弱引用，选择器配置对象不会让发起界面无法回收
    private final WeakReference<Activity> mActivity;

    private ImagePicker(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Each call creates a new picker, and nothing is kept between launches.
     */
    public static ImagePicker from(Activity activity) {
        return new ImagePicker(activity);
    }

    /**
     * 开始一次新的选择配置，可选的媒介类型为 mimeTypes
     */
    public SelectionSpec.Creator choose(Set<MimeType> mimeTypes) {
        return new SelectionSpec.Creator(this, mimeTypes);
    }

    /**
     * May return null once the Activity has been garbage collected.
     */
    public Activity getActivity() {
        return mActivity.get();
    }
}
