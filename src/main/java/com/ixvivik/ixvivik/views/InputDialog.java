/*
 * A dialog for typing a short text and sending it: the send icon is enabled only while the trimmed
 * text is non-empty, and a click passes that trimmed text to an OnSendListener and closes the
 * dialog. The layout id, the holder built from the inflated view and the widget wiring reach
 * BaseDialog through the three overrides. The listener can come from a constructor or from
 * setOnSendListener at any time before the click.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseDialog;
import com.ixvivik.ixvivik.utils.ToastUtils;

public class InputDialog extends BaseDialog<InputDialog.InputViewHolder> {
    /**
     * Read at click time; while it is null, a click with text neither sends nor dismisses.
     */
    private OnSendListener sendListener;

    public InputDialog(Context context) {
        super(context);
    }

    public InputDialog(Context context, OnSendListener listener) {
        super(context);
        sendListener = listener;
    }

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public InputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public InputDialog(Context context, boolean cancelable, OnSendListener listener, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.sendListener = listener;
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    @Override
    protected InputViewHolder onBindHolder(View inflate) {
        return new InputViewHolder(inflate);
    }

    /**
     * Its package-private fields are the ones the InputViewHolder binding class assigns from the
     * inflated view.
     */
    public class InputViewHolder extends BaseDialog.ViewHolder {
        @BindView(R.id.ll_input_send)
        LinearLayout llInputSend;
        @BindView(R.id.et_input_content)
        EditText etInputContent;
        @BindView(R.id.iv_input_send)
        ImageView ivInputSend;

        public InputViewHolder(View view) {
            super(view);
        }
    }

    @Override
    protected void initWidget(final InputViewHolder holder) {
        // Starts disabled because the field starts empty; the watcher below turns it on once there
        // is text.
        holder.ivInputSend.setEnabled(false);
        holder.etInputContent.setFocusable(true);
        holder.etInputContent.setFocusableInTouchMode(true);
        holder.etInputContent.requestFocus();

        holder.etInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input such as three spaces trims to length 0, so the icon stays
                // disabled.
                if (editable.toString().trim().length() <= 0) {
                    holder.ivInputSend.setEnabled(false);
                } else {
                    holder.ivInputSend.setEnabled(true);
                }
            }
        });

        holder.ivInputSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = holder.etInputContent.getText().toString().trim();
                // The text is trimmed and checked again at click time, and an empty result only
                // shows a toast.
                if (string.isEmpty()) {
                    ToastUtils.showInCenter(getContext(), getContext().getString(R.string.comment_cannot_empty));
                } else {
                    if (sendListener != null) {
                        sendListener.sendClick(string);
                        // Dismissed only after the listener has returned.
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * Receives text that is already trimmed and never empty.
     */
    public interface OnSendListener {
        void sendClick(String string);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_input;
    }
}
