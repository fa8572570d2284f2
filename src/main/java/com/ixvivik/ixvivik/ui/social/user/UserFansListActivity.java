/*
 * Opens a screen that lists the fans of one user inside a top bar titled with the fans string. The
 * caller passes a user id and a use-for-mime flag as intent extras through
 * enterUserFansListActivity. initWidget reads both extras and hands them to a new
 * UserFansListFragment, which does all loading and display.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;

public class UserFansListActivity extends BaseTopBarActivity {
    private static final String TAG = "UserFansListActivity";

    private UserFansListFragment mFragment;

    private String mUserId;

    private boolean mUseForMime;

    private void configToolbar() {
        setTitle(getResources().getString(R.string.fans));
        enableDefaultLeftIconBtn();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_fans_list;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);
        configToolbar();

        // The extra keys are the fragment's own constants, so the intent, the activity and the
        // fragment arguments all use the same names. A missing flag defaults to false, which makes
        // the fragment load the given user's fans.
        mUserId = getIntent().getStringExtra(UserFansListFragment.EXTRA_USER_ID);
        mUseForMime = getIntent().getBooleanExtra(UserFansListFragment.EXTRA_USE_FOR_MIME_FLAG, false);
        mFragment = UserFansListFragment.newInstance(mUserId, mUseForMime);
        // replace installs the fragment in the container under its simple class name.
        // commitAllowingStateLoss commits without throwing even when the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fans_container, mFragment, UserFansListFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * forMine is stored under the use-for-mime key that initWidget reads back. userId is passed
     * through unchanged, even when forMine is true.
     */
    public static void enterUserFansListActivity(Context context, String userId, boolean forMine) {
        Intent intent = new Intent(context, UserFansListActivity.class);
        intent.putExtra(UserFansListFragment.EXTRA_USER_ID, userId);
        intent.putExtra(UserFansListFragment.EXTRA_USE_FOR_MIME_FLAG, forMine);
        context.startActivity(intent);
    }
}
