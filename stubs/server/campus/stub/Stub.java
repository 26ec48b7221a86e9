// Part of the stand-in for the campus server: shared helpers for replies, seeds and dates.
package campus.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Helpers shared by the APIs. Replies follow the app's convention: an object with "retcode" (a
 * string, "0" for success) and "msg".
 */
public final class Stub {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private Stub() {
    }

    /** {"retcode":"0","msg":""} */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", "0");
        o.addProperty("msg", "");
        return o;
    }

    /** {"retcode":"0","msg":"","data":data} */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** {"retcode":retcode,"msg":msg} */
    public static JsonObject fail(String retcode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", retcode);
        o.addProperty("msg", msg);
        return o;
    }

    /** The reply to a userName nobody has: {"retcode":"1","msg":"用户不存在"} */
    public static JsonObject noUser() {
        return fail("1", "用户不存在");
    }

    /** {pageNo, pageSize, totalCount}: the page asked for and the size of the whole list. */
    public static JsonObject pageManager(Req req, int totalCount) {
        JsonObject o = new JsonObject();
        o.addProperty("pageNo", req.pageNo());
        o.addProperty("pageSize", req.pageSize());
        o.addProperty("totalCount", totalCount);
        return o;
    }

    /** A w x h PNG of one colour. */
    public static CampusServer.Raw png(int w, int h, Color color) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new CampusServer.Raw("image/png", out.toByteArray());
    }

    /** An HTML page of a title, its date and an HTML body. */
    public static CampusServer.Raw html(String title, String date, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + date + "</p>" + body + "</body></html>";
        return new CampusServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Parses /stubdata/name.json afresh (so callers may change the result) and turns day offsets
     * into dates relative to today: a member "dayOffset" becomes "date", "xxxDayOffset" becomes
     * "xxxDate" (yyyy-MM-dd); the offset member is removed.
     */
    public static JsonObject seed(String name) {
        String file = "/stubdata/" + name + ".json";
        InputStream in = CampusServer.class.getResourceAsStream(file);
        if (in == null) {
            throw new IllegalStateException("missing seed " + file);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
            resolveDates(o);
            return o;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + file, e);
        }
    }

    private static void resolveDates(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                resolveDates(item);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> m : new ArrayList<>(o.entrySet())) {
                String key = m.getKey();
                if (key.equals("dayOffset") || key.endsWith("DayOffset")) {
                    String dateKey = key.equals("dayOffset") ? "date"
                            : key.substring(0, key.length() - "DayOffset".length()) + "Date";
                    o.remove(key);
                    o.addProperty(dateKey, day(m.getValue().getAsInt()));
                } else {
                    resolveDates(m.getValue());
                }
            }
        }
    }

    public static LocalDate today() {
        return LocalDate.now();
    }

    /** Today plus offset days, as yyyy-MM-dd. */
    public static String day(int offset) {
        return today().plusDays(offset).format(DATE);
    }

    /** Parses yyyy-MM-dd. */
    public static LocalDate date(String yyyyMMdd) {
        return LocalDate.parse(yyyyMMdd, DATE);
    }

    /** The string member, or null when absent or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The array member as a list of objects (empty when absent). */
    public static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray a = o.getAsJsonArray(key);
        if (a != null) {
            for (JsonElement e : a) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }
}
