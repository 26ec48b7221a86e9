// Part of the stand-in for the campus server: the public notices (通知公告) and their web pages.
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Public notices, seeded from notice.json (newest first): {id, title, date, body}. getTXGGs pages
 * them by pageNo/pageSize and echoes the page asked for as pageIndex; each notice's url is its page
 * http://m.campus.example/tzgg/&lt;id&gt;.html, an HTML page made from its title, date and body.
 */
public final class NoticeApi implements Api {

    static final String PAGE_HOST = "http://m.campus.example";
    static final String PAGE_PATH = "/tzgg/";

    private List<JsonObject> notices = new ArrayList<>();

    @Override
    public void register(CampusServer server) {
        server.json("getTXGGs", this::publicNotices);
        server.raw(PAGE_PATH, this::page);
    }

    @Override
    public void reset() {
        notices = Stub.objects(Stub.seed("notice"), "publicNotices");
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
                String title = Stub.str(notice, "title");
                String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                        + title + "</h3><p>" + Stub.str(notice, "date") + "</p>" + Stub.str(notice, "body")
                        + "</body></html>";
                return new CampusServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }
}
