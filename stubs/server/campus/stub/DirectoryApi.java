// Part of the stand-in for the campus server: the office phone directory (办公电话).
package campus.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Departments and their people with phones, seeded from contact.json. getBGDHs answers the
 * departments sorted by their index letter, each with its children.
 */
public final class DirectoryApi implements Api {

    private List<JsonObject> departments = new ArrayList<>();

    @Override
    public void register(CampusServer server) {
        server.json("getBGDHs", this::directory);
    }

    @Override
    public void reset() {
        departments = Stub.objects(Stub.seed("contact"), "departments");
        departments.sort(Comparator.comparing((JsonObject d) -> Stub.str(d, "indexing")));
    }

    private JsonObject directory(Req req) {
        JsonArray data = new JsonArray();
        departments.forEach(data::add);
        return Stub.ok(data);
    }
}
