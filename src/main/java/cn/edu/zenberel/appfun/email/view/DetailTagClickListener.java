/*
 * Forwards a click to EmailDetailPage.downloadAttachment and passes the clicked view's tag as its
 * argument.
 */
package cn.edu.zenberel.appfun.email.view;

import android.view.View;

final class DetailTagClickListener implements View.OnClickListener {
    DetailTagClickListener(EmailDetailPage page) {
        this.page = page;
    }
    
    @Override
    public final void onClick(View v) {
        // The tag must be an Integer: another type throws ClassCastException, and a null tag fails
        // on unboxing.
        this.page.downloadAttachment((Integer) v.getTag());
    }
    
    final EmailDetailPage page;
}
