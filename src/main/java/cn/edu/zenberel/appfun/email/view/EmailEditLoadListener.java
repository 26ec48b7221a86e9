/*
 * Passes the answer of EmailEditPage's confirm dialog to the page's static handlers,
 * onSaveConfirmed on confirm and onSaveDiscarded on cancel, with the page as the argument.
 */
package cn.edu.zenberel.appfun.email.view;

import cn.edu.zenberel.common.widget.ConfirmDialogListener;

final class EmailEditLoadListener implements ConfirmDialogListener {
    EmailEditLoadListener(EmailEditPage page) {
        this.page = page;
    }
    
    @Override
    public final void onConfirm() {
        // Confirming saves the draft; cancel leaves without saving.
        EmailEditPage.onSaveConfirmed(this.page);
    }
    
    @Override
    public final void onCancel() {
        EmailEditPage.onSaveDiscarded(this.page);
    }
    
    final EmailEditPage page;
}
