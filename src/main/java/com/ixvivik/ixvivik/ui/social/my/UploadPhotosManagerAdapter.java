/*
 * Binds each upload task to a list row: the photo thumbnail, the target album name, a progress bar
 * and a colored status line. Row taps go to one registered listener. The base adapter calls
 * convert whenever it binds a task, and each bind attaches a fresh click handler that carries that
 * task.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTask;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Upload Photos Manager Adapter.
 */

public class UploadPhotosManagerAdapter extends
        BaseQuickAdapter<SocialPhotoUploadTask, UploadPhotosManagerAdapter.UploadPhotosViewHolder>
{
    /**
     * Used in convert for image loading, strings, colors and theme lookups.
     */
    private Context context;
    private OnTaskItemClickListener onTaskItemClickListener;

    public UploadPhotosManagerAdapter(Context context) {
        super(R.layout.upload_photo_manager_item);

        this.context = context;
    }

    public UploadPhotosManagerAdapter(int layoutResId, List<SocialPhotoUploadTask> data,
                                      Context context) {
        super(R.layout.upload_photo_manager_item, data);

        this.context = context;
    }

    public void setOnTaskItemClickListener(OnTaskItemClickListener onTaskItemClickListener) {
        this.onTaskItemClickListener = onTaskItemClickListener;
    }

    @Override
    protected void convert(final UploadPhotosViewHolder uploadPhotosViewHolder, final SocialPhotoUploadTask uploadTask) {
        Glide.with(context).load(uploadTask.photoPath).into(uploadPhotosViewHolder.ivAlbumCover);

        uploadPhotosViewHolder.tvAlbumName.setText(String.format(context.getString(R.string.upload_photo_to), uploadTask.albumName));

        // Progress is stored as a fraction. It is multiplied by 100 and rounded to a whole percent
        // with DecimalFormat's default half-even rounding: 0.456 becomes 45.6 and then 46, while
        // 0.125 becomes 12.5 and then 12.
        DecimalFormat df = new DecimalFormat("0");
        String formattedProgress = df.format(uploadTask.uploadProgress * 100);
        uploadPhotosViewHolder.progressBar.setProgress(Integer.parseInt(formattedProgress));

        // 1: uploading, 2: upload failed
        if (uploadTask.status == 1) {
            // Status 1 gives gray text. Any status other than 1 or 2 leaves tvDesc with whatever
            // text and color it already had.
            uploadPhotosViewHolder.tvDesc.setTextColor(
                    ResourcesCompat.getColor(context.getResources(), R.color.item_upload_task_gray, context.getTheme()));
            uploadPhotosViewHolder.tvDesc.setText(context.getString(R.string.uploading));
        } else if (uploadTask.status == 2) {
            uploadPhotosViewHolder.tvDesc.setTextColor(
                    ResourcesCompat.getColor(context.getResources(), R.color.item_upload_task_red, context.getTheme()));
            uploadPhotosViewHolder.tvDesc.setText(context.getString(R.string.upload_failed));
        }

        uploadPhotosViewHolder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Taps do nothing until setOnTaskItemClickListener has been called.
                        if (onTaskItemClickListener != null) {
                            // The position is read when the tap happens, not when the row was
                            // bound, so it follows later moves. It is RecyclerView.NO_POSITION if
                            // the row is not currently bound.
                            onTaskItemClickListener.onTaskClick(uploadPhotosViewHolder.getAdapterPosition(), uploadTask);
                        }
                    }
                }
        );
    }

    static class UploadPhotosViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_album_cover) ImageView ivAlbumCover;

        @BindView(R.id.tv_album_name) TextView tvAlbumName;

        @BindView(R.id.tv_desc) TextView tvDesc;

        @BindView(R.id.progress_bar) ProgressBar progressBar;

        @BindView(R.id.tv_status) TextView tvStatus;

        public UploadPhotosViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from the row view as soon as the holder is created,
            // before convert uses them.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives a tapped row's adapter position and the task bound to that row.
     */
    public interface OnTaskItemClickListener {
        void onTaskClick(int position, SocialPhotoUploadTask uploadTask);
    }
}
