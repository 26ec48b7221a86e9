// Part of the stand-in for the campus server: the news lists of 校务快道, their pages and thumbnails.
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The three news lists, seeded from news.json (newest first): {id, title, date, body}. getTPXWs
 * (picture news, items under "pictureNews"), getGQYXs (HD impressions) and getXYDTs (campus trends,
 * both under "contentObject") page them by pageNo/pageSize, echo the page asked for as pageIndex
 * with pageCount, and give an empty list past the end. Each item links its page
 * http://m.campus.example/xwkd/&lt;id&gt;.html and its thumbnail /xwkd/&lt;id&gt;.png, a PNG drawn
 * on request in a colour that follows the id.
 */
public final class NewsApi implements Api {

    static final String HOST = "http://m.campus.example";
    static final String PATH = "/xwkd/";

    private List<JsonObject> pictureNews = new ArrayList<>();
    private List<JsonObject> hdImpressions = new ArrayList<>();
    private List<JsonObject> schoolTrends = new ArrayList<>();

    @Override
    public void register(CampusServer server) {
        server.json("getTPXWs", req -> page(req, pictureNews, "pictureNews"));
        server.json("getGQYXs", req -> page(req, hdImpressions, "contentObject"));
        server.json("getXYDTs", req -> page(req, schoolTrends, "contentObject"));
        server.raw(PATH, this::file);
    }

    @Override
    public void reset() {
        JsonObject seed = Stub.seed("news");
        pictureNews = Stub.objects(seed, "pictureNews");
        hdImpressions = Stub.objects(seed, "hdImpressions");
        schoolTrends = Stub.objects(seed, "schoolTrends");
    }

    private JsonObject page(Req req, List<JsonObject> all, String listName) {
        JsonArray list = new JsonArray();
        for (JsonObject news : req.page(all)) {
            String id = Stub.str(news, "id");
            JsonObject item = new JsonObject();
            item.addProperty("title", Stub.str(news, "title"));
            item.addProperty("thumb", HOST + PATH + id + ".png");
            item.addProperty("url", HOST + PATH + id + ".html");
            item.addProperty("publish_date", Stub.str(news, "date"));
            list.add(item);
        }
        JsonObject reply = Stub.ok();
        reply.addProperty("pageIndex", req.pageNo());
        reply.addProperty("pageCount", (all.size() + req.pageSize() - 1) / req.pageSize());
        reply.add(listName, list);
        return reply;
    }

    private CampusServer.Raw file(Req req) throws Exception {
        String name = req.path().substring(PATH.length());
        int dot = name.lastIndexOf('.');
        String id = dot < 0 ? name : name.substring(0, dot);
        JsonObject news = find(id);
        if (news == null) {
            return null;
        }
        if (name.endsWith(".html")) {
            return Stub.html(Stub.str(news, "title"), Stub.str(news, "date"), Stub.str(news, "body"));
        }
        if (name.endsWith(".png")) {
            return Stub.png(160, 100, Color.getHSBColor((Integer.parseInt(id) % 12) / 12f, 0.5f, 0.85f));
        }
        return null;
    }

    private JsonObject find(String id) {
        for (List<JsonObject> list : List.of(pictureNews, hdImpressions, schoolTrends)) {
            for (JsonObject news : list) {
                if (id.equals(Stub.str(news, "id"))) {
                    return news;
                }
            }
        }
        return null;
    }
}
