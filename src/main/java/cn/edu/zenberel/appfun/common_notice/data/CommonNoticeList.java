package cn.edu.zenberel.appfun.common_notice.data;

import java.util.ArrayList;

/**
 * One page of public notices as the server sends it; pageIndex is the page that was asked for.
 */
public final class CommonNoticeList
{
	private int						pageIndex;
	private ArrayList<CommonNotice>	data;

	public final int getPageIndex()
	{
		return pageIndex;
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public final ArrayList<CommonNotice> getData()
	{
		return data;
	}
}
