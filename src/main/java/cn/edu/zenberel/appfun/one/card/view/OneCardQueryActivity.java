/*
 * Card transaction query screen: on create it fills the begin and end date buttons with a default
 * range ending today and starting seven days earlier, a shared date dialog lets the user change
 * either end, and the query button checks the range before calling the inherited queryConsume.
 * Each date is kept three ways: year, month and day ints, a string from DateUtils.formatDate that
 * the query parses as yyyy-MM-dd, and the button's display text. OneCardQueryDateListener writes
 * all three back through package-private fields. Results arrive through the overridden
 * showConsumeList, showEmpty and onQueryFailed hooks, which hide the in-page loading view.
 */
package cn.edu.zenberel.appfun.one.card.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.one.card.controller.OneCardQueryActivityFun;
import cn.edu.zenberel.appfun.one.card.view.query.OneCardQueryAdapter;
import cn.edu.zenberel.common.util.DateUtils;
import cn.edu.zenberel.common.widget.DateSelectDialog;
import cn.edu.zenberel.common.widget.DateChangeListener;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import com.baidu.mobstat.StatService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 一卡通查询
 *
 */
public class OneCardQueryActivity extends OneCardQueryActivityFun implements View.OnClickListener
{
    
    private ListView billListView = null;
    private OneCardQueryAdapter billAdapter = null;
    
    private Button queryButton = null;
    Button beginDateButton = null;
    Button endDateButton = null;
    
    private TextView titleText;
    private TextView billTipsText = null;
    private ImageButton backButton = null;
    private ImageButton moreButton = null;
    
    /**
     * Shared Calendar used for weekday lookup and date formatting, also written by the listener,
     * so it holds whichever date was set last.
     */
    Calendar calendar = null;
    
    /**
     * Date the dialog works on, with a 1-based month; Calendar and the dialog use 0-based months,
     * so every hand-off subtracts or adds one.
     */
    int selectedYear = 0;
    int selectedMonth = 0;
    int selectedDay = 0;
    private int weekDay = 0;
    String dateText = "";
    
    private DateSelectDialog datePickerDialog = null;
    
    /**
     * 0 means the dialog edits the begin date, any other value the end date; the listener reads it
     * to pick which fields to update.
     */
    int pickingTarget = 0;
    String beginDate = "";
    String endDate = "";
    
    private PageInnerLoadingView loadingView = null;
    private MonthDisplayHelper monthHelper = null;
    
    /**
     * Largest allowed span, in whole days, between begin and end.
     */
    private final int maxQueryDays = 40;
    /**
     * Begin and end parts with 1-based months, copied into the selected fields to preset the
     * dialog when it opens.
     */
    int beginYear = 0;
    int beginMonth = 0;
    int beginDay = 0;
    int endYear = 0;
    int endMonth = 0;
    int endDay = 0;
    
    private void setTipsVisible(int show)
    {
        // Any value other than 1 makes the tips INVISIBLE, which still keeps their layout space.
        if(show == 1)
            billTipsText.setVisibility(View.VISIBLE);
        else
            billTipsText.setVisibility(View.INVISIBLE);
    }
    
  
	
	// 获取星期
    final String getWeekdayText()
	{
	    if(calendar == null)
	        calendar = Calendar.getInstance();
	    
	    // Calendar.set takes a 0-based month; DAY_OF_WEEK then gives 1 for Sunday up to 7 for
	    // Saturday. As a side effect the calendar and weekDay are left on the selected date.
	    calendar.set(selectedYear, selectedMonth - 1, selectedDay);
	    weekDay = calendar.get(Calendar.DAY_OF_WEEK);
	    
	    return weekDay == 1 ? "周日" :
            weekDay == 2 ? "周一" :
            weekDay == 3 ? "周二" : 
            weekDay == 4 ? "周三" :
            weekDay == 5 ? "周四" :
            weekDay == 6 ? "周五" : "周六";
	}
	
	
    @Override
    public final void showConsumeList() {
        loadingView.hideLoading();
        setTipsVisible(1);
        billAdapter.setItems(getConsumeList());
        billListView.setAdapter(billAdapter);
    }


    @Override
    public final void onQueryFailed() {
        // Failure and empty results show the same error toast and hide the tips.
        setTipsVisible(0);
        loadingView.hideLoading();
        Toast.makeText(OneCardQueryActivity.this, getString(R.string.str_tv_onecard_data_errtips),
                Toast.LENGTH_SHORT).show();
    }


    @Override
    public final void showEmpty() {
        setTipsVisible(0);
        loadingView.hideLoading();
        Toast.makeText(OneCardQueryActivity.this, getString(R.string.str_tv_onecard_data_errtips),
                Toast.LENGTH_SHORT).show();
    }
    
    
    
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		    case R.id.ibtn_onecard_query_back:
		        this.finish();
		        break;
		    case R.id.ibtn_onecard_query_more:
		        Intent moreintent = new Intent();
		        moreintent.setClass(this, OneCardMoreActivity.class);
		        moreintent.putExtra("title", titleText.getText().toString());
		        this.startActivity(moreintent);
		        break;
		    case R.id.btn_onecard_query_begin_date:
		        // Loads the begin date into the selected fields so the dialog opens on it.
		        pickingTarget = 0;
		        selectedYear = beginYear;
		        selectedMonth = beginMonth;
		        selectedDay = beginDay;
		        
		        // showDialog caches the dialog after onCreateDialog first builds it, so a reopened
		        // dialog must be moved to the date here; on the first open it is still null and
		        // onCreateDialog reads the selected fields.
		        if(datePickerDialog != null)
		            datePickerDialog.setDate(selectedYear, selectedMonth - 1, selectedDay);
		            
		        showDialog(0);
		        break;
		    case R.id.btn_onecard_query_end_date:
		        pickingTarget = 1;
		        selectedYear = endYear;
		        selectedMonth = endMonth;
		        selectedDay = endDay;
		        
		        if(datePickerDialog != null)
		            datePickerDialog.setDate(selectedYear, selectedMonth - 1, selectedDay);
		        
		        showDialog(0);
		        break;
			case R.id.btn_onecard_query:
			    StatService.onEvent(this, "ykt_cx", "ykt_cx_click", 1);
			    // Plain string comparison; for zero-padded yyyy-MM-dd text, lexical order equals
			    // date order, so a begin date after the end date is rejected.
			    if(beginDate.compareTo(endDate) > 0)
                {
                    Toast.makeText(OneCardQueryActivity.this, getString(R.string.str_tv_onecard_time_errtips),
                            Toast.LENGTH_SHORT).show();
                    
                    break;
                }
			    
			    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			    long diffDays = 0;
			    try
                {
                    Date b = ft.parse(beginDate);
                    Date e = ft.parse(endDate);
                    long diffTime = e.getTime() - b.getTime();
                    
                    // Whole days by integer division of milliseconds: begin on day 1 and end on
                    // day 42 of the same month gives 41 and is rejected; ending on day 41 gives 40
                    // and passes.
                    diffDays = diffTime / (1000 * 60 * 60 * 24);
                }
                catch (ParseException exception)
                {
                    // If parsing fails, diffDays stays 0, so the span check below lets the query
                    // through.
                    exception.printStackTrace();
                }
                
			    if(diffDays > maxQueryDays)
                {
                    Toast.makeText(OneCardQueryActivity.this, getString(R.string.str_tv_onecard_time_errtips_days),
                            Toast.LENGTH_SHORT).show();
                    
                    break;
                }
			    
                loadingView.showLoading();
                
                // Old rows are cleared so the list is empty while the new request runs.
                if(billAdapter != null)
                {
                    billAdapter.clear();
                    billAdapter.notifyDataSetChanged();
                }
                
                queryConsume(beginDate, endDate);
				break;

			default:
				break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//设置界面
		this.setContentView(R.layout.onecard_query_page);
		
		if(this.getIntent() != null)
		{
		    titleText = (TextView)this.findViewById(R.id.tv_onecard_title_text);
		    titleText.setText(this.getIntent().getStringExtra("title"));
		}
		
		backButton = (ImageButton)this.findViewById(R.id.ibtn_onecard_query_back);
		moreButton = (ImageButton)this.findViewById(R.id.ibtn_onecard_query_more);
		
		//查询结果列表
		billListView = (ListView) this.findViewById(R.id.lv_onecard_bill_listView2);
		//设置listview的头组件
		
		View view = LayoutInflater.from(this).inflate(R.layout.onecard_query_list_header, null);
		
		// The query and date buttons live in the inflated list header, so they are found on that
		// view and not through the activity.
		queryButton = (Button) view.findViewById(R.id.btn_onecard_query);
		beginDateButton = (Button) view.findViewById(R.id.btn_onecard_query_begin_date);
		endDateButton = (Button) view.findViewById(R.id.btn_onecard_query_end_date);
		
		loadingView = (PageInnerLoadingView) this.findViewById(R.id.ll_page_inner_loading_onecard);
		loadingView.hideLoading();
		
		queryButton.setText("\u67e5        \u8be2");
		
		// The header is added before setAdapter is called further down, which older ListView
		// versions require.
		billListView.addHeaderView(view);
		
		billTipsText = (TextView) this.findViewById(R.id.tv_onecard_txtDetailBillTips);
		setTipsVisible(0);
		
	    if(calendar == null)
            calendar = Calendar.getInstance();
		
		// Today, with a 1-based month, becomes the end date.
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH) + 1;
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		endYear = selectedYear;
		endMonth = selectedMonth;
		endDay = selectedDay;
		
		weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		// Built for the current month, it is used only to step back one month when the default
		// begin date falls in the previous month.
		monthHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), calendar.getFirstDayOfWeek());
		dateText = selectedYear + "-" + selectedMonth + "-" + selectedDay;
		dateText += " " + getWeekdayText();
		
		calendar.set(selectedYear, selectedMonth - 1, selectedDay);
		
		endDate = DateUtils.formatDate(new Date(calendar.getTimeInMillis()));
		
		//设置结束日期按钮的时间
		endDateButton.setText(dateText);
		
		int year = selectedYear;
		int date = selectedDay;
		int month = selectedMonth - 1;
		
		// Begin is seven days before today: day 20 gives day 13; day 3 with a 31-day previous
		// month gives 31 + 3 - 7 = 27; day 7 gives the last day of the previous month.
		if(date > 7)
		{
		    date -= 7;
		}
		else
		{
		    monthHelper.previousMonth();
		    // the previous month may lie in the previous year
		    year = monthHelper.getYear();
		    month = monthHelper.getMonth();
		    
		    date = monthHelper.getNumberOfDaysInMonth() + selectedDay - 7;
		}
		
		// month is 0-based here, which is why the stored beginMonth adds one.
		calendar.set(year, month, date);
        beginYear = year;
        beginMonth = month + 1;
        beginDay = date;
        
		weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		dateText = year + "-" + (month + 1) + "-" + date;
		
		// Same weekday labels as getWeekdayText, written out inline because the begin date is not
		// in the selected fields.
		String temp = weekDay == 1 ? "周日" : 
                        weekDay == 2 ? "周一" :
                        weekDay == 3 ? "周二" : 
                        weekDay == 4 ? "周三" :
                        weekDay == 5 ? "周四" :
                        weekDay == 6 ? "周五" : "周六";
		dateText += " " + temp;
		// The calendar still holds the begin date, so this string matches the button text.
		beginDate = DateUtils.formatDate(new Date(calendar.getTimeInMillis()));
		beginDateButton.setText(dateText);
		
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		beginDateButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		
		billAdapter= new OneCardQueryAdapter(getApplication());
		billListView.setAdapter(billAdapter);
		
	}


    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case 0:
                // A dialog that already exists is moved to the selected date and reused; a new one
                // gets the 0-based month.
                if(datePickerDialog != null)
                {
                    datePickerDialog.setDate(selectedYear, selectedMonth - 1, selectedDay);
                    return datePickerDialog;
                }
                
                datePickerDialog = new DateSelectDialog(this, dateSetListener, selectedYear, selectedMonth - 1, selectedDay);
                datePickerDialog.setTitle(R.string.str_tv_busschedule_dateselect);
                datePickerDialog.setIcon(R.drawable.time_icon);
                dialog = datePickerDialog;
                
                break;
            default:
                break;
        }

        return dialog;
    }
	
	/**
	 * The field initializer runs when the activity is constructed, before onCreate; the listener
	 * touches views and the calendar only when a date is picked, and by then onCreate has set
	 * them.
	 */
	private DateChangeListener dateSetListener = new OneCardQueryDateListener(this);
    
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "view_ykt" statistics page that onResume starts, so each visible period is
        // counted once.
        StatService.onPageEnd(this, "view_ykt");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "view_ykt");
    }
}
