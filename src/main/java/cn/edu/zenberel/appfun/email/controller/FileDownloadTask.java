/*
 * Downloads one attachment in the background into an Attachment directory. doInBackground returns
 * the file path, an empty string for a zero-byte file, or null on failure, and onPostExecute acts
 * on that value on the main thread. FileDownLoadFun holds the file size and a finished flag: the
 * read loop sets the flag, and both the result and the cleanup read it. A file that already exists
 * is reused without a request.
 */
package cn.edu.zenberel.appfun.email.controller;

import android.net.Proxy;
import android.os.AsyncTask;
import android.util.Log;

import cn.edu.zenberel.appfun.email.data.FileInfo;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.util.DateFormatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

final class FileDownloadTask extends AsyncTask<FileInfo, Integer, String> {

	final FileDownLoadFun downloadFun;

	FileDownloadTask(FileDownLoadFun fun) {
		this.downloadFun = fun;
	}

	/**
	 * Compares canonical paths with a trailing separator, so the name ../a.pdf under /x/Attachment
	 * resolves to /x/a.pdf and fails the /x/Attachment/ prefix; an IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private String downloadFile(FileInfo info) {
		String dirPath;
		String filePath;
		String result = null;
		String fileName;
		File file;
		String downLoadURL;
		HttpURLConnection connection;
		InputStream inputStream;
		FileOutputStream outputStream;
		int downloaded, fileSize;
		byte[] buf;
		
		downloaded = 0;
		fileSize = 0;
		connection = null;
		inputStream = null;
		outputStream = null;
		
		//获得存放文件的目录（SD卡目录）
		if (AppUtils.isSdCardMounted()) {
			dirPath = AppUtils.getStoragePath(this.downloadFun) + "Attachment/";
		} else {
			dirPath = this.downloadFun.getCacheDir() + "/Attachment/";
		}

		fileName = info.getFileName();
		filePath = dirPath + fileName;
		file = new File(filePath);
		
		// A file name that escapes the directory returns null, which onPostExecute reports as a
		// failed download.
		if (!isInsideDir(new File(dirPath), file)) {
			return null;
		}
		
		if (file.exists()) {
			System.out.println("exits");
			result = filePath;
		} else {
			downLoadURL = info.getDownLoadURL();
			System.setProperty("http.keepAlive", "false");
			try {
				URL url = new URL(downLoadURL);
				//从字符串中构造URL对象,并判断SocketAddress是否为null
				if ((!FileDownLoadFun.hasNetworkAccess(this.downloadFun.getApplicationContext())) && Proxy.getDefaultHost() != null) {
					connection = (HttpURLConnection) url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, 
							new InetSocketAddress(Proxy.getDefaultHost(), Proxy
									.getDefaultPort())));
				} else {
					connection = (HttpURLConnection) url.openConnection();
				}
				
				String cookie = info.getCookie();
				if (!DateFormatUtil.isBlank(cookie)) {
					connection.addRequestProperty("cookie", cookie);
				}
				
				connection.setConnectTimeout(30000);
				// A non-200 response skips the body and leaves result null.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inputStream = connection.getInputStream();
					// getContentLength returns -1 when the length is unknown; then the length is
					// taken from the bytes read once the body has ended.
					fileSize = connection.getContentLength();
					// The size is stored so onProgressUpdate can pair it with each byte count; it
					// is -1 when the server sends no length.
					this.downloadFun.setFileSize(fileSize);
					this.downloadFun.sendProgressMessage(0, fileSize);
					Log.e("fileSize=", String.valueOf(fileSize));
					File dir = new File(dirPath);
					dir.mkdirs();
					file.createNewFile();
					outputStream = new FileOutputStream(file);
					buf = new byte[8192];
					// The loop ends at end of stream, when the network drops, or once isFinished()
					// is true; the first two cases set the flag here.
					do {
						// stop when the network is gone
						if (!FileDownLoadFun.isNetworkAvailable(this.downloadFun.getApplicationContext())) {
							this.downloadFun.markFinished();
							break;
						}
						int bytesNum = inputStream.read(buf);
						//读取下载到的字节数
						if (bytesNum == -1) {
							if (fileSize == -1) {
								fileSize = downloaded;
							}
							this.downloadFun.markFinished();
							break;
						}
						downloaded += bytesNum;
						outputStream.write(buf, 0, bytesNum);
						publishProgress(downloaded);
					} while (!this.downloadFun.isFinished());
					// A finished download whose byte count differs from the size gives null; for
					// example, a size of 1000 with the network lost after 600 bytes. Zero of zero
					// bytes gives the empty-string marker.
					if (this.downloadFun.isFinished() && fileSize != downloaded) {
						result = null;
					} else if (fileSize == 0 && downloaded == 0) {
						result = "";
					} else {
						result = filePath;
					}
				}
			}catch (Exception exception) {
					Log.e("file download fault", "fail Message=" + exception.getMessage());
					exception.printStackTrace();
					// Setting the finished flag lets the finally block delete a partial file.
					downloadFun.markFinished();
			}finally{
					try {
						if (outputStream != null) {
							outputStream.close();
							Log.e("close","success");
						}
						// Partial and empty files are removed so the exists check does not reuse
						// them on a later call.
						if (downloadFun.isFinished() && fileSize != downloaded) {
							file.delete();
							Log.e("delete1","file delete !");
						}else if(fileSize == 0 && downloaded == 0){
							file.delete();
							Log.e("delete2","file delete !");
						}
						if (downloadFun.isFinished() && downloaded <= 0) {
							file.delete();
							Log.e("delete1","file delete !");
						}
						if (connection != null) {
							connection.disconnect();
						}
					} catch (Exception e) {
						Log.e("Exception","fail Message=" + e.getMessage());
					}
			}
		}
		return result;
	}

	@Override
	protected final String doInBackground(FileInfo... fileInfo) {
		return this.downloadFile(fileInfo[0]);
	}

	@Override
	protected final void onPostExecute(String filePath) {
		super.onPostExecute(filePath);
		// null means failure, an empty string means a zero-byte file, and any other value is a
		// saved path.
		if (filePath == null) {
			this.downloadFun.showDownloadFailed();
		} else if (!"".equals(filePath)) {
			this.downloadFun.openFile(filePath);
		} else {
			this.downloadFun.showEmptyFileError();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// The progress value comes from publishProgress in the read loop, and the total is the
		// size stored before reading.
		this.downloadFun.sendProgressMessage(progress[0], this.downloadFun.getFileSize());
	}
}
