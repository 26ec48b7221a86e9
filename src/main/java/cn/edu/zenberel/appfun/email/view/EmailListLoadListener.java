package cn.edu.zenberel.appfun.email.view;

import cn.edu.zenberel.common.widget.ConfirmDialogListener;

final class EmailListLoadListener implements ConfirmDialogListener {
    EmailListLoadListener(EmailListPage page) {
        this.page = page;
    }
    
    @Override
    public final void onConfirm() {
        // Confirm loads the list again; cancel only hides the loading footer.
        this.page.loadList();
    }
    
    @Override
    public final void onCancel() {
        this.page.hideMoreLoading();
    }
    
    final EmailListPage page;
}
