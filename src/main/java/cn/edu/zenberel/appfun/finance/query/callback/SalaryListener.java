/*
 * Receives the result of SalaryRangeRequest, whose onData passes it SalaryParser's list.
 */
package cn.edu.zenberel.appfun.finance.query.callback;

import cn.edu.zenberel.appfun.finance.query.data.Salary;

import java.util.List;

/**
 * 薪资查询结果的监听器：成功时给出每月一条的薪资列表，失败时给出提示信息
 */
public interface SalaryListener {
	void onError(String errorMsg);

	void onSuccess(List<Salary> salaries);
}
