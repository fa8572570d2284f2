/*
 * Binds SocialPhotoDTO entries into square photo tiles for a map-album grid. It sizes each
 * ImageView by column count, loads the URL or a fallback icon with Glide, and reports taps with
 * the tile's current position through OnMapAlbumPhotoItemClickListener.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;

public class MapAlbumGridListAdapter extends BaseQuickAdapter<SocialPhotoDTO,MapAlbumGridListAdapter.ViewHolder> {
    private Context mContext;
    private OnMapAlbumPhotoItemClickListener onMapAlbumPhotoItemClickListener;
    /**
     * Selects the tile size in convert; only 6 and 3 map to dimension resources.
     */
    private int columnCount;

    public MapAlbumGridListAdapter(Context context,int columnCount) {
        super(R.layout.map_album_grid_list_item);
        this.columnCount=columnCount;
        this.mContext=context;
    }

    public void setOnMapAlbumPhotoItemClickListener(OnMapAlbumPhotoItemClickListener onMapAlbumPhotoItemClickListener) {
        this.onMapAlbumPhotoItemClickListener = onMapAlbumPhotoItemClickListener;
    }

    @Override
    protected void convert(ViewHolder viewHolder, SocialPhotoDTO photoListBean) {
        ViewGroup.LayoutParams layoutParams = viewHolder.ivPhoto.getLayoutParams();
        // With any other column count, the ImageView keeps the size from its layout.
        if (columnCount==6)
        {
            layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.map_album_grid_list_wh_more);
            layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.map_album_grid_list_wh_more);
        }else if (columnCount==3)
        {
            layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.map_album_grid_list_wh_less);
            layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.map_album_grid_list_wh_less);
        }
        viewHolder.ivPhoto.setLayoutParams(layoutParams);
        // A null or empty URL falls back to the launcher icon, so a tile never shows a previous
        // row's image.
        if (photoListBean.getUrl() != null && !photoListBean.getUrl().isEmpty()) {
            /** Show photo when url is not empty. */
            Glide.with(mContext)
                    .load(photoListBean.getUrl())
                    .into(viewHolder.ivPhoto);
        } else {
            /** Show default photo when data is empty. */
            Glide.with(mContext).load(mContext.getDrawable(R.mipmap.ic_launcher)).into(viewHolder.ivPhoto);
        }
        // A new listener is set on every bind; it captures that bind's DTO, while the position is
        // read only when the tile is tapped.
        viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMapAlbumPhotoItemClickListener != null) {
                    onMapAlbumPhotoItemClickListener.onClick(viewHolder.getAdapterPosition(),photoListBean);
                }
            }
        });

    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_photo)
        ImageView ivPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding happens in the holder constructor, so ivPhoto is set before convert first
            // uses it.
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnMapAlbumPhotoItemClickListener{
        void onClick(int position,SocialPhotoDTO socialPhotoDTO);
    }

}
