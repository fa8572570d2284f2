/*
 * A loading dialog whose layout holds one tips text. Only the constructor taking a String applies
 * LoadingDialogStyle and stores a tips text, which initWidget then shows. The other constructors
 * leave the text as the layout defines it.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseDialog;

public class LoadingDialog extends BaseDialog<LoadingDialog.LoadingViewHolder> {
    /**
     * Null unless given to the String constructor, and fixed afterwards since nothing else sets
     * it.
     */
    private String loadingTips;

    public LoadingDialog(Context context, String loadingTips) {
        super(context, R.style.LoadingDialogStyle);
        this.loadingTips = loadingTips;
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected LoadingViewHolder onBindHolder(View inflate) {
        return new LoadingViewHolder(inflate);
    }

    public class LoadingViewHolder extends BaseDialog.ViewHolder {
        @BindView(R.id.loading_tips)
        public TextView tvLoadingTips;

        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    @Override
    protected void initWidget(LoadingViewHolder holder) {
        // A null value skips setText, so the layout's own text stays visible.
        if (loadingTips != null)
            holder.tvLoadingTips.setText(loadingTips);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }
}
