/*
 * Asks the user whether to receive an incoming file offer, using a dialog-styled activity that
 * start launches with FLAG_ACTIVITY_NEW_TASK so it can open from a non-activity context. The offer
 * arrives as a parcelable TransmissionMessageDTO. Either button sends the answer through
 * TransmissionManager, looks up the stored conversation item by guid, sets its transfering flag,
 * persists the change on a background thread and posts TRANSMISSION_ON_UPDATE_FILE carrying the
 * item. Reject deletes the record and receive updates it, and both then dismiss the dialog and
 * finish.
 */
package com.ixvivik.ixvivik.ui.transmission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.transmission.TransmissionMessageDTO;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItemDao;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.manager.TransmissionManager;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.GlobalDialogActivity;
import com.ixvivik.ixvivik.utils.ThreadUtils;
import com.ixvivik.ixvivik.views.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmitReceiveAlertDialogActivity extends GlobalDialogActivity {

    private static final String TAG = "TransmitReceiveAlertDialogActivity";
    private static final String EXTRA_RECEIVE_MSG = "extra_receive_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both button handlers dereference messageDTO, so the extra must be present. start is the
        // shown path that sets it.
        final TransmissionMessageDTO messageDTO = intent.getParcelableExtra(EXTRA_RECEIVE_MSG);
        // 响应给对方文件请求
        final TransmitConversationItemDao dao = TransmitDatabase.getInstance(this).getTransmitConversationItemDao();
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_transmission_receive))
                .setDetailText(getString(R.string.alert_transmission_receive_detail))
                .setNegativeButton(getString(R.string.reject),
                        new AlertDialog.OnNegativeButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                // The third argument false marks a refusal. The send type is
                                // reduced to a boolean: true when it equals 1, false for any other
                                // value.
                                TransmissionManager.getInstance().sendAcceptOrRefuseFileReq(messageDTO.getGuid(), messageDTO.getPeerName(),
                                        false, messageDTO.getSendType() == 1, messageDTO.getFileName(), messageDTO.getFileUrl());
                                // notify db & ui
                                TransmitConversationItem transmitItem = dao.queryByGUID(messageDTO.getGuid());
                                // On reject, the record is deleted on a background thread.
                                // Meanwhile the event carries the in-memory item marked as not
                                // transfering, so listeners update without waiting for the delete.
                                if (transmitItem != null) {
                                    transmitItem.transfering = false;
                                    ThreadUtils.runOnSubThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dao.delete(transmitItem);
                                        }
                                    });
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // The item object itself is stored under
                                        // "transmission_item", not serialized.
                                        // TransmitRecordListActivity casts it back from that key.
                                        jsonObject.put("transmission_item", transmitItem);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type
                                            .TRANSMISSION_ON_UPDATE_FILE, jsonObject));
                                }
                                dialog.dismiss();
                                TransmitReceiveAlertDialogActivity.this.finish();
                            }
                        })
                .setPositiveButton(getString(R.string.receive),
                        new AlertDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                TransmissionManager.getInstance().sendAcceptOrRefuseFileReq(messageDTO.getGuid(), messageDTO.getPeerName(),
                                        true, messageDTO.getSendType() == 1, messageDTO.getFileName(), messageDTO.getFileUrl());
                                // notify db & ui
                                TransmitConversationItem transmitItem = dao.queryByGUID(messageDTO.getGuid());
                                if (transmitItem != null) {
                                    transmitItem.transfering = true;
                                    ThreadUtils.runOnSubThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dao.update(transmitItem);
                                        }
                                    });
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("transmission_item", transmitItem);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type
                                            .TRANSMISSION_ON_UPDATE_FILE, jsonObject));
                                }
                                dialog.dismiss();
                                // The activity finishes after either answer, whether or not a
                                // record was found, so it never stays open once the user has
                                // chosen.
                                TransmitReceiveAlertDialogActivity.this.finish();
                            }
                        }).create();
        alertDialog.show();
    }

    /**
     * NEW_TASK lets the prompt open from an application or service context as well as from an
     * activity.
     */
    public static void start(Context context, TransmissionMessageDTO messageDTO) {
        Intent i = new Intent(context, TransmitReceiveAlertDialogActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(EXTRA_RECEIVE_MSG, messageDTO);
        context.startActivity(i);
    }
}
