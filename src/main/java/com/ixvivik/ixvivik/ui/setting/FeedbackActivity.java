/*
 * Collects a feedback report, checks it and uploads it together with the attached photos. The
 * user's category choice sets problem and option, the rating bar sets score, and the text fields
 * are read only on submit. The photo grid mirrors the pickedPhotos list, with a trailing add slot
 * kept while fewer than 9 photos are picked. The picker screen adds photos through
 * onActivityResult. Deletions arrive from the grid's delete callback or from an EventBus message,
 * so the activity registers in initWidget and unregisters in onDestroy.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.CaptureStrategy;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.imagepicker.ImagePicker;
import com.ixvivik.ixvivik.ui.base.imagepreview.PreviewPickedPhotoActivity;
import com.ixvivik.ixvivik.ui.social.my.UploadPhotosAdapter;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.utils.Validator;
import com.ixvivik.ixvivik.views.AlertDialog;
import com.ixvivik.ixvivik.views.CustomRadioGroup;
import com.ixvivik.ixvivik.views.GridSpacingItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseTopBarActivity implements UploadPhotosAdapter.OnAddPhotoListener,
        UploadPhotosAdapter.OnPhotoClickListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.radio_group)
    CustomRadioGroup cRadioGroup;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rb3)
    RadioButton rb3;
    @BindView(R.id.rb4)
    RadioButton rb4;
    @BindView(R.id.rb5)
    RadioButton rb5;
    @BindView(R.id.rb6)
    RadioButton rb6;
    @BindView(R.id.rb7)
    RadioButton rb7;
    @BindView(R.id.edit_feedback1)
    EditText editFeedback1;
    @BindView(R.id.go_rating)
    RatingBar goRating;
    @BindView(R.id.edit_feedback2)
    EditText editFeedback2;
    @BindView(R.id.sp_phone)
    Spinner spPhone;
    @BindView(R.id.edit_contact)
    EditText editContact;
    @BindView(R.id.rv_select_photos)
    RecyclerView rvSelectPhotos;
    @BindView(R.id.tv_commit)
    TextView tvCommit;

    /**
     * Set from the picker result, but nothing else in this class reads it.
     */
    private boolean uploadOriginal = true;
    /**
     * The picked photos in grid order, without the add slot; each item's id is kept equal to its
     * index. Created in initWidget, so callbacks before that would see null.
     */
    private List<PickedItem> pickedPhotos;
    private UploadPhotosAdapter adapter;
    private static final int REQUEST_CODE_PICK_PHOTOS = 52;
    /**
     * Zero-based index of the checked category among the radio group's children; it defaults to 0
     * until a choice is made.
     */
    private int option;
    /**
     * Once true, later deletes skip the confirmation dialog.
     */
    private boolean hasDeletePhotoAlertShown = false;
    /**
     * An empty value means no category has been chosen yet; the submit check relies on this.
     */
    private String problem = "";
    /**
     * Zero means "not rated" and blocks submission.
     */
    private int score = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }
    private void configToolbar() {
        setTitle(getResources().getString(R.string.feed_back));
        enableDefaultLeftIconBtn();
    }
    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);

        configToolbar();
        // The helpers run before pickedPhotos is created; initAdapter only touches the adapter, so
        // this order is fine.
        initRadioGroup();
        initSpinner();
        initRatingBar();
        initRecyclerView();
        initAdapter();

        pickedPhotos = new ArrayList<>();
        // Needed so onMessageEvent receives deletions made on the preview screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initWidget so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }

    private void initSpinner() {
        String[] mItems = getResources().getStringArray(R.array.contact_spinner_data);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(R.layout.dropdown_spinner_item);
        spPhone.setAdapter(adapter);
    }

    private void initRatingBar() {
        goRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // The cast drops the fraction, so 3.5 stars becomes 3. A rating below 1
                    // becomes 0, which the submit check treats as no rating. Changes made from
                    // code are ignored.
                    score = (int)rating;
                }
            }
        });
    }

    private void initRadioGroup() {
        cRadioGroup.setOnCheckedChangeListener(this);
    }

    private void initRecyclerView() {
        rvSelectPhotos.setHasFixedSize(true);

        // Three columns, matching the span count given to the spacing decoration.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvSelectPhotos.setLayoutManager(layoutManager);
        rvSelectPhotos.addItemDecoration(new GridSpacingItemDecoration(3,
                (int) getResources().getDimension(R.dimen.pick_photo_grid_spacing),
                false));
    }

    private void initAdapter() {
        adapter = new UploadPhotosAdapter(this, rvSelectPhotos);
        adapter.registerOnPhotoClickListener(this);
        rvSelectPhotos.setAdapter(adapter);
        // Seeds the grid with only the add slot (id -1, no path), because no photo is picked yet.
        adapter.add(new PickedItem(-1, null, ""));
    }

    @OnClick({R.id.tv_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                String phone = editContact.getText().toString().trim();
                String feedback1 = editFeedback1.getText().toString().trim();
                String feedback2 = editFeedback2.getText().toString().trim();

                // Checks run in this order and stop at the first failure: category, description,
                // contact present, contact is a mobile number or email, rating, then at least one
                // photo. The second text field is optional.
                if (problem.isEmpty()) {
                    ToastUtils.showInCenter(FeedbackActivity.this, getResources().getString(R.string.select_problem));
                    return;
                } else if (feedback1.isEmpty()) {
                    ToastUtils.showInCenter(FeedbackActivity.this, getResources().getString(R.string.input_problem_desc));
                    return;
                } else if (phone.isEmpty()) {
                    ToastUtils.showInCenter(FeedbackActivity.this, getResources().getString(R.string.login_edit_tip1));
                    return;
                } else if (!Validator.isMobile(phone) && !Validator.isEmail(phone)) {
                    ToastUtils.showInCenter(FeedbackActivity.this, getResources().getString(R.string.login_edit_tip7));
                    return;
                } else if (score == 0) {
                    ToastUtils.showInCenter(FeedbackActivity.this, getString(R.string.rate_our_app));
                    return;
                } else if (pickedPhotos == null || pickedPhotos.size() == 0) {
                    ToastUtils.showInCenter(FeedbackActivity.this, getString(R.string.please_select_photos));
                    return;
                }

                // Each picked item's path becomes a File to upload; the add slot is never in
                // pickedPhotos, so it is never uploaded.
                List<File> files = new ArrayList<>();
                for (int i=0; i<pickedPhotos.size(); i++) {
                    files.add(new File(pickedPhotos.get(i).path));
                }

                // The numeric option and score are sent as strings, for example option 2 and score
                // 4 become "2" and "4".
                commitFeedBack(phone, feedback1, feedback2, option+"", score+"", files);

                break;
        }
    }

    private void commitFeedBack(String account, String question, String suggestion, String option, String score, List<File> images) {
        // The loading view is hidden on both success and error. On success the activity leaves
        // through onBackPressed.
        showLoading(getString(R.string.loading));

        // The request runs on the IO scheduler and its result is handled on the main thread, so
        // the UI calls inside are made on that thread.
        disposeLater(UserInfoServiceWrapper.feedback(account, question, suggestion, option, score, images)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    hideLoading();
                    ToastUtils.showInCenter(this, getString(R.string.set_success));
                    onBackPressed();
                }, e -> {
                    hideLoading();
                    ToastUtils.showInCenter(this, e);
                }, () -> {})
        );
    }

    @Override
    public void onPhotoClick(PickedItem picked, int position) {
        // The preview gets the list without the add slot, so position must index pickedPhotos
        // directly.
        PreviewPickedPhotoActivity.enterPreviewPickedPhotoActivity(this, (ArrayList<PickedItem>)pickedPhotos, position);
    }

    @Override
    public void onPhotoLongClick(PickedItem picked, int position) {
        adapter.setEditMode(true);
    }

    @Override
    public void onDeletePhotoClick(PickedItem picked, int position) {
        // The flag is set as soon as the dialog is shown, whichever button is pressed. After the
        // first dialog, even a cancelled one, every delete goes straight through.
        if (!hasDeletePhotoAlertShown) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert_give_up_uploading_this_picture))
                    .setNegativeButton(getString(R.string.cancel), new AlertDialog.OnNegativeButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(getString(R.string.confirm2), new AlertDialog.OnPositiveButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                            doPhotoDelete(position);
                        }
                    }).create().show();
            hasDeletePhotoAlertShown = true;
        } else {
            doPhotoDelete(position);
        }
    }

    /**
     * 删除照片
     */
    private void doPhotoDelete(int position) {
        adapter.setEditMode(false);
        // Below 9, the grid already ends with an add slot, so removing the one item is enough. At
        // 9 there is no add slot, so the grid is rebuilt with one appended. For example, deleting
        // one of 9 leaves 8 photos plus the add slot.
        if (pickedPhotos.size() < 9) {
            PickedItem picked = pickedPhotos.remove(position);
            adapter.removeItem(picked);
        } else {
            pickedPhotos.remove(position);
            List<PickedItem> imageItems = new ArrayList<>(pickedPhotos);
            imageItems.add(new PickedItem(-1, null, ""));
            adapter.setItems(imageItems);
        }

        // item的id需要更新
        for (int i = 0; i < pickedPhotos.size(); i++) {
            pickedPhotos.get(i).id = i;
        }
    }

    @Override
    public void onAddPhoto() {
        // Caps the picker at the free slots; for example, 4 picked photos allow 5 more.
        int remainPhotoCount = 9 - pickedPhotos.size();
        SelectionSpec.setUseForMainScenario(false);
        ImagePicker.from(this)
                    .choose(MimeType.ofImage())//图片类型
                    .showSingleMediaType(true)
                    .countable(true)//显示已选择数目
                    .maxSelectable(remainPhotoCount)//最多还能选择的张数
                    .capture(true)//显示相机拍照选项
                    .captureStrategy(
                    new CaptureStrategy(true, "com.ixvivik.ixvivik.imagepicker.provider", "capture"))//开启相机并指定拍照照片保存位置
            .forResult(52);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the list and grid unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_PICK_PHOTOS) {
            //原图
            uploadOriginal = data.getBooleanExtra("extra_result_original_enable", true);
            // New picks are added after the existing ones, then every id is renumbered from 0.
            pickedPhotos.addAll(data.<PickedItem>getParcelableArrayListExtra("extra_result_selection"));
            for (int i = 0; i < pickedPhotos.size(); i++) {
                pickedPhotos.get(i).id = i;
            }
            List<PickedItem> imageItems = new ArrayList<>(pickedPhotos);
            // The add slot is added only while there is room. For example, 3 existing and 6 new
            // photos make 9, so no slot is shown.
            if (pickedPhotos.size() < 9) {
                imageItems.add(new PickedItem(-1, null, ""));
            }
            adapter.setItems(imageItems);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = findViewById(group.getCheckedRadioButtonId());
        // Uses the position among the group's children, not the view id. The first button gives 0.
        option = group.indexOfChild(group.findViewById(checkedId));
        // The trimmed label becomes the category text; any non-empty label passes the submit
        // check.
        problem = rb.getText().toString().trim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        if (message.type == EventBusMessage.Type.PICKED_PHOTO_DELETED) {
            JSONObject jo = (JSONObject) message.data;
            // Stays -1 if the payload lacks the key, and then nothing is deleted.
            int index = -1;
            try {
                index = jo.getInt("picked_photo_index");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (index >= 0) {
                doPhotoDelete(index);
            }
        }
    }
}
