package com.ixvivik.ixvivik.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换 Fragment 的 TabHost，多了切换前的询问：OnTabClickListener 返回 false 时不切换。
 */
public class FragmentTabHost extends androidx.fragment.app.FragmentTabHost {
    private final List<String> mTabTags = new ArrayList<>();
    private OnTabClickListener mOnTabClickListener;

    public interface OnTabClickListener {
        /**
         * @param tabId 要切换到的 tab 的 tag
         * @return false 则保持当前 tab
         */
        boolean onShouldChangeTab(String tabId);
    }

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // 先记下 tag：添加第一个 tab 时父类就会切换到它
        mTabTags.add(tabSpec.getTag());
        super.addTab(tabSpec, clss, args);
    }

    /**
     * 点击 tab 与 setCurrentTabByTag 都经过这里。只在真正换到另一个 tab 时询问监听器，
     * 所以监听器可以在回调里切回原来的 tab。
     */
    @Override
    public void setCurrentTab(int index) {
        if (mOnTabClickListener != null && index != getCurrentTab() && index >= 0 && index < mTabTags.size()
                && !mOnTabClickListener.onShouldChangeTab(mTabTags.get(index))) {
            return;
        }
        super.setCurrentTab(index);
    }
}
