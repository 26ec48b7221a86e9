// Part of the stand-in for the campus server: the shuttle bus lines and the users' bookings.
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bus lines, their departure times per date and the users' bookings, seeded from bus.json.
 * Dates come in as year-month-day, padded or not ("2014-3-5").
 */
public final class BusApi implements Api {

    private JsonObject times;
    private Map<String, JsonObject> lines;
    /** date (yyyy-MM-dd) to {lineId: [timeId]} */
    private Map<String, JsonObject> runs;
    /** {id, ydr, line, time, date} in booking order */
    private List<JsonObject> bookings;
    private int nextId;

    @Override
    public void register(CampusServer server) {
        server.json("getBdydInfos", this::booked);
        server.json("getBcxlInfos", this::lines);
        server.json("addBcyd", this::book);
        server.json("cancelBcyd", this::cancel);
    }

    @Override
    public void reset() {
        JsonObject seed = Stub.seed("bus");
        times = seed.getAsJsonObject("times");
        lines = new LinkedHashMap<>();
        for (JsonObject line : Stub.objects(seed, "lines")) {
            lines.put(Stub.str(line, "id"), line);
        }
        runs = new LinkedHashMap<>();
        for (JsonObject day : Stub.objects(seed, "days")) {
            runs.put(Stub.str(day, "date"), day.getAsJsonObject("runs"));
        }
        bookings = Stub.objects(seed, "bookings");
        nextId = 2001;
    }

    /** The date as yyyy-MM-dd, or null when it is not year-month-day. */
    private static String date(String ymd) {
        String[] p = ymd == null ? new String[0] : ymd.split("-");
        try {
            return p.length != 3 ? null : LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]),
                    Integer.parseInt(p[2])).format(Stub.DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int minutes(String hmm) {
        String[] p = hmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** Whether line runs at time on date (yyyy-MM-dd). */
    private boolean runs(String date, String line, String time) {
        JsonObject day = date == null ? null : runs.get(date);
        JsonArray slots = day == null || line == null ? null : day.getAsJsonArray(line);
        return slots != null && time != null && slots.contains(new JsonPrimitive(time));
    }

    private JsonObject booked(Req req) {
        String userName = req.param("userName");
        if (UsersApi.user(userName) == null) {
            return Stub.noUser();
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject b : bookings) {
            if (userName.equals(Stub.str(b, "ydr"))) {
                mine.add(b);
            }
        }
        mine.sort(Comparator.comparing((JsonObject b) -> Stub.str(b, "date"))
                .thenComparing(b -> minutes(times.get(Stub.str(b, "time")).getAsString())));
        JsonArray list = new JsonArray();
        for (JsonObject b : mine) {
            JsonObject line = lines.get(Stub.str(b, "line"));
            JsonObject row = new JsonObject();
            row.addProperty("id", Stub.str(b, "id"));
            row.addProperty("ydr", userName);
            row.addProperty("fcsj", Stub.str(b, "date"));
            row.addProperty("xlmc", Stub.str(line, "xlmc"));
            row.addProperty("bz", "");
            row.addProperty("zt", "1");
            row.addProperty("scd", "");
            row.addProperty("xllx", Stub.str(line, "xllx"));
            row.addProperty("xlh", Stub.str(line, "xlh"));
            row.addProperty("ccmc", times.get(Stub.str(b, "time")).getAsString());
            row.addProperty("ccid", Stub.str(b, "time"));
            list.add(row);
        }
        JsonObject reply = Stub.ok();
        reply.add("bdydinfos", list);
        return reply;
    }

    private JsonObject lines(Req req) {
        if (UsersApi.user(req.param("userName")) == null) {
            return Stub.noUser();
        }
        String date = date(req.param("date"));
        if (date == null) {
            return Stub.fail("1", "日期格式错误");
        }
        JsonArray list = new JsonArray();
        JsonObject day = runs.get(date);
        if (day != null) {
            for (Map.Entry<String, JsonElement> run : day.entrySet()) {
                JsonObject line = lines.get(run.getKey()).deepCopy();
                JsonArray sjd = new JsonArray();
                for (JsonElement time : run.getValue().getAsJsonArray()) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("id", time.getAsString());
                    slot.addProperty("mc", times.get(time.getAsString()).getAsString());
                    sjd.add(slot);
                }
                line.add("sjd", sjd);
                list.add(line);
            }
        }
        JsonObject reply = Stub.ok();
        reply.add("bcxlInfos", list);
        return reply;
    }

    private JsonObject book(Req req) {
        String userName = req.param("userName");
        if (UsersApi.user(userName) == null) {
            return Stub.noUser();
        }
        String date = date(req.param("date"));
        String line = req.param("bcxlid");
        String time = req.param("sjdid");
        if (!runs(date, line, time)) {
            return Stub.fail("1", "该班次不存在");
        }
        for (JsonObject b : bookings) {
            if (userName.equals(Stub.str(b, "ydr")) && date.equals(Stub.str(b, "date"))
                    && line.equals(Stub.str(b, "line")) && time.equals(Stub.str(b, "time"))) {
                return Stub.fail("2", "已预订该班次");
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", "B" + nextId++);
        b.addProperty("ydr", userName);
        b.addProperty("line", line);
        b.addProperty("time", time);
        b.addProperty("date", date);
        bookings.add(b);
        return Stub.ok();
    }

    private JsonObject cancel(Req req) {
        String userName = req.param("userName");
        if (UsersApi.user(userName) == null) {
            return Stub.noUser();
        }
        String id = req.param("id");
        for (JsonObject b : bookings) {
            if (userName.equals(Stub.str(b, "ydr")) && Stub.str(b, "id").equals(id)) {
                bookings.remove(b);
                return Stub.ok();
            }
        }
        return Stub.fail("1", "预订不存在");
    }
}
