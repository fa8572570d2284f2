/*
 * Shows a points total passed in by the caller and pages through the user's points records from
 * UserInfoServiceWrapper into a load-more list. initWidget sets up the list and its load-more
 * callback, then fetches the first page. Each later page is fetched when the adapter's load-more
 * module asks for it, and pageInfo tracks which page comes next.
 */
package com.ixvivik.ixvivik.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.UserIntegralRecordDTO;
import com.ixvivik.ixvivik.network.http.wrapper.UserInfoServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.PageInfo;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.DividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的积分：上方是当前积分，下方分页列出积分记录，每页 10 条，已加载数达到总数后不再加载。
 */
public class MyIntegralRecordActivity extends BaseTopBarActivity {
    private static final String EXTRA_POINTS = "extra_points";
    private static final int PAGE_SIZE = 10;

    private MyIntegralRecordAdapter adapter;
    private PageInfo pageInfo = new PageInfo();

    /**
     * The points shown at the top come only from this extra; the screen never fetches them itself.
     */
    public static void enterMyIntegralRecordActivity(Context context, int points) {
        Intent intent = new Intent(context, MyIntegralRecordActivity.class);
        intent.putExtra(EXTRA_POINTS, points);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_integral_record;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.white, R.color.white);
        setTitle(getString(R.string.my_integral_record));
        enableDefaultLeftIconBtn();
        TextView tvIntegralTotal = findViewById(R.id.tv_integral_total);
        // Without the extra, the header shows 0.
        tvIntegralTotal.setText(String.valueOf(getIntent().getIntExtra(EXTRA_POINTS, 0)));

        RecyclerView rv = findViewById(R.id.rv_integral_record);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new MyIntegralRecordAdapter(this);
        rv.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadIntegralRecordList);
        // With this off, load-more is not triggered on its own when the first page does not fill
        // the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        loadIntegralRecordList();
    }

    private void loadIntegralRecordList() {
        // The request runs on an io thread and the result is handled on the main thread, where the
        // adapter may be changed. The subscription is handed to disposeLater from the base
        // activity.
        disposeLater(UserInfoServiceWrapper.fetchIntegralRecordList(pageInfo.currentPage(), PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recordDTO -> {
                    UserIntegralRecordDTO.IntegralRecords records = recordDTO.getData();
                    // The first page replaces the list, so fetching page one again after a failure
                    // does not duplicate rows. Later pages append.
                    if (pageInfo.isFirstPage()) {
                        adapter.setList(records.getList());
                    } else {
                        adapter.addData(records.getList());
                    }
                    // With a total of 23 and PAGE_SIZE 10, the list holds 10, 20 and then 23
                    // items. The first two pages leave load-more open, and the third ends it.
                    if (adapter.getData().size() < records.getTotal()) {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }
                    // 成功后才翻页，失败时重试同一页
                    pageInfo.nextPage();
                }, error -> {
                    // Puts the load-more footer into its failed state, from which the same page
                    // can be requested again.
                    adapter.getLoadMoreModule().loadMoreFail();
                    ToastUtils.showInCenter(this, error);
                }));
    }
}
