/*
 * Shows the map album list in one container, with a toolbar menu button that switches between two
 * list fragments built from the same address in the launching intent. Both fragments are built
 * once in initWidget, one with six grid columns and one with three. The switchList flag records
 * which one is shown and sets the button's selected state. Each switch replaces the container's
 * content with the other fragment.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.os.Bundle;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;

public class MapAlbumListActivity extends BaseTopBarActivity {

    /**
     * false while the six-column fragment is shown, true while the three-column one is.
     */
    private boolean switchList = false;
    private MapAlbumListFragment mLessFragment;
    private MapAlbumListFragment mMoreFragment;

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);
        configToolbar();

        String address = getIntent().getStringExtra("address");
        // The address is null when the intent has no such extra, and the fragments then keep the
        // server's album order.
        mMoreFragment = MapAlbumListFragment.newInstance(6, address);
        mLessFragment = MapAlbumListFragment.newInstance(3, address);
        setFragment(mMoreFragment);
    }

    private void configToolbar() {
        setTitle(getResources().getString(R.string.map_album));
        enableDefaultLeftIconBtn();
        enableCustomRightIconBtn(R.menu.menu_toolbar_map_album_list, new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int menuItemId) {
                if (menuItemId == R.id.switch_list) {
                    switchList = !switchList;
                    findViewById(R.id.switch_list).setSelected(switchList);

                    if (switchList) {
                        setFragment(mLessFragment);
                    } else {
                        setFragment(mMoreFragment);
                    }
                }
            }
        });
    }

    /**
     * Each call replaces whatever the container holds, and both fragments use the same tag.
     */
    private void setFragment(MapAlbumListFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_map_album_list_container,
                        fragment, MapAlbumListFragment.class.getSimpleName()).
                commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_album_list;
    }
}
