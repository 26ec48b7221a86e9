/*
 * Runs one download started by DownloadRequest.startDownload on a background thread and reports
 * the outcome on the main thread. doInBackground takes a url and file path pair and returns the
 * url with the response code as text; onPostExecute uses that url to take the matching request off
 * the pending list, so a new download for the same url can start, and fills in its code before
 * calling its callback.
 */
package cn.edu.zenberel.common.util;

import android.os.AsyncTask;
import android.util.Pair;

final class DownloadAsyncTask extends AsyncTask<Pair<String, String>, Integer, Pair<String, String>> {
    DownloadAsyncTask() {
    }

    /**
     * Only the first pair is downloaded; startDownload passes exactly one.
     */
    @Override
    protected final Pair<String, String> doInBackground(Pair<String, String>... pairs) {
        int responseCode = DownloadRequest.downloadFile(pairs[0].first, pairs[0].second);
        return Pair.create(pairs[0].first, String.valueOf(responseCode));
    }

    @Override
    protected final void onPostExecute(Pair<String, String> pair) {
        DownloadRequest pendingRequest = DownloadRequest.takeRequest(pair.first);
        DownloadCallback callback = pendingRequest.callback;
        // The callback is called for both success and failure codes; the request carries the
        // status, so the callback can tell them apart.
        pendingRequest.responseCode = Integer.parseInt(pair.second);
        callback.onDownloadComplete(pendingRequest);
        super.onPostExecute(pair);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

}
