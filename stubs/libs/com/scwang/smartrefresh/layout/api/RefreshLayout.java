// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which Maven Central does not serve: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    boolean autoRefresh();

    boolean autoLoadMore();

    void finishRefresh();

    void finishLoadMore();

    void setEnableLoadMore(boolean enabled);
}
