// Part of the stand-in for the campus server: the school's user accounts and their avatar images.
package campus.stub;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Users, seeded from users.json. Other APIs read them through the static lookup
 * {@link #user(String)}, which returns the live user object (members userName, password, userid,
 * xm, bm, jsName, role, image).
 *
 * <p>Serves each user's avatar at /images/avatar/&lt;userName&gt;.png as a generated PNG.
 */
public final class UsersApi implements Api {

    public static final String AVATAR_PATH = "/images/avatar/";

    /** userName to user, in seed order; replaced on each reset. */
    private static volatile Map<String, JsonObject> users = new LinkedHashMap<>();

    /** The user with this userName, or null. */
    public static JsonObject user(String userName) {
        return userName == null ? null : users.get(userName);
    }

    @Override
    public void register(CampusServer server) {
        server.raw(AVATAR_PATH, this::avatar);
    }

    @Override
    public void reset() {
        Map<String, JsonObject> seeded = new LinkedHashMap<>();
        for (JsonObject u : Stub.objects(Stub.seed("users"), "users")) {
            seeded.put(u.get("userName").getAsString(), u);
        }
        users = seeded;
    }

    private CampusServer.Raw avatar(Req req) throws IOException {
        String file = req.path().substring(req.path().lastIndexOf('/') + 1);
        if (!file.endsWith(".png") || user(file.substring(0, file.length() - 4)) == null) {
            return null;
        }
        String userName = file.substring(0, file.length() - 4);
        return Stub.png(64, 64, Color.getHSBColor((userName.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
    }
}
