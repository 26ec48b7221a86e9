/*
 * A focusable PopupWindow whose content is a single-choice ListView of strings. It drops below an
 * anchor view and reports to a PopupListener. Clicking an item reports its index but does not
 * close the list. Closing, whether through hidePopup or an outside touch, reaches onDismiss and is
 * reported there.
 */
package cn.edu.zenberel.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 从标题栏下拉的单选列表；选择、显示和收起时通知监听器
 */
public class DropDownPopup extends PopupWindow implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {
	private Context context = null;
	private PopupListener listener = null;
	private ListView listView = null;

	/**
	 * anchor: the bar the list drops from; showAt takes it again when the list opens.
	 */
	public DropDownPopup(View anchor, Context c, PopupListener l) {
		super(new ListView(c), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		context = c;
		listener = l;
		// The content view is the ListView built in the super call; this field just keeps it
		// typed.
		listView = (ListView) getContentView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		// A background lets the list close on a touch outside it.
		setBackgroundDrawable(new ColorDrawable(0xff333333));
		setOutsideTouchable(true);
		setOnDismissListener(this);
	}

	public final void setItems(List<String> items) {
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, items));
	}

	public final void setSelectedIndex(int index) {
		listView.setItemChecked(index, true);
	}

	/**
	 * 在anchor下方显示
	 */
	public final void showAt(View anchor) {
		showAsDropDown(anchor);
		// This is reported after showing, so the listener sees the popup already open.
		listener.onPopupShown();
	}

	public final void hidePopup() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup stays open; the listener decides whether to hide it.
		listener.onPopupItemSelected(position);
	}

	@Override
	public void onDismiss() {
		listener.onPopupDismissed();
	}
}
