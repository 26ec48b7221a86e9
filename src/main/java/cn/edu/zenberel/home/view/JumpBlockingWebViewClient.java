/*
 * Handles link navigation in the news detail WebView. Any URL containing NewsDetailPage.hostName
 * is replaced by a prompt string rendered as HTML, and every other URL is loaded in the same view.
 */
package cn.edu.zenberel.home.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.edu.zenberel.R;

final class JumpBlockingWebViewClient extends WebViewClient {

	final NewsDetailPage page;

	JumpBlockingWebViewClient(NewsDetailPage newsDetailPage) {
		this.page = newsDetailPage;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 阻止网页跳转
		if ((url.equals(NewsDetailPage.hostName))
				|| (url.contains(NewsDetailPage.hostName))) {
			view.loadDataWithBaseURL("",
					this.page.getString(R.string.str_prompt_webjumpfail),
					"text/html", "utf-8", "");
		} else {
			// 其他地址，进行加载
			view.loadUrl(url);
		}
		// Returning true tells the WebView that this client has handled the navigation itself, so
		// the WebView does not load the URL a second time.
		return true;
	}

}
