// Part of the stand-in for the campus server: login, and the launcher's left and right menus.
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Menus seeded from home.json. getMenus gives the left menu before login (publicMenus). login
 * checks userName and password against the users of {@link UsersApi}; on success it answers the
 * user (cacheck, jsName, userid, xm, bm, image, role) with the user's menus: each row of "menus"
 * whose key the user has, shown (show 1), open unless listed under "disabled" (action 1 or 0).
 */
public final class HomeApi implements Api {

    private JsonObject seed;

    @Override
    public void register(CampusServer server) {
        server.json("getMenus", req -> publicMenus());
        server.json("login", this::login);
    }

    @Override
    public void reset() {
        seed = Stub.seed("home");
    }

    private JsonObject publicMenus() {
        JsonArray menus = new JsonArray();
        for (JsonObject row : Stub.objects(seed, "publicMenus")) {
            JsonObject item = row.deepCopy();
            item.addProperty("direction", "L");
            item.addProperty("show", 1);
            item.addProperty("action", 1);
            item.addProperty("tips", 0);
            item.addProperty("hot", 0);
            menus.add(item);
        }
        JsonObject reply = Stub.ok();
        reply.add("menus", menus);
        return reply;
    }

    private JsonObject login(Req req) {
        JsonObject user = UsersApi.user(req.param("userName"));
        if (user == null) {
            return Stub.noUser();
        }
        if (!Stub.str(user, "password").equals(req.param("password"))) {
            return Stub.fail("1", "密码错误");
        }
        JsonObject access = seed.getAsJsonObject("users").getAsJsonObject(Stub.str(user, "userName"));
        Set<Integer> keys = keys(access, "keys");
        Set<Integer> disabled = keys(access, "disabled");
        JsonArray menus = new JsonArray();
        for (JsonObject row : Stub.objects(seed, "menus")) {
            int key = row.get("key").getAsInt();
            if (keys.contains(key)) {
                JsonObject item = row.deepCopy();
                item.addProperty("show", 1);
                item.addProperty("action", disabled.contains(key) ? 0 : 1);
                item.addProperty("hot", 0);
                menus.add(item);
            }
        }
        JsonObject reply = Stub.ok();
        reply.addProperty("cacheck", true);
        for (String field : new String[] {"jsName", "userid", "xm", "bm", "image"}) {
            reply.addProperty(field, Stub.str(user, field));
        }
        reply.addProperty("role", user.get("role").getAsInt());
        reply.add("menus", menus);
        return reply;
    }

    private static Set<Integer> keys(JsonObject access, String name) {
        Set<Integer> keys = new HashSet<>();
        if (access != null) {
            for (JsonElement key : access.getAsJsonArray(name)) {
                keys.add(key.getAsInt());
            }
        }
        return keys;
    }
}
