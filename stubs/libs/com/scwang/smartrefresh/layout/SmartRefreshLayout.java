// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which Maven Central does not serve: only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds the list. autoRefresh / autoLoadMore call their listener on the next main-loop turn (so a listener set
 * right after still gets it) and are ignored until finishRefresh / finishLoadMore; load-more also runs when the
 * user scrolls a RecyclerView child to its end, and never while it is disabled.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true, refreshing, loading;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing) return false;
        refreshing = true;
        handler.post(() -> {
            if (refreshListener != null) refreshListener.onRefresh(this);
            else refreshing = false;
        });
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!loadMoreEnabled || loading) return false;
        loading = true;
        handler.post(() -> {
            if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
            else loading = false;
        });
        return true;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                if (dy > 0 && !list.canScrollVertically(1)) autoLoadMore();
            }
        });
    }
}
