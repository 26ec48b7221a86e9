/*
 * Keeps the footer view of EmailListPage's mail list in step with the page state and asks for the
 * next page once scrolling stops at the bottom. The page's footerAdded flag mirrors whether the
 * footer is attached, so add and remove calls stay paired and the footer is never added twice.
 */
package cn.edu.zenberel.appfun.email.view;

import android.widget.AbsListView;

final class EmailListScrollListener implements AbsListView.OnScrollListener {
    EmailListScrollListener(EmailListPage page) {
        this.page = page;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Edit mode 1 always drops the footer; outside it, the footer is shown only while more
        // pages remain.
        if (this.page.getEditMode() == 1) {
            if (this.page.footerAdded) {
                this.page.mailListView.removeFooterView(this.page.footerView);
                this.page.footerAdded = false;
            }
        } else if (this.page.mailListView != null && this.page.footerAdded
                && this.page.isLastPage()) {
            this.page.mailListView.removeFooterView(this.page.footerView);
            this.page.footerAdded = false;
        } else if (this.page.footerView != null && !this.page.isLastPage()
                && !this.page.footerAdded) {
            this.page.mailListView.addFooterView(this.page.footerView);
            this.page.footerAdded = true;
        }
        // 滚动到底部时加载下一页
        if (scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && this.page.getEditMode() == 0 && !this.page.isLastPage()) {
            this.page.showMoreLoading();
            this.page.loadNextPage();
        }
    }
    
    final EmailListPage page;
}
