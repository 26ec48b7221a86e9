package cn.edu.zenberel.appfun.email.view;

import cn.edu.zenberel.common.widget.ConfirmDialogListener;

final class EmailListLoadListener implements ConfirmDialogListener {
    EmailListLoadListener(EmailListPage page) {
        this.page = page;
    }
    
    @Override
    public final void onConfirm() {
        // Confirm runs the chosen delete; cancel closes the dialog and the function list.
        EmailListPage.onDialogConfirm(this.page);
    }
    
    @Override
    public final void onCancel() {
        EmailListPage.onDialogCancel(this.page);
    }
    
    final EmailListPage page;
}
