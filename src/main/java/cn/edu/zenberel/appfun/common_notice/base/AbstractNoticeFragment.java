/*
 * Loads notices page by page and collects them in one NoticeAdapter that a subclass displays.
 * loadPage sends a NoticeListRequest for pageIndex, with this fragment as its callback. onSuccess
 * appends the page's notices, reports whether it was the last page, and only then moves pageIndex
 * on; onError hands display to showError. loadPage sets pageLoading and either callback clears it.
 */
package cn.edu.zenberel.appfun.common_notice.base;

import cn.edu.zenberel.appfun.common_notice.data.CommonNotice;
import cn.edu.zenberel.appfun.common_notice.data.CommonNoticeList;
import cn.edu.zenberel.appfun.common_notice.callback.NoticeCallback;
import cn.edu.zenberel.appfun.common_notice.request.NoticeListRequest;
import cn.edu.zenberel.appfun.common_notice.page.adapter.NoticeAdapter;
import cn.edu.zenberel.common.base.BaseFragment;

import com.android.volley.VolleyError;

import java.util.ArrayList;

public abstract class AbstractNoticeFragment extends BaseFragment implements
	NoticeCallback
{
	protected int						pageIndex	= 1;
	private ArrayList<CommonNotice>		items		= null;

	private NoticeAdapter				adapter		= null;
	/** A page is on its way; a load-more asks for no second one meanwhile. */
	protected boolean					pageLoading	= false;

	/**
	 * Reads from the adapter, which exists only after the first successful page.
	 */
	protected final String getPageUrl(int position)
	{
		return adapter.getNotice(position).getUrl();
	}

	public abstract void showError();

	public abstract void showNotices(NoticeAdapter adapter, boolean isLast);

	@Override
	public final void onError(VolleyError error)
	{
		pageLoading = false;
		showError();
	}

	@Override
	public final void onSuccess(Object _result)
	{
		CommonNoticeList _newNoticeList = (CommonNoticeList) _result;
		pageLoading = false;
		// A reply for any page other than pageIndex is dropped, for example a late page 2 reply
		// after a refresh has reset pageIndex to 1.
		if (_newNoticeList == null
			|| _newNoticeList.getPageIndex() != this.pageIndex)
		{
			return;
		}
		// Page 1 starts a fresh adapter, so a refresh replaces the list instead of appending to
		// it.
		if (adapter == null || this.pageIndex <= 1)
		{
			adapter = new NoticeAdapter(getActivity());
			adapter.clear();
		}

		boolean isLast = false;

		ArrayList<CommonNotice> _curNoticeList = _newNoticeList.getData();
		for (int i = 0; i < _curNoticeList.size(); i++)
		{
			CommonNotice curNotice = _curNoticeList.get(i);
			adapter.addNotice(curNotice);
		}

		// 不足一页（20条）即为最后一页
		isLast = _curNoticeList.size() < 20;

		showNotices(adapter, isLast);

		adapter.notifyDataSetChanged();

		// pageIndex++
		if (!isLast)
		{
			pageIndex++;
		}
	}

	protected final void loadPage()
	{
		pageLoading = true;
		new NoticeListRequest(getActivity(), pageIndex, this);
	}
}
