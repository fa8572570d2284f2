/*
 * Base dialog that inflates the subclass layout in onCreate, lets the subclass build its view
 * holder from the root view, then passes that holder to initWidget. A zero layout id cancels the
 * dialog instead. The default theme is R.style.CustomDialog.
 */
package com.ixvivik.ixvivik.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.ixvivik.ixvivik.R;

public abstract class BaseDialog<VH extends BaseDialog.ViewHolder> extends Dialog {
    public BaseDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected abstract int getLayoutId();

    protected abstract void initWidget(VH viewHolder);

    protected abstract VH onBindHolder(View layoutView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getLayoutId() == 0) {
            cancel();
            return;
        }
        // Inflated with no parent, so the root's own layout params are not applied.
        View v = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(v);
        initWidget(onBindHolder(v));
    }

    public class ViewHolder {
        public ViewHolder(View itemView) {
            // ViewHolder is an inner class, so each holder needs the enclosing dialog instance;
            // the bind call fills the annotated fields of the holder subclass from itemView.
            ButterKnife.bind(ViewHolder.this, itemView);
        }
    }
}
