/*
 * Keeps the current selection in an insertion-ordered set of Media, saved to and restored from a
 * Bundle as a list, and exposes it as Media, content Uris or file paths. onCreate must run before
 * any other method, because it is what creates the set. The selection limit is read from whichever
 * SelectionSpec is current at call time.
 */
package com.ixvivik.ixvivik.data.storage.mediastore.entities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.CheckView;
import com.ixvivik.ixvivik.utils.PathUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 已选中的图片，按选中的先后排列。
 */
public class SelectedMediaCollection {

    private static final String STATE_SELECTION = "state_selection";

    private final Context mContext;
    /**
     * A LinkedHashSet gives no duplicates (compared by Media id) and iteration in selection order,
     * which checkedNumOf relies on.
     */
    private Set<Media> mMedias;

    public SelectedMediaCollection(Context context) {
        mContext = context;
    }

    /**
     * bundle 为 null 时从空集合开始，否则恢复 onSaveInstanceState 保存的选择。
     */
    public void onCreate(Bundle bundle) {
        if (bundle == null) {
            mMedias = new LinkedHashSet<>();
        } else {
            List<Media> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            // The restored list comes back in saved order, so the numbering survives recreation.
            mMedias = new LinkedHashSet<>(saved);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mMedias));
    }

    public boolean add(Media media) {
        // Returns false when a Media with the same id is already selected.
        return mMedias.add(media);
    }

    public boolean remove(Media media) {
        return mMedias.remove(media);
    }

    public void clear() {
        mMedias.clear();
    }

    public List<Media> asList() {
        return new ArrayList<>(mMedias);
    }

    public List<Uri> asListOfUri() {
        List<Uri> uris = new ArrayList<>();
        for (Media media : mMedias) {
            uris.add(media.getContentUri());
        }
        return uris;
    }

    public List<String> asListOfString() {
        List<String> paths = new ArrayList<>();
        for (Media media : mMedias) {
            // Computes one path per selected item on every call, from its content Uri.
            paths.add(PathUtils.getPath(mContext, media.getContentUri()));
        }
        return paths;
    }

    public boolean isSelected(Media media) {
        return mMedias.contains(media);
    }

    /**
     * 已选数达到当前规则的上限时为 true，此时不能再选。
     */
    public boolean maxSelectableReached() {
        // With maxSelectable 9 and 9 items selected, this returns true.
        return mMedias.size() >= SelectionSpec.getCurrentInstance().maxSelectable;
    }

    public int count() {
        return mMedias.size();
    }

    /**
     * 图片在选中顺序中的序号（从 1 开始），未选中时为 CheckView.UNCHECKED。
     */
    public int checkedNumOf(Media media) {
        // Copies the set on each call. Example: after selecting A, B and C, B gives 2; after A is
        // removed, B gives 1, so numbers shift down when an earlier pick goes.
        int index = asList().indexOf(media);
        return index == -1 ? CheckView.UNCHECKED : index + 1;
    }
}
