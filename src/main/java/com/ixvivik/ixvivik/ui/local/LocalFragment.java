/*
 * Shows the local content screen: a titled page whose toolbar menu opens a QR code dialog or the
 * transfer record list, and whose body is a ViewPager with a sliding tab strip over two pages, the
 * picture library and local files. initWidget sets the background, then the toolbar, then the
 * tabs. Titles and page fragments are kept in two parallel lists filled in the same order, and the
 * inner adapter reads both by position, so index 0 is the album page and index 1 the files page.
 */
package com.ixvivik.ixvivik.ui.local;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.ui.base.BaseTopBarFragment;
import com.ixvivik.ixvivik.ui.local.albums.LocalAlbumsFragment;
import com.ixvivik.ixvivik.ui.local.files.LocalFilesFragment;
import com.ixvivik.ixvivik.ui.transmission.TransmitRecordListActivity;
import com.ixvivik.ixvivik.views.MyQrCodeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件
 */
public class LocalFragment extends BaseTopBarFragment implements OnTabSelectListener {
    private final static String TAG = LocalFragment.class.getSimpleName();
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    // 分页器
    private LocalPagerAdapter adapter;
    // fragments
    private List<Fragment> tabFragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    @Override
    protected void initWidget(ViewGroup parent, View container, Bundle savedInstanceState) {
        // Runs once the layout is inflated and the bound views exist, since the tab setup
        // dereferences viewPager and tabLayout.
        setBackgroundColor(R.color.page_bg2);
        configToolbar();
        initTabViewPager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    private void configToolbar() {
        setTitle(getResources().getString(R.string.local));
        // Each menu action is wrapped in a lambda and passed, with the host activity, to
        // RouteManager.routeToTarget, rather than being run directly here.
        enableCustomRightIconBtn(
                R.menu.menu_toolbar_home,
                new OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int id) {
                        switch (id) {
                            case R.id.action_qrcode:
                                // 显示我的二维码
                                RouteManager.routeToTarget(() -> new MyQrCodeDialog(getActivity()).show(), getActivity());

                                break;
                            case R.id.action_transfer: // 传输列表
                                RouteManager.routeToTarget(() -> TransmitRecordListActivity.enterTransmissionRecordListActivity(getContext()), getActivity());
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Both lists must be filled before setAdapter, because the adapter's getCount and getPageTitle
     * read them directly.
     */
    private void initTabViewPager() {
        tabTitles.add(getResources().getString(R.string.picture_library));
        tabTitles.add(getResources().getString(R.string.local_files));
        // Each page fragment gets the title at the same index, so the tab label and the page's own
        // title match.
        tabFragments.add(LocalAlbumsFragment.newInstance(tabTitles.get(0)));
        tabFragments.add(LocalFilesFragment.newInstance(tabTitles.get(1)));
        // 初始化适配器
        adapter = new LocalPagerAdapter(getChildFragmentManager());
        // 设置适配器
        viewPager.setAdapter(adapter);
        // 绑定viewpager
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

    }

    /**
     * Tab selection needs no extra work; the strip and pager stay in step through setViewPager.
     */
    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * 顶部Tab的adapter
     */
    private class LocalPagerAdapter extends FragmentPagerAdapter {
        public LocalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return LocalFragment.this.tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return LocalFragment.this.tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return LocalFragment.this.tabFragments.get(position);
        }
    }
}
