/*
 * Shows one row per map album: the album's address as a label, and below it a nested grid of that
 * album's photos. Each bind gives the row's inner RecyclerView a new grid adapter sized by the
 * column count passed to the constructor. Tapping a photo opens the photo detail screen with the
 * whole photo list of that album, starting at the tapped position.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.MapAlbumListDTO;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.views.GridSpacingItemDecoration;

public class MapAlbumListAdapter extends BaseQuickAdapter<MapAlbumListDTO.MapAlbumDTO, MapAlbumListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The nested grid's layout manager, its spacing decoration and its adapter all use this column
     * count.
     */
    private int columnCount;

    public MapAlbumListAdapter(Context context, int columnCount) {
        super(R.layout.map_album_list_item );
        this.columnCount = columnCount;
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, MapAlbumListDTO.MapAlbumDTO mapAlbumDTO) {
        holder.tvLocation.setText(mapAlbumDTO.getAddress());

        // Rows are recycled, so the spacing decoration is added only on a holder's first bind, and
        // adding it on every bind would stack the spacing.
        if (holder.rv.getItemDecorationCount() == 0) {
            holder.rv.addItemDecoration(new GridSpacingItemDecoration(columnCount,
                    (int) mContext.getResources().getDimension(R.dimen.sub_small_spacing), true));
        }
        holder.rv.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
        // A new inner adapter on each bind keeps a recycled row from showing photos of the album
        // it held before.
        MapAlbumGridListAdapter mapAlbumGridListAdapter = new MapAlbumGridListAdapter(mContext, columnCount);
        mapAlbumGridListAdapter.setOnMapAlbumPhotoItemClickListener(new MapAlbumGridListAdapter.OnMapAlbumPhotoItemClickListener() {
            @Override
            public void onClick(int position, SocialPhotoDTO socialPhotoDTO) {
                SocialAlbumPhotosDetailActivity.enterSocialAlbumPhotosDetailActivity(mContext, "", mapAlbumDTO.getAddress(), mapAlbumDTO.getPhotoList(), position, "",true);
            }
        });
        mapAlbumGridListAdapter.setList(mapAlbumDTO.getPhotoList());
        holder.rv.setAdapter(mapAlbumGridListAdapter);
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.rv_map_album_grid_list)
        RecyclerView rv;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
