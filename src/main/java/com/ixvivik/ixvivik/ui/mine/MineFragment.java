/*
 * Renders the user's profile tab from ClientUserManager's current user, switching between a
 * logged-out prompt and the logged-in header, and routes taps to the related screens. The fragment
 * registers with EventBus in initWidget and unregisters in onDestroyView. While registered,
 * onMessageEvent redraws the header after user info is synced or modified and after logout. When a
 * token exists, initWidget first draws the cached data and then requests a sync, whose result
 * arrives as an event. Most taps are handed to RouteManager.routeToTarget with the activity. The
 * avatar, the login text and the nickname, description and grade texts start their screens
 * directly.
 */
package com.ixvivik.ixvivik.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.user.User;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.ui.base.BaseFragment;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.setting.AvatarDetailActivity;
import com.ixvivik.ixvivik.ui.setting.ClipPhotoActivity;
import com.ixvivik.ixvivik.ui.setting.SettingActivity;
import com.ixvivik.ixvivik.ui.social.my.MyCollectionListActivity;
import com.ixvivik.ixvivik.ui.social.user.UserFansListActivity;
import com.ixvivik.ixvivik.ui.social.user.UserFollowListActivity;
import com.ixvivik.ixvivik.utils.PicassoCircleTransformation;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.MyQrCodeDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {
    /**
     * Matched in onActivityResult to recognise the result of the avatar picker.
     */
    private static final int REQUEST_CODE_PICK_AVATAR_MINE = 52;

    @BindView(R.id.tv_click_to_login)
    TextView tvClickToLogin;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_mine_desc)
    TextView tvDesc;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_mine_grade)
    TextView tvGrade;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.ll_accumulated_points)
    LinearLayout llAccumulatedPoints;
    @BindView(R.id.tv_accumulated_points)
    TextView tvAccumulatedPoints;
    @BindView(R.id.ll_virtual_wealth)
    LinearLayout llVirtualWealth;
    @BindView(R.id.tv_virtual_wealth)
    TextView tvVirtualWealth;
    @BindView(R.id.ll_my_collection)
    LinearLayout llMyCollection;
    @BindView(R.id.tv_my_collection)
    TextView tvMyCollection;
    @BindView(R.id.iv_my_collection)
    ImageView ivMyCollection;
    @BindView(R.id.iv_my_collection_arrow)
    ImageView ivMyCollectionArrow;
    @BindView(R.id.ll_my_attention)
    LinearLayout llMyAttention;
    @BindView(R.id.tv_my_attention)
    TextView tvMyAttention;
    @BindView(R.id.iv_my_attention)
    ImageView ivMyAttention;
    @BindView(R.id.iv_my_attention_arrow)
    ImageView ivMyAttentionArrow;
    @BindView(R.id.ll_my_fans)
    LinearLayout llMyFans;
    @BindView(R.id.tv_my_fans)
    TextView tvMyFans;
    @BindView(R.id.iv_my_fans)
    ImageView ivMyFans;
    @BindView(R.id.iv_my_fans_arrow)
    ImageView ivMyFansArrow;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.ll_already_login)
    LinearLayout llAlreadyLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initWidget(ViewGroup rootView, View view, Bundle savedInstanceState) {
        // Drawing before registering means the screen is filled from cached state at once, without
        // waiting for an event.
        showMineInfo();
        EventBus.getDefault().register(this);
        // 如果已存在 token，则同步一次用户信息
        if (ClientUserManager.getInstance().isHasToken()) {
            // This runs after registration, so the event posted when the sync finishes can reach
            // onMessageEvent and refresh the view.
            ClientUserManager.getInstance().syncUserInfo(getContext());
        }
    }

    /**
     * The layout choice follows token presence, not whether a User object exists; the logged-in
     * branch reads user fields directly.
     */
    private void showMineInfo() {
        if (ClientUserManager.getInstance().isHasToken()) {
            tvClickToLogin.setVisibility(View.GONE);
            llAlreadyLogin.setVisibility(View.VISIBLE);
            User user = ClientUserManager.getInstance().getCurrentUser();
            // avatar
            int avatarSize = getResources().getDimensionPixelSize(R.dimen.mine_avatar_size);
            // An empty avatar string is turned into null so Picasso shows the placeholder instead
            // of trying to load an empty path. The image is resized to the square dimension,
            // center-cropped, then cut to a circle.
            Picasso.with(getActivity())
                    .load(user.avatar == null || user.avatar.isEmpty() ? null : user.avatar)
                    .placeholder(R.mipmap.image_avatar_defalut)
                    .resize(avatarSize, avatarSize)
                    .centerCrop()
                    .transform(new PicassoCircleTransformation(0))
                    .into(ivAvatar);
            // nickName
            tvNickname.setText(user.nickName);
            tvDesc.setText(user.introduction);
            tvGrade.setText(user.grade);
            // points
            tvAccumulatedPoints.setText(String.valueOf(user.points));
            // virtual wealth
            tvVirtualWealth.setText(String.valueOf(user.goldenBean));
        } else {
            tvClickToLogin.setVisibility(View.VISIBLE);
            llAlreadyLogin.setVisibility(View.GONE);
            // Only the avatar and the two counters are reset; nickname, description and grade stay
            // as they were because their container is hidden.
            ivAvatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.image_avatar_defalut));
            tvAccumulatedPoints.setText("0");
            tvVirtualWealth.setText("0");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initWidget; EventBus rejects registering the same
        // subscriber twice, so a recreated view needs this unregister first.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tv_click_to_login, R.id.tv_nickname, R.id.tv_mine_desc, R.id.tv_mine_grade, R.id.iv_qr_code,
            R.id.ll_accumulated_points, R.id.ll_virtual_wealth, R.id.ll_my_collection, R.id.tv_my_collection, R.id.iv_my_collection, R.id.iv_my_collection_arrow,
            R.id.ll_my_attention, R.id.tv_my_attention, R.id.iv_my_attention, R.id.iv_my_attention_arrow, R.id.iv_setting,
            R.id.ll_my_fans, R.id.tv_my_fans, R.id.iv_my_fans, R.id.iv_my_fans_arrow, R.id.iv_avatar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
                User user = ClientUserManager.getInstance().getCurrentUser();
                // With no user or no avatar URL, the tap does nothing.
                if (user == null || user.avatar == null || user.avatar.isEmpty()) {
                    break;
                }
                Intent intent1 = new Intent(getActivity(), AvatarDetailActivity.class);
                // AvatarDetailActivity receives the image URL under the "avatarUrl" extra.
                intent1.putExtra("avatarUrl", user.avatar);
                startActivity(intent1);
                break;
            case R.id.tv_click_to_login:
                // 跳转到登录页面
                startActivity(new Intent(getActivity(), VerificationCodeLoginActivity.class));
                break;
            case R.id.tv_nickname:
            case R.id.tv_mine_desc:
            case R.id.tv_mine_grade:
                // 跳转到设置页面
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.iv_qr_code:
                // 显示“我的二维码”弹窗
                RouteManager.routeToTarget(() -> new MyQrCodeDialog(getActivity()).show(), getActivity());
                break;
            case R.id.ll_accumulated_points:
                // 跳转到“我的积分”页面
                RouteManager.routeToTarget(() -> {
                    // The user is read when the lambda runs, not when the click arrives, so points
                    // reflect the state at that moment.
                    User currentUser = ClientUserManager.getInstance().getCurrentUser();
                    MyIntegralRecordActivity.enterMyIntegralRecordActivity(getContext(), currentUser.points);
                }, getActivity());
                break;
            case R.id.ll_virtual_wealth:
                RouteManager.routeToTarget(() -> {
                    // 暂时不做任何操作
                }, getActivity());
                break;
            case R.id.ll_my_collection:
            case R.id.tv_my_collection:
            case R.id.iv_my_collection:
            case R.id.iv_my_collection_arrow:
                // 跳转到“我的收藏”页面
                RouteManager.routeToTarget(() -> MyCollectionListActivity.enterMyCollectionListActivity(getActivity()), getActivity());
                break;
            case R.id.ll_my_attention:
            case R.id.tv_my_attention:
            case R.id.iv_my_attention:
            case R.id.iv_my_attention_arrow:
                // 跳转到“我的关注”页面
                RouteManager.routeToTarget(() -> UserFollowListActivity.enterUserFollowListActivity(getActivity(), "", true), getActivity());
                break;
            case R.id.ll_my_fans:
            case R.id.tv_my_fans:
            case R.id.iv_my_fans:
            case R.id.iv_my_fans_arrow:
                // 跳转到“我的粉丝”页面
                RouteManager.routeToTarget(() -> UserFansListActivity.enterUserFansListActivity(getActivity(), "", true), getActivity());
                break;
            case R.id.iv_setting:
                // 跳转到设置页面
                RouteManager.routeToTarget(() -> startActivity(new Intent(getActivity(), SettingActivity.class)), getActivity());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, so data is only read
        // after RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 选择头像后回调
            case REQUEST_CODE_PICK_AVATAR_MINE:
                // The picker returns its selection under "extra_result_selection"; a missing or
                // empty list shows a centered toast and stops.
                ArrayList<Parcelable> pickedItems = data.getParcelableArrayListExtra("extra_result_selection");
                if (pickedItems == null || pickedItems.size() == 0) {
                    ToastUtils.showInCenter(getActivity(), getString(R.string.no_avatar_selected));
                    return;
                }
                // The selected items are forwarded unchanged to ClipPhotoActivity under the
                // "pickedItems" extra.
                startActivity(new Intent(getActivity(), ClipPhotoActivity.class).putParcelableArrayListExtra("pickedItems", pickedItems));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage messageEvent) {
        switch (messageEvent.type) {
            case SYNCED_USER_INFO:
            case SUCCEED_LOGOUT:
            case MODIFIED_USER_INFO:
                showMineInfo();
                break;
        }
    }
}
