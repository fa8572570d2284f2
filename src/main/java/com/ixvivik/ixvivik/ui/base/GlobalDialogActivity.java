/*
 * Base class for the global prompt activities. It sets a shared dialog layout and turns on
 * immersive mode, but keeps the navigation bar out of it; subclasses build their dialog after
 * super.onCreate.
 */
package com.ixvivik.ixvivik.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;

public class GlobalDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_dialog);

        ImmerseModeUtils.open(this);
        ImmerseModeUtils.closeImmerseNavigationBar(this);
    }

}
