/*
 * Android screen that lists the emails of one of three folders, with types 1 to 3 and the inbox
 * (type 1) shown first, and switches between a normal mode and a multi-select edit mode. Loading,
 * selection and deletion are inherited from EmailListFun. That class calls back into this page
 * through showList, showLoadComplete, onLoadError, showEmptyState, updateFooter and the other
 * overridden methods, which mostly adjust views and the mode fields. The click handlers and those
 * callbacks share the fields mode, editing and selectAllState, and footerAdded records whether the
 * load-more footer view is attached. onCreate must look up the views before any callback runs, and
 * onDestroy drops the references again.
 */
package cn.edu.zenberel.appfun.email.view;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.controller.EmailListFun;
import cn.edu.zenberel.appfun.email.view.adapter.EmailListAdapter;
import cn.edu.zenberel.appfun.email.view.adapter.EmailTypeAdapter;
import cn.edu.zenberel.common.data.AppState;
import cn.edu.zenberel.common.util.DateUtils;
import cn.edu.zenberel.common.widget.DropDownPopup;
import cn.edu.zenberel.common.widget.FuncListPopupWindow;
import cn.edu.zenberel.common.widget.ListStateListener;
import cn.edu.zenberel.common.widget.MessageDialog;
import cn.edu.zenberel.common.widget.PopupListener;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件列表页面
 *
 */
public class EmailListPage extends EmailListFun implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ListStateListener, PopupListener {

	/**
	 * The list view is reassigned from findViewById in several methods before the footer is
	 * attached, always to the same layout id.
	 */
	ListView mailListView = null;
	// 五个按钮
	private ImageButton backButton = null; // 返回
	private Button editButton = null; // 编辑
	private Button cancelButton = null; // 取消
	private ImageView refreshButton = null; // 刷新
	private ImageView createButton = null; // 创建

	// 编辑的Footer按钮
	private TextView selectAllText = null; // 全选或取消全选
	private TextView deleteText = null; // 删除
	private TextView markReadText = null; // 标记已读

	// 顶部标题
	private TextView titleText = null;

	// 标题布局
	private RelativeLayout topLayout = null;

	// 切换列表时的箭头图片
	private ImageView dropArrow = null;

	// 刷新的loading和相关字符串
	private ImageView loadingIcon = null;
	private TextView loadingText = null;
	private TextView loadFinishTimeText = null;

	// 点击加载更多的ItemView
	View footerView = null;

	// 切换界面的Layout
	private FrameLayout flashSendLayout = null;
	private FrameLayout selectDeleteLayout = null;
	private RelativeLayout mailFuncLayout = null;

	// 可切换的下拉列表
	private DropDownPopup listSwitcher = null;

	// 长按邮件节点的功能列表
	FuncListPopupWindow funcPopup = null;
	MessageDialog messageDialog = null;

	/**
	 * Frame animation taken from loadingIcon's background in onCreate; onDestroy sets it to null,
	 * which makes stopLoading do nothing afterwards.
	 */
	private AnimationDrawable loadingAnim = null;

	/**
	 * With mode 1, onItemClick toggles selection instead of opening the mail and the long-press
	 * menu is suppressed; several methods set it to 1 just before toggleEditMode so that the call
	 * always takes the exit branch.
	 */
	private int mode = 0; // 普通模式为 0 编辑模式 为 1 二者默认为 0
	/**
	 * Must stay in step with the label on selectAllText, because toggleSelectAll flips on this
	 * value; updateFooter resyncs it from the actual selection.
	 */
	private int selectAllState = 0; // 默认为 0 ，全选为 1
	/**
	 * Set and cleared together with mode by toggleEditMode; onClick reads it to keep the folder
	 * switcher closed while editing.
	 */
	private boolean editing = false;

	private LinearLayout innerLoadingLayout = null;
	private ImageView innerLoadingIcon = null;
	private TextView innerLoadingText = null;

	/**
	 * True while footerView is attached to mailListView; every add and remove is guarded by it, so
	 * the footer is never added twice or removed when absent.
	 */
	boolean footerAdded = false;

	private ImageView moreLoadingIcon = null;
	private TextView moreText = null;

	/**
	 * Animation of the footer's loading icon, started by showMoreLoading.
	 */
	private AnimationDrawable footerAnimation;

	/**
	 * 设置全选或者取消全选
	 */
	private void toggleSelectAll() {

		// State, label and selection flip together: from 0 it becomes 1, the label reads
		// cancel-select-all and setAllSelected(true) checks every row.
		if (selectAllState == 0) {
			selectAllState = 1;
			selectAllText.setText(getString(R.string.str_tv_cancle_select_all));
			setAllSelected(true);
		} else {
			selectAllState = 0;
			selectAllText.setText(getString(R.string.str_tv_select_all));
			setAllSelected(false);
		}
	}

	/**
	 * 点击加载更多时更新底部视图
	 */
	private View loadMore() {

		// Up to 20 loaded items the footer shows the load-more text with the spinner hidden; above
		// that it shows the spinner, so 15 items give text only and 40 give the spinner.
		if (getItemCount() <= 20)
		{
			moreText.setText(getResources().getString(
					R.string.msg_loadmore));
			moreText.setVisibility(View.VISIBLE);
			moreLoadingIcon.setVisibility(View.INVISIBLE);

		} else {
			showMoreLoading();
		}
		return footerView;
	}

	/**
	 * 显示加载更多的loading
	 */
	final void showMoreLoading() {
		moreText.setText(R.string.msg_loadWord);
		moreText.setVisibility(View.VISIBLE);
		moreLoadingIcon.setVisibility(View.VISIBLE);
		// AnimationDrawable.start() has no effect while the animation is already running, so it is
		// stopped first to restart from the first frame.
		if (footerAnimation.isRunning())
			footerAnimation.stop();
		footerAnimation.start();
	}

	/**
	 * 显示Dialog的提示
	 */
	private void showDialog(String msg) {
		// A new dialog is built for each prompt and kept in messageDialog, which onDialogConfirm
		// and onDialogCancel read through the page passed to them.
		messageDialog = new MessageDialog(this);
		messageDialog.getMessageView().setText(msg);
		messageDialog
				.setListener(new EmailListLoadListener(this));
		messageDialog.show();

	}

	// Dialog确认：关闭提示和功能列表后执行所选操作
	static void onDialogConfirm(EmailListPage page) {
		// deleteSelected acts on the select mode stored before the dialog was shown: 0 for one
		// mail, 1 for all, 3 for the checked rows.
		if (page.messageDialog.isShowing()) {
			page.messageDialog.dismiss();
		}
		page.funcPopup.dismissPopup();
		page.deleteSelected();
	}

	// Dialog取消：关闭功能列表和提示
	static void onDialogCancel(EmailListPage page) {
		// Cancel stops the loading indicator that the delete button started, and leaves the
		// selection untouched.
		page.funcPopup.dismissPopup();
		page.stopLoading();
		if (page.messageDialog.isShowing()) {
			page.messageDialog.dismiss();
		}
	}

	/**
	 * 填充功能列表项目
	 */
	private void fillFuncList() {
		// The order fixes the indices that onItemSelected receives: 0 delete, 1 delete all, 2 mark
		// read; the third entry exists only for type 1, so index 2 can only arrive there.
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.str_tv_email_func_delete));
		list.add(getResources().getString(R.string.str_tv_email_func_deleteAll));
		if (getMailType() == 1) {
			list.add(getResources().getString(R.string.str_tv_email_func_remark));
		}
		funcPopup.setItems(list);
	}

	/**
	 * 取消所有选择
	 */
	private void clearSelection() {
		// Unlike toggleSelectAll, this always ends unselected, whatever selectAllState held.
		selectAllState = 0;
		selectAllText.setText(getString(R.string.str_tv_select_all));
		setAllSelected(false);
	}

	/**
	 * 开始加载时
	 */
	private void startLoading() {
		// The spinner and loading text replace the finish-time text until stopLoading swaps them
		// back.
		if (loadingAnim != null && loadingAnim.isRunning())
			loadingAnim.stop();
		loadingAnim.start();
		loadingIcon.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		loadFinishTimeText.setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载完成时
	 */
	private void stopLoading() {
		if (loadingAnim != null) {
			loadingAnim.stop();
			// The finish line reads the load-word label followed by the current date and time from
			// DateUtils.formatCurrentDateTime.
			String time = DateUtils.formatCurrentDateTime();
			loadFinishTimeText.setText(getString(R.string.str_tv_email_loadword)
					+ time);
			loadingIcon.setVisibility(View.INVISIBLE);
			loadingText.setVisibility(View.INVISIBLE);
			loadFinishTimeText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 切换编辑模式
	 */
	private void toggleEditMode() {

		if (mode == 1) { // 退出编辑模式
			// Leaving edit mode reattaches the load-more footer if it was removed, for instance by
			// the delete button, and more pages remain.
			if (!footerAdded && !isLastPage()) {
				mailListView = (ListView) findViewById(R.id.lv_inBoxList);
				mailListView.addFooterView(footerView);
				footerAdded = true;
			}
			setSelectable(false);
			editButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			flashSendLayout.setVisibility(View.VISIBLE);
			selectDeleteLayout.setVisibility(View.INVISIBLE);
			dropArrow.setVisibility(View.VISIBLE);
			markReadText.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			mode = 0;
			editing = false;
			stopLoading();
		} else { // 进入编辑模式

			setSelectable(true);
			editButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			flashSendLayout.setVisibility(View.INVISIBLE);
			// Mark read applies only to type 1, so for the other types it is removed from the
			// layout with GONE rather than just hidden.
			if (getMailType() != 1) {
				markReadText.setVisibility(View.GONE);
			} else {
				markReadText.setVisibility(View.VISIBLE);
			}
			selectDeleteLayout.setVisibility(View.VISIBLE);
			dropArrow.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			mode = 1;
			editing = true;
			// Forcing 1 makes toggleSelectAll take its reset branch, so edit mode always starts
			// with nothing selected and the label reading select all.
			selectAllState = 1;
			toggleSelectAll();
		}
	}

	// 功能列表的Popup关闭
	@Override
	public final void onDismissed() {
		funcPopup.dismissPopup();
	}

	/**
	 * 根据功能索引来执行相应的功能
	 */
	@Override
	public final void onItemSelected(int index) {

		if (funcPopup != null && funcPopup.isShowing()) {
			funcPopup.dismissPopup();
		}

		// The select mode is stored before the dialog opens, so onDialogConfirm deletes the right
		// set; mark read runs at once without a dialog.
		if (index == 0) {
			setSelectMode(0);
			showDialog(getResources().getString(
					R.string.str_tv_mail_dialog_delete_content));
		} else if (index == 1) {
			setSelectMode(1);
			showDialog(getResources().getString(
					R.string.str_tv_mail_dialog_deleteAll_content));
		} else {
			setSelectMode(2);
			markSelectedRead();
		}
	}

	@Override
	public final void showList(EmailListAdapter adapter) {
		innerLoadingLayout.setVisibility(View.GONE);
		// Keeps the footer in step with isLastPage: attached while more pages exist, detached once
		// the last page has loaded.
		if (!footerAdded && !isLastPage()) {
			mailListView = (ListView) findViewById(R.id.lv_inBoxList);
			moreLoadingIcon.setVisibility(View.INVISIBLE);
			moreText.setText(getString(R.string.msg_loadmore));
			mailListView.addFooterView(footerView);
			footerAdded = true;
		}

		if (footerAdded && isLastPage()) {
			mailListView.removeFooterView(footerView);
			footerAdded = false;
		}

		// When the inherited cacheMissing flag is set it is cleared here. Both branches rebind the
		// adapter and listeners and reset mode to 0, but only the second re-enables editButton
		// after onLoadError or showEmptyState disabled it.
		if (cacheMissing) {
			cacheMissing = false;
			refreshButton.setBackgroundResource(R.drawable.email_list_reflash_button_selector);
			mailListView.setAdapter(adapter);
			mailListView.setOnItemClickListener(this);
			mailListView.setOnScrollListener(new EmailListScrollListener(this));
			// A zero cache colour hint gives transparent row caching, so scrolling does not paint
			// a solid background behind the rows.
			mailListView.setCacheColorHint(0);
			mailListView.setDividerHeight(0);
			mailListView.setOnItemLongClickListener(this);

			// 根据邮件的类型设置标题
			switch (getMailType()) {
				case 1:
					titleText
							.setText(getResources().getString(R.string.str_tv_email_inbox));
					break;
				case 2:
					titleText
							.setText(getResources().getString(R.string.str_tv_email_drafts));
					break;
				case 3:
					titleText.setText(getResources()
							.getString(R.string.str_tv_email_send));
					break;
			}
			mode = 0;
			stopLoading();
		} else {
			stopLoading();
			refreshButton.setBackgroundResource(R.drawable.email_list_reflash_button_selector);
			mailListView.setAdapter(adapter);
			mailListView.setOnItemClickListener(this);
			mailListView.setOnScrollListener(new EmailListScrollListener(this));
			mailListView.setCacheColorHint(0);
			mailListView.setDividerHeight(0);
			mailListView.setOnItemLongClickListener(this);
			editButton.setEnabled(true);
			// 根据邮件的类型设置标题
			switch (getMailType()) {
				case 1:
					titleText
							.setText(getResources().getString(R.string.str_tv_email_inbox));
					break;
				case 2:
					titleText
							.setText(getResources().getString(R.string.str_tv_email_drafts));
					break;
				case 3:
					titleText.setText(getResources()
							.getString(R.string.str_tv_email_send));
					break;
			}
			mode = 0;
		}

	}

	@Override
	public final void setControlsEnabled(boolean enabled) {
		editButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
		refreshButton.setEnabled(enabled);
		selectAllText.setEnabled(enabled);
		deleteText.setEnabled(enabled);
		markReadText.setEnabled(enabled);
	}

	/**
	 * 根据选择状态更新底部按钮
	 */
	@Override
	public final void updateFooter(boolean multipleSelected, boolean isAllSelected) {

		// Without a selection both actions are disabled; with one, delete is enabled for every
		// type but mark read only for type 1.
		if (!multipleSelected) {
			deleteText.setEnabled(false);
			markReadText.setEnabled(false);
		} else {
			if (getMailType() == 1) {
				deleteText.setEnabled(true);
				markReadText.setEnabled(true);
			} else {
				deleteText.setEnabled(true);
				markReadText.setEnabled(false);
			}
		}

		// Resyncing selectAllState lets the next tap flip from what the user sees: if every row
		// was checked by hand, isAllSelected gives state 1 and the next tap clears all.
		if (isAllSelected) {
			selectAllState = 1;
			selectAllText
					.setText(getString(R.string.str_tv_cancle_select_all));
		} else {
			selectAllState = 0;
			selectAllText.setText(getString(R.string.str_tv_select_all));
		}
	}

	@Override
	public final void refreshList() {
		// Setting mode to 1 makes toggleEditMode exit edit mode, so the page always ends in normal
		// mode; loadMore first refreshes the footer for the new item count.
		clearSelection();
		stopLoading();
		loadMore();
		mode = 1;
		toggleEditMode();
	}

	@Override
	public final void notifyItemsChanged() {
		// Same reset as refreshList, but without updating the footer.
		clearSelection();
		stopLoading();
		mode = 1;
		toggleEditMode();
	}

	// 加载完成：必要时重新添加加载更多的底部视图
	@Override
	public final void showLoadComplete() {

		// The mailListView null check keeps the footer from being attached after onDestroy cleared
		// the view.
		if (mailListView != null && !footerAdded && !isLastPage()) {

			mailListView = (ListView) findViewById(R.id.lv_inBoxList);
			mailListView.addFooterView(footerView);
			footerAdded = true;

		}

		stopLoading();
		refreshButton.setBackgroundResource(R.drawable.email_list_reflash_button_selector);
		mode = 0;
	}

	/**
	 * 获取列表时发生错误 当mailListView不可见的时候编辑钮不可用
	 * 当mailListView可见的时候——>点击加载更多，获取列表失败
	 */
	@Override
	public final void onLoadError() {
		// Edit is disabled only when the list is not on screen, that is when the failed load had
		// nothing to show yet.
		if (mailListView != null && !mailListView.isShown())
			editButton.setEnabled(false);

		innerLoadingText.setText(getResources().getString(
				R.string.str_tv_get_data_err_clickrefresh_text));
		innerLoadingText.setVisibility(View.VISIBLE);
		stopLoading();
		// With the list visible, the failure is reported in the load-more footer: its text becomes
		// the error message and its spinner hides.
		if (mailListView.isShown()) {
			// 有底部加载更多的视图时显示获取失败的提醒
			if (mailListView.getFooterViewsCount() != 0) {
				moreText.setText(getString(R.string.str_tv_get_data_err_text));
				moreLoadingIcon.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 显示空状态
	 */
	@Override
	public final void showEmptyState() {
		// Edit is disabled because there is nothing to select; refresh stays enabled so the user
		// can retry.
		editButton.setEnabled(false);
		cancelButton.setEnabled(true);
		refreshButton.setEnabled(true);
		selectAllText.setEnabled(true);
		deleteText.setEnabled(true);
		markReadText.setEnabled(true);
		mailListView.setVisibility(View.GONE);
		innerLoadingLayout.setVisibility(View.VISIBLE);
		innerLoadingText.setText(getResources().getString(
				R.string.str_tv_no_list_data_text));
		innerLoadingText.setVisibility(View.VISIBLE);
		stopLoading();
	}

	@Override
	public final void onListUpdated() {
		// The null checks skip the swap once onDestroy has cleared the views.
		if (innerLoadingLayout != null && mailListView != null) {
			innerLoadingLayout.setVisibility(View.GONE);
			mailListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void prepareLoad() {
		// Mirror of onListUpdated: the inner loading layout replaces the list and any earlier
		// error text is hidden.
		if (innerLoadingLayout != null && mailListView != null) {
			innerLoadingLayout.setVisibility(View.VISIBLE);
			mailListView.setVisibility(View.GONE);
			innerLoadingText.setVisibility(View.GONE);
		}
	}

	/**
	 * 当更改所选择的列表类型时执行相关操作
	 */
	@Override
	public final void onPopupItemSelected(int selectedIndex) {

		// The footer is detached before the folder changes; showList or showLoadComplete
		// reattaches it if the new folder has more pages.
		if (footerAdded) {
			mailListView.removeFooterView(footerView);
			footerAdded = false;
		}

		listSwitcher.setSelectedIndex(selectedIndex);
		// 列表索引从0开始，邮件类型从1开始
		setMailType(selectedIndex + 1);
		// 根据列表上的索引来设置列表的标题，并为mailListView初始化一个数据源
		switch (selectedIndex + 1) {

			// For type 1, mode is set to 1 without toggleEditMode, so the controls stay as they
			// are until showList or showLoadComplete resets mode to 0; types 2 and 3 call
			// toggleEditMode to leave edit mode.
			case 1:
				titleText.setText(getResources().getString(
						R.string.str_tv_email_inbox));
				mode = 1;
				startLoading();
				// A fresh EmailTypeAdapter replaces the old folder's rows while loadMailType runs,
				// and fillFuncList rebuilds the long-press menu for the new type.
				mailListView.setAdapter(new EmailTypeAdapter(this));
				loadMailType(1);
				fillFuncList();
				break;
			case 2:
				titleText.setText(getResources().getString(
						R.string.str_tv_email_drafts));
				mode = 1;
				toggleEditMode();
				startLoading();
				mailListView.setAdapter(new EmailTypeAdapter(this));
				loadMailType(2);
				fillFuncList();
				break;
			case 3:
				titleText.setText(getResources().getString(
						R.string.str_tv_email_send));
				mode = 1;
				toggleEditMode();
				startLoading();
				mailListView.setAdapter(new EmailTypeAdapter(this));
				loadMailType(3);
				fillFuncList();
				break;
		}

		listSwitcher.hidePopup();

	}

	@Override
	public final void onTypeChanged() {
		startLoading();
		refresh();
	}
	/**
	 * 根据按钮来执行相应的操作
	 */

	@Override
	public void onClick(View v) {

		// The cases match the small numeric ids assigned with setId in onCreate, not the layout
		// ids.
		switch (v.getId()) {
			case 3: // 点击顶部切换列表
				// Not while a request runs: its answer would land on the other folder.
				if (!editing && canRequest) {
					listSwitcher.showAt(topLayout);
				}

				break;
			case 4: // 点击返回
				finish();
				break;
			case 5: // 点击编辑
				toggleEditMode();
				break;
			case 6: // 点击取消
				toggleEditMode();
				break;
			case 7: // 点击刷新
				startLoading();
				refresh();
				break;
			case 8: // 点击写邮件
				composeNewEmail();
				break;
			case 9: // 点击全选/取消全选
				toggleSelectAll();
				break;
			case 11: // 点击删除
				// The loading indicator starts while the dialog is open; onDialogCancel stops it
				// again, and toggleEditMode reattaches the removed footer when edit mode ends.
				setSelectMode(3);
				showDialog(getResources().getString(
						R.string.str_tv_mail_dialog_delete_content));
				startLoading();
				if (footerAdded) {
					mailListView.removeFooterView(footerView);
					footerAdded = false;
				}
				break;
			case 12: // 点击标记已读
				// Select mode 4 marks the checked rows read immediately, with no confirmation.
				setSelectMode(4);
				markSelectedRead();
				startLoading();
				break;

		}

		// 点击加载更多
		if (v.getId() == R.id.rl_email_list_more) {
			loadMore();
			// 如果第一次加载失败的话可以手动点击加载更多
			retryIfFailed();
		}

	}
	/**
	 * 页面的生命周期
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_email_list);

		Intent intent = getIntent();
		if (intent != null) {
			intent.getIntExtra("MailListType", 1);
		}

		// 所有Views的初始化
		topLayout = (RelativeLayout) findViewById(R.id.rl_email_list_top);
		mailListView = (ListView) findViewById(R.id.lv_inBoxList);

		titleText = (TextView) findViewById(R.id.tv_mailfunc);
		titleText.setText(getResources().getString(R.string.str_tv_email_inbox));

		mailFuncLayout = (RelativeLayout) findViewById(R.id.rl_mailfunc);
		// Each clickable view gets a small numeric id for onClick's switch; this replaces its
		// layout id, so findViewById with the old id no longer finds these views.
		mailFuncLayout.setId(3);
		mailFuncLayout.setOnClickListener(this);

		dropArrow = (ImageView) findViewById(R.id.iv_show);
		dropArrow = (ImageView) findViewById(R.id.iv_show);
		backButton = (ImageButton) findViewById(R.id.btn_common_back);
		backButton.setId(4);
		backButton.setOnClickListener(this);

		editButton = (Button) findViewById(R.id.b_edit);
		editButton.setId(5);
		editButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.b_cancel);
		cancelButton.setId(6);
		cancelButton.setOnClickListener(this);

		refreshButton = (ImageView) findViewById(R.id.iv_flash);
		refreshButton.setId(7);
		refreshButton.setOnClickListener(this);

		createButton = (ImageView) findViewById(R.id.iv_create_email);
		createButton.setId(8);
		createButton.setOnClickListener(this);

		selectAllText = (TextView) findViewById(R.id.iv_selectAll);
		selectAllText.setId(9);
		selectAllText.setOnClickListener(this);

		deleteText = (TextView) findViewById(R.id.iv_delete);
		deleteText.setId(11);
		deleteText.setOnClickListener(this);

		markReadText = (TextView) findViewById(R.id.iv_toRead);
		markReadText.setId(12);
		markReadText.setOnClickListener(this);

		flashSendLayout = (FrameLayout) findViewById(R.id.ll_flashandsend);
		selectDeleteLayout = (FrameLayout) findViewById(R.id.ll_selectallanddelete);
		// 更改邮件类型的下拉类表
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.str_tv_email_inbox));
		list.add(getResources().getString(R.string.str_tv_email_drafts));
		list.add(getResources().getString(R.string.str_tv_email_send));
		// The popup reports choices through onPopupItemSelected; index 0 is preselected because
		// the page opens on type 1.
		listSwitcher = new DropDownPopup(topLayout, this, this);
		listSwitcher.setItems(list);
		listSwitcher.setSelectedIndex(0);

		// 刷新图标
		loadingIcon = (ImageView) findViewById(R.id.iv_loading);
		// The cast requires the iv_loading background in the layout to be an AnimationDrawable.
		loadingAnim = (AnimationDrawable) loadingIcon.getBackground();
		loadingText = (TextView) findViewById(R.id.tv_loadingword);
		loadFinishTimeText = (TextView) findViewById(R.id.tv_load_finish_time);

		// 初始化PopupWindow
		View v = LayoutInflater.from(this).inflate(R.layout.email_pop_mailfunc,
				null);
		funcPopup = new FuncListPopupWindow(v, this, this);

		// box布局内嵌的LoadingView
		innerLoadingLayout = (LinearLayout) findViewById(R.id.ll_page_inner_loading);
		innerLoadingLayout.setOnClickListener(this);
		innerLoadingIcon = (ImageView) innerLoadingLayout
				.findViewById(R.id.iv_page_inner_loading);
		innerLoadingIcon.setVisibility(View.GONE);
		innerLoadingText = (TextView) findViewById(R.id.tv_page_inner_loading_text);
		innerLoadingText.setVisibility(View.GONE);

		// 默认显示收件箱
		setMailType(1);
		fillFuncList();

		// 初始化底部的加载更多的Item视图
		footerView = getLayoutInflater().inflate(R.layout.item_email_list_more,
				null);
		// 加载更多—— 加载更多 loading动画（包括点击和加载完成）和 点击时的触发事件
		moreLoadingIcon = (ImageView) footerView
				.findViewById(R.id.iv_email_list_more_loading);
		moreText = (TextView) footerView
				.findViewById(R.id.tv_email_list_more_text);
		footerAnimation = (AnimationDrawable) moreLoadingIcon.getBackground();
		footerView.setOnClickListener(this);
		footerView
				.setOnLongClickListener(new EmailListLongClickListener(this));

		// 加载第一页的列表
		loadMailType(1);
		// animateOnFocus is set here so the first window focus gain starts the loading animation even
		// when the inner loading layout is not shown.
		animateOnFocus = true;

	}


	@Override
	protected void onDestroy() {
		// References are cleared after super.onDestroy; the null checks in stopLoading,
		// onListUpdated and prepareLoad then make late calls to those methods do nothing.
		super.onDestroy();

		mailListView = null;
		backButton = null;
		editButton = null;
		cancelButton = null;
		refreshButton = null;
		createButton = null;
		selectAllText = null;
		deleteText = null;
		markReadText = null;
		titleText = null;

		dropArrow = null;
		loadingIcon = null;
		loadingText = null;
		loadFinishTimeText = null;

		flashSendLayout = null;
		selectDeleteLayout = null;
		mailFuncLayout = null;

		funcPopup = null;

		messageDialog = null;

		loadingAnim = null;
		innerLoadingLayout = null;

		innerLoadingIcon = null;
		innerLoadingText = null;
		footerView = null;
	}

	/**
	 * 列表节点的短按
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// The position is stored with setSingleIndex in both modes; in edit mode the tap toggles
		// that row, otherwise it opens the mail.
		setSingleIndex(position);

		Log.e("onItemClick", "是否是取消状态 = " + (mode == 1));

		if (mode == 1) {
			toggleSelection(position);
		} else {
			openEmail(position);
		}

	}

	/**
	 * 列表节点的长按（不包括底部加载更多）
	 */

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
	                               long id) {

		// The position is checked against the adapter count before it is stored; the long-press
		// menu appears only in normal mode.
		if (position < mailListView.getAdapter().getCount()) {
			setSingleIndex(position);
			if (mode != 1) { // 编辑模式下不弹出功能列

				funcPopup.showAt(titleText);
			}

		}
		// The long press is handled, so no short click follows it.
		return true;
	}

	/**
	 * 捕获键盘事件
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 百度统计
	 */

	@Override
	protected void onPause() {

		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the statistics
		// pair up the visit.
		StatService.onPageEnd(this, "view_bgyj");
	}

	@Override
	protected void onRestart() {
		// Notification 1 is cancelled and the list reloaded only when AppState holds a
		// notification manager.
		NotificationManager nm = AppState.getInstance().notificationManager;
		if (nm != null) {
			nm.cancel(1);
			startLoading();
			refresh();
		}
		// All
		if (AppState.getInstance().allNames != null) {
			// Mails in allNames are removed and also taken out of selectedNames first, so the
			// mark-read step below does not touch them.
			removeEmails(AppState.getInstance().allNames);
			// 处理选择的邮件
			AppState.getInstance().selectedNames.removeAll(AppState.getInstance().allNames);
			AppState.getInstance().allNames.clear();

		}

		// Selected
		if (AppState.getInstance().selectedNames != null) {
			// The remaining names are marked read and cleared, so a later restart does not apply
			// them twice.
			markEmailsRead(AppState.getInstance().selectedNames);
			AppState.getInstance().selectedNames.clear();
		}

		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "view_bgyj");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// The animation is started on focus because an AnimationDrawable started during
			// onCreate may not run until the window is attached; animateOnFocus is cleared so this
			// happens once.
			if (innerLoadingLayout.isShown() || animateOnFocus) {
				animateOnFocus = false;
				if (loadingAnim.isRunning())
					loadingAnim.stop();
				loadingAnim.start();
			}
		}
	}

	// toolbar切换条 显示
	@Override
	public final void onPopupShown() {
		// The arrow points up while the folder switcher is open; onPopupDismissed points it down
		// again.
		dropArrow.setBackgroundResource(R.drawable.ico_drop_up);
		dropArrow.setVisibility(View.VISIBLE);
	}

	// toolbar切换条收缩
	@Override
	public final void onPopupDismissed() {
		dropArrow.setBackgroundResource(R.drawable.ico_drop_down);
		dropArrow.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns 0 in normal mode and 1 in edit mode.
	 */
	public final int getEditMode() {
		return mode;
	}
}
