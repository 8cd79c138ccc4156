package com.renlavel.fmd.utils;

/**
 * current_page tells the implementation which page of further items is wanted.
 */
public interface OnLoadMoreListener {
    //call when loadmore user view is requested
    public void onLoadMore(final int current_page);
}
