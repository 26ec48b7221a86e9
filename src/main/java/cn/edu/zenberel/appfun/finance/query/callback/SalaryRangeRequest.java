/*
 * Sends getSalarys with beginDate and endDate after the user name. The list from SalaryParser is
 * passed to the SalaryListener, and failures reach it as FinanceRequest's message.
 */
package cn.edu.zenberel.appfun.finance.query.callback;

import android.content.Context;

import cn.edu.zenberel.appfun.finance.query.parser.SalaryParser;

import org.json.JSONObject;

/**
 * 按起止年月（如"2013-3"，月份不补零）查询薪资，每月一条
 */
public final class SalaryRangeRequest extends FinanceRequest {
	private final SalaryListener listener;

	private SalaryRangeRequest(Context context, SalaryListener listener, String beginDate,
			String endDate) {
		super(context);
		this.listener = listener;
		// Both dates are sent as given; nothing here checks their form or that the begin date
		// comes before the end date.
		sendQuery("getSalarys", "beginDate", beginDate, "endDate", endDate);
	}

	public static void send(Context context, SalaryListener listener, String beginDate,
			String endDate) {
		new SalaryRangeRequest(context, listener, beginDate, endDate);
	}

	@Override
	void onData(JSONObject json) {
		SalaryParser parser = new SalaryParser();
		parser.parse(json);
		listener.onSuccess(parser.getSalaries());
	}

	@Override
	void onError(String errorMsg) {
		listener.onError(errorMsg);
	}
}
