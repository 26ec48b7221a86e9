// Part of the stand-in for the campus server: the one-card (campus card) system (base info, spending,
// loss report) and the library's loans.
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One-card accounts and library loans, seeded from card.json: per userName an object with
 * cardno, stuempno, custtype, balance (number), password, frozen, attendance [{date, time}],
 * consume [{date, time, shopname, amount}] and books [{title, author, barcode, borrowDate, dueDate}]
 * (dates from day offsets in the seed). Reporting the card lost sets frozen. getKQJLs answers the
 * attendance records of a month (year, month 1-based).
 */
public final class CardApi implements Api {

    /** A loan due within this many days (and not overdue) counts as "due soon". */
    static final int DUE_SOON_DAYS = 3;

    private Map<String, JsonObject> cards = new LinkedHashMap<>();

    /** The live card state of userName, or null (also for an unknown user). */
    JsonObject card(String userName) {
        return UsersApi.user(userName) == null ? null : cards.get(userName);
    }

    @Override
    public void register(CampusServer server) {
        server.json("getYKTJBXXs", this::baseInfo);
        server.json("getTSJYXXs", this::loanTips);
        server.json("GetIcCardConsumeInfos", this::consumeInfos);
        server.json("setYKTGSs", this::freeze);
        server.json("YKT_YKQLBs", this::borrowedBooks);
        server.json("getKQJLs", this::attendanceMonth);
    }

    @Override
    public void reset() {
        Map<String, JsonObject> seeded = new LinkedHashMap<>();
        JsonObject seed = Stub.seed("card").getAsJsonObject("cards");
        for (String userName : seed.keySet()) {
            seeded.put(userName, seed.getAsJsonObject(userName));
        }
        cards = seeded;
    }

    private JsonObject baseInfo(Req req) {
        JsonObject user = UsersApi.user(req.param("userName"));
        JsonObject card = card(req.param("userName"));
        if (card == null) {
            return Stub.noUser();
        }
        String today = Stub.day(0);
        boolean attended = false;
        for (JsonObject record : Stub.objects(card, "attendance")) {
            attended |= today.equals(Stub.str(record, "date"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("stuempno", Stub.str(card, "stuempno"));
        data.addProperty("custname", Stub.str(user, "xm"));
        data.addProperty("custtype", Stub.str(card, "custtype"));
        data.addProperty("cardno", Stub.str(card, "cardno"));
        data.addProperty("deptname", Stub.str(user, "bm"));
        data.addProperty("balance", String.format(Locale.ROOT, "%.2f", card.get("balance").getAsDouble()));
        data.addProperty("isattendance", attended ? "1" : "0");
        return Stub.ok(data);
    }

    private JsonObject loanTips(Req req) {
        JsonObject card = card(req.param("userName"));
        if (card == null) {
            return Stub.noUser();
        }
        LocalDate today = Stub.today();
        int dueSoon = 0;
        int overdue = 0;
        int borrowed = 0;
        for (JsonObject book : Stub.objects(card, "books")) {
            long daysLeft = ChronoUnit.DAYS.between(today, Stub.date(Stub.str(book, "dueDate")));
            borrowed++;
            if (daysLeft < 0) {
                overdue++;
            } else if (daysLeft <= DUE_SOON_DAYS) {
                dueSoon++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("dqs", dueSoon);
        data.addProperty("gqs", overdue);
        data.addProperty("jys", borrowed);
        return Stub.ok(data);
    }

    /** The user's spending from beginDate to endDate (yyyy-MM-dd, both included), newest first. */
    private JsonObject consumeInfos(Req req) {
        JsonObject card = card(req.param("userName"));
        if (card == null) {
            return Stub.noUser();
        }
        LocalDate begin;
        LocalDate end;
        try {
            begin = Stub.date(req.param("beginDate"));
            end = Stub.date(req.param("endDate"));
        } catch (RuntimeException e) {
            return Stub.fail("2", "日期格式错误");
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : Stub.objects(card, "consume")) {
            LocalDate date = Stub.date(Stub.str(record, "date"));
            if (!date.isBefore(begin) && !date.isAfter(end)) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparing((JsonObject r) -> Stub.str(r, "date") + " " + Stub.str(r, "time"))
                .reversed());
        JsonArray data = new JsonArray();
        for (JsonObject record : records) {
            JsonObject row = new JsonObject();
            row.addProperty("transtime", Stub.str(record, "date") + " " + Stub.str(record, "time"));
            row.addProperty("shopname", Stub.str(record, "shopname"));
            row.addProperty("transamt", String.format(Locale.ROOT, "%.2f", record.get("amount").getAsDouble()));
            data.add(row);
        }
        return Stub.ok(data);
    }

    /** Reports the card lost: freezes it when the card password is right. */
    private JsonObject freeze(Req req) {
        JsonObject card = card(req.param("userName"));
        if (card == null) {
            return Stub.noUser();
        }
        if (card.get("frozen").getAsBoolean()) {
            return Stub.fail("3", "该卡已挂失");
        }
        if (!Stub.str(card, "password").equals(req.param("password"))) {
            return Stub.fail("2", "密码错误");
        }
        card.addProperty("frozen", true);
        JsonObject reply = Stub.ok();
        reply.addProperty("msg", "一卡通（卡号" + Stub.str(card, "cardno") + "）已挂失");
        return reply;
    }

    /** A page of the user's borrowed books, the same loans that getTSJYXXs counts. */
    private JsonObject borrowedBooks(Req req) {
        JsonObject card = card(req.param("userName"));
        if (card == null) {
            return Stub.noUser();
        }
        JsonArray data = new JsonArray();
        for (JsonObject book : req.page(Stub.objects(card, "books"))) {
            data.add(book.deepCopy());
        }
        return Stub.ok(data);
    }

    /** The user's attendance records {date, time} in the month year/month (1-based). */
    private JsonObject attendanceMonth(Req req) {
        JsonObject card = card(req.param("userName"));
        if (card == null) {
            return Stub.noUser();
        }
        int year = req.intParam("year", 0);
        int month = req.intParam("month", 0);
        if (year <= 0 || month < 1 || month > 12) {
            return Stub.fail("1", "年月参数错误");
        }
        String prefix = String.format("%04d-%02d-", year, month);
        JsonArray data = new JsonArray();
        for (JsonObject record : Stub.objects(card, "attendance")) {
            if (Stub.str(record, "date").startsWith(prefix)) {
                data.add(record);
            }
        }
        return Stub.ok(data);
    }
}
