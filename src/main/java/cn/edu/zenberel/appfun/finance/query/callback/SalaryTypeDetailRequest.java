/*
 * Sends getSalaryDetails with the month and the salary type after the user name. The list from
 * SalaryTypeDetailParser goes to the SalaryTypeDetailListener, and failures reach it as
 * FinanceRequest's message.
 */
package cn.edu.zenberel.appfun.finance.query.callback;

import android.content.Context;

import cn.edu.zenberel.appfun.finance.query.parser.SalaryTypeDetailParser;

import org.json.JSONObject;

/**
 * 查询某月（如"2013-8"）某薪资类型（如"Col3"的"3"）的合计与发放明细
 */
public final class SalaryTypeDetailRequest extends FinanceRequest {
	private final SalaryTypeDetailListener listener;

	private SalaryTypeDetailRequest(Context context, SalaryTypeDetailListener listener,
			String year, String typeid) {
		super(context);
		this.listener = listener;
		// The year-month value travels under the parameter name year, and the bare type number
		// under typeid.
		sendQuery("getSalaryDetails", "year", year, "typeid", typeid);
	}

	public static void send(Context context, SalaryTypeDetailListener listener, String year,
			String typeid) {
		new SalaryTypeDetailRequest(context, listener, year, typeid);
	}

	@Override
	void onData(JSONObject json) {
		SalaryTypeDetailParser parser = new SalaryTypeDetailParser();
		parser.parse(json);
		listener.onSuccess(parser.getDetails());
	}

	@Override
	void onError(String errorMsg) {
		listener.onError(errorMsg);
	}
}
