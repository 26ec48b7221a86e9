// Part of the stand-in for the campus server: the app's version check and the APK download.
package campus.stub;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The latest published app version, seeded from version.json {platform, versionCode,
 * versionName, address, explain}; the APK at the address's path is served as a small zip.
 */
public final class VersionApi implements Api {

    private JsonObject latest;

    @Override
    public void register(CampusServer server) {
        server.json("getAppVersions", this::appVersions);
        server.raw(URI.create(Stub.seed("version").get("address").getAsString()).getPath(), this::apk);
    }

    @Override
    public void reset() {
        latest = Stub.seed("version");
    }

    /** The latest version for the platform (the app compares versionCode with its own). */
    private JsonObject appVersions(Req req) {
        String platform = req.param("platform");
        if (platform != null && !platform.isEmpty()
                && !platform.equalsIgnoreCase(Stub.str(latest, "platform"))) {
            return Stub.fail("1", "不支持的平台");
        }
        JsonObject data = new JsonObject();
        data.addProperty("versionCode", latest.get("versionCode").getAsInt());
        data.addProperty("versionName", Stub.str(latest, "versionName"));
        data.addProperty("address", Stub.str(latest, "address"));
        data.addProperty("explain", Stub.str(latest, "explain"));
        return Stub.ok(data);
    }

    private CampusServer.Raw apk(Req req) throws IOException {
        // The package is a zip holding only README.txt, unlike a real APK, which carries an
        // AndroidManifest.xml; Android would refuse to install it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("zenberel " + Stub.str(latest, "versionName") + " (stand-in package)\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new CampusServer.Raw("application/vnd.android.package-archive", bytes.toByteArray());
    }
}
