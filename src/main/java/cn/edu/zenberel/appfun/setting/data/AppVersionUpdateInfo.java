/*
 * Holds the server's newest client version; an update is needed only when its version code is
 * strictly greater than the installed one.
 */
package cn.edu.zenberel.appfun.setting.data;

/**
 * 服务器上最新的客户端版本：版本号、下载地址和更新说明
 */
public class AppVersionUpdateInfo {
	private int versionCode;
	private String address;
	private String explain;

	/**
	 * 服务器上的版本号高于当前版本时需要更新
	 */
	public boolean isUpdate(int currentVersionCode) {
		return versionCode > currentVersionCode;
	}

	public String getAddress() {
		return address;
	}

	public String getExplain() {
		return explain;
	}
}
