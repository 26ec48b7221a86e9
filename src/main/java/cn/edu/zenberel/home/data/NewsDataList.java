/*
 * Carries home news data: a picture-news list, a content list, paging numbers and a flag marking
 * cached data. addPictureNews and addContentObject merge a later page into this one by appending
 * its items and taking over its page index and count, which isFristPage, isLastPage and isNextPage
 * then read. The helpers that take single items or plain lists do nothing while their target list
 * is null, so setPictureNewsList and setContentObject must supply lists first.
 */
package cn.edu.zenberel.home.data;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 返回主页数据封装类
 */
public class NewsDataList implements Serializable{

	private static final long serialVersionUID = 1L;
	private int pageIndex = 0;
	private int pageCount = 0;
	private List<News> pictureNews = null;
	private List<News> contentObject = null;
	private boolean isCacheData = false;// 是否读取的是缓存数据

	/**
	 * Appends the other page's content items in order and then adopts its pageIndex and pageCount.
	 * After merging page 2 of 5, isNextPage becomes true. It returns this so calls can be chained,
	 * and contentObject must already be set.
	 */
	public NewsDataList addContentObject(NewsDataList news) {
		List<News> list = news.getContentObject();
		for (int i = 0; i < news.getContentObjectListSize(); i++) {
			contentObject.add(list.get(i));
		}
		this.pageIndex = news.getPageIndex();
		this.pageCount = news.getPageCount();
		return this;
	}

	public void addContentObjectList(List<News> list) {
		if (list != null && contentObject != null) {
			contentObject.addAll(list);
		}
	}

	public void addItemToContentObjectList(News item) {
		if (item != null && contentObject != null) {
			contentObject.add(item);
		}
	}

	/**
	 * pos must lie between 0 and the current list size, as List.add(int, E) requires.
	 */
	public void addItemToContentObjectListListPosition(int pos, News item) {
		if (item != null && contentObject != null) {
			contentObject.add(pos, item);
		}
	}

	public void addItemToPictureNewsList(News item) {
		if (item != null && pictureNews != null) {
			pictureNews.add(item);
		}
	}

	/**
	 * Inserts into the picture list, not the content list; pos must lie between 0 and the list
	 * size.
	 */
	public void addItemToPosition(int pos, News item) {
		if (item != null && pictureNews != null) {
			pictureNews.add(pos, item);
		}
	}

	/**
	 * Works like addContentObject but on the picture list: it appends the other page's pictures
	 * and then copies its page numbers.
	 */
	public NewsDataList addPictureNews(NewsDataList news) {
		List<News> list = news.getPictureNewsList();
		for (int i = 0; i < news.getPictureNewsListSize(); i++) {
			pictureNews.add(list.get(i));
		}

		this.pageIndex = news.getPageIndex();
		this.pageCount = news.getPageCount();

		return this;
	}

	public void addPictureNewsList(List<News> list) {
		if (list != null && pictureNews != null) {
			pictureNews.addAll(list);
		}
	}

	public List<News> getContentObject() {
		return contentObject;
	}

	public int getContentObjectListSize() {
		return contentObject != null ? contentObject.size() : 0;
	}

	public int getIntPageIndex() {
		return pageIndex;
	}

	public News getItemFromContentObjectList(int pos) {
		// Returns null only when the list is unset; a position outside the list still throws from
		// List.get.
		return contentObject != null ? contentObject.get(pos) : null;
	}

	public News getItemFromPictureNewsList(int pos) {
		return pictureNews != null ? pictureNews.get(pos) : null;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public List<News> getPictureNewsList() {
		return pictureNews;
	}

	public int getPictureNewsListSize() {
		return pictureNews != null ? pictureNews.size() : 0;
	}

	public boolean isCacheData() {
		return isCacheData;
	}

	/**
	 * Page numbering starts at 1, so only pageIndex 1 counts as the first page.
	 */
	public boolean isFristPage() {
		return pageIndex == 1;
	}

	/**
	 * With pageIndex 3 and pageCount 3 this is true and isNextPage is false; the default values 0
	 * and 0 also count as the last page.
	 */
	public boolean isLastPage() {
		return pageIndex == pageCount;
	}

	public boolean isNextPage() {
		return pageIndex < pageCount;
	}

	public void removeItemFromContentObjectList(int pos) {
		// Positions at or past the end of the list are ignored instead of removed.
		if (contentObject != null && contentObject.size() > pos) {
			contentObject.remove(pos);
		}
	}

	public void removeItemFromPictureNewsList(int pos) {
		// Only the null check applies here, so pos must be a valid index in the picture list.
		if (pictureNews != null) {
			pictureNews.remove(pos);
		}
	}

	public void setContentObject(List<News> contentObject) {
		this.contentObject = contentObject;
	}

	public void setIsCacheData(boolean isCacheData) {
		this.isCacheData = isCacheData;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPictureNewsList(List<News> pictureNews) {
		this.pictureNews = pictureNews;
	}

	@Override
	public String toString() {
		// Prints the picture list under the label mDataList; the content list is not included.
		return "HomeDataList [pageIndex=" + pageIndex + ", pageCount="
				+ pageCount + ", mDataList=" + pictureNews + ", isCacheData="
				+ isCacheData + "]";
	}
}
