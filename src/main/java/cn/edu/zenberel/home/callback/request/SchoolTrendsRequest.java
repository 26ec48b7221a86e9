/*
 * Asks NewsPageRequest for one page from server method getXYDTs; a successful first page is cached
 * under name "2".
 */
package cn.edu.zenberel.home.callback.request;

import android.content.Context;

import cn.edu.zenberel.home.callback.NewsListCallback;

/**
 * 校园动态列表的一页，第1页缓存为newslist/2
 */
public final class SchoolTrendsRequest extends NewsPageRequest
{
	public SchoolTrendsRequest(Context context, int pageNo, NewsListCallback callbackListener)
	{
		super(context, "getXYDTs", "2", pageNo, callbackListener);
	}
}
