/*
 * Base activity for a mail detail screen that pages through a list of mails passed in the
 * launching intent, leaving all drawing to subclasses through its abstract hooks. showEmail reads
 * the mail list, ids, position and mail type from the extras on first use, shows the mail already
 * held in the list, then fetches its content. onSuccess stores the fetched mail and starts a state
 * request; that request's callback, onEmailLoaded, records the id in AppState.selectedNames and
 * refreshes the views. Deleting goes through a delete request whose callback drops the mail from
 * both parallel lists and shows a neighbour.
 */
package cn.edu.zenberel.appfun.email.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.edu.zenberel.appfun.email.data.Email;
import cn.edu.zenberel.appfun.email.data.EmailArray;
import cn.edu.zenberel.appfun.email.data.Time;
import cn.edu.zenberel.appfun.email.protocol.DeleteResultCallback;
import cn.edu.zenberel.appfun.email.protocol.EmailInfoCallback;
import cn.edu.zenberel.appfun.email.protocol.StateResultCallback;
import cn.edu.zenberel.appfun.email.protocol.request.EmailContentRequest;
import cn.edu.zenberel.appfun.email.protocol.request.EmailDeleteRequest;
import cn.edu.zenberel.appfun.email.protocol.request.EmailStateRequest;
import cn.edu.zenberel.appfun.email.view.EmailEditPage;
import cn.edu.zenberel.appfun.email.view.FileDownLoadPage;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.data.AppState;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.util.DateUtils;
import cn.edu.zenberel.common.util.StringUtils;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public abstract class EmailDetailFun extends AppBaseActivity implements EmailInfoCallback {
	
	String[] attNames;
	String[] attPaths;
	Email email;
	String receiver;
	private List<Email> mailList;
	private int mailType;
	/**
	 * Stays null until the first showEmail call, which fills it from the intent; mailList, idList
	 * and position must stay aligned index for index.
	 */
	Vector<String> idList = null;
	int position;
	private boolean detailsShown;
	private EmailDeleteRequest actionTask;
	private EmailContentRequest detailTask;
	private EmailStateRequest stateTask;
	
	public EmailDetailFun(){
		this.mailList = null;
		this.detailsShown = false;
		// Both callbacks are created once here and reused for every state and delete request this
		// activity sends.
		this.stateCB = new EmailDetailCallback(this);
		this.actionCB = new EmailDeleteCallback(this);
	}
	
	/*加载电子邮件的基本信息*/
	private void loadCurrentEmail()
	{
		this.email = this.mailList.get(this.position);
		
		//刷新头
		refreshHeader();
		
		this.receiver = StringUtils.trimToEmpty(this.email.getRECIEVE_NAME());
		
		this.attNames = this.email.getAttName();
		
		refreshViews();
	}
	
	/* Marks the current mail as read and shows its details */
	private void onEmailLoaded()
	{
		hideLoadingView();
		setDeleteEnabled(true);
		AppState.getInstance().selectedNames.add(this.idList.get(this.position));
		this.receiver = StringUtils.trimToEmpty(this.email.getRECIEVE_NAME());
		this.attNames = this.email.getAttName();
		this.attPaths = this.email.getAttPaths();
		refreshNavigation();
		refreshViews();
	}
	
	/*弹出消息提示框*/
	void showMessage(String msg){
		AppHelper.showToast(this, msg);
		// Also runs onLoadFailed, so every request error lets the subclass leave its loading
		// state.
		onLoadFailed();
	}
	
	private void openAttachment(String cacheDir, String fileName)
	{
		File file = new File(cacheDir, fileName);
		try {
			startActivity(AppUtils.getOpenFileIntent(file));
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = new Intent(AppUtils.getOpenFileIntent(file));
			intent.setDataAndType(Uri.fromFile(file), "*/*");
			try {
				startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/* Removes the deleted mail and moves on to a neighbouring one */
	void onEmailDeleted()
	{
		AppHelper.dismissLoadingDialog();
		// The id is recorded in AppState before removal, while position still points at the
		// deleted mail.
		AppState.getInstance().allNames.add(this.idList.get(this.position));
		int deleted = this.position;
		if (this.idList.size() == 1) {
			// Deleting the only mail closes the screen instead of paging.
			finish();
		} else {
			this.idList.removeElementAt(deleted);
			this.mailList.remove(deleted);
			// the last mail falls back to the previous one, any other to the next one, which now
			// has the deleted one's index
			if (this.position == this.idList.size()) {
				this.position--;
			}
			showEmail(this.position);
			refreshHeader();
		}
	}
	
	private void onDeleteFailed(String msg)
	{
		AppHelper.dismissLoadingDialog();
		AppHelper.showToast(this, msg);
		onActionFailed();
	}
	
	@Override
	public final void onError(VolleyError error) {
		// Reached when the content request started in showEmail fails.
		showMessage(error.getMessage());
	}
	
	private static boolean attachmentExists(String cacheDir, String fileName)
	{
		boolean hasFile = false;
		if (cacheDir != null
				&& !"".equals(cacheDir)
				&& fileName != null
				&& !"".equals(fileName))
		{
			File file = new File(cacheDir, fileName);
			// A zero-length file is deleted and treated as missing, so it will be downloaded
			// again.
			if (file.exists())
				if (file.length() == 0L)
					file.delete();
				else {
					hasFile = true;
				}
		}

		return hasFile;
	}
	
	public final int getMailType() {
	    return this.mailType;
	}
	
	public final String getContent() {
		return this.email.getCONTENT();
	}
	
	public final boolean isDetailsShown() {
		return this.detailsShown;
	}
	
	public abstract void refreshViews();
	
	public final void showEmail(int pos) {
		if (this.idList == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				this.mailList = ((EmailArray)extras.getSerializable("maillist")).getList();
				this.idList = new Vector<String>();
				String[] ids = extras.getStringArray("idList");

				for (int i = 0; i < ids.length; i++) {
					this.idList.add(ids[i]);
				}
				
				this.position = extras.getInt("pos");
				this.mailType = extras.getInt("mailtype");
			}
			
			// On the first call the caller's pos is replaced by the position from the extras.
			pos = this.position;
			
			refreshNavigation();
		}
		
		loadCurrentEmail();
		collapseDetails();
		disableActions();
	    showLoadingView();
	    // Delete stays disabled until onEmailLoaded enables it again after the state request
	    // succeeds.
	    setDeleteEnabled(false);
	    
	    this.detailTask = new EmailContentRequest(this, this.idList.elementAt(pos), this);
	}

	@Override
	public final void onSuccess(Object result) {
		Email resultEmail = (Email)result;
		// The layout is reloaded before the null check, so it runs on both outcomes.
		reloadLayout();
		if (resultEmail == null){
			onLoadFailed();
		}else{
			this.email = resultEmail;
			String resourceId = resultEmail.getRESOURCE_ID();
			// The next step continues in EmailDetailCallback.onSuccess, which calls onEmailLoaded.
			this.stateTask = new EmailStateRequest(this, resourceId, this.stateCB);
		}
	}

	public abstract void setDeleteEnabled(boolean enabled);

	public abstract void onLoadFailed();

	public final void downloadAttachment(int nth) {
		// A negative index is ignored.
		if (nth >= 0) {
			String fileName = this.email.getAttName()[nth];
			String attDir = AppUtils.getStoragePath(this) + "Attachment/";
			String cacheDir = getCacheDir() + "/Attachment/";

			// 如果在SDCARD中Attachment目录下该文件存在，直接打开
			if (attachmentExists(attDir, fileName)) {
				openAttachment(attDir, fileName);
			} else if (attachmentExists(cacheDir, fileName)) {
				openAttachment(cacheDir, fileName);
			} else {
				Intent intent = new Intent(this,
						FileDownLoadPage.class);
				intent.putExtra("id", "");
				intent.putExtra("name", this.email.getAttName()[nth]);
				// Name and URL are taken from the parallel attachment arrays at the same index
				// nth.
				intent.putExtra("url", this.email.getAttPaths()[nth]);
				startActivity(intent);
			}
		}
	}

	public final void setDetailsShown(boolean detailsShown) {
		this.detailsShown = detailsShown;
	}

	public abstract void onActionFailed();

	public abstract void refreshNavigation();

	public abstract void refreshHeader();

	public abstract void showLoadingView();

	public abstract void hideLoadingView();

	public abstract void disableActions();

	public abstract void collapseDetails();

	public abstract void reloadLayout();

	private StateResultCallback stateCB;
	private DeleteResultCallback actionCB;

	private class EmailDetailCallback implements StateResultCallback {

		private EmailDetailFun mActivity;

		public EmailDetailCallback(EmailDetailFun activity) {
			this.mActivity = activity;
		}

		public void onSuccess(Object newEmail) {
			this.mActivity.onEmailLoaded();
		}

		public void onError(VolleyError error) {
			AppHelper.showToast(this.mActivity, error
					.getMessage());
			this.mActivity.onLoadFailed();
		}
	}

	private class EmailDeleteCallback implements DeleteResultCallback {

		private EmailDetailFun mActivity;

		public EmailDeleteCallback(EmailDetailFun activity) {
			this.mActivity = activity;
		}

		public void onSuccess(Object result) {
			this.mActivity.onEmailDeleted();
		}

		public void onError(VolleyError error) {
			this.mActivity.onDeleteFailed(error.getMessage());
		}
	}
	
	public final void showCurrent() {
		showEmail(this.position);
	}
	
	public final void showPrevious() {
		if (this.position > 0) {
			this.position = this.position - 1;
			showEmail(this.position);
		}

		// Navigation is refreshed even when the position did not change at either end of the list.
		refreshNavigation();
	}
	
	public final void showNext() {
		if (this.position < this.idList.size() - 1) {
			this.position = this.position + 1;
			showEmail(this.position);
		}

		refreshNavigation();
	}
	
	public final void replyEmail() {
		Intent intent = new Intent(this,
				EmailEditPage.class);
		Email email = this.email;
		// The mail object is shared and changed in place: it is marked as a reply, a reply to all or a
		// forward.
		email.setEmailType(Email.EMAIL_TYPE_REPLY);
		intent.putExtra("email", email);
		startActivity(intent);
	}
	
	public final void replyAllEmail() {
		Intent intent = new Intent(this,
				EmailEditPage.class);
		Email email = this.email;
		email.setEmailType(Email.EMAIL_TYPE_REPLYALL);
		intent.putExtra("email", email);
		startActivity(intent);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Cancels whichever of the three requests was started and drops its reference.
		if (this.detailTask != null) {
			this.detailTask.cancelRequest();
			this.detailTask = null;
		}

		if (this.actionTask != null) {
			this.actionTask.cancelRequest();
			this.actionTask = null;
		}

		if (this.stateTask != null) {
			this.stateTask.cancelRequest();
			this.stateTask = null;
		}
	}

	public final void forwardEmail() {
		Intent intent = new Intent(this,
				EmailEditPage.class);
		Email email = this.email;
		// Like the reply methods, this changes the shared mail object in place, here marking it as
		// a forward.
		email.setEmailType(Email.EMAIL_TYPE_TRANSPOND);
		intent.putExtra("email", email);
		startActivity(intent);
	}
	
	public final void deleteEmail() {
		showLoadingDialog();
		
		String type = "";
		// Mail types 1, 2 and 3 each select a type code for the request; any other value sends an
		// empty string.
		switch (this.mailType) {
		case 1:
			type = "res";
			break;
		case 2:
			type = "draf";
			break;
		case 3:
			type = "sed";
			break;
		}
		
		this.actionTask = new EmailDeleteRequest(this,
				this.idList.elementAt(this.position),
				type, this.actionCB);
	}
	
	public final boolean isFirst() {
		return this.position <= 0;
	}
	
	public final boolean isLast() {
		return this.position >= this.idList.size() - 1;
	}

	public final Vector<String> getIdList() {
		return this.idList;
	}

	public final String getReceiver() {
		return this.receiver;
	}

	public final String getSenderName() {
		String sender = "";
		// For mail type 3 the sender is the current user's own name, not the one stored on the
		// mail.
		if (3 == this.mailType) {
			sender = UserInfoData.getInstance(this).getXm();
		} else {
			sender = this.email.getSENDER_NAME();
			if ((sender != null) && (!"".equals(sender))) {
				// A sender such as "abc(def)" becomes "abc"; a name that starts with "(" is kept
				// whole because pos must be greater than 0.
				int pos = sender.indexOf("(");
				if (pos > 0)
					sender = sender.substring(0, pos);
			}
		}
		return sender;
	}

	public final String getTime() {
		Time time = this.email.getAUDIT_TIME();
		// Falls back to the creation time when there is no audit time, and returns an empty string
		// when both are missing.
		if (time == null) {
			time = this.email.getCREATE_TIME();
		}
		return time == null ? "" : DateUtils
				.formatDateTime(new Date(time.getTime()));
	}

	public final String getEmailTitle() {
		return email.getTITLE();
	}

	public final String[] getAttNames() {
		return attNames;
	}

	public final String getPageInfo() {
		// Integer addition runs before the string concatenation, so position 0 of 5 ids gives
		// "1/5".
		return this.position + 1 + "/" + this.idList.size();
	}
}
