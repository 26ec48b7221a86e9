/*
 * Activity base that fetches the current user's borrowed books one page at a time and hands the
 * results to subclass hooks. loadPage starts a request at once. The reply either reports an error
 * through onLoadError, or clears the list for page 1 and then passes the page to onBooksLoaded
 * with a flag telling whether another page may follow. Only the newest request is kept, and
 * onDestroy cancels it.
 */
package cn.edu.zenberel.appfun.books.card.controller;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.books.card.data.BookInfo;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.MessageResult;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 图书卡：分页请求当前用户的在借图书
 */
public abstract class BookCardFun extends AppBaseActivity {

    /** 每页条数，不足一页即为最后一页 */
    private static final int PAGE_SIZE = 20;

    private BookListRequest request = null;

    public abstract void clearList();

    public abstract void onLoadError(int nPage, String strError);

    public abstract void onBooksLoaded(int nPage, List<BookInfo> infoList, boolean hasMore);

    public final void loadPage(int nPage) {
        // The request is sent from its constructor; the field holds only the newest one so that
        // onDestroy can cancel it.
        request = new BookListRequest(nPage);
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.cancelRequest();
        }
        super.onDestroy();
    }

    private final class BookListRequest extends BaseRequestConn {
        private final int nPage;

        BookListRequest(int nPage) {
            this.nPage = nPage;
            List<StringPair> params = new ArrayList<StringPair>();
            params.add(new StringPair("userName", UserInfoData.getInstance(BookCardFun.this).getUserName()));
            params.add(new StringPair("pageNo", String.valueOf(nPage)));
            params.add(new StringPair("pageSize", String.valueOf(PAGE_SIZE)));
            sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/" + ApiMethods.cardBorrowMethod, params);
        }

        @Override
        public void onResponse(Object response) {
            JSONObject json = (JSONObject) response;
            MessageResult result = MessageResultParser.parse(json);
            if (!result.isSuccess()) {
                onLoadError(nPage, errorMessage(BookCardFun.this, result));
                return;
            }
            List<BookInfo> list = GsonUtils.parseData(json, new TypeToken<List<BookInfo>>() {
            });
            // A missing data part becomes an empty page, so subclasses never get null.
            if (list == null) {
                list = new ArrayList<BookInfo>();
            }
            if (nPage == 1) {
                clearList();
            }
            // A full page means more may follow: with 20 rows hasMore is true, and with 7 it is
            // false and this page is the last.
            onBooksLoaded(nPage, list, list.size() >= PAGE_SIZE);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Every network failure maps to the same generic message string.
            onLoadError(nPage, getString(R.string.msg_get_data_error));
        }
    }
}
