/*
 * Prompt shown when registering the user for transmission fails. Neither button acts directly:
 * each posts its own EventBusMessage type with null data on the default EventBus and then
 * finishes. Close asks subscribers only to close the conversation page, while Login again asks
 * them to also route to the login page.
 */
package com.ixvivik.ixvivik.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.views.AlertDialog;

import org.greenrobot.eventbus.EventBus;

public class GlobalTransmissionUserRegisterFailAlertDialogActivity extends GlobalDialogActivity {

    private static final String TAG = "GlobalTransmissionUserRegisterFailAlertDialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_transmission_user_register_fail))
                .setNegativeButton(getString(R.string.close),
                        new AlertDialog.OnNegativeButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                                // The message is posted before finish(), and it carries no
                                // payload.
                                EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_CLOSE_CONVERSATION_PAGE_CAUSE_BY_REGISTER_FAILED, null));
                                finish();
                            }
                        })
                .setPositiveButton(getString(R.string.login_again),
                        new AlertDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                                // This activity opens no screen itself, so the routing to login is
                                // left to whoever subscribes to this type.
                                EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.TRANSMISSION_CLOSE_CONVERSATION_PAGE_AND_ROUTE_TO_LOGIN_PAGE_CAUSE_BY_REGISTER_FAILED, null));
                                finish();
                            }
                        })
                .create()
                .show();
    }

    /**
     * NEW_TASK lets a caller pass a context that is not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GlobalTransmissionUserRegisterFailAlertDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
