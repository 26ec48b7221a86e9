/*
 * Sends getPersonalBudgetDetails with year, departid, projectid and budctrlid after the user name.
 * The list from ProjectDetailParser goes to the ProjectDetailListener, and failures reach it as
 * FinanceRequest's message.
 */
package cn.edu.zenberel.appfun.finance.query.callback;

import android.content.Context;

import cn.edu.zenberel.appfun.finance.query.parser.ProjectDetailParser;

import org.json.JSONObject;

/**
 * 查询一个项目（部门、项目、控制项）在某年的凭证明细
 */
public final class ProjectItemRequest extends FinanceRequest {
	private final ProjectDetailListener listener;

	private ProjectItemRequest(Context context, ProjectDetailListener listener, String year,
			String departid, String projectid, String budctrlid) {
		super(context);
		this.listener = listener;
		// Names and values alternate, so these eight arguments become four parameters. An odd
		// count would silently drop the last name.
		sendQuery("getPersonalBudgetDetails", "year", year, "departid", departid, "projectid",
				projectid, "budctrlid", budctrlid);
	}

	public static void send(Context context, ProjectDetailListener listener, String year,
			String departid, String projectid, String budctrlid) {
		// Only constructing the request is needed to send it, so nothing is returned.
		new ProjectItemRequest(context, listener, year, departid, projectid, budctrlid);
	}

	@Override
	void onData(JSONObject json) {
		ProjectDetailParser parser = new ProjectDetailParser();
		parser.parse(json);
		listener.onSuccess(parser.getDetails());
	}

	@Override
	void onError(String errorMsg) {
		listener.onError(errorMsg);
	}
}
