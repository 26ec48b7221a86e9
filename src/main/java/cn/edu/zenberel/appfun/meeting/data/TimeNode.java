package cn.edu.zenberel.appfun.meeting.data;

/**
 * A point in time as the server sends it: {"time": epoch milliseconds}.
 */
public class TimeNode {

	private String time;

	public String getTime() {
		return time;
	}
}
