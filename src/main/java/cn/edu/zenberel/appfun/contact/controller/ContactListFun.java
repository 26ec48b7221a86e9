/*
 * Activity base that runs the contact data flow. loadData shows the cached departments or requests
 * them, and forceRefresh always requests them. Each successful load fills the shared cache and
 * rebuilds displayContacts as each department followed by its members. Subclass hooks draw the
 * loading, empty, error and list states. search builds a separate filtered list, and whichever
 * adapter was handed out last decides which row openDetail opens.
 */
package cn.edu.zenberel.appfun.contact.controller;

import android.content.Intent;

import cn.edu.zenberel.appfun.contact.data.CacheContact;
import cn.edu.zenberel.appfun.contact.data.Contact;
import cn.edu.zenberel.appfun.contact.request.ContactListRequest;
import cn.edu.zenberel.appfun.contact.view.ContactDetailPage;
import cn.edu.zenberel.appfun.contact.view.adapter.ContactAdapter;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.net.ResultCallback;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录列表的数据与流程：加载（或取缓存）、刷新、搜索、打开详情；界面由子类实现
 */
public abstract class ContactListFun extends AppBaseActivity {

	private List<Contact> displayContacts = new ArrayList<Contact>(); // 部门行后接其人员行
	private ContactAdapter shownAdapter = null; // 最近交给列表的适配器（全部或搜索结果）
	/**
	 * True after a failed load that was not a refresh over a non-empty list; retryIfFailed reloads
	 * only then.
	 */
	private boolean loadFailed = false;
	private ContactListRequest request = null;

	public abstract void updateView();

	public abstract void showLoadError();

	public abstract void showEmpty();

	public abstract void showLoading();

	public abstract void showContacts();

	public abstract void restoreList();

	public abstract void showOfflineError();

	/**
	 * 全部通讯录的适配器
	 */
	public ContactAdapter getAdapter() {
		shownAdapter = new ContactAdapter(this, displayContacts);
		return shownAdapter;
	}

	protected List<Contact> getDisplayContacts() {
		return displayContacts;
	}

	/**
	 * 所有部门（顺序与列表一致）
	 */
	public List<Contact> getAllContacts() {
		return CacheContact.getInstance().getAllContacts();
	}

	/**
	 * 按名称（包含）或拼写（开头）搜索：名称匹配的部门带全部人员，否则只带匹配的人员
	 */
	public ContactAdapter search(String keyword) {
		// keyword must not be null. A blank keyword matches every contact that has a name or
		// spell, since every string contains "" and starts with it.
		String key = keyword.trim().toLowerCase(Locale.ROOT);
		List<Contact> found = new ArrayList<Contact>();

		for (Contact department : CacheContact.getInstance().getAllContacts()) {
			// Works on a deep clone, so removing members that do not match never touches the
			// cached departments.
			Contact copy = department.deepClone();

			// A matching department keeps all its members. Otherwise it stays only with the
			// members that match; for example, key "wa" keeps a member whose spell starts with
			// "wa".
			if (!matches(copy, key)) {
				if (copy.getChildren() == null) {
					continue;
				}
				for (Iterator<Contact> it = copy.getChildren().iterator(); it.hasNext();) {
					if (!matches(it.next(), key)) {
						it.remove();
					}
				}
				if (copy.getChildren().isEmpty()) {
					continue;
				}
			}
			addFlattened(found, copy);
		}
		shownAdapter = new ContactAdapter(this, found);
		return shownAdapter;
	}

	private static boolean matches(Contact contact, String key) {
		return (contact.getName() != null && contact.getName().toLowerCase(Locale.ROOT).contains(key))
				|| (contact.getSpell() != null && contact.getSpell().toLowerCase(Locale.ROOT).startsWith(key));
	}

	private static void addFlattened(List<Contact> list, Contact department) {
		list.add(department);
		if (department.getChildren() != null) {
			list.addAll(department.getChildren());
		}
	}

	/**
	 * 打开当前显示列表中第 index 行的详情
	 */
	protected void openDetail(int index) {
		Intent intent = new Intent(this, ContactDetailPage.class);
		// The index refers to the list of the adapter created last, so it must come from that same
		// list.
		intent.putExtra("contact", (Contact) shownAdapter.getItem(index));
		startActivity(intent);
	}

	protected void loadData() {
		showLoading();
		List<Contact> cached = CacheContact.getInstance().getAllContacts();

		if (cached.isEmpty()) {
			requestContacts(false);
		} else {
			display(cached);
		}
	}

	protected void forceRefresh() {
		requestContacts(true);
	}

	protected void retryIfFailed() {
		if (loadFailed) {
			loadData();
		}
	}

	private void requestContacts(final boolean refresh) {
		if (request != null) {
			request.cancelRequest();
		}
		request = new ContactListRequest(this, new ResultCallback<ArrayList<Contact>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object result) {
				loadFailed = false;
				CacheContact.getInstance().setAllContacts((List<Contact>) result);
				display(CacheContact.getInstance().getAllContacts());
			}

			@Override
			public void onError(VolleyError error) {
				// A failed refresh while contacts are already shown keeps them and reports
				// offline; any other failure becomes a load error.
				if (refresh && !displayContacts.isEmpty()) {
					showOfflineError();
				} else {
					loadFailed = true;
					showLoadError();
				}
			}
		});
	}

	private void display(List<Contact> departments) {
		displayContacts = new ArrayList<Contact>();
		for (Contact department : departments) {
			addFlattened(displayContacts, department);
		}

		if (displayContacts.isEmpty()) {
			showEmpty();
		} else {
			showContacts();
			updateView();
			restoreList();
		}
	}

	@Override
	protected void onDestroy() {
		if (request != null) {
			request.cancelRequest();
		}
		super.onDestroy();
	}
}
