package cn.edu.zenberel.appfun.email.view;

import cn.edu.zenberel.common.widget.ConfirmDialogListener;

final class EmailEditLoadListener implements ConfirmDialogListener {
    EmailEditLoadListener(EmailEditPage page) {
        this.page = page;
    }
    
    @Override
    public final void onConfirm() {
        // Confirming retries the send; cancel leaves for the list.
        this.page.sendEmail();
    }
    
    @Override
    public final void onCancel() {
        this.page.backToList();
    }
    
    final EmailEditPage page;
}
