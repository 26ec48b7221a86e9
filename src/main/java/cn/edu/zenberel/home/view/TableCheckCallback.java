package cn.edu.zenberel.home.view;

import cn.edu.zenberel.common.util.DownloadCallback;
import cn.edu.zenberel.common.util.DownloadRequest;

import java.io.File;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * After the news HTML file is downloaded, it is parsed to see whether it contains any table, and
 * the page adjusts its layout only if one is found in a download that succeeded.
 */
final class TableCheckCallback implements DownloadCallback {

	final NewsDetailPage page;

	TableCheckCallback(NewsDetailPage newsDetailPage) {
		this.page = newsDetailPage;
	}

	@Override
	public void onDownloadComplete(DownloadRequest request) {
		try {
			Document doc = Jsoup.parse(new File(request.filePath), "UTF-8");
			Elements tables = doc.getElementsByTag("table");
			// A failed download leaves an earlier page's file, so only a fresh one counts.
			if (request.responseCode == 200 && (tables != null) && !tables.isEmpty()) {
				this.page.switchToNormalLayout();
			}
		} catch (IOException e) {
			// IO异常不处理
		}
		this.page.refreshNewsDetail();
	}

}
