/*
 * A ListView that watches its own scroll state and, when scrolling stops at the last or first row,
 * asks its OnLoadMoreListener for the next or previous page. Callers keep hasNext and hasPre
 * current. They must call finishLoadNext or finishLoadPrev when a load ends, because the loading
 * flags block further requests until then.
 */
package com.velnelor.xinyu.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动到最后一行时加载下一页，滚动到第一行时加载上一页，每次只加载一页
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void loadNextPage();

        void loadPrevPage();
    }

    private OnLoadMoreListener listener;
    private boolean hasNext = true;
    private boolean hasPre = true;
    /**
     * Set before a request goes out and cleared only by finishLoadNext, so repeated idle stops at
     * the end send a single request.
     */
    private boolean loadingNext = false;
    private boolean loadingPrev = false;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setLoadMoreListen(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setHasPre(boolean hasPre) {
        this.hasPre = hasPre;
    }

    public void finishLoadNext() {
        loadingNext = false;
    }

    public void finishLoadPrev() {
        loadingPrev = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 手指滚动停下后才判断是否到了第一行或最后一行
        if (scrollState != SCROLL_STATE_IDLE || listener == null || getCount() == 0) {
            return;
        }
        // The next page wins when both ends are visible. For example, in a 3-row list fully on
        // screen, first is 0 and last is 2, which is at least 3-1, so only loadNextPage fires.
        if (getLastVisiblePosition() >= getCount() - 1 && hasNext && !loadingNext) {
            loadingNext = true;
            listener.loadNextPage();
        } else if (getFirstVisiblePosition() == 0 && hasPre && !loadingPrev) {
            loadingPrev = true;
            listener.loadPrevPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
