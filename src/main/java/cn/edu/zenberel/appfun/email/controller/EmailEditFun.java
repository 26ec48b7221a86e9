/*
 * Drives an email compose screen for new mails, replies, reply-all, forwards and drafts, leaving
 * the actual views to a subclass through abstract hooks such as setEditorContent,
 * refreshRecipientView and getContent. initFromIntent must run first: it creates the receiver
 * lists, picks the mode from the intent's Email, and fills recipients and quoted text, or for a
 * draft starts an EmailInfoRequest whose results come back through onSuccess or onError. Recipient
 * ids and names live in parallel vectors, and snapshotRecipients copies them so handleExit can
 * compare the live state with the starting one. sendEmail and saveEmail assemble a url-encoded
 * subject and body and pass them to EmailSendRequest together with the callbacks held in
 * sendCallback and saveCallback.
 */
package cn.edu.zenberel.appfun.email.controller;

import android.content.Intent;
import android.util.Log;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.data.Email;
import cn.edu.zenberel.appfun.email.protocol.EmailInfoCallback;
import cn.edu.zenberel.appfun.email.protocol.SendResultCallback;
import cn.edu.zenberel.appfun.email.protocol.request.EmailInfoRequest;
import cn.edu.zenberel.appfun.email.protocol.request.EmailSendRequest;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.util.DateUtils;
import cn.edu.zenberel.common.util.StringUtils;

import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public abstract class EmailEditFun extends AppBaseActivity implements
		EmailInfoCallback {

	/**
	 * Paired with receiverIds by index; handleRecipientSelection and removeRecipient add and
	 * remove at the same position in both. Both are null until initFromIntent runs and again after
	 * onDestroy.
	 */
	private Vector<String> receiverNames = null;
	// 保存初始化的数据, 以便退出时比较
	private Vector<String> originalReceiverNames = null;
	private Vector<String> receiverIds = null;
	private Vector<String> originalReceiverIds = null;

	/**
	 * Group recipients, with groupNames aligned by index; unlike the receiver lists these start
	 * empty rather than null.
	 */
	private Vector<String> groupIds = new Vector<String>();
	private Vector<String> originalGroupIds = new Vector<String>();
	private Vector<String> groupNames = new Vector<String>();
	private Vector<String> originalGroupNames = new Vector<String>();

	/**
	 * The Email from the intent, or the one delivered by onSuccess; saveEmail reads its resource
	 * id for a loaded draft and handleExit reads its title.
	 */
	private Email email = null;

	// "1"：新邮件，"2"：回复，"4"：草稿，"3"：转发
	private String emailTypeCode = null;
	/**
	 * Upper bound checked by sendEmail and handleExit; a 141-character subject is rejected with a
	 * toast.
	 */
	private int maxSubjectLength = 140;
	/**
	 * True while a send is in flight; sendEmail shows a toast instead of sending again, and
	 * onSendSuccess and onSendError clear it.
	 */
	boolean isSending = false;
	/**
	 * Set by saveEmail and cleared by onSaveSuccess and onSaveFailed; while it is true handleExit
	 * shows a saving toast instead of leaving.
	 */
	boolean isSaving = false;
	/**
	 * True once onSuccess has received a loaded draft; it switches sendEmail, saveEmail and
	 * handleExit to use the content field instead of signatureHtml.
	 */
	public boolean isLoaded = false;

	/**
	 * Resource id of the draft, passed to EmailInfoRequest by initEmailLoader.
	 */
	private String resourceId = null;

	// 邮件
	String emailType = null;
	// 原始用户签名邮件内容
	private String signatureHtml = null;

	/**
	 * True while a draft load is pending and false once it succeeds; while true, handleExit just
	 * finishes.
	 */
	private boolean isNewEmail = false;

	/**
	 * Set by onError and cleared by onSuccess; when true, handleExit closes without checking for
	 * edits.
	 */
	private boolean hasError = false;

	/**
	 * Whether the quoted or loaded body contains html special characters, as judged by
	 * StringUtils.containsHtmlSpecialChars; passed to setEditorContent as its isHtml flag.
	 */
	private boolean contentIsHtml = false;
	private EmailInfoRequest emailLoader = null;

	/**
	 * Attachment ids carried over from a forward or a loaded draft, joined into strings for the
	 * send request.
	 */
	private String[] accessoryResIds = null;
	private String[] accessoryUploadUids = null;

	/**
	 * Body of a loaded draft, used by sendEmail and saveEmail when isLoaded; handleExit overwrites
	 * it with the edited body minus the editable wrapper.
	 */
	public String content = null;
	public boolean edited = false;

	/**
	 * Builds the quoted block for a reply or forward: the original header (a styled paragraph when
	 * the body is html), then the original body. The result is also stored as the signature html,
	 * which handleExit later uses as the baseline for detecting edits.
	 */
	private String buildQuoteHtml(String oldEmailSubject, String time,
			String content, String person, String tocopy) {
		StringBuilder allContent = new StringBuilder();
		contentIsHtml = StringUtils.containsHtmlSpecialChars(content);
		String mailHeaderInfo = getString(R.string.str_email_old_email_header_info);
		// The header string uses newlines; they become <br> in a paragraph only when the quoted body
		// looks like html, so a plain-text quote stays plain text with real line breaks.
		if (contentIsHtml) {
			allContent.append("<p style=");
			allContent.append("'line-height:1.6em;'>");
			mailHeaderInfo = mailHeaderInfo.replace("\n", "<br>");
		}
		allContent.append(mailHeaderInfo.replace("@time", time)
				.replace("@sender", person).replace("@receiver", tocopy)
				.replace("@title", oldEmailSubject));
		// The html header paragraph is closed here; plain text gets a newline instead, so the
		// original body starts on its own line.
		allContent.append(contentIsHtml ? "</p>" : "\n");
		allContent.append(content);
		// Storing the quote also lets sendEmail and saveEmail append it after the user's text for
		// anything other than a new mail.
		setSignatureHtml(allContent.toString());
		return allContent.toString();
	}

	// 发送成功：提示并带回邮件类型后关闭
	void onSendSuccess() {
		isSending = false;
		AppHelper.showToast(this,
				getResources().getString(R.string.msg_email_send_succes));
		Intent intent = new Intent();
		intent.putExtra("email_type", emailType);
		// The caller reads "email_type" to know which list to refresh.
		setResult(RESULT_OK, intent);
		finish();
		// finish() only schedules the close, so the dialog is still dismissed after it.
		AppHelper.dismissLoadingDialog();
	}

	// 保存失败：提示错误信息
	void onSaveFailed(String err) {
		isSaving = false;
		AppHelper.showToast(this, err);
		AppHelper.dismissLoadingDialog();
	}

	/**
	 * Sets up reply-all: it adds the original sender, then each receiver id and name not already
	 * present and not equal to the current user's id or name. It snapshots the result as the
	 * unedited baseline and fills the editor with a quote, using type code "2" as a plain reply
	 * does.
	 */
	private void setupReplyAll(Email email) {
		setActivityTitle(getResources().getString(
				R.string.str_tv_email_replyall));
		emailTypeCode = "2";
		// 加入发件人
		String sender = email.getSENDER_NAME();
		if (sender != null && !"".equals(sender)) {
			// The sender is expected as "name(id)"; for "Li(123)" the name is "Li" and the id is
			// "123". A sender with no "(", with "(" at index 0 or with no ")" after it is not added.
			int pos = sender.indexOf("(");
			if (pos > 0 && sender.indexOf(")") > pos) {
				receiverNames.add(sender.substring(0, pos));
				int endPos = sender.indexOf(")");
				receiverIds.add(sender.substring(pos + 1, endPos));
			}
		}
		// 加入收件人和抄送人
		String[] rId = email.getReceiverId();
		String[] rName = email.getReceiverName();
		if (rId != null && rName != null) {
			int len = rId.length;
			// The user's own id is skipped so a reply-all does not address oneself; names are
			// filtered separately against the value from getXm.
			String currentUserId = UserInfoData.getInstance(this).getUserName();
			for (int i = 0; i < len; i++) {
				String s = rId[i];
				if (s != null && !s.equals("") && receiverIds.indexOf(s) < 0) {
					if (!s.equals(currentUserId))
						receiverIds.add(s);
				}
			}
			len = rName.length;
			String currentUserName = UserInfoData.getInstance(this).getXm();

			for (int i = 0; i < len; i++) {
				String s = rName[i];
				if (s != null && !s.equals("") && receiverNames.indexOf(s) < 0) {
					if (!s.equals(currentUserName))
						receiverNames.add(s);
				}
			}
		}
		snapshotRecipients();
		refreshRecipientView();
		// The quote's time is the original audit time formatted by DateUtils.formatDateTime, and
		// the subject gets a reply prefix, so "Plan" becomes "回复:Plan".
		long auditTime = email.getAUDIT_TIME().getTime();
		String time = DateUtils.formatDateTime(new Date(auditTime));
		String subject = email.getTITLE();
		setEditorContent("回复:" + subject,
				buildQuoteHtml(subject, time, email.getCONTENT(), sender,
						email.receiverNameArrayToString()), contentIsHtml);

	}

	// 保存成功：提示并带回邮件类型后关闭
	void onSaveSuccess() {
		isSaving = false;
		AppHelper.showToast(this,
				getResources().getString(R.string.msg_email_save_succes));
		AppHelper.dismissLoadingDialog();
		Intent intent = new Intent();
		intent.putExtra("email_type", emailType);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Percent-encodes as UTF-8 for the request; for example "a b" becomes "a+b". If the charset
	 * were rejected, the input would be returned unchanged.
	 */
	private static String urlEncode(String src) {
		String result = src;
		try {
			result = URLEncoder.encode(src, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void setSignatureHtml(String html) {
		signatureHtml = html;
	}

	/**
	 * True only when s is non-empty and consists entirely of spaces and newlines: " \n" gives
	 * true, " a" gives false, and "" gives false because the loop never runs. Tabs count as
	 * content.
	 */
	private static boolean isBlank(String s) {
		boolean res = false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ' ' || s.charAt(i) == '\n') {
				res = true;
			} else {
				res = false;
				break;
			}
		}
		return res;
	}

	/**
	 * Copies the live recipient and group lists into the original fields, which handleExit joins
	 * and compares with the live lists. A null group list is recorded as empty.
	 */
	private void snapshotRecipients() {
		originalReceiverIds = new Vector<String>(receiverIds);
		originalReceiverNames = new Vector<String>(receiverNames);
		if (groupIds != null)
			originalGroupIds = new Vector<String>(groupIds);
		else
			originalGroupIds = new Vector<String>();
		if (groupNames != null)
			originalGroupNames = new Vector<String>(groupNames);
		else
			originalGroupNames = new Vector<String>();
	}

	private void initEmailLoader() {
		// The activity is passed as the request's EmailInfoCallback, so its onSuccess and onError
		// handle the result; onDestroy cancels the request.
		emailLoader = new EmailInfoRequest(this, resourceId, this);
	}

	/**
	 * Fills the editor from a draft. It merges the draft's receivers into the lists without
	 * duplicates, snapshots them, turns the placeholder subject "(无主题)" into an empty field and
	 * wraps a non-null body in an editable div.
	 */
	private void loadEmailContent() {
		String[] rNameArray = email.getReceiverName();
		String[] rIdArray = email.getReceiverId();
		if (rNameArray != null && rIdArray != null) {
			for (String s : rIdArray) {
				if (s != null && !s.equals("") && receiverIds.indexOf(s) < 0) {
					receiverIds.add(s);
				}
			}
			for (String s : rNameArray) {
				if (s != null && !s.equals("") && receiverNames.indexOf(s) < 0) {
					receiverNames.add(s);
				}
			}
		}
		snapshotRecipients();
		refreshRecipientView();
		String subject = email.getTITLE();
		if (subject != null && subject.equals("(无主题)")) {
			subject = "";
		}
		String html = email.getCONTENT();
		if (html != null) {
			// The raw body, before wrapping, is kept as the baseline that handleExit compares
			// against.
			setSignatureHtml(html);
			contentIsHtml = StringUtils.containsHtmlSpecialChars(html);
			// handleExit later strips this exact opening tag and cuts at the last closing div to
			// get the plain body back.
			html = "<div contenteditable='true'>" + html + "</div>";
			setEditorContent(subject, html, contentIsHtml);
		} else {
			setSignatureHtml("");
			setEditorContent(subject, html, contentIsHtml);
		}
	}

	public abstract void refreshRecipientView();

	/**
	 * Merges recipients picked on another screen; only resultCode 0 is acted on. Ids and names
	 * arrive as parallel lists, so a new id at index i takes its name from the same index, and an
	 * id already present is skipped together with its name. For idList [a, b] against existing
	 * [b], only a is added. Groups merge the same way, and the view is refreshed once.
	 */
	public final void handleRecipientSelection(int resultCode, Intent data) {
		ArrayList<String> arList = data.getStringArrayListExtra("idList");
		ArrayList<String> nameArList = data
				.getStringArrayListExtra("nameList");
		ArrayList<String> groupidArList = data
				.getStringArrayListExtra("groupids");
		ArrayList<String> groupnameArList = data
				.getStringArrayListExtra("groupnames");

		if (resultCode == 0) {
			if (arList != null && nameArList != null) {
				int nCount = arList.size();

				for (int i = 0; i < nCount; i++) {
					if (receiverIds.indexOf(arList.get(i)) < 0) {
						receiverIds.add(arList.get(i));
						receiverNames.add(nameArList.get(i));
					}
				}
			}
			if (groupidArList != null && groupnameArList != null) {
				int nCount = groupidArList.size();

				for (int i = 0; i < nCount; i++) {
					String groupId = groupidArList.get(i);
					if (groupIds.indexOf(groupId) < 0) {
						groupIds.add(groupId);
						groupNames.add(groupnameArList.get(i));
					}
				}
			}
			refreshRecipientView();
		}

	}

	@Override
	public final void onError(VolleyError error) {
		String errInfo = error.getMessage();

		// Recording the failure makes handleExit close directly; the Volley message is shown and
		// the subclass reacts through onLoadFailed.
		hasError = true;
		AppHelper.showToast(this, errInfo);
		onLoadFailed();
	}

	public abstract void setActivityTitle(String title);

	public abstract void setEditorContent(String subject, String html,
			boolean isHtml);

	@Override
	public final void onSuccess(Object resultObj) {
		// A null result counts as a failed load. Otherwise the loaded email replaces the one from
		// the intent, prepareEditor runs before any content is loaded, and attachments come from
		// the loaded email.
		Email email = (Email) resultObj;
		if (email == null) {
			onLoadFailed();
			return;
		}
		this.email = email;
		isLoaded = true;
		prepareEditor();

		accessoryResIds = email.getAccessoryResIDArray();
		accessoryUploadUids = email.getAccessoryUploadUiddArray();

		// Preset to true; loadEmailContent overwrites it from the body when the body is non-null,
		// so true remains only when the body is null.
		contentIsHtml = true;
		loadEmailContent();
		isNewEmail = false;
		hasError = false;
	}

	public abstract String getSubject();

	public abstract void showSignature(String signature);

	public abstract String getContent();

	public final void onSendError(String err) {
		// Clearing the flag lets a later sendEmail call try again.
		isSending = false;
		AppHelper.showToast(this, err);
		AppHelper.dismissLoadingDialog();
	}

	public abstract void showSaveDialog();

	/**
	 * The id is looked up in both the person list and the group list, and the first match in each
	 * is removed together with the name at the same index, so an id present in both is removed
	 * from both.
	 */
	public final void removeRecipient(String id) {
		if (receiverIds != null && receiverNames != null) {
			int pos = receiverIds.indexOf(id);
			if (pos >= 0) {
				receiverIds.removeElementAt(pos);
				receiverNames.removeElementAt(pos);
			}
		}
		if (groupIds != null && groupNames != null) {
			int pos = groupIds.indexOf(id);
			if (pos >= 0) {
				groupIds.removeElementAt(pos);
				groupNames.removeElementAt(pos);
			}
		}
	}

	public abstract void showLoading();

	public abstract void prepareEditor();

	public abstract void onLoadFailed();

	/**
	 * Must run before any other recipient handling, since it creates the receiver vectors. With an
	 * "email" extra, the mode comes from the email's type; without one, the "mail" extra is
	 * treated as a draft: the editor is filled from it, its resource id is recorded and the full
	 * load starts.
	 */
	public final void initFromIntent() {
		receiverNames = new Vector<String>();
		receiverIds = new Vector<String>();
		if (getIntent() != null) {
			email = (Email) getIntent().getSerializableExtra("email");
			emailType = getIntent().getStringExtra("email_type");
			Log.e("initEmail", "email_type = " + emailType);
			if (email != null) {
				// The signature string resource is formatted with "getXm(getUserName)(getBm)" and
				// the current Date, and it is shown after the mode-specific setup.
				String signature = String
						.format(getString(R.string.str_ed_email_content_signature_text),
								"" + UserInfoData.getInstance(this).getXm()
										+ "("
										+ UserInfoData.getInstance(this)
												.getUserName() + ")("
										+ UserInfoData.getInstance(this).getBm()
										+ ")", new Date());

				switch (email.getEmailType()) {
				case Email.EMAIL_TYPE_NEW:// 新邮件
					emailTypeCode = "1";
					setActivityTitle(getResources().getString(
							R.string.str_tv_email_new));
					break;
				case Email.EMAIL_TYPE_REPLY:// 回复
					setActivityTitle(getResources().getString(
							R.string.str_tv_email_reply));
					emailTypeCode = "2";
					String sender = email.getSENDER_NAME();
					if (sender != null && !"".equals(sender)) {
						int pos = sender.indexOf("(");
						int endPos = sender.indexOf(")");
						// As in reply-all, a sender not in the "name(id)" form is not added.
						if (pos > 0 && endPos > pos) {
							receiverNames.add(sender.substring(0, pos));
							receiverIds.add(sender.substring(pos + 1, endPos));
						}
					}
					snapshotRecipients();
					refreshRecipientView();
					long auditTime = email.getAUDIT_TIME().getTime();
					String time = DateUtils
							.formatDateTime(new Date(auditTime));
					String subject = email.getTITLE();
					setEditorContent("回复:" + subject,
							buildQuoteHtml(subject, time, email.getCONTENT(),
									sender, email.receiverNameArrayToString()),
							contentIsHtml);
					break;
				case Email.EMAIL_TYPE_REPLYALL:// 回复全部
					setupReplyAll(email);
					break;
				case Email.EMAIL_TYPE_TRANSPOND:// 转发
					setActivityTitle(getResources().getString(
							R.string.str_tv_email_transpond));
					// A forward keeps the original attachments and adds no recipients, so the
					// snapshot holds empty lists; the quote uses the raw sender string.
					emailTypeCode = "3";
					accessoryResIds = email.getAccessoryResIDArray();
					accessoryUploadUids = email.getAccessoryUploadUiddArray();
					snapshotRecipients();
					long sendTime = email.getAUDIT_TIME().getTime();
					String sendtime = DateUtils
							.formatDateTime(new Date(sendTime));
					String title = email.getTITLE();

					setEditorContent("转发:" + title,
							buildQuoteHtml(title, sendtime,
									email.getCONTENT(), email.getSENDER_NAME(),
									email.receiverNameArrayToString()),
							contentIsHtml);
					break;
				default:
					break;
				}
				showSignature(signature);
			} else {
				// Code "4" marks a draft; the partial email from the "mail" extra fills the editor
				// at once while EmailInfoRequest fetches the full one.
				emailTypeCode = "4";
				if (getIntent() != null) {
					email = (Email) getIntent().getSerializableExtra("mail");
					loadEmailContent();
				}
				showLoading();
				resourceId = email.getPK().getRESOURCE_ID();
				isNewEmail = true;
				initEmailLoader();
			}

		}

	}

	/**
	 * Retries the draft load with the same resourceId, which initFromIntent has set only on the
	 * draft branch.
	 */
	public final void reloadEmail() {
		showLoading();
		initEmailLoader();
	}

	/**
	 * Sends only if at least one person or group is chosen and the subject is non-empty, is not
	 * the placeholder "(无主题)" and has at most maxSubjectLength characters. Each failed check shows
	 * a toast and returns before the loading dialog appears.
	 */
	public final void sendEmail() {
		if (isSending) {
			AppHelper.showToast(this,
					getResources().getString(R.string.msg_email_issending));
			showLoadingDialog();
		} else {
			if ((receiverIds == null || (receiverIds != null && receiverIds
					.size() <= 0))
					&& (groupIds == null || (groupIds != null && groupIds.size() <= 0))) {
				AppHelper.showToast(this,
						getResources()
								.getString(R.string.msg_add_email_receiver));
				return;
			}

			String subject = getSubject();
			if (subject != null && subject.length() > 0) {
				if (("(无主题)").equals(subject)) {
					AppHelper.showToast(this, getResources().getString(
							R.string.msg_write_email_theme));
					return;
				}
			} else {
				AppHelper.showToast(this,
						getResources().getString(R.string.msg_write_email_theme));
				return;
			}
			if (subject.length() > maxSubjectLength) {
				AppHelper.showToast(this,
						getResources().getString(R.string.msg_email_theme_long));
				return;
			}

			showLoadingDialog();
			String html = getContent();

			// Typed newlines become <br>; a body consisting only of whitespace keeps its newlines.
			if (html != null && !"".equals(html.trim()) && html.contains("\n")) {
				html = html.replaceAll("\n", "<br>");
			}
			// For replies, forwards and drafts, the quoted part is appended: the loaded content
			// when isLoaded, otherwise signatureHtml. Typed "Hi" with quote Q sends "Hi<br>Q", and
			// an empty typed body sends Q alone.
			if (!emailTypeCode.equals("1")) {
				isSending = true;
				if (!"".equals(html)) {
					if (isLoaded) {
						html = html + "<br>" + content;
					} else {
						html = html + "<br>"
								+ (signatureHtml == null ? "" : signatureHtml);
					}
				} else {
					if (isLoaded) {
						html = content;
					} else {
						html = (signatureHtml == null ? "" : signatureHtml);
					}
				}
				Log.e("sendMail",
						"回复、回复全部或转发 ~~~~~~~~~~~~~~~~~~");

			}
			// Encoding happens after all assembly, so the appended quote is encoded too.
			subject = urlEncode(subject);
			html = urlEncode(html);

			String recipients = StringUtils.joinVector(receiverIds);
			String groupIds_str = StringUtils.joinVector(groupIds);
			String resIdsStr = StringUtils.joinArray(accessoryResIds);
			String upUidsStr = StringUtils.joinArray(accessoryUploadUids);

			// An empty resource id and the "send" action make this a send, while saveEmail passes
			// an empty action.
			new EmailSendRequest(this, "", subject, html, recipients, "send",
					groupIds_str, resIdsStr, upUidsStr, sendCallback);
		}
	}

	/**
	 * Saves without validating recipients; an empty subject becomes the placeholder "(无主题)", which
	 * loadEmailContent and sendEmail recognise. A loaded draft reuses its resource id and the
	 * content field; otherwise the body is built as in sendEmail, and only forwards attach the
	 * original attachment ids.
	 */
	public final void saveEmail() {
		showLoadingDialog();
		isSaving = true;
		String subject = getSubject();
		if (subject == null || "".equals(subject)) {
			subject = "(无主题)";
		}
		String recipients = StringUtils.joinVector(receiverIds);
		String groupIds_str = StringUtils.joinVector(groupIds);

		String resId = "";
		String resourceIdsStr = "";
		String upUidsStr = "";
		String html;

		if (isLoaded) {
			resId = email.getRESOURCE_ID();
			html = content;
		} else {
			isSaving = true;
			html = getContent();
			if (html != null && !"".equals(html) && html.contains("\n")) {
				html = html.replaceAll("\n", "<br>");
			}
			if (!emailTypeCode.equals("1")) {
				if (!"".equals(html)) {
					html = html + "<br>"
							+ (signatureHtml == null ? "" : signatureHtml);
				} else {
					html = (signatureHtml == null ? "" : signatureHtml);
				}
			}
			if (emailTypeCode.equals("3")) {
				resourceIdsStr = StringUtils.joinArray(email
						.getAccessoryResIDArray());
				upUidsStr = StringUtils.joinArray(email
						.getAccessoryUploadUiddArray());
			}
		}

		subject = urlEncode(subject);
		html = urlEncode(html);

		new EmailSendRequest(this, resId, subject, html, recipients, "",
				groupIds_str, resourceIdsStr, upUidsStr, saveCallback);
	}

	/**
	 * Decides how leaving works: close at once while a draft is loading or after a load error; for
	 * mail that is not new, close if nothing changed; show a toast while saving; close without
	 * asking when there is no recipient or no usable subject; otherwise check the subject and
	 * recipients and offer showSaveDialog.
	 */
	public final void handleExit() {
		if (isNewEmail || hasError) {
			finish();
			return;
		}

		if (!emailTypeCode.equals("1")) {
			String origRIdStr = StringUtils.joinVector(originalReceiverIds);
			String origRNameStr = StringUtils.joinVector(originalReceiverNames);
			String origGroupIdStr = StringUtils.joinVector(originalGroupIds);
			String origGroupNameStr = StringUtils.joinVector(originalGroupNames);
			String origSub = email.getTITLE();
			if (("(无主题)").equals(origSub)) {
				origSub = "";
			}
			String origCon = signatureHtml;
			String curRIdStr = StringUtils.joinVector(receiverIds);
			String curRNameStr = StringUtils.joinVector(receiverNames);
			String curGroupIdStr = StringUtils.joinVector(groupIds);
			String curGroupNameStr = StringUtils.joinVector(groupNames);
			String curSub = getSubject();
			String curCon = getContent();
			// For a loaded draft, the body to compare is the typed text plus the stored content,
			// with the editable div opening tag removed, newlines turned into <br> and everything
			// from the last </div> cut off. The result also replaces content, so a later save uses
			// it.
			if (isLoaded && curCon != null) {
				String mailContent;
				if (!"".equals(curCon)) {
					mailContent = (curCon + "<br>" + content);
				} else {
					mailContent = content;
				}
				curCon = mailContent.replace("<div contenteditable='true'>", "");
				curCon = curCon.replaceAll("\n", "<br>");

				int divPos = curCon.lastIndexOf("</div>");

				// divPos > 0 skips the cut when there is no </div> (-1) or when it starts the
				// string.
				if (divPos > 0) {
					curCon = curCon.substring(0, divPos);
				}
				content = curCon;

			}

			// Without a loaded draft, the subject is compared after its first colon, so "回复:Plan"
			// becomes "Plan"; with no colon, indexOf gives -1 and the whole subject is kept. The
			// quote is appended to the typed body before comparing.
			if (isLoaded == false) {
				curSub = curSub.substring(curSub.indexOf(":") + 1,
						curSub.length());
				curCon += origCon;
			}
			// Counts as unchanged only if every joined recipient and group string, the subject and
			// the body equal their starting values.
			boolean unchanged = ((origRIdStr.equals(curRIdStr))
					&& (origRNameStr.equals(curRNameStr))
					&& (origGroupIdStr.equals(curGroupIdStr))
					&& (origGroupNameStr.equals(curGroupNameStr))
					&& (origSub.equals(curSub)) && (origCon.equals(curCon)));

			if (unchanged) {
				finish();
				return;
			}
		}

		if (isSaving) {
			AppHelper.showToast(this,
					getResources().getString(R.string.msg_email_issaveing));
			showLoadingDialog();
			return;
		}
		String sub = getSubject();
		// Nothing worth saving: no recipient of either kind, or an empty or blank subject, closes
		// without a prompt.
		if (((receiverIds == null || (receiverIds != null && receiverIds.size() <= 0)) && (groupIds == null || (groupIds != null && groupIds
				.size() <= 0)))
				|| sub == null || sub.length() <= 0 || isBlank(sub)) {// 如果没有添加收件人或无主题，退出
			finish();
		} else {
			if (sub != null) {
				// A subject of tabs passes isBlank, which treats only spaces and newlines as
				// blank, and is stopped here by trim().
				if ("".equals(sub.trim())) {
					AppHelper.showToast(
							this,
							getResources().getString(
									R.string.msg_email_theme_no_empty));
					return;
				}
			}
			if (sub.length() > maxSubjectLength) {
				AppHelper.showToast(this,
						getResources().getString(R.string.msg_email_theme_long));
				return;
			}
			if (receiverIds.size() <= 0 && groupIds.size() <= 0) {
				AppHelper.showToast(
						this,
						getResources().getString(
								R.string.msg_email_select_receiver));
				return;
			}

			showSaveDialog();
			Log.e("dev", "showSaveDialog_callback();");
		}
	}

	public final Vector<String> getReceiverIds() {
		return receiverIds;
	}

	public final Vector<String> getReceiverNames() {
		return receiverNames;
	}

	public final Vector<String> getGroupIds() {
		return groupIds;
	}

	private SendResultCallback sendCallback = new EmailEditCallback(this);

	private SendResultCallback saveCallback = new EmailEditResultCallback(this);

	/**
	 * Cancels a pending draft load and drops the references to the receiver lists, the email, the
	 * type code and the content.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (emailLoader != null) {
			emailLoader.cancelRequest();
			emailLoader = null;
		}
		receiverNames = null;
		receiverIds = null;
		email = null;
		emailTypeCode = null;
		content = null;
	}

	public final Vector<String> getGroupNames() {
		return groupNames;
	}

	/**
	 * Returns "1" for new, "2" for reply or reply-all, "3" for forward and "4" for draft; it is
	 * null before initFromIntent sets it and after onDestroy.
	 */
	public final String getEmailTypeCode() {
		return emailTypeCode;
	}

}
