/*
 * Long-press handler for EmailListPage that does nothing and returns false, so a long press is
 * never consumed here and is left to the view's other handling.
 */
package cn.edu.zenberel.appfun.email.view;

import android.view.View;

final class EmailListLongClickListener implements View.OnLongClickListener {
    EmailListLongClickListener(EmailListPage page) {
        this.page = page;
    }
    
    @Override
    public final boolean onLongClick(View v) {
        return false;
    }
    
    final EmailListPage page;
}
