package cn.edu.zenberel.common.util;

/**
 *          下载完成回调接口
 */
public interface DownloadCallback {
    /**
     * Called on the main thread after the request leaves the pending list, whatever the HTTP
     * result; request.responseCode holds it.
     */
    public abstract void onDownloadComplete(DownloadRequest request);
}
