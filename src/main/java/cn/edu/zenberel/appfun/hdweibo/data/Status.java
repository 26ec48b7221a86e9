/*
 * A read-only weibo post whose fields have no setters, so they are filled from outside the class.
 * WeiboListAdapter treats a null thumbnailPic as a post without a picture.
 */
package cn.edu.zenberel.appfun.hdweibo.data;

import java.io.Serializable;

/**
 * 一条活动微博：作者、发布时间、正文和配图（缩略图与原图）
 * 
 */
public class Status implements Serializable {
	private static final long serialVersionUID = 1L;
	private String screenName;
	private String createdAt;
	private String text;
	private String thumbnailPic;
	private String originalPic;

	public String getScreenName() {
		return screenName;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getText() {
		return text;
	}

	public String getThumbnailPic() {
		return thumbnailPic;
	}

	public String getOriginalPic() {
		return originalPic;
	}
}
