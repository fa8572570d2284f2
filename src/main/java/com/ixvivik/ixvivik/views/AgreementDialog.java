/*
 * Shows a two-button agreement dialog whose body text can carry clickable spans. The Builder
 * collects a title, a styled body, and the text and callback for each button, and create copies
 * them into a new dialog. initWidget then takes the holder built by onBindHolder over the layout
 * from getLayoutId, writes the set values into the widgets and wires the buttons. Values left null
 * keep whatever the layout declares. Button clicks only pass the dialog to the callbacks, so
 * closing it is up to the caller.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseDialog;

public class AgreementDialog extends BaseDialog<AgreementDialog.ViewHolder> {

    private String titleText;
    /**
     * Spannable so that link spans in the body survive; they only react to taps because initWidget
     * installs a link movement method.
     */
    private SpannableString detailText;
    private String positiveButtonText;
    private OnPositiveButtonClickListener onPositiveButtonClickListener;
    private String negativeButtonText;
    private OnNegativeButtonClickListener onNegativeButtonClickListener;
    private Context context;

    public AgreementDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public AgreementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected ViewHolder onBindHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void initWidget(ViewHolder holder) {
        // Without LinkMovementMethod, clickable spans in the body would draw but ignore taps.
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        if (titleText != null) {
            holder.tvTitle.setText(titleText);
        }
        if (detailText != null) {
            holder.tvContent.setText(detailText);
        }
        // Each button is made visible only when its text was given; otherwise it keeps the
        // layout's own visibility and text.
        if (negativeButtonText != null) {
            holder.btnDisAgree.setText(negativeButtonText);
            holder.btnDisAgree.setVisibility(View.VISIBLE);
        }
        if (positiveButtonText != null) {
            holder.btnAgree.setVisibility(View.VISIBLE);
            holder.btnAgree.setText(positiveButtonText);
        }
        // The listeners read the callback fields at click time, and a null callback makes the tap
        // do nothing; the dialog is not dismissed here.
        holder.btnAgree.setOnClickListener(v -> {
            // POSITIVE button Callback
            if (onPositiveButtonClickListener != null) {
                onPositiveButtonClickListener.onClick(AgreementDialog.this);
            }
        });
        holder.btnDisAgree.setOnClickListener(v -> {
            //Negative button Callback
            if (onNegativeButtonClickListener != null) {
                onNegativeButtonClickListener.onClick(AgreementDialog.this);
            }
        });
        // Outside touches no longer cancel the dialog; the back key is not affected by this call.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_agreement;
    }

    /**
     * Non-static inner class, so each holder belongs to one dialog instance; its annotated fields
     * are the ones the binding class fills.
     */
    public class ViewHolder extends BaseDialog.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.tv_content)
        TextView tvContent;

        @BindView(R.id.btn_disagree)
        Button btnDisAgree;

        @BindView(R.id.btn_agree)
        Button btnAgree;

        @BindView(R.id.ll_agreement_and_privacy_policy)
        LinearLayout llAgreementAndPrivacyPolicy;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnPositiveButtonClickListener {
        void onClick(AgreementDialog dialog);
    }

    public interface OnNegativeButtonClickListener {
        void onClick(AgreementDialog dialog);
    }

    /**
     * Collects settings with chained setters; every value is optional and nothing is checked.
     */
    public static class Builder {
        private String titleText;
        private SpannableString detailText;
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


        public Builder setDetailText(SpannableString detailText) {
            this.detailText = detailText;
            return this;
        }

        /**
         * Text and callback are stored together; null text means initWidget won't make the button
         * visible, even if a callback is given.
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
         * Builds a new dialog with the builder's context and copies each setting by reference, so
         * one builder can produce several dialogs and later setter calls do not change dialogs
         * already created.
         */
        public AgreementDialog create() {
            AgreementDialog alertDialog = new AgreementDialog(context);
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
