/*
 * Activity base for the contact detail page. loadContact reads the Contact passed in the intent
 * extra, then calls initViews before fillViews so the views exist before they are filled. The
 * getters guard against a missing contact. saveToPhoneContact hands the name, one phone number and
 * the email to the system contact-insert screen.
 */
package cn.edu.zenberel.appfun.contact.controller;

import android.content.Intent;
import android.provider.ContactsContract;

import cn.edu.zenberel.appfun.contact.data.Contact;
import cn.edu.zenberel.appfun.contact.data.Extensions;
import cn.edu.zenberel.appfun.contact.data.LinePhones;
import cn.edu.zenberel.common.base.AppBaseActivity;

/**
 * 通讯录详情的数据：列表页以 "contact" 传入的 Contact；界面由子类实现
 */
public abstract class ContactDetailFun extends AppBaseActivity {

	private Contact contact = null;

	public abstract void fillViews();

	public abstract void initViews();

	protected void loadContact() {
		contact = (Contact) getIntent().getSerializableExtra("contact");
		initViews();
		fillViews();
	}

	protected String getNameText() {
		// Only the name falls back to an empty string; the other getters return null when there is
		// no contact.
		return contact == null || contact.getName() == null ? "" : contact.getName();
	}

	protected LinePhones[] getLinePhones() {
		return contact == null ? null : contact.getLinePhones();
	}

	protected Extensions[] getExtensions() {
		return contact == null ? null : contact.getExtensions();
	}

	protected String getPhoneText() {
		return contact == null ? null : contact.getPhoneNumber();
	}

	protected String getEmailText() {
		return contact == null ? null : contact.getEmail();
	}

	/**
	 * 保存到手机通讯录：姓名、第一个直线电话（没有时为总机号）和邮箱
	 */
	protected void saveToPhoneContact() {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, getNameText());

		LinePhones[] lines = getLinePhones();
		String phone = lines != null && lines.length > 0 ? lines[0].getPhoneNum() : getPhoneText();

		if (phone != null) {
			// The number is prefixed with "021" as written. With no number at all, the phone extra
			// is left out.
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, "021" + phone);
		}
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, getEmailText());
		startActivity(intent);
	}
}
