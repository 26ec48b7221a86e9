// Part of the stand-in for the campus server: the news lists of 校务快道, their pages and thumbnails.
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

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
            String title = Stub.str(news, "title");
            String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3><p>" + Stub.str(news, "date") + "</p>" + Stub.str(news, "body")
                    + "</body></html>";
            return new CampusServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.getHSBColor((Integer.parseInt(id) % 12) / 12f, 0.5f, 0.85f).getRGB();
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new CampusServer.Raw("image/png", out.toByteArray());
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
