/*
 * Shows one contact as a title and a stack of rows in a single container: one row per line phone,
 * one per extension, and an email row when an email is present. onCreate binds the views and calls
 * loadContact from ContactDetailFun, and fillViews reads the name, phones, extensions and email
 * from that base class and appends the rows. Each call or send icon carries its number or address
 * in its view tag, and onClick reads the tag back to build a tel: or mailto: intent. When no row
 * is added, the save button is hidden and the loading view shows a no-data message.
 */
package cn.edu.zenberel.appfun.contact.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.contact.controller.ContactDetailFun;
import cn.edu.zenberel.appfun.contact.data.Extensions;
import cn.edu.zenberel.appfun.contact.data.LinePhones;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

public class ContactDetailPage extends ContactDetailFun implements View.OnClickListener {
	private ImageButton backButton = null;
	private Button saveButton = null;
	private TextView nameText = null;
	private PageInnerLoadingView loadingView = null;
	private LinearLayout phoneContainer = null;

	/**
	 * Inflates one row labelled with name plus a colon and showing value, and stores the number to
	 * dial in the call icon's tag.
	 */
	private final View createPhoneItem(final String name, final String value, final String code) {
		LinearLayout phoneItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.contact_detail_phone_number_item, null);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 15 on the left, top and right and none below, so each row gets a
		// gap above it.
		param.setMargins(15, 15, 15, 0);
		phoneItem.setLayoutParams(param);

		TextView textView = (TextView) phoneItem.findViewById(R.id.tv_contact_detail_phone_name);
		textView.setText(new StringBuilder(name).append(":").toString());

		textView = (TextView) phoneItem.findViewById(R.id.tv_contact_detail_phone_num);
		textView.setText(value);

		ImageView imageButton = (ImageView) phoneItem.findViewById(R.id.iv_contact_detail_call_phone_ico);
		String phoneNo;

		// A code that is null, blank or shorter than four characters adds nothing. Example: code
		// "12345678" and value "601" give "021" + "1234" + "601" = "0211234601", while code "12"
		// gives "021601".
		if (code == null || "".equals(code.trim()) || code.length() < 4) {
			phoneNo = "021" + value;
		} else {
			phoneNo = "021" + code.substring(0, 4) + value;
		}

		// onClick reads this tag, so one listener serves every row.
		imageButton.setTag(phoneNo);
		imageButton.setOnClickListener(this);

		return phoneItem;
	}

	@Override
	public final void fillViews() {
		nameText.setText(this.getNameText());

		// 直线
		LinePhones[] lines = this.getLinePhones();

		// A null array means no line phones; the container becomes visible only when at least one
		// row is added.
		if (lines != null) {
			int len = lines.length;

			if (len > 0) {
				phoneContainer.setVisibility(View.VISIBLE);
			}

			// 创建直线对应的内容
			for (int i = 0; i < len; i++) {
				LinePhones line = lines[i];
				// Line phones pass a null code, so their dial number is always "021" followed by
				// the number.
				phoneContainer.addView(createPhoneItem("直线电话", line.getPhoneNum(), null));
			}
		}

		Extensions[] extensions = this.getExtensions();

		if (extensions != null) {
			// The contact's phone text is the code whose first four characters go between "021"
			// and each extension number.
			String phoneCode = this.getPhoneText();
			int len = extensions.length;

			if (len > 0) {
				phoneContainer.setVisibility(View.VISIBLE);
			}

			// 创建分机对应的内容
			for (int i = 0; i < len; i++) {
				Extensions extension = extensions[i];
				phoneContainer.addView(createPhoneItem(
						this.getString(R.string.str_tv_contact_detail_extension_text)
						, extension.getExtensionNum(), phoneCode));
			}
		}

		String email = this.getEmailText();

		// A null or blank email adds no row.
		if (email != null && !email.trim().equals("")) {
			LinearLayout emailItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.contact_detail_email_item, null);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(15, 15, 15, 0);
			Drawable drawable = emailItem.getBackground();
			// The row height comes from the item layout's background drawable, so that layout must
			// have a background.
			param.height = drawable.getIntrinsicHeight();
			emailItem.setLayoutParams(param);

			TextView textView = (TextView) emailItem.findViewById(R.id.tv_contact_detail_email_text);
			textView.setText(email);

			ImageView imageButton = (ImageView) emailItem.findViewById(R.id.iv_contact_detail_send_email);

			LinearLayout.LayoutParams imageLayout = (LinearLayout.LayoutParams) imageButton.getLayoutParams();
			imageLayout.width = 0;
			imageButton.setLayoutParams(imageLayout);

			imageButton.setOnClickListener(this);
			imageButton.setTag(email);
			phoneContainer.addView(emailItem);
			phoneContainer.setVisibility(View.VISIBLE);
		}

		// Counts the rows from all three sections; rows are appended without clearing the
		// container, so a second fillViews call adds to the count.
		if (phoneContainer.getChildCount() == 0) {
			saveButton.setEnabled(false);
			saveButton.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showMessage(getString(R.string.msg_contact_detail_no_data));
		} else {
			saveButton.setEnabled(true);
			saveButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void initViews() {
		// The views are null until onCreate binds them, so an earlier call does nothing.
		if (phoneContainer == null || loadingView == null) {
			return;
		}

		phoneContainer.setVisibility(View.VISIBLE);
		loadingView.hideLoading();
	}

	@Override
	public void onClick(View view) {
		Intent callIntent, sendIntent;
		Uri phoneUri, sendUri;

		// All call icons share one id, so only their tags tell them apart.
		switch (view.getId()) {
		case R.id.iv_contact_detail_call_phone_ico:
			phoneUri = Uri.parse("tel:" + view.getTag());

			// ACTION_CALL dials at once instead of opening the dialer, and Android requires the
			// CALL_PHONE permission for it.
			callIntent = new Intent(Intent.ACTION_CALL, phoneUri);
			startActivity(callIntent);
			break;
		case R.id.iv_contact_detail_send_email:
			sendUri = Uri.parse("mailto:" + view.getTag());
			sendIntent = new Intent(Intent.ACTION_SEND, sendUri);
			startActivity(sendIntent);
			break;
		case R.id.btn_contact_detail_save:
			saveToPhoneContact();
			break;
		case R.id.btn_contact_detail_back:
			finish();
			break;
		}
	}

	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.contact_page_detail);

		this.phoneContainer = (LinearLayout) this.findViewById(R.id.ll_contact_detail);
		this.nameText = (TextView) this.findViewById(R.id.tv_contact_name_title);
		nameText.setText(this.getNameText());

		this.backButton = (ImageButton) this.findViewById(R.id.btn_contact_detail_back);
		this.backButton.setOnClickListener(this);

		this.saveButton = (Button) this.findViewById(R.id.btn_contact_detail_save);
		this.saveButton.setOnClickListener(this);

		this.loadingView = (PageInnerLoadingView) this.findViewById(R.id.pl_contact_detail_page_loading_view);

		// The name is set both before and after loadContact, so a name available at either point
		// is shown; the rows themselves are built in fillViews.
		loadContact();
		nameText.setText(this.getNameText());
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The loading animation starts only once the window has focus; the text shown stays.
		if (hasFocus && loadingView != null && loadingView.isShown()) {
			loadingView.startLoadingAnimation();
		}

	}
}
