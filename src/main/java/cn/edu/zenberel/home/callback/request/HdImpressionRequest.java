/*
 * Requests one news-list page through NewsPageRequest with server method getGQYXs; a successful
 * page 1 is cached under name "1".
 */
package cn.edu.zenberel.home.callback.request;

import android.content.Context;

import cn.edu.zenberel.home.callback.NewsListCallback;

/**
 * 高清印象列表的一页，第1页缓存为newslist/1
 */
public final class HdImpressionRequest extends NewsPageRequest
{
	public HdImpressionRequest(Context context, int pageNo, NewsListCallback callbackListener)
	{
		super(context, "getGQYXs", "1", pageNo, callbackListener);
	}
}
