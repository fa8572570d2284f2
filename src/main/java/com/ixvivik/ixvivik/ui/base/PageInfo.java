/*
 * A one-based page counter. nextPage has no upper bound, and reset returns the counter to 1, so
 * isFirstPage is true again.
 */
package com.ixvivik.ixvivik.ui.base;

/**
 * 分页请求的页码，从第 1 页开始。刷新时 reset，请求成功后 nextPage；失败时不前进，重试同一页。
 */
public class PageInfo {
    private static final int FIRST_PAGE = 1;

    private int page = FIRST_PAGE;

    public int currentPage() {
        return page;
    }

    public boolean isFirstPage() {
        return page == FIRST_PAGE;
    }

    public void nextPage() {
        page++;
    }

    public void reset() {
        page = FIRST_PAGE;
    }
}
