// Part of the stand-in for the campus server: the school's internal mail system.
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mailboxes and the address book, seeded from mail.json. Each userName has an inbox, a sent box
 * and drafts, newest first; a mail is {id, from, to [ids], subject, body, date (yyyy-MM-dd),
 * time (HH:mm), attachments [..], read (inbox only)}. Mail ids of people are userNames. Replies
 * use the app's mail bean fields (PK, TITLE, SENDER_NAME "name(id)", RECIEVE_ID, ...) and its
 * address book node fields (UNIT_ID, UNIT_PK, num, ...). Attachments are served at
 * /dcp/FileDownLoadloadServlet?resource_id=..&downloadname=.. as oa.campus.example links to them.
 */
public final class MailApi implements Api {

    private static final String[] FOLDERS = {"inbox", "sent", "drafts"};
    /** Mail dates and times are the campus's local time. */
    private static final ZoneId CAMPUS_ZONE = ZoneId.of("Asia/Shanghai");

    private Map<String, Map<String, List<JsonObject>>> boxes = new LinkedHashMap<>();
    private List<JsonObject> units = new ArrayList<>();
    private int nextId;

    /** The live inbox of userName (newest first), or null for an unknown user. */
    List<JsonObject> inbox(String userName) {
        return UsersApi.user(userName) == null ? null : box(userName, "inbox");
    }

    private List<JsonObject> box(String id, String folder) {
        return boxes.computeIfAbsent(id, k -> new LinkedHashMap<>())
                .computeIfAbsent(folder, k -> new ArrayList<>());
    }

    @Override
    public void register(CampusServer server) {
        server.json("getNewEmailNums", this::newEmailNums);
        server.json("getEmailLists", req -> list(req, "inbox"));
        server.json("getSendEmailLists", req -> list(req, "sent"));
        server.json("getDraftLists", req -> list(req, "drafts"));
        server.json("getEmailInfos", req -> info(req, "inbox", "sent"));
        server.json("getDraftInfos", req -> info(req, "drafts"));
        server.json("setEmailStats", this::setRead);
        server.json("removeEmails", this::remove);
        server.json("saveAndSendEmails", this::saveAndSend);
        server.json("getAddressBooks", this::addressBook);
        server.json("getInfoByDepartments", this::people);
        server.raw("/dcp/FileDownLoadloadServlet", this::attachment);
    }

    @Override
    public void reset() {
        Map<String, Map<String, List<JsonObject>>> seeded = new LinkedHashMap<>();
        JsonObject seed = Stub.seed("mail");
        JsonObject seedBoxes = seed.getAsJsonObject("boxes");
        for (String userName : seedBoxes.keySet()) {
            Map<String, List<JsonObject>> folders = new LinkedHashMap<>();
            for (String folder : FOLDERS) {
                folders.put(folder, Stub.objects(seedBoxes.getAsJsonObject(userName), folder));
            }
            seeded.put(userName, folders);
        }
        boxes = seeded;
        units = Stub.objects(seed, "addressBook");
        nextId = 3000;
    }

    private JsonObject newEmailNums(Req req) {
        List<JsonObject> inbox = inbox(req.param("userName"));
        if (inbox == null) {
            return Stub.noUser();
        }
        int unread = 0;
        for (JsonObject mail : inbox) {
            if (!mail.get("read").getAsBoolean()) {
                unread++;
            }
        }
        JsonObject reply = Stub.ok();
        reply.addProperty("newEmailNum", unread);
        return reply;
    }

    /** One page of a folder: {"list":[mail..], "pagemanager":{pageNo, pageSize, totalCount}}. */
    private JsonObject list(Req req, String folder) {
        String userName = req.param("userName");
        if (inbox(userName) == null) {
            return Stub.noUser();
        }
        List<JsonObject> all = box(userName, folder);
        JsonArray rows = new JsonArray();
        for (JsonObject mail : req.page(all)) {
            rows.add(bean(mail, folder, false));
        }
        JsonObject data = new JsonObject();
        data.add("list", rows);
        data.add("pagemanager", Stub.pageManager(req, all.size()));
        return Stub.ok(data);
    }

    /** The whole mail resourceId from the first of the folders holding it. */
    private JsonObject info(Req req, String... folders) {
        String userName = req.param("userName");
        if (inbox(userName) == null) {
            return Stub.noUser();
        }
        for (String folder : folders) {
            JsonObject mail = find(box(userName, folder), req.param("resourceId"));
            if (mail != null) {
                return Stub.ok(bean(mail, folder, true));
            }
        }
        return Stub.fail("1", "邮件不存在");
    }

    private JsonObject setRead(Req req) {
        List<JsonObject> inbox = inbox(req.param("userName"));
        if (inbox == null) {
            return Stub.noUser();
        }
        for (String id : ids(req.param("ids"))) {
            JsonObject mail = find(inbox, id);
            if (mail != null) {
                mail.addProperty("read", true);
            }
        }
        return Stub.ok();
    }

    /** ids from the folder named by type: res inbox, draf drafts, sed sent. */
    private JsonObject remove(Req req) {
        String userName = req.param("userName");
        if (inbox(userName) == null) {
            return Stub.noUser();
        }
        int folder = Arrays.asList("res", "sed", "draf").indexOf(req.param("type"));
        if (folder < 0) {
            return Stub.fail("1", "未知的邮箱");
        }
        List<String> ids = ids(req.param("ids"));
        box(userName, FOLDERS[folder]).removeIf(mail -> ids.contains(Stub.str(mail, "id")));
        return Stub.ok();
    }

    /**
     * flag "send" sends to receiverIds and the members of groupIds: the mail lands in the sender's
     * sent box and each receiver's inbox. Any other flag saves a draft (a new one, or the draft
     * resourceId). title and content come URL-encoded once more than the form.
     */
    private JsonObject saveAndSend(Req req) {
        String userName = req.param("userName");
        if (inbox(userName) == null) {
            return Stub.noUser();
        }
        Set<String> to = new LinkedHashSet<>(ids(req.param("receiverIds")));
        for (String unitId : ids(req.param("groupIds"))) {
            JsonObject unit = unit(unitId);
            if (unit != null) {
                for (JsonObject member : Stub.objects(unit, "members")) {
                    to.add(Stub.str(member, "id"));
                }
            }
        }
        boolean send = "send".equals(req.param("flag"));
        if (send && to.isEmpty()) {
            return Stub.fail("1", "请添加收件人");
        }
        String draftId = req.param("resourceId");
        JsonObject mail = send || draftId == null ? null : find(box(userName, "drafts"), draftId);
        if (mail == null) {
            mail = new JsonObject();
            mail.addProperty("id", String.valueOf(nextId++));
            box(userName, send ? "sent" : "drafts").add(0, mail);
        }
        LocalDateTime now = LocalDateTime.now(CAMPUS_ZONE);
        mail.addProperty("from", userName);
        mail.add("to", Stub.GSON.toJsonTree(to));
        mail.addProperty("subject", decode(req.param("title")));
        mail.addProperty("body", decode(req.param("content")));
        mail.addProperty("date", now.toLocalDate().format(Stub.DATE));
        mail.addProperty("time", String.format("%02d:%02d", now.getHour(), now.getMinute()));
        JsonArray attachments = new JsonArray();
        for (String resId : ids(req.param("accessoryResIds"))) {
            JsonObject att = attachment(resId);
            if (att != null) {
                attachments.add(att);
            }
        }
        mail.add("attachments", attachments);
        if (send) {
            for (String id : to) {
                JsonObject copy = mail.deepCopy();
                copy.addProperty("read", false);
                box(id, "inbox").add(0, copy);
            }
        }
        return Stub.ok();
    }

    /** The top level of the address book: one node per unit. */
    private JsonObject addressBook(Req req) {
        if (inbox(req.param("userName")) == null) {
            return Stub.noUser();
        }
        JsonArray nodes = new JsonArray();
        for (JsonObject unit : units) {
            String name = Stub.str(unit, "name");
            JsonObject node = node(Stub.str(unit, "unitId"), name, name, "unit");
            node.addProperty("num", Stub.objects(unit, "members").size());
            nodes.add(node);
        }
        return Stub.ok(nodes);
    }

    /** The people of unitId, or with unitId -1 the people whose name or id holds keyword. */
    private JsonObject people(Req req) {
        if (inbox(req.param("userName")) == null) {
            return Stub.noUser();
        }
        String unitId = req.param("unitId");
        String keyword = req.param("keyword") == null ? "" : req.param("keyword");
        boolean search = "-1".equals(unitId);
        JsonArray nodes = new JsonArray();
        for (JsonObject unit : units) {
            if (!search && !Stub.str(unit, "unitId").equals(unitId)) {
                continue;
            }
            for (JsonObject member : Stub.objects(unit, "members")) {
                String id = Stub.str(member, "id");
                String name = Stub.str(member, "name");
                if (search && !(name.contains(keyword) || id.contains(keyword))) {
                    continue;
                }
                JsonObject node = node(Stub.str(unit, "unitId"), Stub.str(unit, "name"), name, "user");
                node.getAsJsonObject("UNIT_PK").addProperty("OBJ_ID", id);
                node.addProperty("num", 0);
                node.addProperty("POSITION_NAME", Stub.str(member, "position"));
                nodes.add(node);
            }
        }
        return Stub.ok(nodes);
    }

    private CampusServer.Raw attachment(Req req) {
        JsonObject att = attachment(req.param("resource_id"));
        if (att == null || !Stub.str(att, "OTHER_NAME").equals(req.param("downloadname"))) {
            return null;
        }
        CampusServer.Raw raw = new CampusServer.Raw("application/octet-stream",
                Stub.str(att, "text").getBytes(StandardCharsets.UTF_8));
        // Files of the message store (upload_path msg-path) are streamed, with no length.
        raw.streamed = "msg-path".equals(req.param("upload_path"));
        return raw;
    }

    /** The attachment resId of any stored mail, or null. */
    private JsonObject attachment(String resId) {
        for (Map<String, List<JsonObject>> folders : boxes.values()) {
            for (List<JsonObject> box : folders.values()) {
                for (JsonObject mail : box) {
                    for (JsonObject att : Stub.objects(mail, "attachments")) {
                        if (Stub.str(att, "RESOURCE_ID").equals(resId)) {
                            return att;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The mail as the app's bean; a list row leaves out the body and attachments. */
    private JsonObject bean(JsonObject mail, String folder, boolean whole) {
        String id = Stub.str(mail, "id");
        JsonObject pk = new JsonObject();
        pk.addProperty("RESOURCE_ID", id);
        pk.addProperty("SCOPE_TYPE", folder);
        JsonObject bean = new JsonObject();
        bean.add("PK", pk);
        bean.addProperty("RESOURCE_ID", id);
        bean.addProperty("TITLE", Stub.str(mail, "subject"));
        String from = Stub.str(mail, "from");
        bean.addProperty("SENDER_ID", from);
        bean.addProperty("SENDER_NAME", name(from) + "(" + from + ")");
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement to : mail.getAsJsonArray("to")) {
            ids.add(to.getAsString());
            names.add(name(to.getAsString()));
        }
        bean.addProperty("RECIEVE_ID", String.join(",", ids));
        bean.addProperty("RECIEVE_NAME", String.join(",", names));
        JsonObject time = new JsonObject();
        time.addProperty("time", LocalDateTime.of(LocalDate.parse(Stub.str(mail, "date")),
                LocalTime.parse(Stub.str(mail, "time"))).atZone(CAMPUS_ZONE)
                .toInstant().toEpochMilli());
        bean.add("CREATE_TIME", time);
        bean.add("AUDIT_TIME", time);
        bean.addProperty("IS_READ", !mail.has("read") || mail.get("read").getAsBoolean());
        List<JsonObject> attachments = Stub.objects(mail, "attachments");
        bean.addProperty("IS_AFX", attachments.isEmpty() ? 0 : 1);
        if (whole) {
            bean.addProperty("CONTENT", Stub.str(mail, "body"));
            JsonArray accessories = new JsonArray();
            for (JsonObject att : attachments) {
                JsonObject a = att.deepCopy();
                a.remove("text");
                accessories.add(a);
            }
            bean.add("ACCESSORYS", accessories);
        }
        return bean;
    }

    private static JsonObject node(String unitId, String unitName, String name, String type) {
        JsonObject pk = new JsonObject();
        pk.addProperty("OBJ_ID", unitId);
        pk.addProperty("OBJ_TYPE", type);
        JsonObject node = new JsonObject();
        node.addProperty("UNIT_ID", unitId);
        node.addProperty("UNIT_NAME", unitName);
        node.addProperty("OBJ_NAME", name);
        node.add("UNIT_PK", pk);
        return node;
    }

    /** The person's name from the address book or the users, else the id itself. */
    private String name(String id) {
        for (JsonObject unit : units) {
            for (JsonObject member : Stub.objects(unit, "members")) {
                if (Stub.str(member, "id").equals(id)) {
                    return Stub.str(member, "name");
                }
            }
        }
        JsonObject user = UsersApi.user(id);
        return user == null ? id : Stub.str(user, "xm");
    }

    private JsonObject unit(String unitId) {
        for (JsonObject unit : units) {
            if (Stub.str(unit, "unitId").equals(unitId)) {
                return unit;
            }
        }
        return null;
    }

    private static JsonObject find(List<JsonObject> box, String id) {
        for (JsonObject mail : box) {
            if (Stub.str(mail, "id").equals(id)) {
                return mail;
            }
        }
        return null;
    }

    /** The comma separated ids, blanks left out. */
    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        if (joined != null) {
            for (String id : joined.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static String decode(String s) {
        return s == null ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
