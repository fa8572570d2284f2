/*
 * Lists peers as album-style rows, one per conversation item, each showing the peer name, a cover
 * and a file count. On every bind it queries the database for that peer's items, using the first
 * result for the cover and the result size for the count. Rows with no results are hidden. Taps
 * hand the item, its position and the queried list to the registered OnRecordClickListener.
 */
package com.ixvivik.ixvivik.ui.local.files;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItemDao;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.ui.base.BaseAdapter;

import java.util.ArrayList;

public class LocalFilesAdapter extends BaseAdapter<TransmitConversationItem, RecyclerView.ViewHolder> {

    private final Drawable mPlaceHolder;
    /**
     * Cover size in pixels, rounded to the nearest whole number: a dimension of 95.6 becomes 96.
     */
    private final int mImageResize;
    private OnRecordClickListener listener;
    private Context context;

    public LocalFilesAdapter(Context context) {
        super(context);
        this.context=context;
        mImageResize = (int) (context.getResources()
                .getDimension(R.dimen.media_album_size) + 0.5f);
        // The placeholder comes from an attribute of the current theme, and the TypedArray is
        // recycled right after the drawable is read.
        TypedArray arr = context.getTheme().obtainStyledAttributes(new int[]{R.attr.item_thumbnail_placeholder});
        mPlaceHolder = arr.getDrawable(0);
        arr.recycle();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_album, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
        TransmitConversationItem item = getElement(position);
        // The query runs on every bind, so the count and cover reflect the database at bind time
        // rather than the item itself.
        TransmitConversationItemDao dao = TransmitDatabase.getInstance(context).getTransmitConversationItemDao();
        String path1=null,path2=null;
        ArrayList<TransmitConversationItem> list = (ArrayList<TransmitConversationItem>) dao.queryReceiveOrSend(item.peerName, true, false);
        if (list != null && list.size() > 0) {
            recordViewHolder.itemView.setVisibility(View.VISIBLE);
            path1 = list.get(0).remoteFileUrl;
            path2 = list.get(0).fileUrl;
        } else {
            recordViewHolder.itemView.setVisibility(View.GONE);
        }
        Log.i("dev_log", "LocalFilesAdapter路径:\n" + path1 + "\n" + path2);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(recordViewHolder.cover.getContext())
                .asBitmap()
                .load(path2 ==null|| "".equals(path2)?path1:path2);
        RequestOptions options = new RequestOptions();
        // Loads the image as a bitmap scaled to the square cover size and center-cropped, showing
        // the placeholder until it arrives.
        requestBuilder.apply(options.override(mImageResize, mImageResize)
                .placeholder(mPlaceHolder)
                .centerCrop()).into(recordViewHolder.cover);

        recordViewHolder.name.setText(item.peerName);
        recordViewHolder.count.setText(""+list.size());

        recordViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the list queried during this bind, not a fresh query.
                    listener.onRecordClick(item, position, list);
                }
            }
        });
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_album_cover)
        ImageView cover;
        @BindView(R.id.tv_album_name)
        TextView name;
        @BindView(R.id.tv_album_media_count)
        TextView count;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Only one listener is kept: a later call replaces it, and passing null turns taps off.
     */
    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecordClickListener {
        void onRecordClick(TransmitConversationItem item, int position, ArrayList<TransmitConversationItem> list);
    }
}
