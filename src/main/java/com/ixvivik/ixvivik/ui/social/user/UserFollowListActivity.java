/*
 * Opens a screen titled with the follow string that lists the users a given user follows. The
 * caller passes a user id and a use-for-mime flag as intent extras. initWidget reads them back and
 * passes them to a new UserFollowListFragment placed in the container.
 */
package com.ixvivik.ixvivik.ui.social.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;

public class UserFollowListActivity extends BaseTopBarActivity {
    private static final String TAG = "UserFollowListActivity";

    private UserFollowListFragment mFragment;

    private String mUserId;

    private boolean mUseForMime;

    private void configToolbar() {
        setTitle(getResources().getString(R.string.follow));
        enableDefaultLeftIconBtn();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_follow_list;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);
        configToolbar();

        // These literal keys have the same text as the constants in UserFansListFragment.
        // enterUserFollowListActivity writes the same strings.
        mUserId = getIntent().getStringExtra("extra_user_id");
        mUseForMime = getIntent().getBooleanExtra("extra_use_for_mime_flag", false);
        mFragment = UserFollowListFragment.newInstance(mUserId, mUseForMime);
        // The fragment is tagged with its simple class name. commitAllowingStateLoss commits
        // without throwing after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_follows_container, mFragment, UserFollowListFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * The flag and the id go under the literal keys that initWidget reads.
     */
    public static void enterUserFollowListActivity(Context context, String userId, boolean useForMime) {
        Intent intent = new Intent(context, UserFollowListActivity.class);
        intent.putExtra("extra_user_id", userId);
        intent.putExtra("extra_use_for_mime_flag", useForMime);
        context.startActivity(intent);
    }
}
