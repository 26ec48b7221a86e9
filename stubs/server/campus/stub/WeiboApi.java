// Part of the stand-in for the campus server: the activity weibo (活动微博) and its pictures.
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Statuses, seeded from weibo.json (newest first): {id, screenName, date, time, text, pic}.
 * getHDWBs pages them by pageNo/pageSize (an empty "statuses" past the end). A status with pic
 * links a thumbnail and a large picture under /hdwb/pic/, drawn on request as PNGs whose colour
 * follows the status id.
 */
public final class WeiboApi implements Api {

    static final String PIC_URL = "http://m.school.example/hdwb/pic/";
    static final int THUMB_SIZE = 80;
    static final int LARGE_WIDTH = 320;
    static final int LARGE_HEIGHT = 240;

    private List<JsonObject> statuses = new ArrayList<>();

    @Override
    public void register(CampusServer server) {
        server.json("getHDWBs", this::statuses);
        server.raw("/hdwb/pic/", this::picture);
    }

    @Override
    public void reset() {
        statuses = Stub.objects(Stub.seed("weibo"), "statuses");
    }

    private JsonObject statuses(Req req) {
        List<JsonObject> page = req.page(statuses);
        JsonArray list = new JsonArray();
        for (JsonObject status : page) {
            JsonObject item = new JsonObject();
            String id = Stub.str(status, "id");
            item.addProperty("screenName", Stub.str(status, "screenName"));
            item.addProperty("createdAt", Stub.str(status, "date") + " " + Stub.str(status, "time"));
            item.addProperty("text", Stub.str(status, "text"));
            if (status.get("pic").getAsBoolean()) {
                item.addProperty("thumbnailPic", PIC_URL + id + "_s.png");
                item.addProperty("originalPic", PIC_URL + id + "_l.png");
            }
            list.add(item);
        }
        int next = statuses.size() > req.pageNo() * req.pageSize() ? req.pageNo() + 1 : 0;
        JsonObject reply = new JsonObject();
        reply.addProperty("previousCursor", String.valueOf(req.pageNo() - 1));
        reply.addProperty("nextCursor", String.valueOf(next));
        reply.addProperty("totalNumber", String.valueOf(statuses.size()));
        reply.addProperty("hasvisible", false);
        reply.add("statuses", list);
        return reply;
    }

    private CampusServer.Raw picture(Req req) throws Exception {
        String name = req.path().substring(req.path().lastIndexOf('/') + 1);
        int cut = name.lastIndexOf('_');
        if (cut < 0 || !name.endsWith(".png")) {
            return null;
        }
        String id = name.substring(0, cut);
        boolean large = name.endsWith("_l.png");
        for (JsonObject status : statuses) {
            if (id.equals(Stub.str(status, "id")) && status.get("pic").getAsBoolean()) {
                return Stub.png(large ? LARGE_WIDTH : THUMB_SIZE, large ? LARGE_HEIGHT : THUMB_SIZE,
                        Color.getHSBColor((Integer.parseInt(id) % 12) / 12f, 0.5f, 0.9f));
            }
        }
        return null;
    }
}
