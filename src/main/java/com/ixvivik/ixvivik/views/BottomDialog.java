/*
 * Shows a dialog with a title and two buttons: the first calls the confirm callback, if any, and
 * then dismisses, while the second only dismisses. The title comes from the constructor, and the
 * callback from a constructor or from setConfirmListener. initWidget writes the title into the
 * holder built by onBindHolder over the layout from getLayoutId and installs both click handlers.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseDialog;

public class BottomDialog extends BaseDialog<BottomDialog.BottomViewHolder> {

    /**
     * May stay null, and the confirm button still dismisses without it. Read at click time, so
     * setConfirmListener also takes effect after initWidget has run.
     */
    private OnConfirmListener confirmListener;
    private String title;
    public BottomDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * @param context        上下文
     * @param title          标题文字
     * @param confirmListener  确定按键监听
     */
    public BottomDialog(Context context, String title, OnConfirmListener confirmListener) {
        super(context);
        this.title = title;
        this.confirmListener = confirmListener;
    }

    /**
     * This constructor and the cancelable one below take no confirm callback; setConfirmListener
     * supplies it.
     */
    public BottomDialog(Context context, String title, int themeResId) {
        super(context, themeResId);
        this.title = title;
    }

    public BottomDialog(Context context, String title, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.title = title;
    }

    public BottomDialog(Context context, String title, boolean cancelable, OnConfirmListener confirmListener, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.confirmListener = confirmListener;
        this.title = title;
    }

    /**
     * 设置确定按键的监听
     *
     * @param confirmListener 监听
     */
    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected BottomViewHolder onBindHolder(View view) {
        return new BottomViewHolder(view);
    }

    @Override
    protected void initWidget(BottomViewHolder holder) {
        //标题文字
        holder.tvDialogBottomTitle.setText(title);
        // The callback runs before dismiss is called.
        holder.tvDialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmListener != null){
                    confirmListener.confirmClick();
                }
                dismiss();
            }
        });
        // The second button only closes the dialog and never reaches the callback.
        holder.tvDialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom;
    }

    public interface OnConfirmListener{
        void confirmClick();
    }

    /**
     * Its fields are the ones the binding class fills with optional lookups.
     */
    public class BottomViewHolder extends BaseDialog.ViewHolder{
        @BindView(R.id.tv_dialog_bottom_title)
        TextView tvDialogBottomTitle;

        @BindView(R.id.tv_dialog_button1)
        TextView tvDialogButton1;

        @BindView(R.id.tv_dialog_button2)
        TextView tvDialogButton2;

        public BottomViewHolder(View view) {
            super(view);
        }
    }
}
