/*
 * Receives the result of ProjectDetailRequest, whose onData passes it ProjectParser's list.
 */
package cn.edu.zenberel.appfun.finance.query.callback;

import cn.edu.zenberel.appfun.finance.query.data.Project;

import java.util.List;

/**
 * 项目经费查询结果的监听器：成功时给出该年的项目列表，失败时给出提示信息
 */
public interface ProjectListener {
	void onError(String errorMsg);

	void onSuccess(List<Project> projects);
}
