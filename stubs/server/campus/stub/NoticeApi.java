// Part of the stand-in for the campus server: the public notices (通知公告) and their web pages, and
// the typed notices (校内通知) with their detail and attachments.
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Public notices, seeded from notice.json (newest first): {id, title, date, body}. getTXGGs pages
 * them by pageNo/pageSize and echoes the page asked for as pageIndex; each notice's url is its page
 * http://m.campus.example/tzgg/&lt;id&gt;.html, an HTML page made from its title, date and body.
 * Typed notices, seeded from notice.json's typedNotices (newest first): {id, type, title, unit,
 * date, body, attachments [{name, text}]}. getDepartmentCodeNews lists those of typeId, paged by
 * pageNo/pageSize, with a pageManager echoing the page asked for; getNewsInfos?resourceId= gives one
 * with its body (CREATE_TIME in milliseconds) and attachment links, served at ATT_PATH with
 * resource_id and index.
 */
public final class NoticeApi implements Api {

    static final String PAGE_HOST = "http://m.campus.example";
    static final String PAGE_PATH = "/tzgg/";
    static final String ATT_PATH = "/dcp/NoticeAttachmentServlet";

    private List<JsonObject> notices = new ArrayList<>();
    private List<JsonObject> typed = new ArrayList<>();

    @Override
    public void register(CampusServer server) {
        server.json("getTXGGs", this::publicNotices);
        server.raw(PAGE_PATH, this::page);
        server.json("getDepartmentCodeNews", this::typedNotices);
        server.json("getNewsInfos", this::typedNotice);
        server.raw(ATT_PATH, this::attachment);
    }

    @Override
    public void reset() {
        JsonObject seed = Stub.seed("notice");
        notices = Stub.objects(seed, "publicNotices");
        typed = Stub.objects(seed, "typedNotices");
    }

    private JsonObject typedNotices(Req req) {
        List<JsonObject> ofType = new ArrayList<>();
        for (JsonObject notice : typed) {
            if (Stub.str(notice, "type").equals(req.param("typeId"))) {
                ofType.add(notice);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject notice : req.page(ofType)) {
            JsonObject pk = new JsonObject();
            pk.addProperty("RESOURCE_ID", Stub.str(notice, "id"));
            JsonObject time = new JsonObject();
            time.addProperty("time", Stub.str(notice, "date"));
            JsonObject item = new JsonObject();
            item.add("PK", pk);
            item.addProperty("TITLE", Stub.str(notice, "title"));
            item.addProperty("UNIT_NAME", Stub.str(notice, "unit"));
            item.add("CREATE_TIME", time);
            item.add("MODIFY_TIME", time);
            list.add(item);
        }
        JsonObject reply = Stub.ok();
        reply.add("list", list);
        reply.add("pageManager", Stub.pageManager(req, ofType.size()));
        return reply;
    }

    private JsonObject typed(String id) {
        for (JsonObject notice : typed) {
            if (Stub.str(notice, "id").equals(id)) {
                return notice;
            }
        }
        return null;
    }

    private JsonObject typedNotice(Req req) {
        JsonObject notice = typed(req.param("resourceId"));
        if (notice == null) {
            return Stub.fail("1", "通知不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("TITLE", Stub.str(notice, "title"));
        data.addProperty("UNIT_NAME", Stub.str(notice, "unit"));
        data.addProperty("CREATE_TIME", String.valueOf(Stub.date(Stub.str(notice, "date")).atTime(9, 0)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        data.addProperty("CONTENT", Stub.str(notice, "body"));
        JsonArray links = new JsonArray();
        List<JsonObject> attachments = Stub.objects(notice, "attachments");
        for (int i = 0; i < attachments.size(); i++) {
            JsonObject link = new JsonObject();
            link.addProperty("NAME", Stub.str(attachments.get(i), "name"));
            link.addProperty("URL", "http://oa.campus.example" + ATT_PATH + "?resource_id="
                    + Stub.str(notice, "id") + "&index=" + i);
            links.add(link);
        }
        data.add("ATTACHMENTS", links);
        return Stub.ok(data);
    }

    private CampusServer.Raw attachment(Req req) {
        JsonObject notice = typed(req.param("resource_id"));
        List<JsonObject> attachments = notice == null ? new ArrayList<>() : Stub.objects(notice, "attachments");
        int index = req.intParam("index", -1);
        if (index < 0 || index >= attachments.size()) {
            return null;
        }
        return new CampusServer.Raw("application/octet-stream",
                Stub.str(attachments.get(index), "text").getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject publicNotices(Req req) {
        JsonArray data = new JsonArray();
        for (JsonObject notice : req.page(notices)) {
            JsonObject item = new JsonObject();
            item.addProperty("title", Stub.str(notice, "title"));
            item.addProperty("publish_date", Stub.str(notice, "date"));
            item.addProperty("url", PAGE_HOST + PAGE_PATH + Stub.str(notice, "id") + ".html");
            data.add(item);
        }
        JsonObject reply = Stub.ok();
        reply.addProperty("pageIndex", req.pageNo());
        reply.add("data", data);
        return reply;
    }

    private CampusServer.Raw page(Req req) {
        String id = req.path().substring(PAGE_PATH.length()).replace(".html", "");
        for (JsonObject notice : notices) {
            if (id.equals(Stub.str(notice, "id"))) {
                return Stub.html(Stub.str(notice, "title"), Stub.str(notice, "date"), Stub.str(notice, "body"));
            }
        }
        return null;
    }
}
