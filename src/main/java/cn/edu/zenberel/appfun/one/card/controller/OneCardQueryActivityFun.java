/*
 * Queries the current user's card spending between two dates and keeps the result for the screen,
 * which reads it through getConsumeList once showConsumeList is called. Refused replies and
 * network errors both go to onQueryFailed and leave the kept list as it was.
 */
package cn.edu.zenberel.appfun.one.card.controller;

import cn.edu.zenberel.appfun.one.card.data.ConsumeInfo;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 一卡通消费查询：按起止日期请求当前用户的消费记录
 */
public abstract class OneCardQueryActivityFun extends AppBaseActivity {
	
	/**
	 * Each successful reply replaces this list rather than filling it, so a list obtained earlier
	 * keeps the old records.
	 */
	private List<ConsumeInfo> consumeList = new ArrayList<ConsumeInfo>();
	
	public abstract void showConsumeList();
	
	public abstract void onQueryFailed();
	
	public abstract void showEmpty();
	
	/**
	 * Returns the kept list itself, not a copy.
	 */
	public final List<ConsumeInfo> getConsumeList() {
		return consumeList;
	}
	
	/**
	 * 查询消费记录，日期格式 yyyy-MM-dd
	 */
	public final void queryConsume(String beginDate, String endDate) {
		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("userName", UserInfoData.getInstance(this).getUserName()));
		params.add(new StringPair("beginDate", beginDate));
		params.add(new StringPair("endDate", endDate));
		// The dates are passed through unchecked; the server decides how to read them.
		new ConsumeRequest(params);
	}
	
	private final class ConsumeRequest extends BaseRequestConn {
		
		ConsumeRequest(List<StringPair> params) {
			sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/" + ApiMethods.consumeInfosMethod, params);
		}
		
		@Override
		public void onResponse(Object response) {
			JSONObject json = (JSONObject) response;
			if (!MessageResultParser.parse(json).isSuccess()) {
				onQueryFailed();
				return;
			}
			List<ConsumeInfo> list = GsonUtils.parseData(json, new TypeToken<List<ConsumeInfo>>() {
			});
			// A missing data part becomes an empty list, so showEmpty is called and getConsumeList
			// never returns null.
			consumeList = list != null ? list : new ArrayList<ConsumeInfo>();
			if (consumeList.isEmpty()) {
				showEmpty();
			} else {
				showConsumeList();
			}
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			onQueryFailed();
		}
	}
}
