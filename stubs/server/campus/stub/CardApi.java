// Part of the stand-in for the campus server: the one-card (campus card) system and the library's
// loan tips.
package campus.stub;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One-card accounts and library loans, seeded from card.json: per userName an object with
 * cardno, stuempno, custtype, balance (number), attendance [{date, time}] and
 * books [{title, author, barcode, borrowDate, dueDate}] (dates from day offsets in the seed).
 */
public final class CardApi implements Api {

    /** A loan due within this many days (and not overdue) counts as "due soon". */
    static final int DUE_SOON_DAYS = 3;

    private Map<String, JsonObject> cards = new LinkedHashMap<>();

    /** The live card state of userName, or null. */
    JsonObject card(String userName) {
        return userName == null ? null : cards.get(userName);
    }

    @Override
    public void register(CampusServer server) {
        server.json("getYKTJBXXs", this::baseInfo);
        server.json("getTSJYXXs", this::loanTips);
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
        if (user == null || card == null) {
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
        if (UsersApi.user(req.param("userName")) == null || card == null) {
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
}
