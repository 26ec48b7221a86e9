// Part of the stand-in for the campus server: the timetable (the current term and its weeks, the
// week timetable, the term's course list and a lesson's detail).
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Timetables, seeded from syllabus.json: per userName a term {weekNow, beginWeek, endWeek} (school
 * weeks; today lies in week weekNow) and courses {lesson_no, course_name, teach_depart, credits,
 * teachers[], activities[{weekday, time, rooms[], weeks}]} where weeks lists school weeks ("1-16",
 * "1-3,7"). Natural weeks are ISO weeks: school week = natural week - base_week, wrapping past
 * last_week (the number of weeks of the year the term starts in). Replies use "activitys" as the
 * app's parsers read them.
 */
public final class SyllabusApi implements Api {

    private Map<String, JsonObject> timetables = new LinkedHashMap<>();

    @Override
    public void register(CampusServer server) {
        server.json("getXLZs", this::termInfo);
        server.json("getZKBs", this::weekTimetable);
        server.json("getXQKBs", this::termTimetable);
        server.json("getKCXQs", this::lessonDetail);
    }

    @Override
    public void reset() {
        Map<String, JsonObject> seeded = new LinkedHashMap<>();
        JsonObject seed = Stub.seed("syllabus").getAsJsonObject("timetables");
        for (String userName : seed.keySet()) {
            seeded.put(userName, seed.getAsJsonObject(userName));
        }
        timetables = seeded;
    }

    /** Monday of school week 1. */
    private static LocalDate firstMonday(JsonObject term) {
        return Stub.today().with(DayOfWeek.MONDAY).minusWeeks(term.get("weekNow").getAsInt() - 1);
    }

    private static int baseWeek(JsonObject term) {
        return firstMonday(term).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) - 1;
    }

    private static int lastWeek(JsonObject term) {
        return (int) firstMonday(term).range(IsoFields.WEEK_OF_WEEK_BASED_YEAR).getMaximum();
    }

    /** The Monday of a school week. */
    private static LocalDate monday(JsonObject term, int schoolWeek) {
        return firstMonday(term).plusWeeks(schoolWeek - 1);
    }

    /** School weeks of a spec such as "1-3,7". */
    private static List<Integer> weeks(String spec) {
        List<Integer> weeks = new ArrayList<>();
        for (String part : spec.split(",")) {
            String[] range = part.trim().split("-");
            int from = Integer.parseInt(range[0]);
            int to = Integer.parseInt(range[range.length - 1]);
            for (int w = from; w <= to; w++) {
                weeks.add(w);
            }
        }
        return weeks;
    }

    private JsonObject termInfo(Req req) {
        JsonObject table = timetables.get(req.param("userName"));
        if (table == null) {
            return Stub.noUser();
        }
        JsonObject term = table.getAsJsonObject("term");
        LocalDate start = firstMonday(term);
        // Terms starting from August to January are the first of a school year, the others the second.
        int year = start.getMonthValue() == 1 ? start.getYear() - 1 : start.getYear();
        boolean first = start.getMonthValue() >= 8 || start.getMonthValue() == 1;
        JsonObject info = new JsonObject();
        info.addProperty("school_year", first ? year + "-" + (year + 1) : (year - 1) + "-" + year);
        info.addProperty("name", first ? "1" : "2");
        info.addProperty("base_week", String.valueOf(baseWeek(term)));
        info.addProperty("last_week", String.valueOf(lastWeek(term)));
        info.addProperty("begin_week", term.get("beginWeek").getAsString());
        info.addProperty("end_week", term.get("endWeek").getAsString());
        info.addProperty("week_now", term.get("weekNow").getAsString());
        JsonObject reply = Stub.ok();
        JsonArray activitys = new JsonArray();
        activitys.add(info);
        reply.add("activitys", activitys);
        return reply;
    }

    /** The courses of one school week (asked by natural week "week_of_year"), without weeks. */
    private JsonObject weekTimetable(Req req) {
        JsonObject table = timetables.get(req.param("userName"));
        if (table == null) {
            return Stub.noUser();
        }
        JsonObject term = table.getAsJsonObject("term");
        int base = baseWeek(term);
        int natural = req.intParam("week_of_year", base + term.get("weekNow").getAsInt());
        int schoolWeek = natural < base ? lastWeek(term) + natural - base : natural - base;
        JsonArray courses = new JsonArray();
        for (JsonObject course : Stub.objects(table, "courses")) {
            JsonArray activities = new JsonArray();
            for (JsonObject activity : Stub.objects(course, "activities")) {
                if (weeks(Stub.str(activity, "weeks")).contains(schoolWeek)) {
                    activities.add(slot(course, activity));
                }
            }
            if (activities.size() > 0) {
                JsonObject c = new JsonObject();
                c.addProperty("course_name", Stub.str(course, "course_name"));
                c.addProperty("lesson_no", Stub.str(course, "lesson_no"));
                c.add("activities", activities);
                courses.add(c);
            }
        }
        JsonObject reply = Stub.ok();
        reply.add("activitys", courses);
        return reply;
    }

    /** Every course of the term, each activity with its natural weeks. */
    private JsonObject termTimetable(Req req) {
        JsonObject table = timetables.get(req.param("userName"));
        if (table == null) {
            return Stub.noUser();
        }
        JsonArray courses = new JsonArray();
        for (JsonObject course : Stub.objects(table, "courses")) {
            courses.add(course(table, course));
        }
        JsonObject reply = Stub.ok();
        reply.add("activitys", courses);
        return reply;
    }

    /** One course by "lesson_no", with department, term, credits and teachers. */
    private JsonObject lessonDetail(Req req) {
        JsonObject table = timetables.get(req.param("userName"));
        if (table == null) {
            return Stub.noUser();
        }
        JsonObject info = termInfo(req).getAsJsonArray("activitys").get(0).getAsJsonObject();
        JsonArray courses = new JsonArray();
        for (JsonObject course : Stub.objects(table, "courses")) {
            if (course.get("lesson_no").getAsString().equals(req.param("lesson_no"))) {
                JsonObject c = course(table, course);
                c.addProperty("teach_depart", Stub.str(course, "teach_depart"));
                c.addProperty("semester_code", Stub.str(info, "school_year") + "-" + Stub.str(info, "name"));
                c.addProperty("credits", Stub.str(course, "credits"));
                c.add("teachers", course.get("teachers"));
                for (JsonElement activity : c.getAsJsonArray("activities")) {
                    activity.getAsJsonObject().remove("teachers");
                }
                courses.add(c);
            }
        }
        JsonObject reply = Stub.ok();
        reply.add("activitys", courses);
        return reply;
    }

    /** A course with every activity and its natural weeks ("week_of_year") and year. */
    private static JsonObject course(JsonObject table, JsonObject course) {
        JsonObject term = table.getAsJsonObject("term");
        JsonArray activities = new JsonArray();
        for (JsonObject activity : Stub.objects(course, "activities")) {
            JsonObject slot = slot(course, activity);
            JsonArray naturalWeeks = new JsonArray();
            List<Integer> weeks = weeks(Stub.str(activity, "weeks"));
            for (int w : weeks) {
                naturalWeeks.add(monday(term, w).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
            }
            slot.add("week_of_year", naturalWeeks);
            slot.addProperty("year", String.valueOf(monday(term, weeks.get(0)).get(IsoFields.WEEK_BASED_YEAR)));
            activities.add(slot);
        }
        JsonObject c = new JsonObject();
        c.addProperty("course_name", Stub.str(course, "course_name"));
        c.addProperty("lesson_no", Stub.str(course, "lesson_no"));
        c.add("activities", activities);
        return c;
    }

    /** An activity's day, periods, rooms and the course's teachers. */
    private static JsonObject slot(JsonObject course, JsonObject activity) {
        JsonObject slot = new JsonObject();
        slot.addProperty("weekday", activity.get("weekday").getAsString());
        slot.addProperty("time", Stub.str(activity, "time"));
        slot.add("rooms", activity.get("rooms").deepCopy());
        slot.add("teachers", course.get("teachers").deepCopy());
        return slot;
    }
}
