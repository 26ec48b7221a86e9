/*
 * Shows a centered, focusable popup that holds a title and a ListView of strings, and reports taps
 * and dismissal to a ListStateListener. The three-argument constructor stores the context and
 * listener and gives the window the passed content view at 0 by 0 size. setItems inflates the real
 * layout, sizes the window from the screen and fills a FuncListAdapter. onItemClick and onDismiss
 * forward straight to the listener.
 */
package cn.edu.zenberel.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.edu.zenberel.R;

import java.util.List;

public class FuncListPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {

	public FuncListPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FuncListPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Used only by setItems, to inflate the layout and read display metrics; the AttributeSet
	 * constructors leave it null.
	 */
	Context context = null;
	/**
	 * Must be non-null whenever the popup is dismissed or an item is tapped.
	 */
	private ListStateListener listener = null;
	private FuncListAdapter adapter = null;
	private ListView listView = null;
	private TextView titleView = null;

	public FuncListPopupWindow(View contentView, Context c, ListStateListener l) {
		super(contentView, 0, 0, true);
		context = c;
		listener = l;
	}

	/**
	 * 关闭PopupWindow
	 */
	public final void dismissPopup() {
		if (isShowing()) {
			// 隐藏窗口
			dismiss();
		}
	}

	/**
	 * 在屏幕中央显示PopupWindow
	 */
	public final void showAt(View parentView) {
		// Closing any open window first lets showAt be called again to show the popup anew in the
		// center.
		dismissPopup();

		setFocusable(true); // 设置PopupWindow可获得焦点
		setTouchInterceptor(new PopupTouchInterceptor(this));
		showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
	
	public final void setTitle(String t) {
		// titleView exists only after setItems, so calls made before that change nothing.
		if (titleView != null) {
			titleView.setText(t);
		}
	}
	
	public final void setItems(List<String> items) {
		// Each call inflates a fresh layout, replacing the title and list from any earlier call.
		View contentView = LayoutInflater.from(context).inflate(R.layout.func_list_popup, null);
		 setContentView(contentView);

		 DisplayMetrics dm = context.getResources().getDisplayMetrics();
		 // For example, a 1080 by 1920 screen gives 1015 by 1420 px after truncation.
		 setWidth((int)(dm.widthPixels * 0.94F));
		 setHeight((int)(dm.heightPixels * 0.74F));

		 titleView = (TextView)contentView.findViewById(R.id.tv_title);
		 // Color 0 is fully transparent, so only the inflated layout shows.
		 setBackgroundDrawable(new ColorDrawable(0));
		 setOnDismissListener(this);
		 listView = (ListView)contentView.findViewById(R.id.lv_func);

		 adapter = new FuncListAdapter(this);
		 for (int i=0; i < items.size(); i++) {
			 adapter.addItem(items.get(i));
		 }
		 
		 listView.setAdapter(adapter);
		 listView.setOnItemClickListener(this);

		 // A zero cache color hint and zero divider height draw the rows with no list tint and no
		 // separators.
		 listView.setCacheColorHint(0);
		 listView.setDividerHeight(0);
	}

	/**
	 * 关闭popup窗口时通知监听器
	 */
	@Override
	public void onDismiss() {
		listener.onDismissed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts rows of the ListView; with no header added, it matches the index in
		// items.
		listener.onItemSelected(position);
	}
}
