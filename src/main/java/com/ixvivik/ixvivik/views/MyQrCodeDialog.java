/*
 * Shows the current user's QR code, a hint line below it and a close icon. initWidget builds the
 * encoded text from the user's account and downloads the avatar on a worker thread through
 * getBitmap. It then switches to the UI thread to render the code with the avatar as logo and to
 * fill the hint. The hint depends on useCase, which is read only when the code is drawn, so
 * setUseCase has to be called before that point.
 */
package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.base.BaseDialog;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.ThreadUtils;
import com.ixvivik.ixvivik.vender.zxing.util.CodeUtils;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyQrCodeDialog extends BaseDialog<MyQrCodeDialog.MyQrCodeViewHolder> {
    /**
     * SCAN_SCENARIO shows a fixed hint string in medium style; any other value, null included,
     * shows the user's nickname in big style.
     */
    public enum UseCase {
        GENERAL,
        SCAN_SCENARIO
    }

    private UseCase useCase;

    public MyQrCodeDialog(Context context) {
        super(context);
    }

    public MyQrCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public MyQrCodeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setUseCase(UseCase useCase) {
        this.useCase = useCase;
    }

    @Override
    protected MyQrCodeViewHolder onBindHolder(View inflate) {
        return new MyQrCodeViewHolder(inflate);
    }

    public class MyQrCodeViewHolder extends BaseDialog.ViewHolder {
        @BindView(R.id.iv_my_qr_code)
        public ImageView ivMyQrCode;
        @BindView(R.id.tv_my_qr_code_hint)
        public TextView tvMyQrCodeHint;
        @BindView(R.id.iv_dialog_close)
        public ImageView ivDialogClose;

        public MyQrCodeViewHolder(View view) {
            super(view);
        }
    }

    @Override
    protected void initWidget(final MyQrCodeViewHolder holder) {
        // Needs a current user; the account goes into the link twice, as both the url and the
        // account query values.
        String account = ClientUserManager.getInstance().getCurrentUser().account;
        final String content = String.format("%s?url=%s&account=%s",
                "http://www.vendor.example/h5/modules/downloadapp.html", account, account);

        // Download the avatar off the UI thread, then render the QR code with it as the logo
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // A blocking network call, which is why it runs on the sub thread rather than the
                // UI thread.
                final Bitmap logo = getBitmap(ClientUserManager.getInstance().getCurrentUser().avatar);
                // If the avatar fails to load, the code is drawn without it as the logo.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drawing and view updates happen back on the UI thread; the side length
                        // is 250 dp converted to pixels for the screen density.
                        Bitmap qrCodeBmp = CodeUtils.createQRCode(content, DensityUtils.dp2px(getContext(), 250.0F),
                                logo, 0.25f, getContext().getColor(R.color.black));
                        holder.ivMyQrCode.setImageBitmap(qrCodeBmp);
                        if (useCase == UseCase.SCAN_SCENARIO) {
                            // Context.getColor above and this setTextAppearance(int) overload both
                            // need API level 23 or later.
                            holder.tvMyQrCodeHint.setTextAppearance(R.style.text_style_medium);
                            holder.tvMyQrCodeHint.setText(R.string.my_qr_code_hint);
                        } else {
                            holder.tvMyQrCodeHint.setTextAppearance(R.style.text_style_big);
                            holder.tvMyQrCodeHint.setText(ClientUserManager.getInstance().getCurrentUser().nickName);
                        }
                    }
                });
            }
        });

        holder.ivDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Downloads the image at path with a fresh OkHttpClient and decodes it, blocking the calling
     * thread, so it must not run on the main thread. Any exception from building the request,
     * running the call or reading the body is caught and yields null. Data that BitmapFactory
     * cannot decode also gives null.
     */
    private Bitmap getBitmap(String path) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(path)
                    .build();
            Response response = client.newCall(request).execute();
            try {
                InputStream in = response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap;
            } finally {
                // The body is closed after decoding, and the decoded bitmap is returned only once
                // this finally block has run.
                response.body().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_my_qr_code;
    }
}
