/*
 * Handles the answer to the delete confirmation on EmailDetailPage. Confirming disables the page's
 * five action buttons and then calls onDeleteConfirmed, while cancelling calls restoreActions.
 */
package cn.edu.zenberel.appfun.email.view;

import cn.edu.zenberel.common.widget.ConfirmDialogListener;

final class EmailDetailLoadListener implements ConfirmDialogListener {
    EmailDetailLoadListener(EmailDetailPage page) {
        this.page = page;
    }
    
    @Override
    public final void onConfirm() {
        // Action buttons stay disabled while the mail is deleted.
        this.page.replyButton.setEnabled(false);
        this.page.replyAllButton.setEnabled(false);
        this.page.deleteButton.setEnabled(false);
        this.page.forwardButton.setEnabled(false);
        this.page.newEmailButton.setEnabled(false);
        EmailDetailPage.onDeleteConfirmed(this.page);
    }
    
    /**
     * Cancel touches no button itself; turning them back on is left to restoreActions.
     */
    @Override
    public final void onCancel() {
        // Declining the delete gives the buttons back.
        EmailDetailPage.restoreActions(this.page);
    }
    
    final EmailDetailPage page;
}
