/*
 * Shows the avatar-setting layout, with no widget setup yet.
 */
package com.ixvivik.ixvivik.ui.setting;

import android.os.Bundle;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseActivity;

public class SetAvatarActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_avatar;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {

    }
}
