/*
 * Displays one email from the list held by the EmailDetailFun controller. It shows the sender,
 * receiver, date, subject, body and attachment rows, with buttons for reply, reply-all, forward,
 * delete, new email and previous/next. onCreate builds the views, then calls showEmail(0). The
 * controller then drives the page through the overridden callbacks: the loading view is shown and
 * hidden, refreshViews fills the content, and refreshNavigation and refreshHeader update the title
 * and arrows. The action buttons start disabled and are re-enabled by refreshViews, refreshHeader
 * or onActionFailed. Delete first asks for confirmation in a MessageDialog kept in detailDialog,
 * which the static helpers dismiss.
 */
package cn.edu.zenberel.appfun.email.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.controller.EmailDetailFun;
import cn.edu.zenberel.appfun.email.data.Email;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.util.StringUtils;
import cn.edu.zenberel.common.widget.MessageDialog;

/**
 * 邮件详情页面
 */
public class EmailDetailPage extends EmailDetailFun implements View.OnClickListener
{
	/** 发件人栏 */
	private TextView senderView;

	/** 收件人栏 */
	private TextView receiverView;

	/** 主题栏 */
	private TextView themeView;

	/** 日期栏 */
	private TextView receiverDateView;

	/** 内容栏 */
	private WebView contentWebView;
	
	/**
	 * Plain-text alternative to contentWebView; refreshViews makes exactly one of the two visible,
	 * depending on the body.
	 */
	private TextView contentTextView;

	/** 显示/隐藏详情 */
	private TextView showDetailView;

	/** 详细收件人 */
	private LinearLayout receiverLayout;

	/** 收件人抄送人横线 */
	private ImageView receiverCcLine;

	/** 详细日期 */
	private LinearLayout dataLayout;

	/**
	 * Holds one inflated row per non-empty attachment name; it is rebuilt on every refreshViews
	 * and hidden when there are no attachments.
	 */
	private LinearLayout attachmentsLayout;

	/**
	 * The five action buttons are disabled in initViews, and refreshViews enables them according
	 * to the mail type.
	 */
	ImageButton replyButton;

	ImageButton replyAllButton;

	ImageButton forwardButton;

	ImageButton deleteButton;

	ImageButton newEmailButton;

	private ImageButton backButton;

	/**
	 * Shows getPageInfo(), not the subject; the subject goes into themeView.
	 */
	private TextView titleView;

	/**
	 * The backgrounds of the previous and next buttons are swapped in refreshNavigation to a
	 * dimmed icon at either end of the list.
	 */
	private ImageButton upwardButton;

	private ImageButton nextButton;

	/** 提示弹出框 */
	MessageDialog detailDialog = null;

	/** 加载数据 */
	private LinearLayout loadingLayout = null;

	/**
	 * Its visibility doubles as the failure flag: onLoadFailed hides it, and a tap on
	 * loadingLayout retries only while it is hidden.
	 */
	private ImageView loadingIcon = null;

	/**
	 * Frame animation taken from the icon's background; it is started and stopped with the loading
	 * view and restarted when the window regains focus.
	 */
	private AnimationDrawable loadingAnimation = null;

	private TextView loadingText = null;

	/** 返回顶部 */
	private RelativeLayout backToTopLayout = null;

	/** 额外的弹框 */
	private MessageDialog extraDialog = null;

	/** 加载当前邮件显示 */
	private void initViews()
	{
		// setContentView replaces the whole layout, so every view is looked up again and every
		// listener re-registered; reloadLayout depends on this, and any state held in the old
		// views is lost.
		setContentView(R.layout.page_email_detail);
		
		backToTopLayout = (RelativeLayout) findViewById(R.id.rl_backtop);
		backToTopLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tv_detail_title);
		receiverView = (TextView) findViewById(R.id.tv_detail_receiver);
		senderView = (TextView) findViewById(R.id.tv_detail_sender);
		receiverDateView = (TextView) findViewById(R.id.tv_detail_receiver_date);
		themeView = (TextView) findViewById(R.id.tv_detail_theme);

		contentWebView = (WebView) findViewById(R.id.wv_detail_content);
		
		contentTextView = (TextView) findViewById(R.id.tv_detail_content);
		
		receiverLayout = (LinearLayout) findViewById(R.id.ll_reveicer);
		// The detail rows start collapsed to match the "show detail" label set below, which
		// onClick compares against to decide the toggle direction.
		receiverLayout.setVisibility(View.GONE);
		dataLayout = (LinearLayout) findViewById(R.id.ll_data);
		dataLayout.setVisibility(View.GONE);
		attachmentsLayout = (LinearLayout) findViewById(R.id.ll_atts);
		attachmentsLayout.setVisibility(View.GONE);
		receiverCcLine = (ImageView) findViewById(R.id.im_receiverandcc_line);
		receiverCcLine.setVisibility(View.GONE);

		backButton = (ImageButton) findViewById(R.id.btn_common_back);
		backButton.setOnClickListener(this);

		replyButton = (ImageButton) findViewById(R.id.btn_reply);
		replyButton.setOnClickListener(this);
		replyAllButton = (ImageButton) findViewById(R.id.btn_replyAll);
		replyAllButton.setOnClickListener(this);
		forwardButton = (ImageButton) findViewById(R.id.btn_forward);
		forwardButton.setOnClickListener(this);
		deleteButton = (ImageButton) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);
		newEmailButton = (ImageButton) findViewById(R.id.btn_newEmail);
		newEmailButton.setOnClickListener(this);

		upwardButton = (ImageButton) findViewById(R.id.bt_email_detail_upward);
		upwardButton.setOnClickListener(this);
		nextButton = (ImageButton) findViewById(R.id.bt_email_detail_next);
		nextButton.setOnClickListener(this);

		showDetailView = (TextView) findViewById(R.id.tv_showorhide);
		showDetailView.setText(getResources().getString(
				R.string.str_btn_showdetail));
		showDetailView.setOnClickListener(this);

		loadingLayout = (LinearLayout) findViewById(R.id.ll_page_inner_loading);
		loadingLayout.setOnClickListener(this);
		loadingLayout.setOnClickListener(this);

		loadingIcon = (ImageView) loadingLayout
				.findViewById(R.id.iv_page_inner_loading);
		// 获取加载条的高度
		loadingIcon.measure(0, 0);
		int loadingHeight = loadingIcon.getMeasuredHeight();
		loadingText = (TextView) findViewById(R.id.tv_page_inner_loading_text);
		// measure(0, 0) passes UNSPECIFIED specs, so the icon reports its natural height before
		// layout; the text is given that same height so the two line up.
		loadingText.setHeight(loadingHeight);
		// The cast needs the icon's background in the layout to be an AnimationDrawable; any other
		// drawable throws ClassCastException here.
		loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
		
		// 未加载完不可用
		replyButton.setEnabled(false);
		replyAllButton.setEnabled(false);
		deleteButton.setEnabled(false);
		forwardButton.setEnabled(false);
		newEmailButton.setEnabled(false);
	}

	/** 恢复视图为默认状态 */
	private void resetDetailViews()
	{
		// Restoring the label matters because onClick reads the label text to choose between
		// expanding and collapsing. The details-shown flag is not touched here; callers update it.
		showDetailView.setText(getResources().getString(
				R.string.str_btn_showdetail));
		receiverLayout.setVisibility(View.GONE);
		dataLayout.setVisibility(View.GONE);
		receiverCcLine.setVisibility(View.GONE);
	}

	/** 确认删除：关闭提示框并删除当前邮件 */
	static void onDeleteConfirmed(EmailDetailPage page)
	{
		// This needs detailDialog to exist already, which only happens after the delete button has
		// been tapped. The dialog is closed before deleteEmail runs.
		if (page.detailDialog.isShowing())
		{
			page.detailDialog.dismiss();
		}
		page.deleteEmail();
	}

	/** 恢复操作按钮并关闭提示框 */
	static void restoreActions(EmailDetailPage page)
	{
		// All five buttons are re-enabled regardless of mail type; for type 3, reply and reply-all
		// stay hidden, so enabling them has no visible effect.
		page.replyButton.setEnabled(true);
		page.replyAllButton.setEnabled(true);
		page.deleteButton.setEnabled(true);
		page.forwardButton.setEnabled(true);
		page.newEmailButton.setEnabled(true);
		if (page.detailDialog.isShowing())
		{
			page.detailDialog.dismiss();
		}
	}

	/**
	 * 加载当前显示的邮件详细内容
	 */
	@Override
	public final void refreshViews()
	{
		
		
		receiverView.setText(getReceiver());
		senderView.setText(getSenderName());
		receiverDateView.setText(getTime());
		
		String text = getContent();
		// A non-null body for which containsHtmlSpecialChars returns false goes to the TextView
		// as-is. A null body, or one containing such characters, is rendered as HTML in the
		// WebView.
		if(text != null && !StringUtils.containsHtmlSpecialChars(text))
		{
			contentWebView.setVisibility(View.GONE);
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(text);
		}
		else
		{
			contentTextView.setVisibility(View.GONE);
			contentWebView.setVisibility(View.VISIBLE);
			// The UTF-8 default and the explicit charset in loadDataWithBaseURL below let
			// non-ASCII text render correctly.
			contentWebView.getSettings().setDefaultTextEncodingName("utf-8");
			contentWebView.setBackgroundColor(getResources().getColor(
					R.color.color_common_bg));

			WebSettings webSettings = contentWebView.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			// LOAD_CACHE_ELSE_NETWORK uses any cached copy of a resource, even an expired one, and
			// only goes to the network when there is none.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			webSettings.setLoadWithOverviewMode(true);
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);

			contentWebView.setWebChromeClient(new WebChromeClient());
			// An empty base URL and history URL are passed, and the body is loaded as text/html
			// decoded as UTF-8.
			contentWebView.loadDataWithBaseURL("", text, "text/html", "UTF-8",
					"");
		}

		String theme = getEmailTitle();
		titleView.setText(getPageInfo());

		// Attachments count only if the first name is non-empty. For example, names {"", "a.pdf"}
		// take the else branch and show no attachment rows.
		if (getAttNames() != null && getAttNames().length != 0
				&& !getAttNames()[0].equals(""))
		{

			// A marker is appended and then drawn as the attachment icon. For the subject
			// "Report", the text becomes "Report  [isAtts]" with a length of 16; indexOf gives
			// start 8 and end is 16, so those 8 marker characters are replaced by the image.
			theme = theme + "  [isAtts]";
			SpannableStringBuilder sb = new SpannableStringBuilder(theme);
			Drawable d = getResources().getDrawable(R.drawable.mail_atts);
			// An ImageSpan draws its drawable within the drawable's bounds, so without setBounds
			// the icon would have zero size.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
			int start = theme.indexOf("[isAtts]");
			int end = theme.length();
			sb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			themeView.setText(sb);
			attachmentsLayout.setVisibility(View.VISIBLE);
			// The rows are cleared first so that moving to another email does not pile new rows
			// onto the old ones.
			attachmentsLayout.removeAllViews();
			for (int i = 0; i < getAttNames().length; i++)
			{
				if (!getAttNames()[i].equals(""))
				{
					LayoutInflater attsInflater = LayoutInflater.from(this);
					View v = attsInflater.inflate(R.layout.item_email_att, null);
					TextView att = (TextView) v
							.findViewById(R.id.tv_detail_fujian);
					ImageView ivp = (ImageView) v
							.findViewById(R.id.iv_postfixIcon);

					// The tag keeps the original index i into getAttNames(). Empty names are
					// skipped, so a row's position in the layout can differ from i, but the tag
					// stays aligned with the array.
					v.setTag(i);

					ivp.setBackgroundResource(AppUtils.getFileIconRes(this, getAttNames()[i]));

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// setMargins takes raw pixels, so this 10 px top gap is not scaled by screen
					// density.
					params.setMargins(0, 10, 0, 0);
					v.setLayoutParams(params);
					attachmentsLayout.addView(v);
					v.setOnClickListener(new DetailTagClickListener(this));
					att.setText(getAttNames()[i]);
				}
			}

		}
		else
		{
			attachmentsLayout.setVisibility(View.GONE);
			themeView.setText(theme);
		}

		// Type 1 shows and enables all five buttons. Type 3 hides reply and reply-all and enables
		// the other three. Any other type leaves the buttons as they were, which is disabled
		// straight after initViews.
		if (getMailType() == 1)
		{
			replyButton.setVisibility(View.VISIBLE);
			replyAllButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			forwardButton.setVisibility(View.VISIBLE);
			newEmailButton.setVisibility(View.VISIBLE);
			replyButton.setEnabled(true);
			replyAllButton.setEnabled(true);
			deleteButton.setEnabled(true);
			forwardButton.setEnabled(true);
			newEmailButton.setEnabled(true);
		}
		else if (getMailType() == 3)
		{
			replyButton.setVisibility(View.GONE);
			replyAllButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			forwardButton.setVisibility(View.VISIBLE);
			newEmailButton.setVisibility(View.VISIBLE);
			deleteButton.setEnabled(true);
			forwardButton.setEnabled(true);
			newEmailButton.setEnabled(true);
		}
	}

	/**
	 * 设置删除按钮是否可用
	 * 
	 * @param enabled
	 *            是否可用。
	 */
	@Override
	public final void setDeleteEnabled(boolean enabled)
	{
		deleteButton.setEnabled(enabled);
	}

	/** 加载失败 */
	@Override
	public final void onLoadFailed()
	{
		// This only acts while the loading view is on screen. New email stays available. Hiding
		// the icon turns the loading area into a retry button through onClick.
		if (loadingLayout.isShown())
		{
			replyButton.setEnabled(false);
			replyAllButton.setEnabled(false);
			deleteButton.setEnabled(false);
			forwardButton.setEnabled(false);
			newEmailButton.setEnabled(true);
			loadingIcon.setVisibility(View.GONE);
			loadingText.setText(getResources().getString(
					R.string.str_tv_get_data_err_text));
		}
	}

	/** 恢复操作按钮可用 */
	@Override
	public final void onActionFailed()
	{
		replyButton.setEnabled(true);
		replyAllButton.setEnabled(true);
		deleteButton.setEnabled(true);
		forwardButton.setEnabled(true);
		newEmailButton.setEnabled(true);
	}

	/**
	 * 刷新页面的导航操作
	 */
	@Override
	public final void refreshNavigation()
	{
		// At either end of the list, a dimmed drawable replaces the pressed-state selector. The
		// buttons keep their click listener.
		if (isFirst())
		{
			upwardButton.setBackgroundResource(R.drawable.mail_ico_upward02);
		}
		else
		{
			upwardButton
					.setBackgroundResource(R.drawable.email_detail_upward_button_selector);
		}
		if (isLast())
		{
			nextButton.setBackgroundResource(R.drawable.mail_ico_next02);
		}
		else
		{
			nextButton
					.setBackgroundResource(R.drawable.email_detail_next_button_selector);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 刷新标题
	 * <p/>
	 * 没有邮件时关闭页面。
	 */
	@Override
	public final void refreshHeader()
	{
		// When the id list becomes empty, the page closes. The buttons are re-enabled in both
		// branches.
		if (getIdList().isEmpty())
		{
			finish();
		}
		else
		{
			titleView.setText(getPageInfo());
		}
		replyButton.setEnabled(true);
		replyAllButton.setEnabled(true);
		deleteButton.setEnabled(true);
		forwardButton.setEnabled(true);
		newEmailButton.setEnabled(true);
	}

	/**
	 * 加载邮件时显示加载信息
	 */
	@Override
	public final void showLoadingView()
	{
		if (loadingLayout != null)
		{
			contentWebView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingText.setText(getResources().getString(
					R.string.str_tv_loading_text));
			loadingAnimation.start();
		}
	}

	/**
	 * 隐藏加载视图，显示内容
	 */
	@Override
	public final void hideLoadingView()
	{
		// The null checks make a call after onDestroy, which clears these fields, do nothing
		// instead of throwing.
		if (contentWebView != null && loadingLayout != null)
		{
			contentWebView.setVisibility(View.VISIBLE);

			loadingLayout.setVisibility(View.GONE);
			loadingAnimation.stop();
		}
	}

	/**
	 * 禁用回复、回复全部、删除和转发按钮
	 */
	@Override
	public final void disableActions()
	{
		// New email is deliberately left out and stays enabled.
		replyButton.setEnabled(false);
		replyAllButton.setEnabled(false);
		deleteButton.setEnabled(false);
		forwardButton.setEnabled(false);
	}

	/**
	 * 恢复详情视图
	 */
	@Override
	public final void collapseDetails()
	{
		// This collapses the detail rows only when the controller's flag says they are open, and
		// it leaves the flag itself unchanged.
		if (isDetailsShown())
		{
			resetDetailViews();
		}
	}

	/**
	 * 重新加载页面布局
	 */
	@Override
	public final void reloadLayout()
	{
		initViews();
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v)
	{

		// 显示和隐藏详细内容
		if (v.getId() == R.id.tv_showorhide)
		{
			// The current label text is the toggle state: if it equals the "show detail" string,
			// the details are expanded and the label switches to "hide".
			if (showDetailView.getText().toString()
					.equals(getResources().getString(R.string.str_btn_showdetail)))
			{
				showDetailView.setText(getResources().getString(
						R.string.str_btn_hide));
				// The receiver row appears only when the receiver text is non-empty; the separator
				// line and the date row always appear.
				if (!receiverView.getText().toString().equals(""))
				{
					receiverLayout.setVisibility(View.VISIBLE);
				}
				receiverCcLine.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.VISIBLE);
				setDetailsShown(true);
			}
			else
			{
				resetDetailViews();
				setDetailsShown(false);
			}
		}
		// 回复
		else if (v.getId() == R.id.btn_reply)
		{
			replyEmail();
		}
		// 回复全部
		else if (v.getId() == R.id.btn_replyAll)
		{
			replyAllEmail();
		}
		// 转发
		else if (v.getId() == R.id.btn_forward)
		{
			forwardEmail();
		}
		// 删除
		else if (v.getId() == R.id.btn_delete)
		{
			String title = getResources().getString(
					R.string.str_tv_mail_dialog_delete_content);
			// A new dialog is built on every tap, and the field is overwritten so that
			// onDeleteConfirmed and restoreActions act on the latest one.
			detailDialog = new MessageDialog(this);
			detailDialog.getMessageView().setText(title);
			detailDialog.setListener(new EmailDetailLoadListener(this));
			detailDialog.show();
		}
		// 新增
		else if (v.getId() == R.id.btn_newEmail)
		{
			Intent intent = new Intent(this, EmailEditPage.class);
			Email email = new Email();
			// The new email carries only its type, and EmailEditPage receives it under the "email"
			// extra.
			email.setEmailType(Email.EMAIL_TYPE_NEW);
			intent.putExtra("email", email);
			startActivity(intent);
		}
		// 返回
		else if (v.getId() == R.id.btn_common_back)
		{
			finish();
		}
		// 上一封
		else if (v.getId() == R.id.bt_email_detail_upward)
		{
			showPrevious();
		}
		// 下一封
		else if (v.getId() == R.id.bt_email_detail_next)
		{
			showNext();
		}
		// 当数据加载失败时，点击后重新加载
		else if (v.getId() == R.id.ll_page_inner_loading && !loadingIcon.isShown())
		{
			// This runs only once the loading icon is hidden, that is, after onLoadFailed has
			// marked a failure.
			showCurrent();
		}
	}

	/** 实例化时的操作 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
		// showEmail runs after initViews because the controller callbacks it triggers write into
		// these views.
		showEmail(0);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// References are cleared after destruction. showLoadingView and hideLoadingView check for
		// null, so late controller calls to them do nothing.
		senderView = null;
		receiverView = null;
		themeView = null;
		receiverDateView = null;
		contentWebView = null;
		showDetailView = null;
		receiverLayout = null;
		receiverCcLine = null;
		dataLayout = null;
		attachmentsLayout = null;
		replyButton = null;
		replyAllButton = null;
		forwardButton = null;
		deleteButton = null;
		newEmailButton = null;
		backButton = null;
		titleView = null;
		upwardButton = null;
		nextButton = null;
		detailDialog = null;
		loadingLayout = null;
		loadingIcon = null;
		loadingAnimation = null;
		loadingText = null;
		backToTopLayout = null;
		contentTextView = null;
	}

	/**
	 * 键盘监听事件，当按下"返回"按钮时，关闭页面。
	 * 
	 * @return 默认回传父类的 onKeyDown() 方法的值。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key closes the page here, and the event is still passed on to super.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 当获取或失去焦点时调用的方法
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Both focus changes and the loading view's visibility are logged at error level.
		Log.e("EmailLog", "onWindowFocusChanged()=" + hasFocus);
		Log.e("EmailLog", "ll_pageInnerLoading.isShown()=" + loadingLayout.isShown());
		// 重新获得焦点且加载视图可见时，重新启动加载动画
		if (hasFocus && loadingLayout.isShown())
		{
			// 如果动画正在运行，先停止再重新启动
			if (loadingAnimation.isRunning())
			{
				loadingAnimation.stop();
			}
			// Restarting here covers a start() issued before the window had focus, which may not
			// have taken effect. Stopping first makes start() begin again from the first frame.
			loadingAnimation.start();
		}
	}
}
