/*
 * Scrolls the contact list to the first contact whose index matches the letter touched on the side
 * strip. It hides the keyboard first and always schedules the cover letter to hide afterwards.
 */
package cn.edu.zenberel.appfun.contact.view;

import android.view.View;

import cn.edu.zenberel.appfun.contact.data.Contact;

import java.util.List;

final class ContactIndexSelector
	implements LetterChangeListener {

	ContactIndexSelector(ContactListPage page) {
		super();
		this.page = page;
	}

	final ContactListPage page;

	public final void onLetterChanged(String letter) {
		// 关闭键盘
		page.inputMethodManager.hideSoftInputFromWindow(page.searchEdit.getWindowToken(), 0);
		// 所有的联系人
		List<Contact> tempAllList = page.getAllContacts();
		// 总数目
		int size = tempAllList.size();
		int count = 0;

		// Contacts are checked in list order and only the first match is used; null entries are
		// skipped and add nothing to the child count.
		for (int position = 0; position < size; position++) {
			Contact contact = tempAllList.get(position);

			if (contact == null) {
				continue;
			}

			if (letter.equalsIgnoreCase(contact.getIndex())) {
				page.coverIndexText.setVisibility(View.VISIBLE);
				page.coverIndexText.setText(letter);
				page.titleIndexText.setText(letter);
				page.handler.sendMessage(page.handler.obtainMessage(2));
				// Selection position is the matched item's index plus the children of the earlier
				// items. Example: position 2 with 5 children before it selects 7.
				page.listView.setSelection(count + position);
				break;
			}

			if (contact.getChildren() != null) {
				count += contact.getChildren().size();
			}
		}

		// Runs even when no contact matches, so the cover letter still hides 1000 ms later.
		page.scheduleCoverHide();
	}
}
