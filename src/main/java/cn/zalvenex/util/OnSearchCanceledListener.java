/*
 * Single-method callback for code that must react when a search is cancelled.
 */
package cn.zalvenex.util;

public interface OnSearchCanceledListener {
    //取消了搜索
    public void onSearchCanceled();
}
