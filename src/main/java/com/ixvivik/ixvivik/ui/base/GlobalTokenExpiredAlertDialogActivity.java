/*
 * Prompt that start can launch from any context. Login again dismisses it, has ClientUserManager
 * log out, and opens the verification-code login screen from the logout callback.
 */
package com.ixvivik.ixvivik.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.views.AlertDialog;

/**
 * Prompt shown when the login token has expired. The reply's converter has already signed the user
 * out; Cancel only closes it.
 */
public class GlobalTokenExpiredAlertDialogActivity extends GlobalDialogActivity {

    private static final String TAG = "GlobalTokenExpiredAlertDialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_token_expired))
                .setDetailText(getString(R.string.alert_token_expired_detail))
                .setNegativeButton(getString(R.string.cancel),
                        new AlertDialog.OnNegativeButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                .setPositiveButton(getString(R.string.login_again),
                        new AlertDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                                // Starting the login screen inside the callback makes it open only
                                // after logout reports back.
                                ClientUserManager.getInstance().logout(GlobalTokenExpiredAlertDialogActivity.this, () -> {
                                    Intent intent = new Intent(GlobalTokenExpiredAlertDialogActivity.this, VerificationCodeLoginActivity.class);
                                    // TASK_ON_HOME with NEW_TASK puts the login screen in its own
                                    // task, and back from it returns to the home screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                });
                            }
                        })
                .create()
                .show();
    }

    /**
     * NEW_TASK lets a caller pass a context that is not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GlobalTokenExpiredAlertDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
