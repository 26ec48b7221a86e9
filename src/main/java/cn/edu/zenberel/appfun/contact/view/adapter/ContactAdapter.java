/*
 * Binds a contact list to list rows, where each entry is shown either as a group header or as a
 * plain contact row. The adapter keeps its own copy of the given list, and getContacts exposes
 * that copy. getView reuses rows through a ViewHolder stored as the row's tag, so each bind must
 * set the visibility of all three child views.
 */
package cn.edu.zenberel.appfun.contact.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.contact.data.Contact;

import java.util.ArrayList;
import java.util.List;

public final class ContactAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Filled once in the constructor as a new ArrayList, so later changes to the caller's list do
	 * not reach the adapter.
	 */
	private List<Contact> contacts;

	public ContactAdapter(Context context, List<Contact> contacts) {
		super();
		this.contacts = new ArrayList<Contact>();
		this.contacts.addAll(contacts);
		this.context = context;
	}

	/**
	 * Returns the adapter's internal list itself, so changes made through it change what is shown.
	 */
	public List<Contact> getContacts() {
		return contacts;
	}

	@Override
	public int getCount() {
		return contacts != null ? contacts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contact contact;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_adapter, null);
			holder.groupIndexView = (TextView) convertView
					.findViewById(R.id.tv_contact_list_group_name_index);
			holder.groupIndexView.setVisibility(View.GONE);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_contect_list_item_contect_name);
			holder.nameView.setVisibility(View.GONE);
			holder.bottomLineView = (ImageView) convertView
					.findViewById(R.id.iv_contact_list_item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row still carries the previous entry's visibility and text, which is why both
		// branches below reset all three views.
		contact = contacts.get(position);
		if (contact != null) {
			// An entry with no children list is a plain contact; any non-null list, even an empty
			// one, makes it a group header.
			if (contact.getChildren() == null) {
				holder.groupIndexView.setVisibility(View.GONE);
				holder.nameView.setVisibility(View.VISIBLE);
				holder.bottomLineView.setVisibility(View.VISIBLE);
				holder.nameView.setText(contact.getName());
			} else {
				holder.groupIndexView.setVisibility(View.VISIBLE);
				holder.nameView.setVisibility(View.GONE);
				holder.bottomLineView.setVisibility(View.GONE);
				// For example, index "A" and name "Team" produce the header text "A  Team", with
				// two spaces between them.
				holder.groupIndexView.setText(contact.getIndex() + "  "
						+ contact.getName());
			}
		}
		return convertView;
	}

}
