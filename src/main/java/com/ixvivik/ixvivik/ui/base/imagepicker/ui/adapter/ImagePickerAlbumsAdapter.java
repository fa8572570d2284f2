/*
 * Binds each row of an album cursor to an album list row: a cover thumbnail loaded through the
 * current SelectionSpec image engine, the album's display name and its media count. The owner
 * reports the chosen album's cursor position through setSelectedAlbumPosition. bindView then
 * paints that row with the page background colour and leaves every other row transparent.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;

/**
 * 相册下拉列表：每行封面、名称和数量，当前相册所在行加底色。
 */
public class ImagePickerAlbumsAdapter extends CursorAdapter {

    private final Drawable mPlaceholder;
    private final int mImageResize;
    /**
     * -1 matches no cursor position, so no row is highlighted until a position is set.
     */
    private int mSelectedAlbumPosition = -1;

    public ImagePickerAlbumsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        // Square thumbnail edge in pixels, rounded to the nearest whole pixel; for example 55.6px
        // becomes 56.
        mImageResize = (int) (context.getResources().getDimension(R.dimen.media_album_size) + 0.5f);
        // The placeholder is read from a theme attribute, so it follows the activity's theme; the
        // TypedArray is recycled as soon as the drawable is taken.
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.item_thumbnail_placeholder});
        mPlaceholder = ta.getDrawable(0);
        ta.recycle();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.local_album, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Album album = Album.valueOf(cursor);
        SelectionSpec.getCurrentInstance().imageEngine.loadThumbnail(context, album.getCoverUri(),
                (ImageView) view.findViewById(R.id.iv_album_cover), mImageResize, mImageResize, mPlaceholder);
        ((TextView) view.findViewById(R.id.tv_album_name)).setText(album.getDisplayName(context));
        ((TextView) view.findViewById(R.id.tv_album_media_count)).setText(String.valueOf(album.getCount()));
        // The background is set in both branches because recycled row views may still carry the
        // highlight from another row.
        view.setBackgroundColor(cursor.getPosition() == mSelectedAlbumPosition
                ? ContextCompat.getColor(context, R.color.page_bg) : Color.TRANSPARENT);
    }

    public void setSelectedAlbumPosition(int position) {
        mSelectedAlbumPosition = position;
        // Forces a rebind of the visible rows, so the old highlight is cleared and the new one
        // drawn.
        notifyDataSetChanged();
    }
}
