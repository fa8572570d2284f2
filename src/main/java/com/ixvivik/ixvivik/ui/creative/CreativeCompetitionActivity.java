/*
 * Builds the creative-competition screen: a top bar with two menu actions above a tab strip. Each
 * page is a CreativeCompetitionActivityFragment made from one string in the creative_tab_name
 * array. On API 23 and above, initWidget first checks storage permissions. If it asks for them, it
 * returns early, and onRequestPermissionsResult later runs the same configToolbar and
 * initTabViewPager pair once the permission is granted, or shows a dialog that leaves the screen
 * if it is denied. The pager adapter reads tabFragments and tabTitleArr, so initTabViewPager fills
 * both before it sets the adapter.
 */
package com.ixvivik.ixvivik.ui.creative;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.CreativeMenuDTO;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.transmission.TransmitRecordListActivity;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.views.MyQrCodeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 创意比赛
 */
public class CreativeCompetitionActivity extends BaseTopBarActivity {

    /**
     * CreativeCompetitionActivity_ViewBinding binds this to R.id.tab_layout, and it shows the
     * pager's pages as tabs.
     */
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private CreativeCompetitionActivityAdapter adapter;
    private String[] tabTitleArr;
    /**
     * Holds the pages in tab order, and the adapter pairs index i with tabTitleArr[i];
     * initTabViewPager appends to this list.
     */
    private List<Fragment> tabFragments = new ArrayList<>();
    private ArrayList<CreativeMenuDTO.MenuBean> menuList;

    /**
     * onRequestPermissionsResult matches this request code to pick out the answer to the storage
     * request made in initWidget.
     */
    private static final int REQUEST_READ_STORAGE_PERMISSION = 100;

    private void configToolbar() {
        setTitle(getResources().getString(R.string.creative_competition));
        enableDefaultLeftIconBtn();

        // Each action runs through RouteManager.routeToTarget with this activity as context; the
        // lambda holds what opens, either the transfer-record list or the QR code dialog.
        enableCustomRightIconBtn(R.menu.menu_toolbar_home, new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int menuItemId) {
                switch (menuItemId) {
                    case R.id.action_transfer: {
                        RouteManager.routeToTarget(() -> {
                            TransmitRecordListActivity.enterTransmissionRecordListActivity(CreativeCompetitionActivity.this);
                        }, CreativeCompetitionActivity.this);
                        break;
                    }
                    case R.id.action_qrcode: {
                        RouteManager.routeToTarget(() -> {
                            new MyQrCodeDialog(CreativeCompetitionActivity.this).show();
                        }, CreativeCompetitionActivity.this);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_creative_competition;
    }

    @Override
    protected void initWidget(@Nullable Bundle savedInstanceState) {

        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);

        // Runtime permissions exist only from API 23 (M), so on older devices the toolbar and tabs
        // are built at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made only when neither read nor write is granted; if either one is
            // granted, setup goes on.
            if ( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED){
                //申请存储权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_READ_STORAGE_PERMISSION);
                // Returning here leaves the toolbar and pager unbuilt until
                // onRequestPermissionsResult gets a grant, which then builds them.
                return;
            }
        }

        configToolbar();

        initTabViewPager();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //控制权限获取
        if (requestCode == REQUEST_READ_STORAGE_PERMISSION) {
            // Only the first result decides, and that is READ_EXTERNAL_STORAGE as listed in the
            // request; an empty array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                configToolbar();
                // The options menu was built before configToolbar set its items: rebuild it.
                invalidateOptionsMenu();

                initTabViewPager();
            } else {
                // The dialog text includes the app name, and its callback calls onBackPressed,
                // which leaves the screen.
                ApplicationUtils.showMissingPermissionDialog(this, getString(R.string.alert_guide_to_open_storage_permission, ApplicationUtils.getAppName(this)),
                        () -> onBackPressed());
            }
        }
    }

    private void initTabViewPager() {
        // The titles come from resources, so the tab count and order follow the array; each title
        // is also passed to its fragment as that fragment's type.
        tabTitleArr = getResources().getStringArray(R.array.creative_tab_name);

        for (String name : tabTitleArr) {
            CreativeCompetitionActivityFragment fragment = new CreativeCompetitionActivityFragment(name);
            tabFragments.add(fragment);
        }

        adapter = new CreativeCompetitionActivityAdapter(getSupportFragmentManager());
        // The adapter is set before tabLayout.setViewPager so that the tab strip can read the
        // titles from the pager's adapter.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        // Opens on the first tab, whose title is tabTitleArr[0].
        viewPager.setCurrentItem(0);
    }

    /**
     * Hands out the pre-built fragments by position; getCount, getPageTitle and getItem all index
     * the two parallel collections, so both must have the same length.
     */
    private class CreativeCompetitionActivityAdapter extends FragmentPagerAdapter {

        public CreativeCompetitionActivityAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleArr[position];
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }
    }
}
