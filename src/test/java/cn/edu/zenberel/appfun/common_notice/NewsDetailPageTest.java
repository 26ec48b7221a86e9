/*
 * Opens the web detail page with the extras the notice list sends and checks how it drives its
 * WebView. It covers the URL loaded, the layout algorithm chosen for the page, the progress text
 * fed from the chrome client, and what the web client does with links. open() waits for the title
 * extra to reach the title bar before any test reads the page.
 */
package cn.edu.zenberel.appfun.common_notice;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.home.view.NewsDetailPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The web detail page, opened as the public notice list opens it. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailPageTest {

    private NewsDetailPage open(String url) {
        Intent intent = new Intent().putExtra("newsTypeName", "通知公告详情").putExtra("curNewUrl", url);
        NewsDetailPage page = Robolectric.buildActivity(NewsDetailPage.class, intent).setup().get();
        TextView title = (TextView) page.findViewById(R.id.tv_common_back_title);
        waitUntil(() -> "通知公告详情".equals(title.getText().toString()));
        return page;
    }

    @Test
    public void showsThePageWithProgressAndBlocksCampusNetworkLinks() {
        TestSupport.server();
        NewsDetailPage page = open("http://m.campus.example/tzgg/1025.html");
        WebView web = (WebView) page.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://m.campus.example/tzgg/1025.html", shadow.getLastLoadedUrl());
        assertEquals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN, web.getSettings().getLayoutAlgorithm());

        TextView percent = (TextView) page.findViewById(R.id.progressPercent);
        // Progress is pushed straight into the shadow's chrome client. At 40 the percent text
        // updates, and at 100 the text view is hidden.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals("加载进度：40%", percent.getText().toString());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, percent.getVisibility());

        // Returning true means the page handled the link itself: it loads inline HTML asking the
        // user to connect to the campus network. Any other link is loaded as a URL.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://wifi.campus.example/login"));
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("请连接校园网络"));
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://m.campus.example/tzgg/1024.html");
        assertEquals("http://m.campus.example/tzgg/1024.html", shadow.getLastLoadedUrl());
    }

    @Test
    public void aPageWithATableGetsTheNormalLayoutAndKeepsSwipesForItself() {
        TestSupport.server();
        NewsDetailPage page = open("http://m.campus.example/tzgg/1023.html");
        WebView web = (WebView) page.findViewById(R.id.webView1);
        assertEquals(WebSettings.LayoutAlgorithm.NORMAL, web.getSettings().getLayoutAlgorithm());
        // A down at x=10 and an up at x=300 on the same row, with a velocity of 2000 along x, make
        // a rightward fling. onFling returning false and the activity not finishing show the table
        // page does not consume it.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0);
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300, 100, 0);
        assertFalse(page.onFling(down, up, 2000, 0));
        assertFalse(page.isFinishing());
    }
}
