/*
 * Switches the contact list between its full view and search results as the search text changes.
 * Empty text restores the full adapter and the letter strip; any other text hides the strip and
 * shows the adapter returned by page.search for that text.
 */
package cn.edu.zenberel.appfun.contact.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.edu.zenberel.appfun.contact.view.adapter.ContactAdapter;

/**
 * 搜索文本变更器
 * 
 * 
 */
final class SearchTextWatcher
	implements TextWatcher {

	final ContactListPage page;

	SearchTextWatcher(ContactListPage page) {
		super();
		this.page = page;
	}

	public final void afterTextChanged(Editable edit) {
		page.coverIndexText.setVisibility(View.GONE);

		if (edit.toString().equals("")) {
			page.titleIndexText.setVisibility(View.GONE);
			page.letterIndexView.setVisibility(View.VISIBLE);
			page.listView.setAdapter(page.getAdapter());
		} else {
			// 清空
			page.titleIndexText.setVisibility(View.GONE);
			page.letterIndexView.setVisibility(View.GONE);
			// The list is detached from any adapter before the search runs.
			page.listView.setAdapter(null);

			// 搜索
			ContactAdapter searchResultAdapter = page.search(page.searchEdit.getText().toString());
			// 设置新的Adapter
			page.listView.setAdapter(searchResultAdapter);
		}
	}

	public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
		// do nothing

	}

	/**
	 * Runs on every change, even one that empties the field, so only the page's delete-click
	 * handler hides the button.
	 */
	public final void onTextChanged(CharSequence cs, int start, int before, int count) {
		// 显示清空按钮
		page.deleteButton.setVisibility(View.VISIBLE);
	}
}
