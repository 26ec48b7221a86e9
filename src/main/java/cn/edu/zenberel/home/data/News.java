/*
 * A serializable news entry of four strings, exposed through getters only and set by no code here.
 */
package cn.edu.zenberel.home.data;

import java.io.Serializable;

/**
 * 新闻条目
 */
public class News implements Serializable {

	/**
	 * Kept fixed so serialized entries stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/** 标题 */
	private String title;
	/** 缩略图链接 */
	private String thumb;
	/** 新闻页面链接 */
	private String url;
	/** 发布日期 */
	private String publish_date;

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUrl() {
		return url;
	}

	public String getPublish_date() {
		return publish_date;
	}
}
