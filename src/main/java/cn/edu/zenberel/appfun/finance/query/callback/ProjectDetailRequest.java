/*
 * Sends getPersonalBudgets with the given year after the user name. On success, ProjectParser
 * turns the reply into the list handed to the ProjectListener. Failures reach that listener as
 * FinanceRequest's message.
 */
package cn.edu.zenberel.appfun.finance.query.callback;

import android.content.Context;

import cn.edu.zenberel.appfun.finance.query.parser.ProjectParser;

import org.json.JSONObject;

/**
 * 按年份查询项目经费，得到该年的项目列表（每个项目的凭证由ProjectItemRequest查询）
 */
public final class ProjectDetailRequest extends FinanceRequest {
	private final ProjectListener listener;

	private ProjectDetailRequest(Context context, ProjectListener listener, String year) {
		super(context);
		this.listener = listener;
		sendQuery("getPersonalBudgets", "year", year);
	}

	/**
	 * Constructing the request is what sends the query, so the new object is not kept or returned.
	 */
	public static void send(Context context, ProjectListener listener, String year) {
		new ProjectDetailRequest(context, listener, year);
	}

	@Override
	void onData(JSONObject json) {
		ProjectParser parser = new ProjectParser();
		parser.parse(json);
		listener.onSuccess(parser.getProjects());
	}

	@Override
	void onError(String errorMsg) {
		listener.onError(errorMsg);
	}
}
