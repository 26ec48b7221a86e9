/*
 * Base activity for downloading a mail attachment. startDownload reads the file id, name, URL and
 * cookies from the launching intent, calls the ready and start hooks, and runs a FileDownloadTask
 * when the network is available. sendProgressMessage posts progress to a FileDownloadHandler bound
 * to this activity, and onProgressUpdate is the hook subclasses implement to show it. openFile
 * launches a viewer and closes the page.
 */
package cn.edu.zenberel.appfun.email.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.data.FileInfo;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.util.NetworkUtil;

import java.io.File;

public abstract class FileDownLoadFun extends AppBaseActivity {
	private String fileId;
	private String fileName;
	private String downloadUrl;
	private boolean downloading;
	/**
	 * Set by markFinished or closeActivity and read through isFinished.
	 */
	private boolean finished = false;
	private int fileSize;
	/**
	 * Receives the progress messages posted by sendProgressMessage.
	 */
	Handler progressHandler = new FileDownloadHandler(this);

	void showDownloadFailed() {
		AppHelper.showToast(this, "文件下载失败!");
	}

	/**
	 * Posts the current download progress to the handler.
	 */
	void sendProgressMessage(int downloaded, int totalSize) {
		Bundle bundle = new Bundle();
		bundle.putInt("progress", downloaded);
		bundle.putInt("totalSize", totalSize);
		Message message = progressHandler.obtainMessage();
		// The message's what code is the progress view's id, and the bundle carries the amount
		// done and the total.
		message.what = R.id.pb_tv_file_download_progress;
		message.setData(bundle);
		progressHandler.sendMessage(message);
		Log.e("", "sendDownLoadProgressMessage");
	}

	void showEmptyFileError() {
		AppHelper.showToast(this, "文件大小为0!");
	}

	public abstract void onDownloadReady();

	public abstract void onDownloadStart();

	public abstract void onProgressUpdate(int completeSize, int totalSize);

	public final void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Builds a viewer intent with AppUtils; when the launch succeeds, the page closes right after
	 * it.
	 */
	public final void openFile(String path) {
		File file = new File(path);
		Intent intent = AppUtils.getOpenFileIntent(file);
		try {
			startActivity(intent);
			closeActivity();
		} catch (Exception e) {
			// If no app takes the typed intent, it is retried with a wildcard type so the user can
			// pick any viewer; if none takes that either, the page just closes.
			intent.setDataAndType(Uri.fromFile(file), "*/*");
			Log.e("打开文件", "打开任意类型文件！");
			try {
				startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			closeActivity();
		}
	}

	/**
	 * Does nothing without a launching intent. The hooks run before the network check, so a
	 * subclass's loading UI appears even when there is no network; in that case the loading dialog
	 * is dismissed and a failure toast is shown.
	 */
	public final void startDownload() {
		Intent intent = getIntent();
		if (intent != null) {
			this.fileId = intent.getStringExtra("id");
			this.fileName = intent.getStringExtra("name");
			this.downloadUrl = intent.getStringExtra("url");
			String cookie = intent.getStringExtra("cookies");
			onDownloadReady();
			onDownloadStart();
			this.downloading = false;
			if (NetworkUtil.isNetworkAvailable(this)) {
				FileInfo fileInfo = new FileInfo();
				fileInfo.setFileName(this.fileName);
				fileInfo.setDownLoadURL(this.downloadUrl);
				fileInfo.setCookie(cookie);
				new FileDownloadTask(this).execute(new FileInfo[] { fileInfo });
				return;
			}
			AppHelper.dismissLoadingDialog();
			AppHelper.showToast(this, "文件下载失败!");
		}
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final int getFileSize() {
		return this.fileSize;
	}

	public final void markFinished() {
		this.finished = true;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	/**
	 * The finished flag is set before finish, so isFinished is true from this point on.
	 */
	public final void closeActivity() {
		this.finished = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		this.fileId = null;
		this.fileName = null;
		super.onDestroy();
	}
}
