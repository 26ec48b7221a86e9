// Part of the stand-in for the campus server: the school's meetings of a week (一周会议).
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Meetings seeded from meeting.json (days relative to today). getYZHYs answers the meetings whose
 * day lies in beginTime..endTime (yyyy-MM-dd, both included), by start time, with the start and end
 * as {"time": epoch milliseconds}.
 */
public final class MeetingApi implements Api {

    private List<JsonObject> meetings = new ArrayList<>();

    @Override
    public void register(CampusServer server) {
        server.json("getYZHYs", this::week);
    }

    @Override
    public void reset() {
        meetings = Stub.objects(Stub.seed("meeting"), "meetings");
    }

    private JsonObject week(Req req) {
        LocalDate from;
        LocalDate to;
        try {
            from = Stub.date(req.param("beginTime"));
            to = Stub.date(req.param("endTime"));
        } catch (DateTimeParseException | NullPointerException e) {
            return Stub.fail("1", "日期参数错误");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : meetings) {
            LocalDate day = Stub.date(Stub.str(m, "date"));
            if (!day.isBefore(from) && !day.isAfter(to)) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingLong(m -> millis(m, "begin")));
        JsonArray data = new JsonArray();
        for (JsonObject m : found) {
            JsonObject reply = m.deepCopy();
            for (String key : new String[] {"date", "begin", "end"}) {
                reply.remove(key);
            }
            reply.add("applyBegintime", time(millis(m, "begin")));
            reply.add("applyEndtime", time(millis(m, "end")));
            data.add(reply);
        }
        return Stub.ok(data);
    }

    private static long millis(JsonObject meeting, String key) {
        return LocalDateTime.of(Stub.date(Stub.str(meeting, "date")), LocalTime.parse(Stub.str(meeting, key)))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static JsonObject time(long millis) {
        JsonObject t = new JsonObject();
        t.addProperty("time", millis);
        return t;
    }
}
