/*
 * When posted after a refresh, sets the finish text as the loading message and then dismisses the
 * dialog.
 */
package cn.edu.zenberel.common.base;

final class RefreshFinishRunnable implements Runnable {
    private final String message;

    RefreshFinishRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        BaseListFragment.setLoadingMessage(this.message);
        BaseListFragment.dismissLoading();
    }
}
