/*
 * Receives the result of SalaryTypeDetailRequest, whose onData passes it SalaryTypeDetailParser's
 * list.
 */
package cn.edu.zenberel.appfun.finance.query.callback;

import cn.edu.zenberel.appfun.finance.query.data.SalaryTypeDetail;

import java.util.List;

/**
 * 薪资类型明细的监听器：列表的第一条是合计，其后每条是一次发放
 */
public interface SalaryTypeDetailListener {
	void onError(String errorMsg);

	void onSuccess(List<SalaryTypeDetail> details);
}
