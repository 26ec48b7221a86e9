package cn.edu.zenberel.appfun.email.view;

import cn.edu.zenberel.common.widget.ConfirmDialogListener;

final class EmailDetailLoadListener implements ConfirmDialogListener {
    EmailDetailLoadListener(EmailDetailPage page) {
        this.page = page;
    }
    
    @Override
    public final void onConfirm() {
        // Action buttons stay disabled while the detail reloads.
        this.page.replyButton.setEnabled(false);
        this.page.replyAllButton.setEnabled(false);
        this.page.deleteButton.setEnabled(false);
        this.page.forwardButton.setEnabled(false);
        this.page.newEmailButton.setEnabled(false);
        this.page.loadDetail();
    }
    
    @Override
    public final void onCancel() {
        // Declining the reload leaves the detail page.
        this.page.backToList();
    }
    
    final EmailDetailPage page;
}
