// Part of the stand-in for the campus server: personal finance, that is the monthly salaries with
// their types and items, and the budget projects with their vouchers.
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Salaries and projects of each user, seeded from finance.json (see its _comment). Salary months
 * are "Y-M" without padding, as the app sends them; replies are the Mc/Title/Jc rows and the
 * budget objects the app's parsers read.
 */
public final class FinanceApi implements Api {

    private JsonObject salaries;
    private JsonObject projects;

    @Override
    public void register(CampusServer server) {
        server.json("getSalarys", this::salaries);
        server.json("getSalaryDetails", this::salaryDetails);
        server.json("getPersonalBudgets", this::budgets);
        server.json("getPersonalBudgetDetails", this::budgetDetails);
    }

    @Override
    public void reset() {
        JsonObject seed = Stub.seed("finance");
        salaries = seed.getAsJsonObject("salaries");
        projects = seed.getAsJsonObject("projects");
    }

    /** "2013-8" as a month, or null. */
    private static YearMonth month(String ym) {
        try {
            String[] p = ym.split("-");
            return YearMonth.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%,.2f", v);
    }

    private static JsonObject row(String mc, String title, String jc) {
        JsonObject o = new JsonObject();
        o.addProperty("Mc", mc);
        if (title != null) {
            o.addProperty("Title", title);
        }
        o.addProperty("Jc", jc);
        return o;
    }

    /** The salary types of userName paid in month m (empty when none or out of the seeded months). */
    private List<JsonObject> typesPaid(String userName, YearMonth m) {
        List<JsonObject> paid = new ArrayList<>();
        JsonObject user = salaries.getAsJsonObject(userName);
        YearMonth now = YearMonth.now();
        if (user == null || m.isAfter(now) || !m.isAfter(now.minusMonths(user.get("months").getAsInt()))) {
            return paid;
        }
        long offset = m.until(now, ChronoUnit.MONTHS);
        for (JsonObject type : Stub.objects(user, "types")) {
            JsonArray only = type.getAsJsonArray("monthOffsets");
            boolean in = only == null;
            for (int i = 0; only != null && i < only.size(); i++) {
                in |= only.get(i).getAsLong() == -offset;
            }
            if (in) {
                paid.add(type);
            }
        }
        return paid;
    }

    /** The sum of the type's items of the given sign (1 earnings, -1 deductions). */
    private static double sum(JsonObject type, int sign) {
        double s = 0;
        for (JsonObject item : Stub.objects(type, "items")) {
            double a = item.get("amount").getAsDouble();
            s += Math.signum(a) == sign ? a : 0;
        }
        return s;
    }

    private static double net(JsonObject type) {
        return sum(type, 1) + sum(type, -1) - type.get("tax").getAsDouble();
    }

    private static String monthName(YearMonth m) {
        return m.getYear() + "年" + m.getMonthValue() + "月";
    }

    private JsonObject salaries(Req req) {
        String userName = req.param("userName");
        if (UsersApi.user(userName) == null) {
            return Stub.noUser();
        }
        YearMonth begin = month(String.valueOf(req.param("beginDate")));
        YearMonth end = month(String.valueOf(req.param("endDate")));
        if (begin == null || end == null || begin.isAfter(end)) {
            return Stub.fail("2", "查询日期有误");
        }
        JsonArray rows = new JsonArray();
        for (YearMonth m = begin; !m.isAfter(end); m = m.plusMonths(1)) {
            List<JsonObject> types = typesPaid(userName, m);
            if (types.isEmpty()) {
                continue;
            }
            double total = 0;
            rows.add(row("Date", null, monthName(m)));
            for (JsonObject type : types) {
                rows.add(row("Col" + Stub.str(type, "typeid"), Stub.str(type, "name"), money(net(type))));
                total += net(type);
            }
            rows.add(row("Sum", null, money(total)));
        }
        JsonObject reply = Stub.ok();
        reply.add("salary", rows);
        return reply;
    }

    private JsonObject salaryDetails(Req req) {
        String userName = req.param("userName");
        if (UsersApi.user(userName) == null) {
            return Stub.noUser();
        }
        YearMonth m = month(String.valueOf(req.param("year")));
        if (m == null) {
            return Stub.fail("2", "查询日期有误");
        }
        JsonArray total = new JsonArray();
        JsonArray detail = new JsonArray();
        for (JsonObject type : typesPaid(userName, m)) {
            if (!Stub.str(type, "typeid").equals(req.param("typeid"))) {
                continue;
            }
            double tax = type.get("tax").getAsDouble();
            total.add(row("Date", null, monthName(m)));
            total.add(row("Type", null, Stub.str(type, "name")));
            total.add(row("AddAmount", "应发合计", money(sum(type, 1))));
            total.add(row("DeductAmount", "扣款合计", money(sum(type, -1))));
            total.add(row("FaxAmount", "税金", money(-tax)));
            total.add(row("RealAmount", "实发合计", money(net(type))));
            int day = Math.min(type.get("payDay").getAsInt(), m.lengthOfMonth());
            detail.add(row("Day", null, m.atDay(day).format(Stub.DATE)));
            detail.add(row("BankName", null, Stub.str(type, "bank")));
            List<JsonObject> items = Stub.objects(type, "items");
            for (int i = 0; i < items.size(); i++) {
                detail.add(row("Col" + (i + 1), Stub.str(items.get(i), "title"),
                        money(items.get(i).get("amount").getAsDouble())));
            }
            detail.add(row("ItemFaxAmount", "个人所得税", money(-tax)));
            detail.add(row("ItemResultAmount", "实发金额", money(net(type))));
        }
        JsonObject reply = Stub.ok();
        reply.add("total", total);
        reply.add("salaryDetail", detail);
        return reply;
    }

    /** The budget lines of userName in the given year. */
    private List<JsonObject> lines(String userName, String year) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray all = projects.getAsJsonArray(userName);
        for (int i = 0; all != null && i < all.size(); i++) {
            JsonObject p = all.get(i).getAsJsonObject();
            if (String.valueOf(LocalDate.now().getYear() + p.get("yearOffset").getAsInt()).equals(year)) {
                found.add(p);
            }
        }
        return found;
    }

    private static double total(JsonObject line, String key) {
        double s = 0;
        for (JsonObject v : Stub.objects(line, "vouchers")) {
            s += v.has(key) ? v.get(key).getAsDouble() : 0;
        }
        return s;
    }

    private JsonObject budgets(Req req) {
        String userName = req.param("userName");
        if (UsersApi.user(userName) == null) {
            return Stub.noUser();
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : lines(userName, req.param("year"))) {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"departid", "projectid", "departCode", "itemcode", "itemname",
                    "budctrlid", "budCtrlCode", "LeaderName"}) {
                o.addProperty(key, Stub.str(p, key));
            }
            double begin = p.get("begBalance").getAsDouble();
            double approIn = total(p, "approIn");
            double inCome = total(p, "inCome");
            double payOut = total(p, "payOut");
            double tranPayOut = total(p, "tranPayOut");
            o.addProperty("Begbalance", money(begin));
            o.addProperty("ApproIn", money(approIn));
            o.addProperty("InCome", money(inCome));
            o.addProperty("Payout", money(payOut));
            o.addProperty("tranPayOut", money(tranPayOut));
            o.addProperty("Balance", money(begin + approIn + inCome - payOut - tranPayOut));
            list.add(o);
        }
        JsonObject reply = Stub.ok();
        reply.add("personalBudget", list);
        return reply;
    }

    private JsonObject budgetDetails(Req req) {
        String userName = req.param("userName");
        if (UsersApi.user(userName) == null) {
            return Stub.noUser();
        }
        List<JsonObject> vouchers = new ArrayList<>();
        for (JsonObject p : lines(userName, req.param("year"))) {
            if (Stub.str(p, "departid").equals(req.param("departid"))
                    && Stub.str(p, "projectid").equals(req.param("projectid"))
                    && Stub.str(p, "budctrlid").equals(req.param("budctrlid"))) {
                vouchers.addAll(Stub.objects(p, "vouchers"));
            }
        }
        vouchers.sort(Comparator.comparingInt((JsonObject v) -> v.get("month").getAsInt() * 100 + v.get("day").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject v : vouchers) {
            JsonObject o = new JsonObject();
            o.addProperty("vchCode", Stub.str(v, "vchCode"));
            o.addProperty("summary", Stub.str(v, "summary"));
            // An amount the voucher doesn't move is sent empty (the app shows it as 0.00).
            o.addProperty("ApproIn", v.has("approIn") ? money(v.get("approIn").getAsDouble()) : "");
            o.addProperty("InCome", v.has("inCome") ? money(v.get("inCome").getAsDouble()) : "");
            o.addProperty("payOut", v.has("payOut") ? money(v.get("payOut").getAsDouble()) : "");
            o.addProperty("TranPayOut", v.has("tranPayOut") ? money(v.get("tranPayOut").getAsDouble()) : "");
            o.addProperty("Year", req.param("year"));
            o.addProperty("Month", String.format(Locale.ROOT, "%02d", v.get("month").getAsInt()));
            o.addProperty("Day", String.format(Locale.ROOT, "%02d", v.get("day").getAsInt()));
            list.add(o);
        }
        JsonObject reply = Stub.ok();
        reply.add("personalBudgetDetail", list);
        return reply;
    }
}
