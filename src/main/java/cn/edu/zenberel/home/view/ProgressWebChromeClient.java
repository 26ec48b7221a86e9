/*
 * Forwards WebView load progress to NewsDetailPage: 100 calls finishProgress, and any lower value
 * goes to updateProgress.
 */
package cn.edu.zenberel.home.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWebChromeClient extends WebChromeClient {

	final NewsDetailPage page;

	ProgressWebChromeClient(NewsDetailPage newsDetailPage) {
		this.page = newsDetailPage;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			this.page.finishProgress();
		} else {
			this.page.updateProgress(newProgress);
		}
	}

}
