/*
 * Downloads a URL to a file and tracks which URLs are in flight. startDownload checks its
 * arguments, adds a request to the static pending list under the lock unless one for the same url
 * is already there, and then starts a DownloadAsyncTask, which calls downloadFile in the
 * background and later takeRequest on the main thread to remove the request and run its callback.
 * The pending list is shared by all callers, created on first use, and changed while holding the
 * lock.
 */
package cn.edu.zenberel.common.util;

import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 *          文件下载类
 */
public final class DownloadRequest {
    /**
     * Pending downloads matched by url; stays null until the first startDownload, and an entry
     * leaves it through takeRequest.
     */
    static List<DownloadRequest> pendingRequests = null;
    static Lock lock = new ReentrantLock();

    public String url = "";
    public String filePath = "";
    /** The HTTP status of the finished download, -1 when no response came. */
    public int responseCode = -1;

    /**
     * Run by DownloadAsyncTask on the main thread once the download ends.
     */
    DownloadCallback callback = null;

    private DownloadRequest(String url, String filePath, DownloadCallback callback) {
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
    }

    /**
     * Blocks on the network, so it is run off the main thread, as DownloadAsyncTask does. If the
     * file does not exist, the path is split at its last separator and both parts go to
     * DateFormatUtil.createFile; for "/data/app/x.apk" with "/" that is "/data/app" and "x.apk".
     * The body is written only on HTTP 200, replacing any old content; any other status is just
     * returned.
     */
    public static int downloadFile(String url, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            if (!DateFormatUtil.isEmpty(filePath)) {

                final String FOLDER_SEPARATOR = File.separator;
                int idx = filePath.lastIndexOf(FOLDER_SEPARATOR);
                if (idx >= 0) {
                    DateFormatUtil.createFile(filePath.substring(0, idx), filePath.substring(idx
                            + FOLDER_SEPARATOR.length()));
                }
            }
        }

        // Starts as -1, as getResponseCode gives without a valid response, so a malformed URL or a
        // failure before a response does not look like a download.
        int responseCode = -1;
        HttpURLConnection urlConnection = null;

        try {
            // A malformed URL or an I/O error is printed, and whatever code was read before it is
            // returned, -1 if none.
            URL downloadURL = new URL(url);
            urlConnection = (HttpURLConnection) downloadURL.openConnection();
            responseCode = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                urlConnection.connect();
                InputStream contentInputStream = urlConnection.getInputStream();

                FileOutputStream fos = new FileOutputStream(file, false);

                while (true) {
                    int temp = contentInputStream.read();
                    if (temp == -1) {
                        break;
                    }

                    fos.write(temp);
                }

                contentInputStream.close();
                fos.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path out of the try, so the connection is released after an exception
            // too.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return responseCode;
    }

    // Removes and returns the pending request for the given url, or null if none
    static DownloadRequest takeRequest(String url) {
        // The search is linear and removes only the first entry whose url matches exactly;
        // startDownload never adds a second entry for a url, so that is the only one.
        if (pendingRequests != null && !DateFormatUtil.isEmpty(url)) {
            DownloadRequest pendingRequest = null;
            lock.lock();
            int n = pendingRequests.size();
            for (int i = 0; i < n; i++) {
                DownloadRequest d = pendingRequests.get(i);
                if (d.url.equals(url)) {
                    pendingRequest = pendingRequests.remove(i);
                    break;
                }
            }
            lock.unlock();
            return pendingRequest;
        }
        return null;
    }

    public static DownloadRequest startDownload(String url, String filePath, DownloadCallback callback) {
        // Returns null without starting anything when url or filePath is empty or callback is
        // null.
        if (DateFormatUtil.isEmpty(url) || callback == null || DateFormatUtil.isEmpty(filePath)) {
            return null;
        }

        DownloadRequest downloadRequest = new DownloadRequest(url, filePath, callback);

        boolean isNew = false;
        lock.lock();
        if (pendingRequests == null) {
            pendingRequests = new ArrayList<DownloadRequest>();
            pendingRequests.clear();
        }

        int length = pendingRequests.size();
        int i;
        // A request whose url equals a pending one is not added: the caller gets null and only the
        // first caller's callback runs when that download ends. Two calls with the same url before
        // it finishes give a request, then null.
        for (i = 0; i < length; i++) {
            DownloadRequest currRequest = pendingRequests.get(i);
            if (currRequest.url.equals(downloadRequest.url)) {
                break;
            }
        }

        if (i >= length) {
            pendingRequests.add(downloadRequest);
            isNew = true;
        }
        lock.unlock();

        if (isNew) {
            DownloadAsyncTask downloadTask = new DownloadAsyncTask();
            downloadTask.execute(Pair.create(url, filePath));
            // This is the object the callback later receives, with responseCode filled in.
            return downloadRequest;
        }

        return null;
    }
}
