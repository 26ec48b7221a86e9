package cn.edu.zenberel.home.callback;

import cn.edu.zenberel.common.net.ResultCallback;
import cn.edu.zenberel.home.data.NewsDataList;

/**
 * 新闻列表请求的回调，结果为NewsDataList
 */
public interface NewsListCallback extends ResultCallback<NewsDataList>
{

}
