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
 * the page adjusts its layout only if one is found.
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
			if ((tables != null) && !tables.isEmpty()) {
				NewsDetailPage.fixTables(this.page);
			}
		} catch (IOException e) {
			// IO异常不处理
		}
		this.page.refreshNewsDetail();
	}

}
