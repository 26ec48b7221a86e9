// Part of the stand-in for the campus server: the school's user accounts and their avatar images.
package campus.stub;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users, seeded from users.json. Other APIs read them through the static lookups
 * {@link #user(String)}, {@link #byUserid(String)} and {@link #all()}, which return the live user
 * objects (members userName, password, userid, xm, bm, jsName, role, image).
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

    /** The user with this userid, or null. */
    public static JsonObject byUserid(String userid) {
        for (JsonObject u : users.values()) {
            if (u.get("userid").getAsString().equals(userid)) {
                return u;
            }
        }
        return null;
    }

    /** All users in seed order. */
    public static List<JsonObject> all() {
        return new ArrayList<>(users.values());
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
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((userName.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new CampusServer.Raw("image/png", out.toByteArray());
    }
}
