/*
 * Handles the list page's queued view changes on the looper it was built with: message 1 hides the
 * cover letter, message 2 shows the title letter, and other codes do nothing.
 */
package cn.edu.zenberel.appfun.contact.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class ContactListHandler
	extends Handler {

	final ContactListPage page;

	ContactListHandler(ContactListPage page, Looper looper) {
		super(looper);
		this.page = page;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			page.coverIndexText.setVisibility(View.GONE);
			break;
		case 2:
			page.titleIndexText.setVisibility(View.VISIBLE);
			break;
		}
	}
}
