/*
 * Shows the contact list with a search field, a letter strip down the side and two floating
 * letters, a large cover letter and a title letter above the list. Loading, searching and opening
 * a detail come from ContactListFun; updateView and the show methods override it and switch
 * between the loading view and the list layout. ContactIndexSelector, SearchTextWatcher and
 * ContactListHandler read and change this page's package-private fields, and the handler carries
 * the delayed hiding of the cover letter. Scrolling, touching, searching and letter selection all
 * change those two letters.
 */
package cn.edu.zenberel.appfun.contact.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.contact.controller.ContactListFun;
import cn.edu.zenberel.appfun.contact.data.Contact;
import cn.edu.zenberel.appfun.contact.view.adapter.ContactAdapter;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import com.baidu.mobstat.StatService;

/**
 * 所有通讯录列表页面
 * 
 * 
 */
public class ContactListPage extends ContactListFun implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Fields without private are shared with the helper classes in this package, so renaming them
	 * or making them private breaks those classes.
	 */
	ListView listView = null; // 所有的通讯录列表
	LetterIndexListView letterIndexView = null; // 字母索引视图
	/**
	 * Set in onCreate to a ContactListHandler; scheduleCoverHide and ContactIndexSelector use it,
	 * so they must not run before onCreate.
	 */
	Handler handler = null;
	TextView coverIndexText = null; // 遮罩层索引
	TextView titleIndexText = null; // 顶层的滚动栏索引
	EditText searchEdit = null; // 搜索选项
	private ImageButton backButton = null; // 返回
	ImageButton deleteButton = null; // 清空

	InputMethodManager inputMethodManager = null; // 输入法服务
	private PageInnerLoadingView loadingView = null; // 加载视图
	private LinearLayout loadingLayout = null; // 加载完后显示的布局
	private TextView titleText = null; // 标题
	private Button refreshButton = null;

	/**
	 * Queues message 1 to hide the cover letter 1000 ms from now. Pending hides are not removed,
	 * so each call adds another one.
	 */
	final void scheduleCoverHide() {
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * 更新列表界面
	 */
	@Override
	public final void updateView() {
		// Returns while the views are unbound, that is before onCreate or after onDestroy has
		// cleared listView.
		if (listView == null) {
			return;
		}
		
		if(this.refreshButton == null || this.titleIndexText == null || this.coverIndexText == null)
		{
			return ;
		}

		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setEnabled(true);
		
		// Setting the adapter again shows the base class's current data and replaces any
		// search-result adapter.
		listView.setAdapter(this.getAdapter());

		List<Contact> allContacts = this.getDisplayContacts();
		String first = null;

		// An empty list has no first row, so the index letters are left as they are.
		if (allContacts != null && !allContacts.isEmpty() && allContacts.get(0) != null) {
			Contact tmp = allContacts.get(0);
			first = tmp.getIndex();

			// A first contact with no index shows "A"; one indexed "K" shows "K" in both letters.
			if (first == null || "".equals(first)) {
				first = "A";
			}
			
			titleIndexText.setText(first);
			coverIndexText.setText(first);
		}
	}

	/**
	 * 显示加载数据错误
	 */
	@Override
	public final void showLoadError() {
		// Does nothing until onCreate binds both views; after that the list layout is hidden so
		// only the error state shows.
		if (loadingView == null || loadingLayout == null) {
			return;
		}

		// 数据加载错误
		loadingLayout.setVisibility(View.GONE);
		loadingView.showError();
	}

	/**
	 * 显示无数据页面
	 */
	@Override
	public final void showEmpty() {
		// Hides the list layout so only the no-data state shows.
		if (loadingView == null || loadingLayout == null) {
			return;
		}

		// 无数据
		loadingLayout.setVisibility(View.GONE);
		loadingView.showNoData();
	}

	/**
	 * 显示正在加载的页面
	 */
	@Override
	public final void showLoading() {
		// Hides the list layout while loading; showContacts shows it again.
		if (loadingView == null || loadingLayout == null) {
			return;
		}

		// 加载中
		loadingLayout.setVisibility(View.GONE);
		loadingView.showLoading();
	}

	/**
	 * 显示通讯录列表界面
	 */
	@Override
	public final void showContacts() {
		if (loadingLayout == null || loadingView == null) {
			return;
		}

		// 加载完成
		loadingLayout.setVisibility(View.VISIBLE);
		loadingView.hideLoading();
	}

	/**
	 * 显示字母索引
	 */
	@Override
	public final void restoreList() {
		if (titleIndexText == null || letterIndexView == null) {
			return;
		}

		titleIndexText.setVisibility(View.GONE);
		letterIndexView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示获取数据错误
	 */
	@Override
	public final void showOfflineError() {
		if (refreshButton == null) {
			return;
		}

		// Re-enables the refresh button, which the click handler disables, so the user can try
		// again.
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setEnabled(true);
		AppHelper.showToast(this, getString(R.string.msg_get_data_error));
	}

	public void onClick(View clickView) {
		switch (clickView.getId()) {
		// 返回
		case R.id.btn_common_back:
			finish();
			break;
		case R.id.pl_contact_list_page_loading_view:
			// A click on the loading view retries only while that view is on screen.
			if (loadingView.isShown()) {
				retryIfFailed();
			}
			break;
		case R.id.ib_contact_list_search_delete:
			String str = searchEdit.getText().toString();

			if (str != null && !"".equals(str)) {
				// 清空搜索框
				searchEdit.setText("");
				// Hidden after clearing because setText("") triggers SearchTextWatcher: its
				// onTextChanged shows the button again, and its afterTextChanged restores the full
				// list.
				deleteButton.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_refresh_contact_list:
			// Stays disabled until updateView or showOfflineError enables it, which blocks
			// repeated refresh clicks.
			refreshButton.setEnabled(false);
			forceRefresh();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contact_page_list);

		this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_contact_list);

		searchEdit = (EditText) findViewById(R.id.et_contact_list_search);
		searchEdit.setHint(getString(R.string.et_contact_list_search_edittext_hint_text));

		backButton = (ImageButton) this.findViewById(R.id.btn_common_back);
		backButton.setOnClickListener(ContactListPage.this);

		coverIndexText = (TextView) this.findViewById(R.id.tv_cover_index);
		coverIndexText.setVisibility(View.GONE);

		titleIndexText = (TextView) this.findViewById(R.id.tv_titleindex);
		titleIndexText.setVisibility(View.GONE);

		this.titleText = (TextView) this.findViewById(R.id.tv_common_back_title);
		// 部门
		if (this.getIntent() != null) {
			// The intent's "title" extra names the list; the string resource is used only when
			// there is no intent.
			this.titleText.setText(this.getIntent().getStringExtra("title"));
		} else {
			// 全部通讯录
			this.titleText.setText(this.getString(R.string.str_tv_contactlist_title));
		}

		listView = (ListView) this.findViewById(R.id.lv_contact);
		listView.setDivider(null);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);

		letterIndexView = (LetterIndexListView) this.findViewById(R.id.lv_contact_index);
		// Touches on the side strip jump the list through ContactIndexSelector.
		letterIndexView.setOnLetterChangedListener(new ContactIndexSelector(this));

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		deleteButton = (ImageButton) this.findViewById(R.id.ib_contact_list_search_delete);
		deleteButton.setOnClickListener(this);

		loadingView = (PageInnerLoadingView) this.findViewById(R.id.pl_contact_list_page_loading_view);
		loadingView.setOnClickListener(this);

		// Bound to the main looper so delayed messages run on the UI thread that owns the views.
		handler = new ContactListHandler(this, Looper.getMainLooper());

		refreshButton = (Button) this.findViewById(R.id.btn_refresh_contact_list);
		refreshButton.setOnClickListener(this);
		
		// Loading starts last, after every view and listener is bound.
		loadData();
	}

	protected void onDestroy() {
		// With listView cleared, updateView returns early if it is called after this point.
		listView = null;
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> view, View clickView, int index, long id) {
		coverIndexText.setVisibility(View.GONE);
		openDetail(index);
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		// Back finishes the page, and the event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, keyEvent);
	}

	public void onPause() {
		// Ends StatService tracking under the same page name that onResume starts, so starts and
		// ends come in pairs.
		StatService.onPageEnd(this, "view_bgdh");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "view_bgdh");
	}

	/**
	 * Uses the first visible row to update the floating letters, and hides the title letter when
	 * the list is at the top.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// At the top, the floating title index is hidden.
		if (firstVisibleItem == 0) {
			// 扫描位置在顶部，隐藏元素
			titleIndexText.setVisibility(View.GONE);
		} else {
			ContactAdapter contactAdapter = (ContactAdapter) listView.getAdapter();

			if (contactAdapter != null) {
				// An empty adapter list leaves the title letter as it was.
				if (contactAdapter.getContacts().size() == 0) {
					return;
				}
				titleIndexText.setVisibility(View.VISIBLE);
				Contact contact = contactAdapter.getContacts().get(firstVisibleItem);

				// Letters change only for a contact whose code is exactly three characters long
				// and whose index is one uppercase letter A to Z; an index of "#" or a lowercase
				// letter leaves them unchanged.
				if (contact.getCode() != null && contact.getCode().length() == 3) {
					String index = contact.getIndex();

					if (index != null && !"".equals(index)) {

						if (index.equals("A") || index.equals("B") || index.equals("C") || index.equals("D") || index.equals("E") || index.equals("F") || index.equals("G") || index.equals("H") || index.equals("I") || index.equals("J") || index.equals("K") || index.equals("L") || index.equals("M") || index.equals("N") || index.equals("O") || index.equals("P") || index.equals("Q") || index.equals("R") || index.equals("S") || index.equals("T") || index.equals("U") || index.equals("V") || index.equals("W") || index.equals("X") || index.equals("Y") || index.equals("Z")) {
							// 更改标题索引
							coverIndexText.setText(index);
							titleIndexText.setText(index);
							coverIndexText.setVisibility(View.VISIBLE);
						}
					}
				}

				// With an empty search field the title letter stays visible; while a search is
				// shown, the cover letter is set to hide after 1000 ms.
				if (searchEdit.getText().toString().equals("")) {
					// 非搜索模式，显示顶部的标题
					titleIndexText.setVisibility(View.VISIBLE);
				} else {
					scheduleCoverHide();
				}
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Dragging with a finger shows the cover letter and going idle hides it a second later; a
		// fling changes nothing.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			coverIndexText.setVisibility(View.VISIBLE);
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			scheduleCoverHide();
		}
	}

	/**
	 * Returns false so the list still handles the touch, and scrolling and item clicks keep
	 * working after the cover letter and keyboard are hidden.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		coverIndexText.setVisibility(View.GONE);
		inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);// 隐藏软键盘
		return false;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// loadingView must already be bound; the animation starts only when the window has focus
		// and the loading view is on screen.
		if (hasFocus && loadingView.isShown()) {
			loadingView.startLoadingAnimation();
		}
	}
}
