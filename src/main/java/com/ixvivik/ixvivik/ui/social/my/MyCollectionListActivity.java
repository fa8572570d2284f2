/*
 * Screen for the user's collected photos: a toolbar with a title and a back button above a
 * container holding a single collection list fragment. Callers start it through
 * enterMyCollectionListActivity, which puts no extras in the intent.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;

public class MyCollectionListActivity extends BaseTopBarActivity {
    private static final String TAG = "MyCollectionListActivity";

    private MyCollectionListFragment mFragment;

    public static void enterMyCollectionListActivity(Context activity) {
        Intent intent = new Intent(activity, MyCollectionListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.white, R.color.white);
        configToolbar();
        // When the total is above zero, the fragment later replaces this title with one that adds
        // the total count.
        mFragment = MyCollectionListFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_my_collection_container, mFragment, MyCollectionListFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void configToolbar() {
        setTitle(getResources().getString(R.string.my_collection));
        enableDefaultLeftIconBtn();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection_list;
    }
}
