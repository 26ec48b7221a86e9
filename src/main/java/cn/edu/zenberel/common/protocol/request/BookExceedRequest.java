/*
 * Points the shared per-user request at the book-loan method, so the reply's data is parsed as
 * BookExceedDateInfo.
 */
package cn.edu.zenberel.common.protocol.request;

import android.content.Context;

import cn.edu.zenberel.common.data.BookExceedDateInfo;
import cn.edu.zenberel.common.protocol.BookExceedCallback;

import com.google.gson.reflect.TypeToken;

/**
 * 请求用户借阅图书的即将到期、已过期和在借数目
 */
public final class BookExceedRequest extends UserDataRequest {

    public BookExceedRequest(Context context, String userName, BookExceedCallback callback) {
        // The empty braces make an anonymous TypeToken subclass, which is how Gson keeps the
        // generic type at runtime.
        super(context, "getTSJYXXs", userName, callback, new TypeToken<BookExceedDateInfo>() {
        });
    }
}
