/*
 * Shows a pager preview of only the items already in the selection collection, loading them into
 * the inherited adapter at creation. The first page starts checked, as number 1 when the spec is
 * countable. The title reads "page/total", so with five items selected, pager position 2 shows
 * "3/5".
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.os.Bundle;

public class LocalSelectedPreviewActivity extends LocalBasePreviewActivity {

    private int mMediaCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter.addAll(mSelectedCollection.asList());
        mAdapter.notifyDataSetChanged();
        if (mSpec.countable) {
            mCheckView.setCheckedNum(1);
        } else {
            mCheckView.setChecked(true);
        }
        mPreviousPos = 0;
        mMediaCount = mSelectedCollection.count();
        updateTitle(1);
    }

    private void updateTitle(int pos) {
        mTvTitle.setText(String.format("%d/%d", pos, mMediaCount));
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateTitle(position + 1);
    }

}
