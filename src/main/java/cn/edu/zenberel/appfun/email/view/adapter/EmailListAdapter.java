/*
 * Backs a mail-folder list view. It keeps email records in one list and a parallel list of
 * selection flags, and it adds and removes entries in both lists together. Each row is drawn
 * according to the folder mode passed to the constructor. Callers fill the list with addEmail or
 * addEmails, toggle selection through setChecked and setSelectMode, and then must ask the list
 * view to redraw, because none of these mutators calls notifyDataSetChanged. getView shows the
 * audit time when present, otherwise the creation time, bucketed against the start of the day the
 * adapter was built.
 */
package cn.edu.zenberel.appfun.email.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.data.Email;
import cn.edu.zenberel.appfun.email.data.Time;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public final class EmailListAdapter extends BaseAdapter {
	private Context context = null;
	
	/**
	 * Captured once in the constructor and never refreshed, so an adapter kept past midnight still
	 * buckets times against the earlier day.
	 */
	private long todayStart; // 用于临时性花式显示时间

	/**
	 * emails and checked are parallel lists: checked[i] is the selection flag of emails[i], so
	 * every add or remove must touch both to keep positions aligned.
	 */
	private List<Email> emails = null;
	private List<Boolean> checked = null;

	private boolean selectMode = false; // 是否处于可选择邮件列表的状态
	private int mode = 0; // 1表示收件箱，2表示草稿箱，其他表示已发送，已删除

	/**
	 * The current year, fixed when the class loads; formatTime compares it with a message's year
	 * to choose month-day or full date.
	 */
	private static final int thisYear = DateUtils
			.getYearFromMillis(System.currentTimeMillis());

	public EmailListAdapter(Context context, int mode) {
		this.emails = new ArrayList<Email>();
		this.checked = new ArrayList<Boolean>();

		this.mode = mode;
		this.context = context;

		this.todayStart = DateUtils.getTodayStartMillis();
	}

	/**
	 * 根据源时间获取临时性花式显示时间
	 * 
	 * @param millis
	 *            源时间毫秒数
	 * @return 临时性花式显示时间
	 */
	private String formatTime(long millis) {
		// Buckets relative to todayStart: from today's start it shows the time of day, within the
		// previous 24 hours it shows "yesterday", within the six days before today's start it
		// shows the weekday, earlier in the same year it shows month and day, otherwise a slash
		// date. For example, at midnight a message 30 hours old falls in the weekday
		// bucket.
		if (millis >= todayStart) {
			return DateUtils.formatTimeOfDay(millis);
		} else if (millis >= todayStart - 24 * 3600 * 1000) {
			// For example, a message one hour before todayStart fails the first test but meets
			// millis >= todayStart - 86,400,000, so it shows the yesterday string.
			return context.getString(R.string.str_tv_email_yesterday_text);
		} else if (millis >= todayStart - 6 * 24 * 3600 * 1000) {
			// The six-day span, 518,400,000 ms, is computed in int arithmetic and still fits
			// before it is widened against the long todayStart.
			return DateUtils.formatWeekday(millis);
		} else if (DateUtils.getYearFromMillis(millis) == thisYear) {
			return DateUtils.formatMonthDay(millis);
		} else {
			return DateUtils.formatSlashDate(millis);
		}

	}

	/**
	 * 根据列表位置获取邮件数据对象
	 * 
	 * @param position
	 *            列表位置
	 * @return 邮件数据对象
	 */
	private Email getEmail(int position) {
		// An out-of-range position throws IndexOutOfBoundsException from List.get; an email added
		// as null comes back as null, which markRead and getView check for.
		return emails.get(position);
	}

	/**
	 * 获取当前是否选择
	 * 
	 * @param position
	 *            列表位置
	 * @return true表示已选择，false表示未选择
	 */
	public final Boolean isChecked(int position) {
		// Returns the boxed flag; addEmail always stores false for a new position, so the flag is
		// never null for an added email.
		return checked.get(position);
	}

	/**
	 * 设置选择位置的选择状态
	 * 
	 * @param position
	 *            列表位置
	 * @param check
	 *            true表示已选择，false表示未选择
	 */
	public final void setChecked(int position, boolean check) {
		// Changes only the flag; the row's select icon changes on the next getView, so the caller
		// must trigger a redraw.
		checked.set(position, check);
	}

	/**
	 * 在邮件列表添加一封邮件
	 * 
	 * @param email
	 *            邮件数据对象
	 */
	public final void addEmail(Email email) {
		// Both lists grow together, so a new email always starts unselected at the same index as
		// its flag.
		if (emails != null && checked != null) {
			emails.add(email);
			checked.add(false);
		}
	}

	/**
	 * 从邮件列表中删除一封邮件
	 * 
	 * @param emailId
	 *            邮件Id号
	 */
	public final void removeEmailById(String emailId) {
		if (emails == null || checked == null || emailId == null) {
			return;
		}
		// Only the first email with a matching resource id is removed; the break right after the
		// removal keeps the loop from indexing past the list, which has shrunk below the size
		// captured here.
		int size = emails.size();

		for (int i = 0; i < size; i++) {
			if (emailId.equals(emails.get(i).getPK().getRESOURCE_ID())) {
				emails.remove(i);
				checked.remove(i);
				break;
			}
		}

	}

	/**
	 * 添加一批邮件到邮件列表
	 * 
	 * @param emails
	 *            邮件列表
	 */
	public final void addEmails(List<Email> emails) {
		if (this.emails != null && this.checked != null) {
			// Delegates to addEmail so that each email gets its false flag; a null argument list
			// throws NullPointerException in the for-each.
			for (Email email : emails) {
				this.addEmail(email);
			}
		}
	}

	/**
	 * 设置是否可以选择列表项
	 * 
	 * @param selectMode
	 *            true表示可选择，false表示不可选择
	 */
	public final void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	/**
	 * 获取当前是否有选择列表项
	 * 
	 * @return true表示有选择，false表示没有选择
	 */
	public final boolean hasAnyChecked() {
		// Returns on the first set flag; an empty list yields false.
		for (int i = 0; i < checked.size(); i++) {
			if (checked.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据列表位置获取邮件Id
	 * 
	 * @param position
	 *            列表位置
	 * @return 邮件Id
	 */
	public final String getResourceId(int position) {
		return getEmail(position).getPK().getRESOURCE_ID();
	}

	/**
	 * 根据邮件Id设置邮件已读
	 * 
	 * @param emailId
	 *            邮件Id
	 */
	public final void markReadById(String emailId) {
		if (emails == null || checked == null || emailId == null) {
			return;
		}
		int size = emails.size();

		// Unlike removeEmailById, the loop does not stop at the first match, so every email
		// sharing the id is marked read.
		for (int i = 0; i < size; i++) {
			Email email = emails.get(i);
			if (emailId.equals(email.getPK().getRESOURCE_ID())) {
				email.setIS_READ(true);
			}
		}
	}

	/**
	 * 判断是否所有列表项被选择
	 * 
	 * @return true表示所有列表项都被选择，false表示不是所有列表项都被选择
	 */
	public final boolean allChecked() {
		// An empty list yields true, because no flag fails the test.
		for (int i = 0; i < checked.size(); i++) {
			if (!checked.get(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Empties both lists together so flags stay aligned with emails; the list view is not notified
	 * here.
	 */
	public final void clear() {
		// 清空选择列表封装数据
		if (checked != null) {
			checked.clear();
		}

		if (emails != null) {
			emails.clear();
		}
	}

	/**
	 * 根据列表位置设置邮件已读
	 * 
	 * @param position
	 *            列表位置
	 */
	public final void markRead(int position) {
		Email email = getEmail(position);
		if (email != null) {
			email.setIS_READ(true);
		}
	}

	@Override
	public int getCount() {
		return emails != null ? emails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getEmail(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an email's id changes when an email above it is
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		EmailListViewHolder holder = null;

		// A row is inflated only when the list view offers none to recycle; the holder kept as the
		// row tag lets later binds skip the findViewById lookups.
		if (row == null) {
			holder = new EmailListViewHolder();

			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.mail_adapter_emaillist, null);

			holder.senderView = (TextView) row.findViewById(R.id.tv_sender);
			holder.dateView = (TextView) row.findViewById(R.id.tv_dateAndTime);
			holder.contentView = (TextView) row.findViewById(R.id.tv_content);
			holder.readIcon = (ImageView) row.findViewById(R.id.iv_isRead);
			holder.selectIcon = (ImageView) row.findViewById(R.id.iv_isSelect);
			holder.attachIcon = (ImageView) row.findViewById(R.id.iv_atta);

			row.setTag(holder);
		} else {
			holder = (EmailListViewHolder) row.getTag();
		}

		Email email = getEmail(position);

		if (email != null) {

			// With neither an audit time nor a creation time, the empty string is still set, so a
			// recycled row does not keep an old date.
			String timeString = "";

			Time auditTime = email.getAUDIT_TIME();
			if (auditTime != null) {
				timeString = this.formatTime(auditTime.getTime());
			} else {
				Time createTime = email.getCREATE_TIME();
				if (createTime != null) {
					timeString = this.formatTime(createTime.getTime());
				}
			}
			holder.dateView.setText(timeString);

			holder.contentView.setText(email.getTITLE());

			// Inbox mode shows the sender's name, and unread mail gets the unread icon plus bold
			// black text.
			if (1 == this.mode) {
				String name = email.getSENDER_NAME();

				holder.senderView.setText(name);

				// Both branches set the typeface, colour and icon visibility explicitly, because
				// the recycled row may have been drawn for a message with the other read state.
				if (!email.isIS_READ()) {
					holder.readIcon.setVisibility(View.VISIBLE);
					holder.readIcon.setBackgroundResource(R.drawable.ico_mail_01);
					holder.senderView
							.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					holder.dateView
							.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					holder.contentView
							.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

					holder.dateView.setTextColor(context.getResources()
							.getColor(R.color.color_black));
					holder.contentView.setTextColor(context.getResources()
							.getColor(R.color.color_black));
				} else {
					holder.readIcon.setVisibility(View.GONE);
					holder.senderView
							.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					holder.dateView
							.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					holder.contentView
							.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

					holder.dateView.setTextColor(context.getResources()
							.getColor(R.color.color_Radiobuttontext));
					holder.contentView.setTextColor(context.getResources()
							.getColor(R.color.color_Radiobuttontext));
				}
			} else {
				if (2 == this.mode) {
					// 草稿箱显示当前登录人
					holder.senderView.setText(String.format(context
							.getString(R.string.str_tv_last_editer_name_text),
							UserInfoData.getInstance(context).getXm()));
				} else {
					// 已发和已删显示接收人
					holder.senderView.setText(email.getRECIEVE_NAME());
				}
				// 隐藏未读标记
				holder.readIcon.setVisibility(View.GONE);
				// 设置样式为通常样式
				holder.senderView
						.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				holder.dateView
						.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				holder.contentView
						.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

				holder.dateView.setTextColor(context.getResources().getColor(
						R.color.color_Radiobuttontext));
				holder.contentView.setTextColor(context.getResources()
						.getColor(R.color.color_Radiobuttontext));
			}

			// The select image tracks the flag even while the icon is hidden, so turning on
			// selectMode shows the right state after a redraw.
			if (this.isChecked(position)) {
				holder.selectIcon.setImageResource(R.drawable.mail_ico_02);
			} else {
				holder.selectIcon.setImageResource(R.drawable.mail_ico_01);
			}

			if (!selectMode) {
				holder.selectIcon.setVisibility(View.GONE);
			} else {
				holder.selectIcon.setVisibility(View.VISIBLE);
			}

			// Only the value 1 shows the attachment icon; any other value uses INVISIBLE rather
			// than GONE, so the icon still keeps its space in the layout.
			if (email.getIS_AFX() == 1) {
				holder.attachIcon.setVisibility(View.VISIBLE);
			} else {
				holder.attachIcon.setVisibility(View.INVISIBLE);
			}
		}

		// When the email at this position is null, the recycled row comes back unchanged and still
		// shows its previous content.
		return row;
	}
}
