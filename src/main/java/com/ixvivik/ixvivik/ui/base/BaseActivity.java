/*
 * Base screen for activities. onCreate locks portrait, applies status and navigation bar styling,
 * creates a disposable container, then inflates the subclass layout, binds views and calls
 * initWidget. Subscriptions passed to disposeLater are disposed in onDestroy along with the view
 * unbinding. It also offers a shared loading dialog that is full width and not cancelable.
 */
package com.ixvivik.ixvivik.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.views.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    private Unbinder unbinder;
    private ViewGroup rootView;
    private CompositeDisposable disposables; /// 用于管理活动过程中的因事件触发的订阅
    private LoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initWidget(Bundle savedInstanceState);

    /**
     * 将懒调用的订阅操作分离
     */
    public void disposeLater(Disposable disposable) {
        // Requires onCreate to have run, since disposables is created there.
        disposables.add(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //沉浸
        ImmerseModeUtils.open(this);
        //设置状态栏字体颜色为深色
        ImmerseModeUtils.openStatusBarDarkMode(this);
        ImmerseModeUtils.closeImmerseNavigationBar(this);
        //底部导航栏为浅色
        ImmerseModeUtils.setNavigationBarColorLight(this);

        // Created before the zero-layout check, so disposeLater and onDestroy also work for
        // activities without a layout.
        disposables = new CompositeDisposable();
        // A layout id of 0 skips inflation, binding and initWidget, which leaves rootView null.
        if (getLayoutId() == 0) return;

        View v = View.inflate(this, getLayoutId(), null); /// 注意取到的是根视图
        setContentView(v);
        // rootView赋值需要在butterknife绑定之前
        rootView = (ViewGroup) v;
        unbinder = ButterKnife.bind(this);
        initWidget(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // unbinder is null when no layout was inflated.
        if (unbinder != null) unbinder.unbind();
        disposables.dispose(); /// 只有在活动页走的时候，活动中的订阅操作一律将其注销
        super.onDestroy();
    }

    protected void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    protected void setBackgroundColor(int colorId) {
        // Needs a non-zero layout id, since rootView is only set in that case.
        rootView.setBackgroundColor(getResources().getColor(colorId));
    }

    public void showLoading(String content) {
        // Each call builds a new dialog and replaces the stored one, so hideLoading dismisses only
        // the latest.
        loadingDialog = new LoadingDialog(this, content);
        loadingDialog.setCancelable(false);
        Window mWindow = loadingDialog.getWindow();
        // Clearing the padding and using MATCH_PARENT width makes the dialog span the screen, with
        // height sized to its content.
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(mLayoutParams);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
