// Stands in for cjj's MaterialRefreshListener (not served by the registries): what a MaterialRefreshLayout
// calls when the list is pulled down to refresh or pulled up to load more.
package com.cjj;

public interface MaterialRefreshListener {

    void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    default void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
