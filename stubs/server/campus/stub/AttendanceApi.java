// Part of the stand-in for the campus server: a user's attendance (card check-in) records.
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "attendance" entries of each user in card.json (the seed CardApi also reads). getKQJLs
 * answers the records {date, time} of userName in the month year/month (1-based).
 */
public final class AttendanceApi implements Api {

    private Map<String, JsonObject> cards = new LinkedHashMap<>();

    @Override
    public void register(CampusServer server) {
        server.json("getKQJLs", this::month);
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

    private JsonObject month(Req req) {
        String userName = req.param("userName");
        if (UsersApi.user(userName) == null) {
            return Stub.noUser();
        }
        int year = req.intParam("year", 0);
        int month = req.intParam("month", 0);
        if (year <= 0 || month < 1 || month > 12) {
            return Stub.fail("1", "年月参数错误");
        }
        String prefix = String.format("%04d-%02d-", year, month);
        JsonArray data = new JsonArray();
        JsonObject card = cards.get(userName);
        if (card != null) {
            for (JsonObject record : Stub.objects(card, "attendance")) {
                if (Stub.str(record, "date").startsWith(prefix)) {
                    data.add(record);
                }
            }
        }
        return Stub.ok(data);
    }
}
