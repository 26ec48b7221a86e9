/*
 * Requests one news-list page through NewsPageRequest with server method getTPXWs; page 1 is
 * cached under name "0".
 */
package cn.edu.zenberel.home.callback.request;

import android.content.Context;

import cn.edu.zenberel.home.callback.NewsListCallback;

/**
 * 图片新闻列表的一页，第1页缓存为newslist/0
 */
public final class PicNewsRequest extends NewsPageRequest
{
	public PicNewsRequest(Context context, int pageNo, NewsListCallback callbackListener)
	{
		super(context, "getTPXWs", "0", pageNo, callbackListener);
	}
}
