/*
 * Bottom-anchored dialog that shows two option texts and a cancel action. The titles and listeners
 * are fixed at construction, and initWidget binds them to the views looked up in
 * dialog_select_bottom. Each option click calls its listener first and then dismisses. Cancel only
 * dismisses.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseDialog;

/**
 * 底部选择框：两个选项加取消。点选项先回调再关闭，点取消只关闭。
 * 宽度由调用方在 show() 之前通过 getWindow() 设置。
 */
public class SelectBottomDialog extends BaseDialog<BaseDialog.ViewHolder> {
    private final String titleOne;
    private final String titleTwo;
    private final OnClickTitleOneListener titleOneListener;
    private final OnClickTitleTwoListener titleTwoListener;

    public SelectBottomDialog(Context context, String titleOne, String titleTwo,
                              OnClickTitleOneListener titleOneListener, OnClickTitleTwoListener titleTwoListener) {
        super(context);
        this.titleOne = titleOne;
        this.titleTwo = titleTwo;
        this.titleOneListener = titleOneListener;
        this.titleTwoListener = titleTwoListener;
        // Gravity is set on the window in the constructor, so it is already in place whenever the
        // dialog is shown.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_bottom;
    }

    @Override
    protected BaseDialog.ViewHolder onBindHolder(View layoutView) {
        return new ViewHolder(layoutView);
    }

    @Override
    protected void initWidget(BaseDialog.ViewHolder viewHolder) {
        TextView tvTitleOne = findViewById(R.id.tv_select_title_one);
        TextView tvTitleTwo = findViewById(R.id.tv_select_title_two);
        tvTitleOne.setText(titleOne);
        tvTitleTwo.setText(titleTwo);
        tvTitleOne.setOnClickListener(v -> {
            // The listener runs before dismiss, so it still sees the dialog open. Both listeners
            // must be non-null, or a click throws a NullPointerException.
            titleOneListener.onClick();
            dismiss();
        });
        tvTitleTwo.setOnClickListener(v -> {
            titleTwoListener.onClick();
            dismiss();
        });
        findViewById(R.id.tv_select_cancel).setOnClickListener(v -> dismiss());
    }

    public interface OnClickTitleOneListener {
        void onClick();
    }

    public interface OnClickTitleTwoListener {
        void onClick();
    }
}
