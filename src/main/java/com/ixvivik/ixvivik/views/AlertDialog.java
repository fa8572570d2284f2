/*
 * Shows a centered alert with a title, an optional detail line and up to two text buttons. The
 * Builder gathers plain strings and callbacks, and create copies them into a fresh dialog.
 * initWidget then sizes the window, fills the holder that onBindHolder makes over the layout from
 * getLayoutId, and wires the buttons. Null values leave the layout's defaults, and clicks only
 * call the callbacks, leaving dismissal to them.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseDialog;

public class AlertDialog extends BaseDialog<AlertDialog.ViewHolder> {

    private String titleText;
    private String detailText;
    private String positiveButtonText;
    private OnPositiveButtonClickListener onPositiveButtonClickListener;
    private String negativeButtonText;
    private OnNegativeButtonClickListener onNegativeButtonClickListener;
    /**
     * Read in initWidget for the screen metrics that size the window; every constructor sets it.
     */
    private Context context;

    public AlertDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public AlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void initWidget(ViewHolder holder) {

        //设置dialog居中显示
        Window window = getWindow();
        // Pan the window instead of resizing it when a keyboard opens, and keep the keyboard
        // hidden when the dialog gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Width is 80% of the screen's pixel width, truncated to an int: on a 1080 px wide screen
        // the dialog is 864 px wide. Height keeps whatever the window attributes already held.
        lp.width = (int) (d.widthPixels * 0.80); // 宽度为屏幕80%
        lp.gravity = Gravity.CENTER;
        // The attributes are read, changed and written back; the changes to lp take effect only
        // through this call.
        window.setAttributes(lp);

        if (titleText != null) {
            holder.tvTitle.setText(titleText);
        }
        // The detail line is shown only when text is set; otherwise it keeps the layout's
        // visibility.
        if (detailText != null) {
            holder.tvDetail.setVisibility(View.VISIBLE);
            holder.tvDetail.setText(detailText);
        }
        // The divider becomes visible only together with the negative button.
        if (negativeButtonText != null) {
            holder.btnNegative.setText(negativeButtonText);
            holder.btnNegative.setVisibility(View.VISIBLE);
            holder.btnDivider.setVisibility(View.VISIBLE);
        }
        if (positiveButtonText != null) {
            holder.btnPositive.setVisibility(View.VISIBLE);
            holder.btnPositive.setText(positiveButtonText);
        }
        // Callbacks are read at click time; a null callback makes the tap do nothing, and neither
        // button dismisses the dialog itself.
        holder.btnPositive.setOnClickListener(v -> {
            // Ok button Callback
            if (onPositiveButtonClickListener != null) {
                onPositiveButtonClickListener.onClick(AlertDialog.this);
            }
        });
        holder.btnNegative.setOnClickListener(v -> {
            //Cancel button Callback
            if (onNegativeButtonClickListener != null) {
                onNegativeButtonClickListener.onClick(AlertDialog.this);
            }
        });
        // Outside touches do not cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected ViewHolder onBindHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alert;
    }

    public interface OnPositiveButtonClickListener {
        void onClick(AlertDialog dialog);
    }

    public interface OnNegativeButtonClickListener {
        void onClick(AlertDialog dialog);
    }

    /**
     * The buttons are bound as TextViews, matching the type checks in the binding class.
     */
    public class ViewHolder extends BaseDialog.ViewHolder {

        @BindView(R.id.dialog_title_text)
        TextView tvTitle;

        @BindView(R.id.dialog_detail_text)
        TextView tvDetail;

        @BindView(R.id.dialog_btn_negative)
        TextView btnNegative;

        @BindView(R.id.dialog_btn_positive)
        TextView btnPositive;

        @BindView(R.id.btn_divider)
        View btnDivider;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Collects optional settings through chained setters; nothing is checked until initWidget
     * reads them.
     */
    public static class Builder {
        private String titleText;
        private String detailText;
        private String positiveButtonText;
        private OnPositiveButtonClickListener onPositiveButtonClickListener;
        private String negativeButtonText;
        private OnNegativeButtonClickListener onNegativeButtonClickListener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.titleText = title;
            return this;
        }


        public Builder setDetailText(String detailText) {
            this.detailText = detailText;
            return this;
        }

        /**
         * A null text keeps the button from being made visible, even when a callback is given.
         */
        public Builder setPositiveButton(String text, OnPositiveButtonClickListener onPositiveButtonClickListener) {
            this.positiveButtonText = text;
            this.onPositiveButtonClickListener = onPositiveButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(String text, OnNegativeButtonClickListener onNegativeButtonClickListener) {
            this.negativeButtonText = text;
            this.onNegativeButtonClickListener = onNegativeButtonClickListener;
            return this;
        }

        /**
         * Each create returns a new dialog with the settings copied over, so one builder may
         * create several dialogs and later setter calls leave existing ones unchanged.
         */
        public AlertDialog create() {
            AlertDialog alertDialog = new AlertDialog(context);
            alertDialog.titleText = this.titleText;
            alertDialog.detailText = this.detailText;
            alertDialog.positiveButtonText = this.positiveButtonText;
            alertDialog.onPositiveButtonClickListener = this.onPositiveButtonClickListener;
            alertDialog.negativeButtonText = this.negativeButtonText;
            alertDialog.onNegativeButtonClickListener = this.onNegativeButtonClickListener;
            return alertDialog;
        }

    }
}
