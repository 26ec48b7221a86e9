/*
 * Receives the result of ProjectItemRequest, whose onData passes it ProjectDetailParser's list.
 */
package cn.edu.zenberel.appfun.finance.query.callback;

import cn.edu.zenberel.appfun.finance.query.data.ProjectDetail;

import java.util.List;

/**
 * 项目经费明细的监听器：成功时给出项目的凭证列表，失败时给出提示信息
 */
public interface ProjectDetailListener {
	void onError(String errorMsg);

	void onSuccess(List<ProjectDetail> details);
}
