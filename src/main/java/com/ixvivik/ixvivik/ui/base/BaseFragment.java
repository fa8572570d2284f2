/*
 * Base fragment that inflates the subclass layout, binds its views and creates a disposable
 * container in onCreateView. onViewCreated then calls initWidget with the saved container, and
 * onDestroyView unbinds the views and disposes pending subscriptions. An EmptyDataSetListener is
 * taken from the host context when it implements one, and the setter can replace it.
 */
package com.ixvivik.ixvivik.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    CompositeDisposable disposables;

    protected abstract int getLayoutId();

    /**
     * 在onViewCreated中调用，此时fragment已经绑定在了activity上了
     */
    protected abstract void initWidget(ViewGroup container, View view, Bundle savedInstanceState);

    private Unbinder unbinder;
    private ViewGroup container;
    private ViewGroup viewContent;
    private boolean injected;

    private EmptyDataSetListener emptyDataSetListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof EmptyDataSetListener) {
            emptyDataSetListener = (EmptyDataSetListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        // With a zero layout id nothing is inflated or bound and disposables stays null, so
        // disposeLater must not be called.
        if (getLayoutId() == 0) {
            return null;
        }
        // 保存根视图，便于修改整个布局的背景
        View view = inflater.inflate(getLayoutId(), container, false);
        viewContent = (ViewGroup) view;
        injected = true;
        unbinder = ButterKnife.bind(this, view); /// 这里需要绑定Fragment唯一对应的根视图

        disposables = new CompositeDisposable();
        return view;
    }

    public void disposeLater(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 这里添加了延迟绑定条件: {@code if(!injected) }
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds here only if onCreateView did not, for example when a subclass overrides it. This
        // Unbinder is not kept, so onDestroyView cannot release it.
        if (!injected) {
            ButterKnife.bind(this, view);
        }
        initWidget(container, view, savedInstanceState);
    }

    /**
     * 在当前Fragment被释放时，去Unbind一下所有被绑定的View
     */
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Null when onCreateView returned without a layout.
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

    protected void setBackgroundColor(int colorId) {
        // Needs a non-zero layout id, since viewContent is only set in that case.
        viewContent.setBackgroundColor(getResources().getColor(colorId));
    }
}
