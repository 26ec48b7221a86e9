package cn.edu.zenberel.common.base;

final class RefreshFinishRunnable implements Runnable {
    final BaseListFragment owner;
    private final String message;

    RefreshFinishRunnable(BaseListFragment owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        BaseListFragment.setLoadingMessage(this.message);
        BaseListFragment.dismissLoading();
    }
}
