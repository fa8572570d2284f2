/*
 * Shows one top-level tab of the creative-competition screen as a second, nested tab strip. The
 * one-argument constructor stores a type string in the arguments. initWidget matches that string
 * against four localized strings to choose a category key, and getChildTabList sends the key
 * through CreativeWrapper on an IO thread. On the main thread, the returned menu list becomes one
 * CreativeCompetitionFragment per entry. Only then is the child pager built, because its adapter
 * reads childMenuList and tabChildFragments.
 */
package com.ixvivik.ixvivik.ui.creative;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.CreativeMenuDTO;
import com.ixvivik.ixvivik.network.http.wrapper.CreativeWrapper;
import com.ixvivik.ixvivik.ui.base.BaseFragment;
import com.ixvivik.ixvivik.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 创意比赛-tab-fragment
 */
public class CreativeCompetitionActivityFragment extends BaseFragment implements OnTabSelectListener {

    private static final String TAG = "CreativeCompetitionActivityFragment";
    /**
     * The tab title is stored in the Bundle under this key and read back in initWidget.
     */
    private static final String ARG_TYPE = "type";

    private String type;
    @BindView(R.id.child_view_pager)
    ViewPager viewPagerChild;
    @BindView(R.id.child_tab_layout)
    SlidingTabLayout tabLayoutChild;

    private CreativeCompetitionActivityFragmentAdapter adapter;
    private ArrayList<CreativeMenuDTO.MenuBean> childMenuList;
    private List<Fragment> tabChildFragments;

    /**
     * The no-argument constructor lets the system re-create the fragment, which then relies on the
     * arguments restored with it.
     */
    public CreativeCompetitionActivityFragment() {
    }

    @SuppressLint("ValidFragment")
    public CreativeCompetitionActivityFragment(String type) {
        // Kept as an argument, so a fragment that the system builds again after a rotation or
        // process death still has it.
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        setArguments(args);
    }

    private void initTabViewPager(){

        // Uses the child fragment manager because these pages live inside this fragment, not
        // directly in the activity.
        adapter = new CreativeCompetitionActivityFragmentAdapter(getChildFragmentManager());
        viewPagerChild.setAdapter(adapter);
        tabLayoutChild.setViewPager(viewPagerChild);

        viewPagerChild.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPagerChild.setCurrentItem(0);

    }
    @Override
    protected void initWidget(@Nullable ViewGroup rootView, @Nullable View container, @Nullable Bundle savedInstanceState) {
        // The type is compared with resource strings, so it is the tab title in the current
        // language; for example, a title equal to R.string.stickers picks the key "sticker". A
        // title that matches none of the four starts no request and leaves the child pager with no
        // adapter.
        type = getArguments().getString(ARG_TYPE);
        if (type.equals(getString(R.string.picture))) {
            getChildTabList("background");
        } else if (type.equals(getString(R.string.phantom))) {
            getChildTabList("magic");
        } else if (type.equals(getString(R.string.stickers))) {
            getChildTabList("sticker");
        } else if (type.equals(getString(R.string.frame))) {
            getChildTabList("frame");
        }
    }

    private void getChildTabList(String tabName) {
        // The request runs on Schedulers.io and the result arrives on the main thread, where views
        // and fragments can be changed.
        Disposable d = CreativeWrapper.getChildTabList(tabName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((respDTO) -> {
                    childMenuList = respDTO.getData();
                    tabChildFragments = new ArrayList<>();
                    for (CreativeMenuDTO.MenuBean bean : childMenuList) {
                        // Each child page gets the category key and its menu entry's id as an int,
                        // so that id must not be null.
                        CreativeCompetitionFragment fragment = new CreativeCompetitionFragment(tabName, bean.getCatagoryId().intValue());
                        tabChildFragments.add(fragment);
                    }

                    // The pager is built only after both lists are filled; setting the adapter
                    // earlier would make getCount read a null list.
                    initTabViewPager();

                }, (e) -> {
                    // On failure the error is shown as a centred toast and no pager is built.
                    ToastUtils.showInCenter(getContext(), e);
                }, () -> {

                });
        // The subscription is passed to disposeLater from BaseFragment instead of being kept in a
        // field.
        disposeLater(d);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_creative_competition_activity;
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {
    }

    /**
     * Takes titles from each MenuBean's name and pages from tabChildFragments, index by index;
     * both lists are built in the same loop, so their positions line up.
     */
    private class CreativeCompetitionActivityFragmentAdapter extends FragmentPagerAdapter {

        public CreativeCompetitionActivityFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabChildFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return childMenuList.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return tabChildFragments.get(position);
        }
    }
}
