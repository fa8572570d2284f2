/*
 * Builds the home screen: a toolbar with QR-code and transfer actions, four
 * CategorySocialAlbumsFragment pages in a ViewPager with tabs, and a creative-competition banner.
 * initWidget sets up the toolbar, starts the banner request, then builds the pages and selects the
 * second one. Banner visibility depends on two inputs that can change in either order: the
 * showRlCreative flag, set by setCreative, and the current page, checked by the page listener. The
 * banner shows only while the flag is true and page 1 is selected.
 */
package com.ixvivik.ixvivik.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.CreativeBannerDTO;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.network.http.wrapper.CreativeWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarFragment;
import com.ixvivik.ixvivik.ui.creative.CreativeCompetitionActivity;
import com.ixvivik.ixvivik.ui.transmission.TransmitRecordListActivity;
import com.ixvivik.ixvivik.utils.DateUtils;
import com.ixvivik.ixvivik.views.MyQrCodeDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseTopBarFragment implements OnTabSelectListener {
    private static final String TAG = "HomeFragment";

    @BindView(R.id.iv_creative_competition)
    ImageView ivCreativeCompetition;
    @BindView(R.id.tv_cc_title)
    TextView tvCcTitle;
    @BindView(R.id.tv_cc_desc)
    TextView tvCcDesc;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.rl_creative_competition)
    RelativeLayout rlCreativeCompetition;

    private List<Fragment> tabFragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private HomePagerAdapter adapter;
    /**
     * Says whether the banner may show. It starts true so the banner can appear on the default
     * page before the response arrives. setCreative updates it once a response or an error comes
     * in.
     */
    private boolean showRlCreative = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    private void configToolbar() {
        setTitle(getResources().getString(R.string.home));
        enableCustomRightIconBtn(R.menu.menu_toolbar_home, new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int itemId) {
                switch (itemId) {
                    case R.id.action_qrcode:
                        RouteManager.routeToTarget(() ->{
                            MyQrCodeDialog myQrCodeDialog = new MyQrCodeDialog(getActivity());
                            myQrCodeDialog.show();
                        }, getActivity());

                        break;
                    case R.id.action_transfer:
                        RouteManager.routeToTarget(() -> TransmitRecordListActivity.enterTransmissionRecordListActivity(getContext()), getActivity());
                        break;
                }
            }
        });
    }

    private void initTabViewPager() {
        tabTitles.add(getResources().getString(R.string.follow));
        tabTitles.add(getResources().getString(R.string.recommend));
        tabTitles.add(getResources().getString(R.string.popular));
        tabTitles.add(getResources().getString(R.string.latest));

        // One page fragment is created per title, in the same order, so page indexes and tab
        // titles line up in HomePagerAdapter.
        for (String title : tabTitles) {
            tabFragments.add(CategorySocialAlbumsFragment.newInstance(title));
        }

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        adapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // Added before setCurrentItem below, so the switch to the default page also goes through
        // this rule.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, moving to page 2 hides the banner, and returning to page 1 shows it
                // again unless setCreative has cleared the flag.
                if (position == 1 && showRlCreative) {
                    rlCreativeCompetition.setVisibility(View.VISIBLE);
                } else {
                    rlCreativeCompetition.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 默认显示推荐
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void initWidget(ViewGroup container, View root, Bundle savedInstanceState) {
        configToolbar();
        // The request starts before the pager exists, but its result is delivered through the
        // main-thread scheduler. So setCreative runs after this method has set up the pager and
        // can read its current page.
        loadCreativeBanner();
        initTabViewPager();
    }

    /**
     * Only the first banner entry is used. A null response, a null list or an empty list clears
     * showRlCreative, so later page changes keep the banner hidden.
     */
    private void setCreative(CreativeBannerDTO creativeBannerDTO) {
        if (creativeBannerDTO == null || creativeBannerDTO.getCreativeBannerList() == null || creativeBannerDTO.getCreativeBannerList().size() == 0) {
            showRlCreative = false;
            rlCreativeCompetition.setVisibility(View.GONE);
            return;
        }
        Glide.with(getContext())
                .load(creativeBannerDTO.getCreativeBannerList().get(0).getBannerUrl())
                .into(ivCreativeCompetition);
        tvCcTitle.setText(creativeBannerDTO.getCreativeBannerList().get(0).getTitle());
        tvCcDesc.setText(creativeBannerDTO.getCreativeBannerList().get(0).getDesc());
        // The banner may show only when DateUtils.getIsInTime returns 0 for the entry's start and
        // end times; any other result hides it. Even then, visibility still follows the current
        // page, because the response can arrive while another tab is selected.
        if (DateUtils.getIsInTime(creativeBannerDTO.getCreativeBannerList().get(0).getStartTime(),
                creativeBannerDTO.getCreativeBannerList().get(0).getEndTime()) == 0) {
            showRlCreative = true;
            rlCreativeCompetition.setVisibility(viewPager.getCurrentItem() == 1 ? View.VISIBLE : View.GONE);
        } else {
            showRlCreative = false;
            rlCreativeCompetition.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.rl_creative_competition})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_creative_competition:
                // Reached through the binding's debounced click listener on the banner layout.
                Intent intent = new Intent(getActivity(), CreativeCompetitionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Reads the shared tabFragments and tabTitles lists on every call, so both must hold the same
     * number of entries. Once initTabViewPager has run, getCount returns 4.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }
    }

    private void loadCreativeBanner() {
        // Runs the request on the io scheduler and handles the result on the main thread, because
        // setCreative touches views. An error is handled like an empty response and hides the
        // banner.
        Disposable disposable = CreativeWrapper.creativeBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(creativeBannerDTO -> {
                    setCreative(creativeBannerDTO);
                }, throwable -> {
                    setCreative(null);
                }, () -> {
                });
        disposeLater(disposable);
    }
}
