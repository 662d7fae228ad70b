package com.peldatro.ui.widgets;

public interface RefreshableListView$OnRefreshListener {
	/**
	 * Called from the touch handler when a release starts a refresh; finishRefresh collapses the
	 * header again.
	 */
	void onRefresh();
}
