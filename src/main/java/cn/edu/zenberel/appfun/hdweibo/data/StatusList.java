/*
 * Serializable holder for one page of the status-list answer, filled by Gson from the server's
 * JSON in the request classes. It carries the statuses together with cursor and total fields held
 * as strings and a visibility flag. Of these, the list fragment reads only the statuses.
 */
package cn.edu.zenberel.appfun.hdweibo.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取微博列表数据
 * 
 */
public class StatusList implements Serializable {
	/**
	 * Fixed serial version, so saved instances still deserialize after a recompile that keeps the
	 * same fields.
	 */
	private static final long serialVersionUID = -8795691786466526420L;
	private String previousCursor;
	private String totalNumber;
	private String nextCursor;
	private boolean hasvisible;
	/**
	 * Stays null when the JSON has no statuses field, which is why every reader checks it before
	 * use.
	 */
	private ArrayList<Status> statuses;

	public StatusList() {
	}

	public String getNextCursor() {
		return nextCursor;
	}

	public String getPreviousCursor() {
		return previousCursor;
	}

	public ArrayList<Status> getStatuses() {
		return statuses;
	}

	public String getTotalNumber() {
		return totalNumber;
	}

	public boolean isHasvisible() {
		return hasvisible;
	}

	public void setHasvisible(boolean hasvisible) {
		this.hasvisible = hasvisible;
	}

	public void setNextCursor(String nextCursor) {
		this.nextCursor = nextCursor;
	}

	public void setPreviousCursor(String previousCursor) {
		this.previousCursor = previousCursor;
	}

	public void setStatuses(ArrayList<Status> statuses) {
		this.statuses = statuses;
	}

	public void setTotalNumber(String totalNumber) {
		this.totalNumber = totalNumber;
	}

	@Override
	public String toString() {
		return "StatusList [previousCursor=" + previousCursor
				+ ", totalNumber=" + totalNumber + ", nextCursor="
				+ nextCursor + ", hasvisible=" + hasvisible + ", statuses="
				+ statuses + "]";
	}
}
