/*
 * Runs on the looper of the thread that constructs it, and forwards each message's progress and
 * totalSize values to FileDownLoadFun.onProgressUpdate.
 */
package cn.edu.zenberel.appfun.email.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class FileDownloadHandler extends Handler {

	final FileDownLoadFun downloadFun;

	FileDownloadHandler(FileDownLoadFun fun) {
		this.downloadFun = fun;
	}

	@Override
	public final void handleMessage(Message message) {
		Bundle data = message.getData();
		if (data != null) {
			// Missing keys read as 0, so a bundle without them reports 0 of 0.
			int progress = data.getInt("progress");
			int size = data.getInt("totalSize");
			this.downloadFun.onProgressUpdate(progress, size);
		}
	}
}
