/*
 * Base activity for the mail list screens. It loads the current folder type page by page, keeps
 * the loaded pages per type in a SparseArray cache, and feeds them into an EmailListAdapter that
 * subclasses display through the abstract view hooks. List loads, deletes and mark-read actions
 * each clear canRequest when they start; refresh, loadNextPage, deleteSelected and
 * markSelectedRead do nothing while it is false, and the success and error paths set it back.
 * Deletes and mark-reads record their target ids or positions in fields that onDeleteSuccess and
 * onMarkReadSuccess read back later. onDestroy cancels pending requests and drops the cache and
 * adapter.
 */
package cn.edu.zenberel.appfun.email.controller;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.data.Email;
import cn.edu.zenberel.appfun.email.data.EmailArray;
import cn.edu.zenberel.appfun.email.protocol.DeleteResultCallback;
import cn.edu.zenberel.appfun.email.protocol.EmailArrayCallback;
import cn.edu.zenberel.appfun.email.protocol.StateResultCallback;
import cn.edu.zenberel.appfun.email.protocol.request.EmailArrayRequest;
import cn.edu.zenberel.appfun.email.protocol.request.EmailDeleteRequest;
import cn.edu.zenberel.appfun.email.protocol.request.EmailStateRequest;
import cn.edu.zenberel.appfun.email.view.EmailDetailPage;
import cn.edu.zenberel.appfun.email.view.EmailEditPage;
import cn.edu.zenberel.appfun.email.view.adapter.EmailListAdapter;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.util.StringUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件列表公共函数类
 */
public abstract class EmailListFun extends AppBaseActivity implements
		EmailArrayCallback {

	/**
	 * Adapter for the list being shown; it is replaced when a folder is rebuilt from the cache or
	 * when a folder's first page arrives.
	 */
	EmailListAdapter adapter = null;
	/**
	 * Loaded emails keyed by folder type; an entry gains pages as they arrive and is removed on
	 * refresh or when the folder comes back empty.
	 */
	SparseArray<EmailArray> cache = null;
	/**
	 * Folder type being displayed; types 1 to 3 map to the delete codes in deleteSelected, and
	 * type 2 opens the editor instead of the detail page.
	 */
	int mailType = 0;
	/**
	 * Resource ids sent by the last delete request; onDeleteSuccess removes exactly these ids.
	 */
	String[] selectedIds = null;
	/**
	 * Adapter positions sent by the last mark-read request; onMarkReadSuccess marks these
	 * positions, so the rows must not move in between.
	 */
	List<Integer> selectedPositions = null;
	private EmailArrayRequest listRequest;
	private EmailDeleteRequest deleteRequest;
	private EmailStateRequest markReadRequest;
	/**
	 * False while a list, delete or mark-read request is outstanding.
	 */
	protected boolean canRequest = true;
	/**
	 * Set when a list load fails, so that retryIfFailed knows to load again.
	 */
	private boolean loadFailed;
	/**
	 * Set by refresh, so that the next successful page replaces the cached folder instead of being
	 * appended to it.
	 */
	private boolean refreshPending = false;
	/**
	 * Position used when an action targets one item (selectMode 0 for delete, 2 for mark-read).
	 */
	private int singleIndex = 0;
	private int selectMode = 0;
	public boolean cacheMissing = false;
	public boolean animateOnFocus = false;
	/**
	 * When true, the next page rebuilds the cached folder instead of appending to it; onSuccess
	 * clears the flag after using it.
	 */
	private boolean cacheStale = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache is created here, and the other methods rely on onCreate having run first.
		cache = new SparseArray<EmailArray>();
		// The application context is given to the shared user info only if it has none, so an
		// earlier context is kept.
		if (UserInfoData.getInstance().getContext() == null)
			UserInfoData.getInstance().setContext(getApplicationContext());
	}

	/**
	 * Reports true when the current folder has nothing cached, which also covers the time before
	 * any page has loaded.
	 */
	public final boolean isLastPage() {
		if (cache == null || cache.get(mailType) == null) {
			return true;
		}
		return !cache.get(mailType).isNextPage();
	}

	@Override
	public final void onError(VolleyError error) {
		canRequest = true;
		loadFailed = true;
		refreshPending = false;
		setControlsEnabled(true);
		AppHelper.showToast(this, error.getMessage());
		onLoadError();
	}

	public final void showErrorAndRefresh(String msg) {
		canRequest = true;
		AppHelper.showToast(this, msg);
		setControlsEnabled(true);
		onLoadError();
	}

	/**
	 * Assumes the current folder has a cache entry, since the cache removal is not null-checked.
	 */
	public final void removeEmails(List<String> idList) {
		for (int i = 0; i < idList.size(); i++) {
			adapter.removeEmailById(idList.get(i));
			cache.get(mailType).removeById(idList.get(i));
		}
		refreshAdapter();
	}

	@Override
	public final void onSuccess(Object response) {
		EmailArray emails = (EmailArray) response;
		EmailArray array = null;
		canRequest = true;
		if (emails == null) {
			loadFailed = true;
			onLoadError();
			return;
		}
		// An empty first page of the current type means the folder is empty, so the cache entry
		// goes and the empty view is shown instead of a list.
		if (emails.getSize() == 0 && emails.getStart() == 1 && emails.getType() == mailType) {
			cache.remove(mailType);
			loadFailed = false;
			showEmptyState();
			return;
		}
		// A refresh replaces the folder: the old cache entry and adapter rows are discarded before
		// the new page is merged.
		if (refreshPending) {
			refreshPending = false;
			if (cache != null && cache.get(mailType) != null) {
				cache.remove(mailType);
			}
			if (adapter != null) {
				adapter.clear();
			}
		}
		if (emails.getType() == mailType) {
			if (cache == null) {
				cache = new SparseArray<EmailArray>();
			}
			// A later page with an existing cache is appended, unless the cached array reports
			// isCacheData or cacheStale is set; in those cases the folder restarts with this page
			// alone and the rows are cleared.
			if (cache.get(mailType) != null
					&& cache.get(mailType).getSize() != 0) {
				array = cache.get(mailType);
				if (!array.isCacheData() && !cacheStale) {
					array.addEmailArray(emails);
				} else {
					cacheStale = false;
					cache.remove(mailType);
					array = new EmailArray();
					array.addEmailArray(emails);
					adapter.clear();
				}
				// The page manager and start come from the newest page, so loadNextPage asks for
				// start + 1 next; after start 3 it requests page 4.
				array.setPagemanager(emails.getPagemanager());
				array.setStart(emails.getStart());
				cache.put(mailType, array);
				adapter.addEmails(emails.getList());
			} else {
				// No usable cache yet: this response becomes the cached entry with its start
				// forced to 1, and a new adapter is filled from a separate EmailArray.
				emails.setStart(1);
				cache.put(mailType, emails);
				array = new EmailArray();
				array.addEmailArray(emails);
				adapter = new EmailListAdapter(this, mailType);
				adapter.addEmails(array.getList());
			}
			onListUpdated();
			setControlsEnabled(true);
			mailType = emails.getType();
			// A first page puts the adapter into the view; later pages only redraw the rows
			// already shown.
			if (array.isFristPage()) {
				showList(adapter);
			} else {
				showLoadComplete();
				adapter.notifyDataSetChanged();
			}
			loadFailed = false;
		}
	}

	/**
	 * Switches folders. With nothing cached it disables the controls and requests page 1;
	 * otherwise it rebuilds the adapter from the cached emails without making a request.
	 */
	public final void loadMailType(int mailType) {
		prepareLoad();
		if (cache.get(mailType) == null || cache.get(mailType).getSize() == 0) {
			canRequest = false;
			setControlsEnabled(false);
			listRequest = new EmailArrayRequest(this, 1, mailType, this);
		} else {
			adapter = new EmailListAdapter(this, mailType);
			List<Email> values = cache.get(mailType).getList();
			if (values != null) {
				int length = values.size();
				for (int i = 0; i < length; i++) {
					adapter.addEmail(values.get(i));
				}
				onListUpdated();
				showList(adapter);
			}
		}
	}

	public final void markEmailsRead(List<String> idList) {
		for (int i = 0; i < idList.size(); i++) {
			adapter.markReadById(idList.get(i));
			if (cache.get(mailType) != null) {
				cache.get(mailType).setEmailStateById(idList.get(i), true);
			}
		}
		refreshAdapter();
	}

	/**
	 * Positions past the cached list are ignored. Type 2 opens the editor with the chosen email;
	 * other types pass every id of the folder, the position, the type and the cached array to the
	 * detail page.
	 */
	public final void openEmail(int pos) {
		Intent intent;
		if (cache.get(mailType) == null || cache.get(mailType).getList() == null) {
			return;
		}
		int length = cache.get(mailType).getList().size();
		if (pos < length) {
			if (mailType != 2) {
				String[] idList = new String[length];
				for (int i = 0; i < length; i++) {
					idList[i] = cache.get(mailType).getList().get(i).getPK()
							.getRESOURCE_ID();
				}
				intent = new Intent(this, EmailDetailPage.class);
				intent.putExtra("idList", idList);
				intent.putExtra("pos", pos);
				intent.putExtra("mailtype", mailType);
				intent.putExtra("maillist", cache.get(mailType));
				startActivity(intent);
			} else {
				intent = new Intent(this, EmailEditPage.class);
				Email email = cache.get(mailType).getList().get(pos);
				intent.putExtra("mail", email);
				startActivity(intent);
			}
		}
	}

	private DeleteResultCallback deleteCallback = new EmailListCallback(this);
	private StateResultCallback markReadCallback = new EmailListResultCallback(
			this);

	/**
	 * View hooks that the concrete screen implements; this class calls them to enable controls and
	 * to show the list, the footer, the empty state and errors.
	 */
	public abstract void setControlsEnabled(boolean enabled);

	public abstract void showLoadComplete();

	public abstract void onLoadError();

	public abstract void refreshList();

	public abstract void updateFooter(boolean multipleSelected, boolean isAllSelected);

	public abstract void showList(EmailListAdapter adapter);

	public abstract void onListUpdated();

	public abstract void showEmptyState();

	public abstract void onTypeChanged();

	public abstract void notifyItemsChanged();

	public abstract void prepareLoad();

	public final void retryIfFailed() {
		// Clears the flag before retrying, so a second call does nothing until another load fails.
		if (loadFailed) {
			loadFailed = false;
			loadNextPage();
		}
	}

	/**
	 * Requests page 1 of the current folder; refreshPending makes onSuccess discard the old cache
	 * and rows when the page arrives. It is ignored while another request is outstanding.
	 */
	public final void refresh() {
		if (canRequest) {
			refreshPending = true;
			canRequest = false;
			int type = mailType;
			if (cache != null && cache.get(type) == null) {
				cacheMissing = false;
			}
			setControlsEnabled(false);
			listRequest = new EmailArrayRequest(this, 1, type, this);
		}
	}

	/**
	 * The next page number is one past the last loaded start, or page 1 when none has loaded.
	 * With no more pages only the "complete" footer is shown.
	 */
	public final void loadNextPage() {
		if (canRequest && cache != null) {
			EmailArray array = cache.get(mailType);
			if (array == null || array.isNextPage()) {
				canRequest = false;
				listRequest = new EmailArrayRequest(this,
						array == null ? 1 : array.getStart() + 1, mailType, this);
			} else {
				showLoadComplete();
			}
		}
	}

	public final void setMailType(int mailType) {
		this.mailType = mailType;
	}

	public final int getMailType() {
		return this.mailType;
	}

	/**
	 * Redraws the rows and tells the footer whether any rows are checked and whether all of them
	 * are.
	 */
	public final void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			updateFooter(adapter.hasAnyChecked(), adapter.allChecked());
		}
	}

	public final void setSingleIndex(int index) {
		this.singleIndex = index;
	}

	public final void toggleSelection(int pos) {
		if (adapter != null) {
			adapter.setChecked(pos, !adapter.isChecked(pos));
			refreshAdapter();
		}
	}

	public final void setAllSelected(boolean value) {
		if (adapter != null && cache.get(mailType) != null) {
			// Loops over the cached list size, so it assumes the adapter and the cache hold the
			// same emails in the same order.
			for (int i = 0; i < cache.get(mailType).getList().size(); i++) {
				adapter.setChecked(i, value);
			}
			refreshAdapter();
		}
	}

	public final void setSelectMode(int mode) {
		this.selectMode = mode;
	}

	public final void setSelectable(boolean value) {
		if (adapter != null) {
			adapter.setSelectMode(value);
			refreshAdapter();
		}
	}

	public final int getItemCount() {
		if (cache != null && cache.get(mailType) != null
				&& cache.get(mailType).getList() != null) {
			return cache.get(mailType).getList().size();
		}
		return 0;
	}

	/**
	 * Turns the target positions into resource ids, keeps them in selectedIds for onDeleteSuccess,
	 * and sends them joined into one delete request together with the folder code.
	 */
	public final void deleteSelected() {
		if (adapter == null || !canRequest) {
			return;
		}
		List<Integer> indices = new ArrayList<Integer>();
		// mode 1: every item, mode 0: the single chosen item, otherwise the checked items
		if (selectMode == 1) {
			for (int i = 0; i < adapter.getCount(); i++) {
				indices.add(i);
			}
		} else if (selectMode == 0) {
			indices.add(singleIndex);
		} else {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.isChecked(i)) {
					indices.add(i);
				}
			}
		}
	
		selectedIds = new String[indices.size()];
		for (int i = 0; i < indices.size(); i++) {
			selectedIds[i] = adapter.getResourceId(indices.get(i));
		}
		canRequest = false;
		setControlsEnabled(false);
		String mailTypeStr = "";
		// folder code sent with the delete request
		switch (mailType) {
		case 1:
			mailTypeStr = "res";
			break;
		case 2:
			mailTypeStr = "draf";
			break;
		case 3:
			mailTypeStr = "sed";
			break;
		// Any other type leaves the folder code as an empty string.
		default:
			break;
		}
		deleteRequest = new EmailDeleteRequest(this,
				StringUtils.joinArray(selectedIds), mailTypeStr, deleteCallback);
	}

	public final void markSelectedRead() {
		// selectMode 2 targets singleIndex alone, and any other mode takes the checked rows. The
		// positions are kept in selectedPositions for onMarkReadSuccess, and the ids are joined
		// into one state request.
		if (adapter == null || !canRequest) {
			return;
		}
		selectedPositions = new ArrayList<Integer>();
		if (selectMode == 2) {
			selectedPositions.add(singleIndex);
		} else {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.isChecked(i)) {
					selectedPositions.add(i);
				}
			}
		}
		
		String[] ids = new String[selectedPositions.size()];
		for (int i = 0; i < selectedPositions.size(); i++) {
			ids[i] = adapter.getResourceId(selectedPositions.get(i));
		}
		canRequest = false;
		setControlsEnabled(false);
		markReadRequest = new EmailStateRequest(this,
				StringUtils.joinArray(ids), markReadCallback);
	}

	/**
	 * Opens the editor for a new email with request code 0 and passes the folder type as a string;
	 * onActivityResult reads an email_type back.
	 */
	public final void composeNewEmail() {
		Intent intent = new Intent(this, EmailEditPage.class);
		Email email = new Email();
		email.setEmailType(Email.EMAIL_TYPE_NEW);
		intent.putExtra("email", email);
		intent.putExtra("email_type", String.valueOf(mailType));
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String type;
		// Only RESULT_OK is handled: a non-empty email_type becomes the current type (for example
		// "2" gives type 2), and onTypeChanged lets the screen react. A non-numeric value makes
		// parseInt throw.
		switch (resultCode) {
		case RESULT_OK:
			type = data.getExtras().getString("email_type");
			if (type == null || "".equals(type))
				break;
			mailType = Integer.parseInt(type);
			onTypeChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Removes the emails of the finished delete request from the list and the cache.
	 */
	void onDeleteSuccess() {
		canRequest = true;
		setControlsEnabled(true);
		for (int i = 0; i < selectedIds.length; i++) {
			adapter.removeEmailById(selectedIds[i]);
			cache.get(mailType).removeById(selectedIds[i]);
		}
		notifyItemsChanged();
		// When the last rows are gone, the empty view replaces the list.
		if (adapter.getCount() == 0) {
			showEmptyState();
		}
	}

	/**
	 * Failure path for deletes and mark-reads: requests and controls come back, and the list and
	 * cache stay as they were.
	 */
	void onRequestFailed(String msg) {
		canRequest = true;
		AppHelper.showToast(this, msg);
		setControlsEnabled(true);
		onLoadError();
	}

	/**
	 * Marks the emails of the finished state request as read in the list and the cache.
	 */
	void onMarkReadSuccess() {
		canRequest = true;
		setControlsEnabled(true);
		for (int i = 0; i < selectedPositions.size(); i++) {
			adapter.markRead(selectedPositions.get(i));
			// The cache list is indexed by the same recorded positions as the adapter, so both
			// must still line up with the rows at the time the request was sent.
			cache.get(mailType).getList()
					.get(selectedPositions.get(i)).setIS_READ(true);
		}
		refreshList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listRequest != null) {
			listRequest.cancelRequest();
		}
		if (deleteRequest != null) {
			deleteRequest.cancelRequest();
		}
		if (markReadRequest != null) {
			markReadRequest.cancelRequest();
		}
		adapter = null;
		cache = null;
		selectedIds = null;
		selectedPositions = null;
		listRequest = null;
		deleteRequest = null;
		markReadRequest = null;
	}
}
