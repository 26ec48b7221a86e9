// Part of the stand-in for the campus server: the school's internal mail system.
package campus.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mailboxes, seeded from mail.json: per userName an inbox, a list of mails
 * {id, from (userid), to [userids], subject, body, date (yyyy-MM-dd), time (HH:mm), read}.
 */
public final class MailApi implements Api {

    private Map<String, List<JsonObject>> inboxes = new LinkedHashMap<>();

    /** The live inbox of userName (newest first as seeded), or null for an unknown user. */
    List<JsonObject> inbox(String userName) {
        return UsersApi.user(userName) == null ? null : inboxes.computeIfAbsent(userName, k -> new ArrayList<>());
    }

    @Override
    public void register(CampusServer server) {
        server.json("getNewEmailNums", this::newEmailNums);
    }

    @Override
    public void reset() {
        Map<String, List<JsonObject>> seeded = new LinkedHashMap<>();
        JsonObject seed = Stub.seed("mail").getAsJsonObject("inboxes");
        for (String userName : seed.keySet()) {
            seeded.put(userName, Stub.objects(seed, userName));
        }
        inboxes = seeded;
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
}
