package cn.edu.zenberel.appfun.meeting.data;

import java.io.Serializable;

/**
 * A point in time as the server sends it: {"time": ...}, epoch milliseconds for meetings and a
 * yyyy-MM-dd date for notices.
 */
public class TimeNode implements Serializable {

	/**
	 * Kept as a string; callers read it in whichever of the two forms they expect.
	 */
	private String time;

	public String getTime() {
		return time;
	}
}
