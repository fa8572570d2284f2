/*
 * Provides a base screen that places each subclass layout inside a shared top-bar frame. It also
 * gives subclasses helpers for the bar's buttons, a loading dialog and RxJava cleanup. onCreate
 * fixes portrait orientation and bar styling, sets the shared layout and looks up the bar views.
 * It then inflates getLayoutId() into the fl_view_container frame, binds ButterKnife and calls
 * initWidget. Every bar control starts hidden, and adding content runs initToolbar again, so
 * buttons must be enabled from initWidget or later. The default left buttons and back press all
 * end in finishActivity, and onDestroy releases the bindings, the dialog and every disposable
 * gathered by disposeLater.
 */
package com.ixvivik.ixvivik.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.views.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 带标题栏的Activity基类
 */
public abstract class BaseTopBarActivity extends AppCompatActivity {

    private static final String TAG = BaseTopBarActivity.class.getSimpleName();

    /**
     * view config
     */
    private LoadingDialog loadingDialog;
    /**
     * Created in onCreate and disposed in onDestroy; it holds everything passed to disposeLater.
     */
    private CompositeDisposable disposables;
    private Unbinder unbinder;

    /**
     * 布局
     */
    private ViewGroup viewContent;
    /**
     * Layout placed in the content frame; returning 0 makes onCreate stop after building the top
     * bar, so no ButterKnife binding or initWidget call happens.
     */
    protected abstract int getLayoutId();

    /**
     * 标题栏
     */
    private ImageView ivLeft;
    private TextView  tvLeft;
    private TextView  tvTitle;
    public TextView tvRight;


    /**
     * Outer and inner containers of the shared layout (ll_root, ll_root2), colored by
     * setBackgroundColor.
     */
    private LinearLayout rootView;
    private LinearLayout rootView2;

    /**
     * 设置标题
     * @param title 标题文本
     */
    public void setTitle(String title) {
        // tvTitle stays null until onCreate has run initToolbar, so calls made earlier are
        // ignored.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 获取标题文本
     * @return textView
     */
    public TextView getTitleTextView() {
        return tvTitle;
    }

    /**
     * 获取标题
     * @return topBar
     */
    public Toolbar getTopBar() {
        return topBar;
    }

    /**
     * 默认左侧按钮【返回】   图标+执行
     */
    protected void enableDefaultLeftIconBtn() {
        // Icon and text left buttons share one slot: each icon variant hides the text button and
        // each text variant hides the icon.
        if (tvLeft != null) {
            tvLeft.setVisibility(View.GONE);
        }
        if (ivLeft != null) {
            ivLeft.setImageResource(R.drawable.ic_back2);
            ivLeft.setVisibility(View.VISIBLE);
            // Goes through finishActivity, so a subclass override of it also applies to this
            // button.
            ivLeft.setOnClickListener(view -> finishActivity());
        }
    }

    /**
     * 自定义左侧按钮【返回】   图标+执行
     *
     * @param ico 图标
     */
    protected void enableCustomLeftIconBtn(int ico) {
        if (tvLeft != null) {
            tvLeft.setVisibility(View.GONE);
        }
        if (ivLeft != null) {
            ivLeft.setImageResource(ico);
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(view -> finishActivity());
        }
    }

    /**
     * 自定义左侧按钮【返回】   图标+执行
     *
     * @param onLeftBtnClickListener 执行
     */
    protected void enableCustomLeftIconBtn(View.OnClickListener onLeftBtnClickListener) {
        if (tvLeft != null) {
            tvLeft.setVisibility(View.GONE);
        }
        if (ivLeft != null) {
            // Keeps whatever image ivLeft already shows; only visibility and the click handler
            // change.
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(onLeftBtnClickListener);
        }
    }

    /**
     * 自定义左侧按钮【返回】   图标+执行
     *
     * @param ico 图标
     * @param onLeftBtnClickListener 执行
     */
    protected void enableCustomLeftIconBtn(int ico, View.OnClickListener onLeftBtnClickListener) {
        if (tvLeft != null) {
            tvLeft.setVisibility(View.GONE);
        }
        if (ivLeft != null) {
            ivLeft.setImageResource(ico);
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(onLeftBtnClickListener);
        }
    }

    /**
     * 默认左侧按钮【返回】   文字+执行
     */
    protected void enableDefaultLeftTextBtn() {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
        if (tvLeft != null) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(view -> finishActivity());
        }
    }

    /**
     * 默认左侧按钮【返回】  文字+执行
     *
     * @param textId string资源
     */
    protected void enableCustomLeftTextBtn(int textId) {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
        if (tvLeft != null) {
            tvLeft.setText(textId);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(view -> finishActivity());
        }

    }

    /**
     * 自定义左侧按钮【返回】  文字+执行
     *
     * @param onLeftBtnClickListener 执行
     */
    protected void enableCustomLeftTextBtn(View.OnClickListener onLeftBtnClickListener) {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
        if (tvLeft != null) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(onLeftBtnClickListener);
        }

    }

    /**
     * 自定义左侧按钮【返回】  文字+执行
     *
     * @param textId 文本资源
     * @param onLeftBtnClickListener 执行
     */
    protected void enableCustomLeftTextBtn(int textId, View.OnClickListener onLeftBtnClickListener) {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
        if (tvLeft != null) {
            tvLeft.setText(textId);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(onLeftBtnClickListener);
        }
    }

    /**
     * 自定义右侧按钮【编辑】文字
     *
     * @param textId textid
     * @param onRightBtnClickListener listener
     */
    protected void enableCustomRightTextBtn(int textId, View.OnClickListener onRightBtnClickListener) {
        if (tvRight != null) {
            tvRight.setText(textId);
            tvRight.setVisibility(View.VISIBLE);
            // Re-enables the button in case disableCustomRightTextBtn was called earlier.
            tvRight.setEnabled(true);
            tvRight.setOnClickListener(onRightBtnClickListener);
        }
    }

    /**
     * Changes only text and handler; visibility and enabled state stay as they were.
     */
    protected void updateCustomRightTextBtn(int textId, View.OnClickListener onRightBtnClickListener) {
        if (tvRight != null) {
            tvRight.setText(textId);
            tvRight.setOnClickListener(onRightBtnClickListener);
        }
    }

    protected void disableCustomRightTextBtn() {
        if (tvRight != null) {
            // The button stays visible but ignores clicks until enableCustomRightTextBtn runs
            // again.
            tvRight.setEnabled(false);
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int resourceId);
    }

    /**
     * Menu resource for the bar; 0, the default, means onCreateOptionsMenu inflates nothing.
     */
    private int menuResId;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * 自定义右侧按钮【编辑】图标
     *
     * @param menuId 资源ID
     * @param onMenuItemClickListener 监听
     */
    protected void enableCustomRightIconBtn(int menuId, OnMenuItemClickListener onMenuItemClickListener) {
        // Only stores the values, which are read when the framework builds the options menu, so
        // call this from initWidget, which runs during onCreate before the menu is first created.
        this.menuResId = menuId;
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Loading...
     */
    public void showLoading(String text) {
        // Each call closes any dialog still showing, then builds a new one and stores it.
        hideLoading();
        // Not cancelable, so back presses leave it up until hideLoading or onDestroy closes it.
        loadingDialog = new LoadingDialog(this, text);
        loadingDialog.setCancelable(false);
        final Window window = loadingDialog.getWindow();
        // Removing the decor padding and setting MATCH_PARENT width makes the dialog span the full
        // screen width, with height following its content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        loadingDialog.show();
    }
    public void hideLoading() {
        // The reference is kept after dismissal, so a second call finds isShowing() false and does
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * topBar菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu even when nothing was inflated.
        if (menuResId != 0) {
            getMenuInflater().inflate(menuResId, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (onMenuItemClickListener != null) {
            // Forwards the item's id; true is returned for every item, so the event counts as
            // consumed here whether or not a listener exists.
            onMenuItemClickListener.onMenuItemClick(item.getItemId());
        }
        return true;
    }

    /**
     * Takes color resource ids, not color values: colorId1 colors ll_root, colorId2 colors
     * ll_root2 and colorId3 colors the subclass content view.
     */
    protected void setBackgroundColor(int colorId1, int colorId2, int colorId3) {
        rootView.setBackgroundColor(getResources().getColor(colorId1));
        rootView2.setBackgroundColor(getResources().getColor(colorId2));
        viewContent.setBackgroundColor(getResources().getColor(colorId3));
    }

    /**
     * Called once at the end of onCreate after views are bound; this is where the title and bar
     * buttons should be set.
     */
    protected abstract void initWidget(Bundle savedInstanceState);

    private Toolbar topBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and status/navigation bar styling are applied before any layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImmerseModeUtils.open(this);
        ImmerseModeUtils.openStatusBarDarkMode(this); //设置状态栏黑色字体
        ImmerseModeUtils.closeImmerseNavigationBar(this); //关闭底部导航栏沉浸
        ImmerseModeUtils.setNavigationBarColorLight(this);

        // Created before the content is added, so disposeLater already works inside initWidget.
        disposables = new CompositeDisposable();

        // super is called so the shared frame becomes the window content directly, bypassing the
        // override below that nests views into the frame.
        super.setContentView(R.layout.activity_base_with_topbar);

        rootView = findViewById(R.id.ll_root);
        rootView2 = findViewById(R.id.ll_root2);

        initToolbar();

        /*
         * Initializing view elements.
         */
        if (this.getLayoutId() == 0) {
            return;
        }
        // inflating resource layout to body field of content
        setContentView(this.getLayoutId());
        /*
         * Bind views with ButterKnife.
         */
        unbinder = ButterKnife.bind(this);
        initWidget(savedInstanceState);
    }

    private void initToolbar() {
        //设置topBar
        topBar = findViewById(R.id.toolbar_app);
        if (topBar != null) {
            // The Toolbar becomes the support action bar so the options menu appears in it; its
            // own title and up arrow are switched off in favor of tvTitle and the left buttons.
            setSupportActionBar(topBar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        //设置topBar
        ivLeft = findViewById(R.id.iv_left);
        // Every control starts hidden; because setContentView runs this again, any button enabled
        // before that call is hidden again.
        ivLeft.setVisibility(View.GONE);
        tvLeft = findViewById(R.id.tv_left);
        tvLeft.setVisibility(View.GONE);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(View viewId) {
        // Content goes into fl_view_container of the shared layout; if that frame is not present
        // the call does nothing.
        FrameLayout layout = findViewById(R.id.fl_view_container);
        if (layout == null) {
            return;
        }
        viewContent = (ViewGroup) viewId;
        // Stored as viewContent so setBackgroundColor can reach it; initToolbar then runs again
        // and resets the bar buttons.
        layout.addView(viewId, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 默认只显示标题
        initToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent and then added with MATCH_PARENT params, so layout params
        // declared on the resource's root view are not applied.
        setContentView(View.inflate(this, layoutResID, null));
    }

    public void disposeLater(Disposable disposable) {
        // Valid only after onCreate has created the container; once onDestroy has disposed it,
        // anything added is disposed at once.
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // unbinder is not set when getLayoutId() returns 0
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Closes the loading dialog before the activity goes, so it does not outlive its window.
        hideLoading();
        disposables.dispose();
        super.onDestroy();
    }

    protected void finishActivity() {
        // Single exit point used by the default left buttons and back press; override it to run
        // work before closing.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so overrides of finishActivity also see back
        // presses.
        finishActivity();
    }
}
