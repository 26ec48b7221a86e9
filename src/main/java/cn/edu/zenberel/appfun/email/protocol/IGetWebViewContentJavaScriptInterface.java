/*
 * Declares one callback that hands the extracted editor content over as one String.
 */
package cn.edu.zenberel.appfun.email.protocol;

/**
 * 接收网页编辑框中取出的内容
 */
public interface IGetWebViewContentJavaScriptInterface {
	void getWebVieContentString(String contentString);
}
