/*
 * Dialog that asks for a phone number to transfer to and reports it through a listener.
 * getLayoutId and onBindHolder give BaseDialog the layout and the holder, and initWidget wires the
 * two buttons on that holder. Confirm trims the input and, for a valid mobile number, hides the
 * error line, dismisses the dialog and passes the number on; any other input shows the error
 * prompt and keeps the dialog open. Cancel dismisses and notifies the cancel listener. Listeners
 * are set only through Builder, which copies them into a new dialog at create, and either one may
 * be null, in which case it is skipped.
 */
package com.ixvivik.ixvivik.ui.scan;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseDialog;
import com.ixvivik.ixvivik.utils.Validator;

public class InputPhoneToTransferDialog extends BaseDialog<InputPhoneToTransferDialog.ViewHolder> {
    private OnDialogConfirmListener mDialogConfirmListener;
    private OnDialogCancelListener mDialogCancelListener;

    public InputPhoneToTransferDialog(Context context) {
        super(context);
    }

    public InputPhoneToTransferDialog(Context context, int themeId) {
        super(context, themeId);
    }

    public InputPhoneToTransferDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
    }

    @Override
    protected void initWidget(InputPhoneToTransferDialog.ViewHolder holder) {
        holder.tvConfirm.setOnClickListener((view) -> {
            String phone = holder.etPhoneNum.getText().toString().trim();
            // The emptiness test runs first, so blank input such as "   " trims to "" and shows
            // the prompt without calling Validator.
            if (phone.isEmpty() || !Validator.isMobile(phone)) {
                holder.tvPhoneNumErrorPrompt.setText(getContext().getString(R.string.login_edit_tip6));
                holder.tvPhoneNumErrorPrompt.setVisibility(View.VISIBLE);
                return;
            }
            holder.tvPhoneNumErrorPrompt.setVisibility(View.GONE);
            // The dialog is dismissed before the listener is called, and the listener gets the
            // trimmed text, not the raw input.
            dismiss();
            if (null != mDialogConfirmListener) {
                mDialogConfirmListener.onConfirm(phone);
            }
        });

        holder.tvCancel.setOnClickListener((view) -> {
            dismiss();
            if (null != mDialogCancelListener) {
                mDialogCancelListener.onCancel();
            }
        });
    }

    @Override
    protected InputPhoneToTransferDialog.ViewHolder onBindHolder(View dialogRoot) {
        return new InputPhoneToTransferDialog.ViewHolder(dialogRoot);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_input_phone_to_transfer;
    }

    /**
     * Inner, non-static holder tied to one dialog instance; its package-private fields are
     * assigned directly by the matching _ViewBinding class.
     */
    public class ViewHolder extends BaseDialog.ViewHolder {
        @BindView(R.id.et_phone_num)
        EditText etPhoneNum;
        @BindView(R.id.confirm)
        TextView tvConfirm;
        @BindView(R.id.cancel)
        TextView tvCancel;
        @BindView(R.id.tv_phone_num_error)
        TextView tvPhoneNumErrorPrompt;

        public ViewHolder(View rootView) {
            super(rootView);
        }
    }

    public interface OnDialogConfirmListener {
        void onConfirm(String phoneNum);
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }

    public static class Builder {
        private Context context;
        private OnDialogConfirmListener dialogConfirmListener;
        private OnDialogCancelListener dialogCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogConfirmListener(OnDialogConfirmListener listener) {
            this.dialogConfirmListener = listener;
            return this;
        }

        public Builder setDialogCancelListener(OnDialogCancelListener listener) {
            this.dialogCancelListener = listener;
            return this;
        }

        /**
         * Always uses the single-Context constructor, so the theme and cancelable variants can't
         * be reached through the builder.
         */
        public InputPhoneToTransferDialog create() {
            InputPhoneToTransferDialog dialog = new InputPhoneToTransferDialog(context);
            dialog.mDialogConfirmListener = this.dialogConfirmListener;
            dialog.mDialogCancelListener = this.dialogCancelListener;
            return dialog;
        }
    }
}
