/*
 * A ListView that adds its own footer TextView and asks its listener for the next page once the
 * footer scrolls into view. loadMore runs only when no load is pending, the list is not marked
 * finished and a listener is set. It sets loading before calling the listener, and the caller ends
 * each cycle with onLoadMoreComplete, which clears loading and records whether more pages exist.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	final TextView footer;
	OnLoadMoreListener onLoadMoreListener;
	boolean loading = false;
	boolean noMore = false;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 24, 0, 24);
		footer.setText("加载更多");
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		// When loading ends after the list was marked finished, the footer keeps its end-of-list
		// text instead of going back to the load-more label.
		footer.setText(loading ? "加载中…" : noMore ? footer.getText() : "加载更多");
	}

	public void onLoadMoreComplete(boolean hasMore, String noMoreText) {
		loading = false;
		noMore = !hasMore;
		footer.setText(hasMore ? "加载更多" : noMoreText);
	}

	void loadMore() {
		if (!loading && !noMore && onLoadMoreListener != null) {
			setLoading(true);
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer counts in totalItemCount, so an empty list still loads at once.
		// visibleItemCount > 0 skips passes made before anything is laid out.
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
