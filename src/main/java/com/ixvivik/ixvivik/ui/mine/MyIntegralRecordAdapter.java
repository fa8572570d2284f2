/*
 * Feeds integral-record items to BaseQuickAdapter, which inflates user_integral_record_item for
 * each row and calls convert to fill it. convert loads the item icon through Picasso as a 38dp
 * circle, then shows the title, the integral as a gain and the record time as a relative
 * difference. Implementing LoadMoreModule turns on the library's load-more support for this
 * adapter.
 */
package com.ixvivik.ixvivik.ui.mine;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.UserIntegralRecordDTO;
import com.ixvivik.ixvivik.utils.DateUtils;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.squareup.picasso.Picasso;

public class MyIntegralRecordAdapter extends BaseQuickAdapter<UserIntegralRecordDTO.IntegralRecordItem, MyIntegralRecordAdapter.ViewHolder> implements LoadMoreModule {

    private Context context;

    public MyIntegralRecordAdapter(Context context) {
        super(R.layout.user_integral_record_item);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, UserIntegralRecordDTO.IntegralRecordItem item) {
        // Picasso's resize takes pixels, so the 38dp size is converted per screen density to keep
        // the icon the same physical size on every device.
        int iconSize = DensityUtils.dp2px(context, 38.0f);
        Picasso.with(context).load(item.getIcon()).resize(iconSize, iconSize).centerInside().
                transform(new PicassoCircleTransformation(0)).into(holder.ivIcon);
        holder.tvTitle.setText(item.getTitle());
        // Always prefixed with a plus sign; for example an integral of 20 is shown as "+20".
        holder.tvIntegralIncreasedDesc.setText(String.format("+%d", item.getIntegral()));
        // The time string is parsed to a Date, and its millisecond timestamp is what getDiffTime
        // turns into the displayed text.
        holder.tvTime.setText(DateUtils.getDiffTime(DateUtils.parseDate(item.getTime()).getTime()));
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_integral_increased)
        TextView tvIntegralIncreasedDesc;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the @BindView fields from the row view; the lookups
            // themselves are done by MyIntegralRecordAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
