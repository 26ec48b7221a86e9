/*
 * Runs the email compose screen, with a subject field, a body, and a strip of removable recipient
 * chips. The body is a plain EditText, or, for an HTML body, a JavaScript-enabled WebView or a
 * text view. onCreate builds the views and calls initFromIntent, after which the EmailEditFun
 * controller calls back into setEditorContent, refreshRecipientView, the loading methods and
 * showSaveDialog. When isLoaded is true, send and cancel share an asynchronous path. The edited
 * flag is set first, fetchEditorContent reads the editor's HTML through JavaScript, and
 * getWebVieContentString then sends the email or exits depending on that flag. Recipients chosen
 * in EmailReceiverListPage come back through onActivityResult.
 */
package cn.edu.zenberel.appfun.email.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.controller.EmailEditFun;
import cn.edu.zenberel.appfun.email.protocol.IGetWebViewContentJavaScriptInterface;
import cn.edu.zenberel.common.widget.MessageDialog;
import cn.edu.zenberel.common.widget.RecipientsViewGroup;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 邮件编辑页面
 */
public class EmailEditPage extends EmailEditFun implements View.OnClickListener,
		IGetWebViewContentJavaScriptInterface
{
	private TextView titleView = null;

	/**
	 * Label view kept as the first child of recipientsGroup; refreshRecipientView adds it back
	 * after clearing the group.
	 */
	private TextView recipientsTextView = null;

	private Button cancelButton = null;

	private Button sendButton = null;

	private Button addRecipientButton = null;

	private EditText titleEdit = null;

	/**
	 * Plain body editor, read by getContent and hidden while loading.
	 */
	private EditText contentEdit = null;

	// 收件人布局
	private LinearLayout recipientsLayout = null;

	// 收件人集合
	private RecipientsViewGroup recipientsGroup = null;

	/** 提示弹出框 */
	MessageDialog saveDialog = null;

	/** 加载数据 */
	private LinearLayout loadingLayout = null;

	private ImageView loadingIcon = null;

	private AnimationDrawable loadingAnimation = null;

	private TextView loadingText = null;

	/** 文本编辑框 */
	private WebView webView = null;

	/**
	 * Shows a non-HTML body passed to setEditorContent.
	 */
	private TextView detailTextView = null;

	/** 确认保存：关闭提示框并保存草稿 */
	static void onSaveConfirmed(EmailEditPage page)
	{
		// This requires showSaveDialog to have created saveDialog. The dialog is dismissed before
		// the draft is saved.
		page.saveDialog.dismiss();
		page.saveEmail();
	}

	/**
	 * 获取到所有的邮件收件人和邮件组之后，将其填充到视图中
	 * 
	 * @param names
	 * @param ids
	 */
	private void addRecipientViews(Vector<String> names,
			Vector<String> ids)
	{
		// Both vectors must be non-null and non-empty. The loop runs names.size() times and reads
		// ids.get(i), so ids must be at least as long as names.
		if (names != null && ids != null)
		{
			int length = names.size();
			if (length > 0 && ids.size() > 0)
			{
				for (int i = 0; i < length; i++)
				{
					LayoutInflater recipientsInflater = LayoutInflater
							.from(EmailEditPage.this);
					TextView recipients = (TextView) recipientsInflater
							.inflate(R.layout.item_email_recipientsclass, null);

					// Each chip shows the name followed by "  X" and carries the id as its tag.
					// removeFromViewGroup reads that tag back when the chip is tapped.
					recipients.setText(names.elementAt(i) + "  X");
					recipients.setTag(ids.get(i));
					recipients
							.setOnClickListener(new EmailEditRemoveListener(
									EmailEditPage.this));

					recipientsGroup.addView(recipients);
				}
			}
		}
	}

	/** 关闭提示框并退出页面 */
	static void onSaveDiscarded(EmailEditPage page)
	{
		page.saveDialog.dismiss();
		page.finish();
	}

	/**
	 * 取消编辑时的处理
	 */
	private void cancelEdit()
	{

		// 编辑Html,取出编辑框的内容

		if (isLoaded)
		{
			// edited = true tells getWebVieContentString to exit rather than send once the HTML
			// arrives.
			edited = true;
			fetchEditorContent();
		}
		// 取消编辑
		else
		{
			handleExit();
		}

	}

	/**
	 * 通过 JavaScript 取出网页编辑框的内容
	 */
	private void fetchEditorContent()
	{
		
		// evaluateJavascript is asynchronous and needs JavaScript enabled, which setEditorContent
		// does for HTML bodies. Only the innerHTML of the document's first div is taken. If the
		// decoded result is null, the flow stops here: the page neither sends nor exits.
		webView.evaluateJavascript(
				"document.getElementsByTagName('div')[0].innerHTML",
				new ValueCallback<String>()
				{
					@Override
					public void onReceiveValue(String value)
					{
						String content = decodeScriptResult(value);
						if (content != null)
						{
							getWebVieContentString(content);
						}
					}
				});
	}

	/**
	 * 将 JavaScript 返回的 JSON 字符串还原为普通字符串
	 */
	private static String decodeScriptResult(String value)
	{
		// evaluateJavascript reports a null or undefined result as the four-character string
		// "null".
		if (value == null || "null".equals(value))
		{
			return null;
		}
		try
		{
			// The result arrives JSON-encoded, quotes included. Wrapping it in brackets makes a
			// one-element array, and JSONArray removes the quotes and escapes. For example,
			// "\"<b>hi</b>\"" becomes ["<b>hi</b>"], and getString(0) returns <b>hi</b>.
			return new JSONArray("[" + value + "]").getString(0);
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	/**
	 * 重置刷新收件人列表
	 */
	@Override
	public final void refreshRecipientView()
	{
		if (recipientsGroup != null)
		{
			// After clearing, the label goes back in first, followed by the individual receivers
			// and then the groups.
			recipientsGroup.removeAllViews();
			recipientsGroup.addView(recipientsTextView);
			addRecipientViews(getReceiverNames(), getReceiverIds());
			addRecipientViews(getGroupNames(), getGroupIds());
		}
	}

	/**
	 * 设置标题栏文字
	 * 
	 * @param title
	 */
	@Override
	public final void setActivityTitle(String title)
	{
		titleView.setText(title);
	}

	/**
	 * 设置编辑框的内容，包括主题和内容
	 * 
	 * @param emailTitle
	 * @param body
	 */
	@Override
	public final void setEditorContent(String emailTitle, String body,
			boolean isHtml)
	{
		titleEdit.setText(emailTitle);
		// The HTML branch enables JavaScript, which fetchEditorContent needs. The other branch
		// hides the WebView and shows the body as read-only text. contentEdit is left untouched in
		// both cases.
		if (isHtml)
		{
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.setBackgroundColor(getResources().getColor(
					R.color.color_common_bg));

			WebSettings webSettings = webView.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			webSettings.setLoadWithOverviewMode(true);

			webSettings.setJavaScriptEnabled(true);

			webSettings.setTextSize(WebSettings.TextSize.NORMAL);

			webView.setWebChromeClient(new WebChromeClient());
			webView.loadDataWithBaseURL("", body, "text/html",
					"UTF-8", "");
			webView.setVisibility(View.VISIBLE);
		}
		else
		{
			webView.setVisibility(View.GONE);	
			detailTextView.setText(body);
			detailTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取邮件主题
	 * 
	 * @return 返回邮件主题
	 */
	@Override
	public final String getSubject()
	{
		return titleEdit.getText().toString();
	}

	/**
	 * 显示签名档
	 * 
	 * @param content
	 *            邮件签名档
	 */
	@Override
	public final void showSignature(String content)
	{
		if (contentEdit != null)
		{
			contentEdit.setText(content);
		}
	}

	/**
	 * @return 返回邮件内容
	 */
	@Override
	public final String getContent()
	{
		
		// This returns only the EditText text. An HTML body reaches the controller through the
		// content field set in getWebVieContentString instead.
		return contentEdit.getText().toString();
	}

	/**
	 * 保存草稿时的提示信息
	 */
	@Override
	public final void showSaveDialog()
	{
		// The dialog is built once, with its texts and listener, and reused for later prompts.
		if (saveDialog == null)
		{
			saveDialog = new MessageDialog(this);
			saveDialog.setConfirmText(R.string.str_btn_save);
			saveDialog.setCancelText(R.string.str_btn_not_save);
			saveDialog.getMessageView().setText(R.string.msg_email_save);
			saveDialog.setListener(new EmailEditLoadListener(this));
		}
		saveDialog.show();
	}

	/**
	 * 显示正在加载数据
	 */
	@Override
	public final void showLoading()
	{
		if (loadingLayout != null)
		{
			contentEdit.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingText.setText(getResources().getString(
					R.string.str_tv_loading_text));
			loadingAnimation.start();
		}
	}

	/**
	 * 准备编辑
	 */
	@Override
	public final void prepareEditor()
	{
		if (contentEdit != null && loadingLayout != null)
		{
			contentEdit.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			loadingAnimation.stop();
		}
	}

	/**
	 * 加载失败
	 */
	@Override
	public final void onLoadFailed()
	{
		// Hiding the icon marks the failure, so a tap on the loading area triggers reloadEmail
		// through onClick.
		if (loadingLayout != null && loadingLayout.isShown())
		{
			loadingIcon.setVisibility(View.GONE);
			loadingText.setText(getResources().getString(
					R.string.str_tv_get_data_err_text));
		}
	}

	/**
	 * 获取js方法给的内容
	 */
	public void getWebVieContentString(String contentString)
	{
		// The value is stored in the inherited content field before branching. The edited flag,
		// set by whichever path started the fetch, decides between exiting (cancel) and sending.
		content = contentString;

		if (edited)
		{
			handleExit();
		}
		else
		{
			sendEmail();
		}
	}

	/**
	 * 处理选择收件人页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e("EmailLog", "onActivityResult data =" + data);
		// A null intent, such as when the picker closes without a result, is ignored. resultCode
		// is not checked.
		if (data != null)
		{
			handleRecipientSelection(requestCode, data);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view)
	{
		// 添加收件人
		if (view.getId() == R.id.b_emailrecipientsadd)
		{
			// 邮件收件人页面
			Intent recipientsIntent = new Intent(this,
					EmailReceiverListPage.class);
			// Request code 0 is the value handed to handleRecipientSelection in onActivityResult.
			startActivityForResult(recipientsIntent, 0);
		}
		// 发送
		else if (view.getId() == R.id.b_emaileditsend)
		{
			// HTML 内容需先通过 JavaScript 取回，再在回调中发送
			if (isLoaded)
			{
				// edited = false makes the JavaScript callback send the email instead of exiting.
				edited = false;
				fetchEditorContent();
			}
			else
			{
				sendEmail();
			}

		}
		// 取消
		else if (view.getId() == R.id.b_emaileditcancel)
		{
			// 返回 ,退出
			cancelEdit();
		}
		// 加载失败时，点击后重新加载
		else if (view.getId() == R.id.ll_page_inner_loading)
		{
			// A hidden icon means onLoadFailed has run, so the tap is treated as a retry; during
			// loading the tap is ignored.
			if (!loadingIcon.isShown())
			{
				reloadEmail();
			}
		}
	}

	/** 在这个页面中，需要调用的初始化方法 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		/** 调用其父类的方法 */
		super.onCreate(savedInstanceState);

		/** 加载布局 */
		setContentView(R.layout.page_email_edit);

		titleView = (TextView) findViewById(R.id.tv_emailedittitle);
		cancelButton = (Button) findViewById(R.id.b_emaileditcancel);
		sendButton = (Button) findViewById(R.id.b_emaileditsend);

		titleEdit = (EditText) findViewById(R.id.et_emailtitle);
		titleEdit.requestFocus();
		contentEdit = (EditText) findViewById(R.id.et_emailcontent);
		
		webView = (WebView) findViewById(R.id.wv_edit_content);
		
		
		detailTextView = (TextView) findViewById(R.id.tv_edit_detail_content);

		recipientsLayout = (LinearLayout) findViewById(R.id.ll_emailedit_inner_recipients);

		addRecipientButton = (Button) findViewById(R.id.b_emailrecipientsadd);

		// The chip group is created in code and added to the recipients layout with 10 px top and
		// 5 px bottom margins.
		recipientsGroup = new RecipientsViewGroup(this);

		LinearLayout.LayoutParams recipientParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		recipientParams.setMargins(0, 10, 0, 5);
		recipientsGroup.setLayoutParams(recipientParams);
		recipientsLayout.addView(recipientsGroup);

		cancelButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		addRecipientButton.setOnClickListener(this);

		LayoutInflater recipientsTextInflater = LayoutInflater.from(this);
		recipientsTextView = (TextView) recipientsTextInflater.inflate(
				R.layout.item_email_recipients_text, null);
		recipientsTextView.setText(R.string.str_tv_email_inner_recipients);
		recipientsGroup.addView(recipientsTextView);

		// 加载数据区域，用来点击刷新数据
		loadingLayout = (LinearLayout) findViewById(R.id.ll_page_inner_loading);
		loadingLayout.setOnClickListener(this);
		loadingIcon = (ImageView) loadingLayout
				.findViewById(R.id.iv_page_inner_loading);
		// 获取加载条的高度
		loadingIcon.measure(0, 0);
		int loadingHeight = loadingIcon.getMeasuredHeight();
		loadingText = (TextView) findViewById(R.id.tv_page_inner_loading_text);
		loadingText.setHeight(loadingHeight);
		// As in the loading view of the detail page, the text height matches the icon's measured
		// height. The cast requires an AnimationDrawable background.
		loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
		// 根据意图信息，加载页面数据
		initFromIntent();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		titleView = null;
		recipientsTextView = null;
		cancelButton = null;
		sendButton = null;
		addRecipientButton = null;
		titleEdit = null;
		contentEdit = null;
		recipientsLayout = null;
		recipientsGroup = null;
		saveDialog = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The key is consumed so that super does not close the page; cancelEdit decides whether to
		// exit directly or to fetch the HTML first.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 点击后的操作
			cancelEdit();
			return true;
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
		// 重新获得焦点且加载视图可见时，重新启动加载动画
		if (hasFocus && loadingLayout.isShown()
				&& getEmailTypeCode().equals("4"))
		{
			// 如果动画正在运行，先停止再重新启动
			if (loadingAnimation.isRunning())
			{
				loadingAnimation.stop();
			}
			loadingAnimation.start();
		}
	}

	/**
	 * 从收件人布局中移除一个收件人
	 */
	public void removeFromViewGroup(View v)
	{
		if (recipientsGroup != null && v != null)
		{
			recipientsGroup.removeView(v);
			// The chip's tag holds the recipient id. The controller is told to drop the recipient
			// only when the id is non-empty; otherwise only the view is removed.
			String idOrNull = (String) v.getTag();
			if (idOrNull != null && !"".equals(idOrNull))
			{
				removeRecipient(idOrNull);
			}
		}
	}
}
