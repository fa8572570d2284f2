/*
 * Gives fragments the same top-bar helpers, but drives bar views that live in the host activity's
 * layout rather than in the fragment. onCreateView inflates the shared fragment_base_with_topbar
 * frame once, places getLayoutId() inside fl_view_container and keeps that root for later view
 * recreation. ButterKnife binding and a fresh CompositeDisposable are made on every onCreateView
 * call. onViewCreated runs the bar lookup, the page_bg background and initWidget only the first
 * time, guarded by hasInit. onDestroyView unbinds and disposes, and onAttach picks up the host as
 * EmptyDataSetListener when it implements that interface.
 */
package com.ixvivik.ixvivik.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixvivik.ixvivik.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 带标题栏的Fragment基类
 */
public abstract class BaseTopBarFragment extends Fragment {

    private static final String TAG = BaseTopBarFragment.class.getSimpleName();
    /**
     * Set by the first onViewCreated; later view recreations reuse rootView and skip initToolbar,
     * the background and initWidget.
     */
    private boolean hasInit = false;

    private Unbinder unbinder;

    /**
     * Parent passed to the first onCreateView, later handed on to initWidget.
     */
    private ViewGroup container;
    private CompositeDisposable disposables;
    private EmptyDataSetListener emptyDataSetListener;

    /**
     * 布局
     */
    private FrameLayout viewContent;
    /**
     * Kept across onDestroyView, so a returning fragment gets the same view tree instead of a new
     * inflation.
     */
    private ViewGroup rootView;
    /**
     * Returning 0 makes onCreateView return null, so the fragment has no view and onViewCreated,
     * hence initWidget, never runs.
     */
    protected abstract int getLayoutId();

    /**
     * TopBar区域控件
     */
    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    /**
     * 设置标题
     * @param title 标题文本
     */
    protected void setTitle(String title) {
        // tvTitle is looked up in the host activity during the first onViewCreated; calls made
        // before that are ignored.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 按钮组
     */

    /**
     * 默认左侧按钮【返回】   图标+执行
     */
    protected void enableDefaultLeftIconBtn() {
        // Unlike the activity version, no left variant here hides the other left control, so icon
        // and text can both be visible.
        if (ivLeft != null) {
            ivLeft.setImageResource(R.drawable.ic_back2);
            ivLeft.setVisibility(View.VISIBLE);
            // Finishes the host activity, not just this fragment.
            ivLeft.setOnClickListener(view -> getActivity().finish());
        }
    }

    /**
     * 自定义左侧按钮【返回】   图标+执行
     *
     * @param ico 图标
     */
    protected void enableCustomLeftIconBtn(int ico) {
        if (ivLeft != null) {
            ivLeft.setImageResource(ico);
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(view -> getActivity().finish());
        }
    }

    /**
     * 自定义左侧按钮【返回】   图标+执行
     *
     * @param onLeftBtnClickListener 执行
     */
    protected void enableCustomLeftIconBtn(View.OnClickListener onLeftBtnClickListener) {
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
        if (tvLeft != null) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(view -> getActivity().finish());
        }
    }

    /**
     * 默认左侧按钮【返回】  文字+执行
     *
     * @param textId string资源
     */
    protected void enableCustomLeftTextBtn(int textId) {
        if (tvLeft != null) {
            tvLeft.setText(textId);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(view -> getActivity().finish());
        }

    }

    /**
     * 自定义左侧按钮【返回】  文字+执行
     *
     * @param onLeftBtnClickListener 执行
     */
    protected void enableCustomLeftTextBtn(View.OnClickListener onLeftBtnClickListener) {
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
            // Unlike the activity version, the enabled state is not touched here.
            tvRight.setOnClickListener(onRightBtnClickListener);
        }
    }

    /**
     * 更新自定义右侧按钮【编辑】文字
     *
     * @param textId textid
     * @param onRightBtnClickListener listener
     */
    protected void updateCustomRightTextBtn(int textId, View.OnClickListener onRightBtnClickListener) {
        // Changes only text and handler; visibility stays as it was.
        if (tvRight != null) {
            tvRight.setText(textId);
            tvRight.setOnClickListener(onRightBtnClickListener);
        }
    }


    /**
     * Stays 0 until enableCustomRightIconBtn sets it, meaning no menu items are added.
     */
    private int menuResId;
    private OnMenuItemClickListener onMenuItemClickListener;
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int resourceId);
    }
    protected void enableCustomRightIconBtn(int menuId, OnMenuItemClickListener onMenuItemClickListener) {
        // Without this the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
        // callbacks.
        setHasOptionsMenu(true);
        this.menuResId = menuId;
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menuResId != 0) {
            // Items are added to the host's menu, which shows in the toolbar that initToolbar made
            // the support action bar.
            inflater.inflate(menuResId, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(item.getItemId());
        }
        // Always true, so every selected item counts as handled here, even with no listener.
        return true;
    }

    /**
     * 控件组
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EmptyDataSetListener) {
            // The host is used only if it implements the interface; otherwise the listener stays
            // null unless setEmptyDataSetListener supplies one.
            emptyDataSetListener =  (EmptyDataSetListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflation happens only on the first call; after that the retained rootView is returned
        // as is.
        if (this.rootView == null) {
            this.container = container;

            if (this.getLayoutId() == 0) {
                return null;
            }
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_base_with_topbar, container, false);
            // inflating resource layout to body field of content
            viewContent = rootView.findViewById(R.id.fl_view_container);
            if (viewContent == null) {
                return null;
            }
            // Content is inflated without a parent and given MATCH_PARENT params, so layout params
            // on the resource's root view are not applied.
            viewContent.addView(View.inflate(this.getContext(), this.getLayoutId(), null),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /*
         * Bind views with ButterKnife.
         */
        unbinder = ButterKnife.bind(this, rootView);

        // A new container is made for each view because onDestroyView disposed the previous one;
        // the ButterKnife binding above is likewise redone each time.
        disposables = new CompositeDisposable();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initWidget receives the container and view from the first creation only.
        if (!hasInit) {
            initToolbar();
            setBackgroundColor(R.color.page_bg);
            initWidget(container, view, savedInstanceState);
            hasInit = true;
        }
    }

    /**
     * Called once per fragment instance from the first onViewCreated, after binding and toolbar
     * setup.
     */
    protected abstract void initWidget(ViewGroup container, View view, Bundle savedInstanceState);

    private Toolbar topBar;
    private void initToolbar() {
        // Bar views come from the host activity's layout, so the host must contain iv_left,
        // tv_left, tv_title and tv_right; toolbar_app may be absent.
        AppCompatActivity act = (AppCompatActivity) getActivity();

        //设置topBar
        topBar = act.findViewById(R.id.toolbar_app);
        if (topBar != null) {
            act.setSupportActionBar(topBar);
        }
        if ( act.getSupportActionBar() != null) {
            act.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            act.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        //设置topBar
        ivLeft = act.findViewById(R.id.iv_left);
        // Hiding all controls here clears buttons that the host or an earlier fragment left
        // visible in the shared bar.
        ivLeft.setVisibility(View.GONE);
        tvLeft = act.findViewById(R.id.tv_left);
        tvLeft.setVisibility(View.GONE);
        tvTitle = act.findViewById(R.id.tv_title);
        tvRight = act.findViewById(R.id.tv_right);
        tvRight.setVisibility(View.GONE);
    }

    public void disposeLater(Disposable disposable) {
        // Valid between onCreateView and onDestroyView; after disposal, anything added is disposed
        // at once.
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // rootView is not cleared, so the next onCreateView rebinds and reuses the same tree.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroyView();
    }

    public EmptyDataSetListener getEmptyDataSetListener() {
        return emptyDataSetListener;
    }

    public void setEmptyDataSetListener(EmptyDataSetListener emptyDataSetListener) {
        this.emptyDataSetListener = emptyDataSetListener;
    }

    protected void setBackgroundColor(int resId) {
        // Takes a color resource id and applies it to both the root and the content frame.
        rootView.setBackgroundColor(getResources().getColor(resId));
        viewContent.setBackgroundColor(getResources().getColor(resId));
    }
}
