package cn.edu.zenberel.appfun.notice.list;

import cn.edu.zenberel.appfun.notice.callback.NoticeListListener;
import cn.edu.zenberel.appfun.notice.data.CommonNotice;
import cn.edu.zenberel.appfun.notice.data.CommonNoticeList;
import cn.edu.zenberel.appfun.notice.request.NoticeListRequest;
import cn.edu.zenberel.appfun.notice.view.adapter.NoticeListAdapter;
import cn.edu.zenberel.common.base.BaseFragment;

import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * Pages the notices of one type in from the server; pageNo is the next page to request and only
 * advances after a full page arrives.
 */
public abstract class AbstractNoticeListFragment extends BaseFragment implements
        NoticeListListener
{
    /**
     * Pages are numbered from 1.
     */
    protected int pageNo = 1;
    protected String typeId = null;
    protected String typeName = null;
    /** A page is on its way; a load-more asks for no second one meanwhile. */
    protected boolean pageLoading = false;

    private NoticeListAdapter adapter = null;

    /**
     * The type of notices to list and the name shown for it; set before the fragment is shown.
     */
    public final void setType(String typeId, String typeName)
    {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    /**
     * Only usable after a page has loaded; position indexes the adapter's notices.
     */
    protected final String getResourceIdAt(int position)
    {
        return adapter.getNotice(position).getPK().getRESOURCE_ID();
    }

    /**
     * Called after pageLoading has been cleared.
     */
    public abstract void onLoadFailed();

    public abstract void onPageLoaded(NoticeListAdapter adapter, boolean last);

    @Override
    public final void onError(VolleyError error)
    {
        pageLoading = false;
        onLoadFailed();
    }

    @Override
    public final void onSuccess(Object result)
    {
        CommonNoticeList newList = (CommonNoticeList) result;
        // Cleared before the page check, so a dropped reply also ends the loading state.
        pageLoading = false;
        // Replies for any page other than the one currently expected are dropped, so a late reply
        // after a reload is ignored.
        if (newList == null || newList.getPageManager().getPageNo() != this.pageNo)
        {
            return;
        }
        // Page 1 always starts a fresh adapter, so a refresh replaces the old list.
        if (adapter == null || this.pageNo <= 1)
        {
            adapter = new NoticeListAdapter(getActivity());
        }

        // Notices are added in the order the server sends them.
        ArrayList<CommonNotice> notices = newList.getList();
        for (int i = 0; i < notices.size(); i++)
        {
            adapter.addNotice(notices.get(i));
        }

        // 不足一页（20条）即为最后一页
        boolean last = notices.size() < 20;

        // Runs before notifyDataSetChanged, so it can attach the adapter first.
        onPageLoaded(adapter, last);

        adapter.notifyDataSetChanged();

        if (!last)
        {
            // After a short page pageNo stays put, so the next request asks for the same page
            // again.
            pageNo++;
        }
    }

    protected final void requestPage()
    {
        pageLoading = true;
        // The reply comes back to onSuccess or onError, which both clear pageLoading.
        new NoticeListRequest(getActivity(), typeId, pageNo, this);
    }
}
