/*
 * Drives the finance query screens for a test user and checks what they show against the test
 * server's data. The main screen queries salaries by month range by default. projectList()
 * switches it to project funds by year through the query type popup, and pick() sets dates through
 * the date dialog. Tapping a cell starts a detail screen, which follow() rebuilds from a parcelled
 * copy of the intent after clearing statics the main screen fills. So each detail screen must work
 * from its extras alone. The last test feeds JSON straight into the three parsers.
 */
package cn.edu.zenberel.appfun.finance;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.finance.query.adapter.ProjectAdapter;
import cn.edu.zenberel.appfun.finance.query.adapter.SalaryAdapter;
import cn.edu.zenberel.appfun.finance.query.data.Project;
import cn.edu.zenberel.appfun.finance.query.data.SalaryTypeDetail;
import cn.edu.zenberel.appfun.finance.query.parser.ProjectDetailParser;
import cn.edu.zenberel.appfun.finance.query.parser.SalaryParser;
import cn.edu.zenberel.appfun.finance.query.parser.SalaryTypeDetailParser;
import cn.edu.zenberel.appfun.finance.query.view.FinanceQueryMainActivity;
import cn.edu.zenberel.appfun.finance.query.view.ProjectDetailActivity;
import cn.edu.zenberel.appfun.finance.query.view.SalaryTypeDetailActivity;
import cn.edu.zenberel.common.data.UserInfoData;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinanceQueryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test compares against the month it started
     * in.
     */
    private final YearMonth now = YearMonth.now();

    /** Menu 107 as the app's menus open it, for the given user. */
    private Activity openFinance(String userName) {
        TestSupport.server();
        // The user name goes into the shared UserInfoData before the activity starts. Tests later
        // switch it to make the next request fail or succeed.
        UserInfoData.getInstance(context).setUserName(userName);
        Intent intent = new Intent(context, FinanceQueryMainActivity.class).putExtra("title", "个人财务");
        Activity activity = Robolectric.buildActivity(FinanceQueryMainActivity.class, intent).setup().get();
        assertEquals("个人财务", text(activity, R.id.tv_common_back_title));
        return activity;
    }

    /**
     * Starts the Activity that the last tap started, as the system would after killing the
     * process: from the parcelled intent, with the main screen's statics gone.
     */
    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and reading it back keeps only what can be parcelled, as
        // a restart would. setDataPosition(0) rewinds the parcel so createFromParcel reads from
        // the start.
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // These statics are cleared so a detail screen cannot read what the main screen left in
        // memory.
        SalaryAdapter.salaries = null;
        ProjectAdapter.selectedProject = null;
        Project.strYear = null;
        return Robolectric.buildActivity(expected, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String month(YearMonth m) {
        return m.getYear() + "年" + m.getMonthValue() + "月";
    }

    private static int rows(ListView list) {
        // The adapter's count includes header views, so they are taken off to count data rows;
        // cells() adds them back to reach data row n.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The cells of a data row, as the list shows it. */
    private static ViewGroup cells(ListView list, int row) {
        View v = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return (LinearLayout) v.findViewById(R.id.ll_cells);
    }

    /** Each cell as "name=value", or just the name when the value is hidden. */
    private static List<String> texts(ListView list, int row) {
        ViewGroup cells = cells(list, row);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView name = cells.getChildAt(i).findViewById(R.id.tv_name);
            TextView value = cells.getChildAt(i).findViewById(R.id.tv_value);
            // A hidden value leaves just the name, so the voucher summary cell appears as its name
            // text with no '='.
            out.add(name.getText() + (value.getVisibility() == View.VISIBLE ? "=" + value.getText() : ""));
        }
        return out;
    }

    /** Taps a header row and picks year and month (0 to leave it) in the date dialog. */
    private static void pick(Activity a, int rowId, int year, int monthOfYear) {
        a.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), pickers);
        // Pickers are collected depth-first in child order; the first found is taken as the year
        // and the second as the month.
        pickers.get(0).setValue(year);
        if (monthOfYear > 0) {
            pickers.get(1).setValue(monthOfYear);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the positive button's click posted, so the chosen
        // date is in place before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, List<NumberPicker> into) {
        // NumberPicker is itself a ViewGroup, so matching it first keeps its inner views out of
        // the search.
        if (v instanceof NumberPicker) {
            into.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private static ListView salaryList(Activity a) {
        a.findViewById(R.id.btn_ok).performClick();
        ListView list = a.findViewById(R.id.lv_result_list);
        // The wait ends when the result list has at least one data row.
        waitUntil(() -> rows(list) > 0);
        return list;
    }

    /** Switches to project mode in the query type popup and queries the given year. */
    private static ListView projectList(Activity a, int year) {
        a.findViewById(R.id.query_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.lv_func);
        // Position 1 of the popup's list is the project funds query. Choosing it changes the query
        // type label and shows the project year row.
        types.performItemClick(null, 1, 1);
        assertEquals("项目经费查询", ((TextView) a.findViewById(R.id.query_type).findViewById(R.id.tv_data)).getText());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_query_type_project).getVisibility());
        pick(a, R.id.ll_query_type_project, year, 0);
        return salaryList(a);
    }

    @Test
    public void salaryQueryShowsOneRowAMonthWithItsTypes() {
        Activity a = openFinance("zhangsan");
        ListView list = salaryList(a);
        // The default range is the last three months; the performance award is paid this month.
        assertEquals(3, rows(list));
        // Each month's total is its types summed: 4,239.50 + 2,780.00 = 7,019.50, and adding the
        // 5,850.00 award this month gives 12,869.50.
        assertEquals(Arrays.asList(month(now.minusMonths(2)) + "=实发合计：7,019.50", "基本工资=4,239.50",
                "津贴补贴=2,780.00"), texts(list, 0));
        assertEquals(Arrays.asList(month(now) + "=实发合计：12,869.50", "基本工资=4,239.50", "津贴补贴=2,780.00",
                "绩效奖励=5,850.00"), texts(list, 2));
        assertEquals(a.getString(R.string.str_tv_finance_result), text(a, R.id.tv_finance_ret_prompt));
    }

    @Test
    public void salaryTypeDetailShowsTotalsAndItemsAndRetriesAfterAnError() {
        Activity main = openFinance("zhangsan");
        ListView list = salaryList(main);
        // Cell 0 of a salary row is the month with its total, so cell 1 is the first pay type of
        // the current month.
        cells(list, 2).getChildAt(1).performClick();
        // Switching the user before the detail starts makes its first load fail, so the server's
        // message shows in the loading view. Switching back and tapping that view retries.
        UserInfoData.getInstance(main).setUserName("nobody");
        Activity detail = follow(main, SalaryTypeDetailActivity.class);
        assertEquals(month(now) + "基本工资", text(detail, R.id.tv_common_back_title));
        View loading = detail.findViewById(R.id.financequery_salary_details_loading);
        waitUntil(() -> "用户不存在".equals(text(detail, R.id.tv_page_inner_loading_text)));

        UserInfoData.getInstance(main).setUserName("zhangsan");
        loading.performClick();
        ListView items = detail.findViewById(R.id.lv_salarydetail_list);
        waitUntil(() -> rows(items) > 0);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        // The totals balance: 5,050.00 of earnings less 724.00 of deductions and 86.50 of tax
        // leaves 4,239.50, the month's basic pay on the main list.
        assertEquals("5,050.00", text(detail, R.id.tv_salarytotal_addamount_val));
        assertEquals("-724.00", text(detail, R.id.tv_salarytotal_deductamount_val));
        assertEquals("-86.50", text(detail, R.id.tv_salarytotal_faxamount_val));
        assertEquals("4,239.50", text(detail, R.id.tv_salarytotal_realamount_val));
        assertEquals(1, rows(items));
        // The row header pairs the pay day, the 10th of the current month, with the bank. The
        // items sum to the totals above: 3,200.00 + 1,850.00 = 5,050.00 and -620.00 + -104.00 =
        // -724.00.
        assertEquals(Arrays.asList(now.atDay(10) + "=工资代发银行", "岗位工资=3,200.00", "薪级工资=1,850.00",
                "住房公积金=-620.00", "医疗保险=-104.00", "个人所得税=-86.50", "实发金额=4,239.50"), texts(items, 0));
    }

    @Test
    public void projectFundsByYearShowOneRowAProject() {
        Activity a = openFinance("zhangsan");
        ListView list = projectList(a, now.getYear());
        assertEquals(2, rows(list));
        // The balance follows from the other amounts: 120,000.00 + 80,000.00 + 2,000.00 -
        // 38,500.00 - 5,000.00 = 158,500.00. The title cell shows a blank value.
        assertEquals(Arrays.asList("分布式存储系统关键技术研究= ", "部门=计算机科学与技术学院", "项目编号=KY-1017",
                "控制项=科研业务费", "期初金额=120,000.00", "拨款金额=80,000.00", "收入金额=2,000.00",
                "支出金额=38,500.00", "借款=5,000.00", "余额=158,500.00", "负责人=张三"), texts(list, 0));
        assertEquals(a.getString(R.string.str_tv_finance_result1), text(a, R.id.tv_finance_ret_prompt));
    }

    @Test
    public void projectTitleOpensItsVouchers() {
        Activity main = openFinance("zhangsan");
        ListView list = projectList(main, now.getYear());
        // Cell 0 of a project row is its title, and tapping it opens that project's vouchers.
        cells(list, 0).getChildAt(0).performClick();
        Activity detail = follow(main, ProjectDetailActivity.class);
        ListView vouchers = detail.findViewById(R.id.lv_proj_detail);
        waitUntil(() -> rows(vouchers) > 0);
        assertEquals("项目经费明细", text(detail, R.id.tv_common_back_title));
        assertEquals(4, rows(vouchers));
        // The summary cell has its value hidden, so texts() returns only its name, which carries
        // the label, two line breaks and the summary text.
        assertEquals(Arrays.asList("凭证日期=" + now.getYear() + "-01-05", "凭证号=记-0008", "拨款=80,000.00",
                "收入=0.00", "支出=0.00", "借款=0.00", "摘要\r\n\r\n拨入年度科研经费"), texts(vouchers, 0));
    }

    @Test
    public void monthRangeMustBeInOrderAndAtMostTwelveMonths() {
        Activity a = openFinance("zhangsan");
        YearMonth end = now.minusMonths(1);
        // The end month becomes last month, shown as year and month joined by '-' with no zero
        // padding.
        pick(a, R.id.query_end_date, end.getYear(), end.getMonthValue());
        assertEquals(end.getYear() + "-" + end.getMonthValue(),
                ((TextView) a.findViewById(R.id.query_end_date).findViewById(R.id.tv_data)).getText());
        // A begin month after the end month is refused with the first toast prompt.
        pick(a, R.id.query_begin_date, now.getYear(), now.getMonthValue());
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(a.getString(R.string.str_tv_finance_toast_prompt0), ShadowToast.getTextOfLatestToast());

        // From end minus 12 months to end is 13 months counting both ends, one over the limit.
        // Moving begin on by one gives exactly 12 months and 12 rows.
        YearMonth begin = end.minusMonths(12);
        pick(a, R.id.query_begin_date, begin.getYear(), begin.getMonthValue());
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(a.getString(R.string.str_tv_finance_toast_prompt1), ShadowToast.getTextOfLatestToast());

        begin = begin.plusMonths(1);
        pick(a, R.id.query_begin_date, begin.getYear(), begin.getMonthValue());
        ListView list = salaryList(a);
        assertEquals(12, rows(list));
        // Rows run from the begin month down to the end month.
        assertEquals(month(begin) + "=实发合计：12,869.50", texts(list, 0).get(0));
        assertEquals(month(end) + "=实发合计：7,019.50", texts(list, 11).get(0));
    }

    @Test
    public void serverRefusalIsToldToTheUser() {
        Activity a = openFinance("nobody");
        a.findViewById(R.id.btn_ok).performClick();
        // The server's refusal message reaches a toast and the loading view is hidden again.
        waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.financequery_financedate_loading).getVisibility());

        // A second test user gets the empty-result toast instead of a refusal.
        UserInfoData.getInstance(a).setUserName("lisi");
        a.findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> a.getString(R.string.str_tv_finance_empty).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static JSONObject json(String s) throws Exception {
        // Single quotes become double quotes so test JSON can be written inline without escaping;
        // a value containing an apostrophe would be altered too.
        return new JSONObject(s.replace('\'', '"'));
    }

    @Test
    public void parsersDropWhatIsIncompleteAndKeepTheirOrder() throws Exception {
        SalaryParser salary = new SalaryParser();
        salary.parse(json("{'salary':[{'Mc':'Date','Jc':'2024年1月'},{'Mc':'Sum','Jc':'1'}]}"));
        // Without a retcode the parser reports -1 and keeps no salaries, even though a month with
        // its Sum row is present.
        assertEquals(-1, salary.getRetCode());
        assertTrue(salary.getSalaries().isEmpty());
        // A month without its Sum row is dropped; a type without an amount is skipped.
        salary.parse(json("{'retcode':'0','salary':[{'Mc':'Date','Jc':'2024年1月'},{'Mc':'Col1','Title':'A','Jc':'1'},"
                + "{'Mc':'Date','Jc':'2024年2月'},{'Mc':'Col1','Title':'A','Jc':''},{'Mc':'Col2','Title':'B','Jc':'2'},"
                + "{'Mc':'Sum','Jc':'2'}]}"));
        assertEquals(1, salary.getSalaries().size());
        assertEquals("2024年2月", salary.getSalaries().get(0).strDate);
        assertEquals("B", salary.getSalaries().get(0).salaryTypes.get(0).ColName_ch);
        assertEquals(1, salary.getSalaries().get(0).salaryTypes.size());

        // A total with only its date gives no header; each bank opens a row under the last Day;
        // zero, empty and non-numeric items are dropped and deductions follow earnings.
        SalaryTypeDetailParser detail = new SalaryTypeDetailParser();
        // The Col1 item before any Day or BankName forms no row, so only banks A and B give rows.
        // Row 0 keeps 1,100 before -5, and the zero, empty and non-numeric items are gone.
        detail.parse(json("{'retcode':'0','total':[{'Mc':'Date','Jc':'2024年1月'}],'salaryDetail':["
                + "{'Mc':'Col1','Title':'X','Jc':'9'},{'Mc':'Day','Jc':'2024-01-10'},{'Mc':'BankName','Jc':'A'},"
                + "{'Mc':'Col1','Title':'扣','Jc':'-5'},{'Mc':'Col2','Title':'零','Jc':'0'},{'Mc':'Col3','Title':'发','Jc':'1,100'},"
                + "{'Mc':'Col4','Title':'空','Jc':''},{'Mc':'Col5','Title':'无','Jc':'无'},"
                + "{'Mc':'BankName','Jc':'B'},{'Mc':'Col1','Title':'发','Jc':'50'}]}"));
        List<SalaryTypeDetail> rows = detail.getDetails();
        assertEquals(2, rows.size());
        assertEquals("2024-01-10", rows.get(1).strDate);
        assertEquals("B", rows.get(1).strBank);
        assertEquals("1,100", rows.get(0).salaryTypeDetails.get(0).ColVal);
        assertEquals("-5", rows.get(0).salaryTypeDetails.get(1).ColVal);
        assertEquals(2, rows.get(0).salaryTypeDetails.size());

        ProjectDetailParser vouchers = new ProjectDetailParser();
        vouchers.parse(json("{'retcode':'0','personalBudgetDetail':[{'vchCode':'1','Year':'2024'}]}"));
        // A voucher with only its number and year gets 00 for month and day, and a missing amount
        // reads 0.00.
        assertEquals("2024-00-00", vouchers.getDetails().get(0).strDate);
        assertEquals("0.00", vouchers.getDetails().get(0).projDetails.get(2).ColVal);
    }
}
