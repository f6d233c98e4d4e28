/*
 * The stand-in backend's endpoints that the start and the common library call: the splash, the
 * version check with its download, uploads to the object storage, the rotation captcha and the
 * token check. Part of the stand-in backend.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

import backend.StandInServer.Raw;
import backend.StandInServer.Req;

import static backend.StandInServer.fail;
import static backend.StandInServer.notLoggedIn;
import static backend.StandInServer.ok;

public class CommonApi {
    /** How far (in degrees) a captcha answer may be from the picture's turn. */
    static final int CAPTCHA_TOLERANCE = 10;

    private final Store store;
    private final Random random = new Random();

    CommonApi(Store store) {
        this.store = store;
        JsonObject seeded = store.object("files");
        for (String name : seeded.keySet()) {
            store.files.put(name, Base64.getDecoder().decode(seeded.get(name).getAsString()));
        }
    }

    void register(StandInServer s) {
        s.routePrefix("/files/", this::file);
        s.route("/msjserver/appHome/getIndexAd", this::splash);
        s.route("/msjserver/app/getApplicationNewVersion", this::version);
        s.route("/msjserver/oss/getMutSTSToken", this::uploadTickets);
        s.routePrefix("/oss/", this::putObject);
        s.route("/msjserver/oss/putUpMutResult", this::uploadResults);
        s.route("/robot/image", this::robotImage);
        s.route("/msjserver/robot/verify", this::robotVerify);
        s.route("/msjserver/user/checkToken", r -> r.user(store) == null ? notLoggedIn() : ok(r.user(store).get("id")));
    }

    /**
     * A stored file; with an OSS process that asks for image/info (the
     * classroom sizes courseware pages so), the picture's size instead, as OSS answers it.
     */
    private Object file(Req r) throws Exception {
        byte[] bytes = store.files.get(r.path.substring("/files/".length()));
        String process = r.get("x-oss-process");
        if (bytes == null || process == null || !process.contains("image/info")) {
            return new Raw(bytes, "application/octet-stream");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            return fail("BadRequest", "not an image");
        }
        JsonObject info = new JsonObject();
        info.add("FileSize", value(String.valueOf(bytes.length)));
        info.add("ImageHeight", value(String.valueOf(image.getHeight())));
        info.add("ImageWidth", value(String.valueOf(image.getWidth())));
        return info;
    }

    private static JsonObject value(String value) {
        JsonObject v = new JsonObject();
        v.addProperty("value", value);
        return v;
    }

    private Object splash(Req r) {
        JsonObject splash = store.object("splash");
        JsonObject content = new JsonObject();
        content.addProperty("type", splash.get("type").getAsString());
        content.addProperty("url", store.baseUrl + "files/" + splash.get("file").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("state", "Success");
        answer.add("content", content);
        return answer;
    }

    /** The latest version for Android; the app compares it with its own. */
    private Object version(Req r) {
        if (!"Android".equals(r.get("systemType"))) {
            return fail("IllegalArgumentException", "unknown systemType");
        }
        JsonObject v = store.object("version");
        JsonObject latest = new JsonObject();
        latest.addProperty("newVersion", v.get("newVersion").getAsString());
        latest.addProperty("versionUpdateType", v.get("versionUpdateType").getAsString());
        latest.addProperty("updateDescription", v.get("updateDescription").getAsString());
        latest.addProperty("apkUrl", store.baseUrl + "files/" + v.get("file").getAsString());
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        inner.add("content", latest);
        return ok(inner);
    }

    /** One upload ticket per file named in "files": where to PUT it and the token to show. */
    private Object uploadTickets(Req r) {
        if (r.user(store) == null) {
            return notLoggedIn();
        }
        JsonArray tickets = new JsonArray();
        for (JsonElement f : r.json("files").getAsJsonArray()) {
            String name = f.getAsJsonObject().get("storageName").getAsString();
            JsonObject ticket = new JsonObject();
            String id = store.newId();
            ticket.addProperty("id", id);
            ticket.addProperty("endpoint", store.baseUrl + "oss");
            ticket.addProperty("bucketName", "works");
            ticket.addProperty("objectKey", "uploads/" + id + "/" + name);
            ticket.addProperty("securityToken", Long.toHexString(random.nextLong()));
            store.insert("uploads", ticket.deepCopy());
            tickets.add(ticket);
        }
        JsonObject content = new JsonObject();
        content.addProperty("status", true);
        content.add("result", tickets);
        return ok(content);
    }

    /** The object storage: keeps the bytes of a ticket's object when its token matches. */
    private Object putObject(Req r) throws Exception {
        String key = r.path.substring("/oss/works/".length());
        JsonObject ticket = store.find("uploads", "objectKey", key);
        if (!"PUT".equals(r.method) || ticket == null
                || !ticket.get("securityToken").getAsString().equals(r.header("x-oss-security-token"))) {
            return new Raw(null, "text/plain");
        }
        store.putFile(key, r.body);
        ticket.addProperty("uploaded", true);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(r.body);
        StringBuilder etag = new StringBuilder();
        for (byte b : md5) {
            etag.append(String.format("%02X", b));
        }
        return new Raw(new byte[0], "text/plain").header("ETag", "\"" + etag + "\"");
    }

    /** The readable URL of each uploaded ticket named in "ids"; a ticket not uploaded fails all. */
    private Object uploadResults(Req r) {
        JsonArray urls = new JsonArray();
        for (JsonElement id : r.json("ids").getAsJsonArray()) {
            JsonObject ticket = store.find("uploads", "id", id.getAsString());
            if (ticket == null || !ticket.has("uploaded")) {
                JsonObject content = new JsonObject();
                content.addProperty("status", false);
                content.addProperty("msg", "文件未上传");
                return ok(content);
            }
            JsonObject url = new JsonObject();
            url.addProperty("url", store.baseUrl + "files/" + ticket.get("objectKey").getAsString());
            urls.add(url);
        }
        JsonObject content = new JsonObject();
        content.addProperty("state", "Success");
        content.addProperty("status", true);
        content.add("result", urls);
        return ok(content);
    }

    /** A new challenge: the picture, turned by a random angle that the token remembers. */
    private Object robotImage(Req r) {
        JsonObject challenge = new JsonObject();
        challenge.addProperty("token", Long.toHexString(random.nextLong()));
        challenge.addProperty("angle", 30 + random.nextInt(300));
        store.insert("captchas", challenge);
        return new Raw(store.files.get("robot.png"), "image/png").header("robottoken", challenge.get("token").getAsString());
    }

    /** Whether robotCode turns back the picture of robotToken; each challenge is answered once. */
    boolean captchaPassed(Req r) {
        JsonObject challenge = store.find("captchas", "token", String.valueOf(r.get("robotToken")));
        if (challenge == null || r.get("robotCode") == null) {
            return false;
        }
        store.table("captchas").remove(challenge);
        double diff = Math.abs(Double.parseDouble(r.get("robotCode")) - challenge.get("angle").getAsInt()) % 360;
        return Math.min(diff, 360 - diff) <= CAPTCHA_TOLERANCE;
    }

    /** The answer that holds a request up until the captcha at url is solved. */
    static JsonObject robot() {
        JsonObject content = new JsonObject();
        content.addProperty("url", "/robot/image");
        JsonObject answer = new JsonObject();
        answer.addProperty("state", "Robot");
        answer.add("content", content);
        return answer;
    }

    private Object robotVerify(Req r) {
        JsonObject content = new JsonObject();
        content.addProperty("validateType", captchaPassed(r) ? "Done" : "Again");
        return ok(content);
    }
}
