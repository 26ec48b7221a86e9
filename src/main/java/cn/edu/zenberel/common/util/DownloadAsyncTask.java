package cn.edu.zenberel.common.util;

import android.os.AsyncTask;
import android.util.Pair;

/**
 * Runs one download and hands the pending request for its url to its callback on the main thread.
 */
final class DownloadAsyncTask extends AsyncTask {
    DownloadAsyncTask() {
    }

    @Override
    protected final Object doInBackground(Object[] objs) {
        Pair[] pairs = (Pair[]) objs;
        // Only the first pair is downloaded; the status code travels back as a string.
        Integer integer = Integer.valueOf(DownloadRequest.downloadFile((String) pairs[0].first, (String) pairs[0].second));
        return Pair.create((String) pairs[0].first, String.valueOf(integer.intValue()));
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Pair pair = (Pair)obj;
        // If the request was already taken for this url, the result is null and the callback
        // lookup throws.
        DownloadRequest pendingRequest = DownloadRequest.takeRequest((String) pair.first);
        DownloadCallback callback = pendingRequest.callback;
        // The callback is called for both success and failure codes; the request carries the
        // status, so the callback can tell them apart.
        pendingRequest.responseCode = Integer.parseInt((String) pair.second);
        callback.onDownloadComplete(pendingRequest);
        super.onPostExecute(pair);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object[] objs) {
        Integer integers[] = (Integer[]) objs;
        super.onProgressUpdate(integers);
    }

}
