package cn.edu.zenberel.appfun.common_notice.data;

/**
 * One public notice of the getTXGGs list: its title, publish date and the url of its web page.
 */
public final class CommonNotice
{
	private String	title;
	/**
	 * Kept as the server's text; no date parsing happens here.
	 */
	private String	publish_date;
	private String	url;

	public final String getTitle()
	{
		return title;
	}

	public final String getPublish_date()
	{
		return publish_date;
	}

	public final String getUrl()
	{
		return url;
	}
}
