/*
 * Click handler that hands the clicked view itself to EmailEditPage.removeFromViewGroup, so the
 * page learns which view to remove from the argument alone.
 */
package cn.edu.zenberel.appfun.email.view;

import android.view.View;

final class EmailEditRemoveListener implements View.OnClickListener {
    EmailEditRemoveListener(EmailEditPage page) {
        this.page = page;
    }
    
    @Override
    public final void onClick(View v) {
        this.page.removeFromViewGroup(v);
    }
    
    final EmailEditPage page;
}
