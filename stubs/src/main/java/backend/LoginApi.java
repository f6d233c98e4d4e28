/*
 * The stand-in backend's login and account endpoints (loginlib's LoginService). Part of the
 * stand-in backend.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Random;

import backend.StandInServer.Req;

import static backend.StandInServer.fail;
import static backend.StandInServer.notLoggedIn;
import static backend.StandInServer.ok;

public class LoginApi {
    private final Store store;
    private final CommonApi common;
    private final Random random = new Random();

    LoginApi(Store store, CommonApi common) {
        this.store = store;
        this.common = common;
    }

    void register(StandInServer s) {
        s.route("/msjserver/user/getFastLoginToken2", this::smsCode);
        s.route("/msjserver/user/fastLogin2", this::codeLogin);
        s.route("/msjserver/user/login", this::passwordLogin);
        s.route("/msjserver/user/getNocache", r -> r.user(store) == null ? notLoggedIn() : ok(ok(store.out(userContent(r.user(store), r.token)))));
        s.route("/msjserver/user/update", this::updateUser);
        s.route("/msjserver/user/getUpdatePassWordToken", this::passwordCode);
        s.route("/msjserver/user/updatePassWord", this::updatePassword);
    }

    /** The inner answer of a refused request: its state and the message the screen shows. */
    static JsonObject refused(String msg) {
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Fail");
        inner.addProperty("msg", msg);
        return ok(inner);
    }

    /** The logged-in user as the app reads it (UserConent). */
    static JsonObject userContent(JsonObject user, String token) {
        JsonObject u = new JsonObject();
        for (String field : new String[]{"id", "realName", "nickName", "phone", "sex", "faceUrl", "birthday"}) {
            if (user.has(field)) {
                u.add(field, user.get(field));
            }
        }
        u.addProperty("isNew", user.has("isNew") && user.get("isNew").getAsBoolean());
        JsonArray roles = new JsonArray();
        for (JsonElement identity : user.getAsJsonArray("roles")) {
            JsonObject role = new JsonObject();
            role.add("identity", identity);
            roles.add(role);
        }
        JsonObject details = new JsonObject();
        details.add("user", u);
        details.add("role", roles);
        JsonObject content = new JsonObject();
        content.add("uid", user.get("id"));
        content.addProperty("utoken", token);
        content.add("details", details);
        return content;
    }

    /** Uses up the code sent under token to phone; false if there is none or it differs. */
    private boolean takeCode(String token, String phone, String code) {
        for (JsonObject sent : store.rows("smsCodes")) {
            if (sent.get("token").getAsString().equals(token)
                    && (phone == null || sent.get("phone").getAsString().equals(phone.trim()))) {
                if (!sent.get("code").getAsString().equals(code == null ? "" : code.trim())) {
                    return false;
                }
                store.table("smsCodes").remove(sent);
                return true;
            }
        }
        return false;
    }

    private JsonObject loggedIn(JsonObject user, boolean newUser) {
        JsonObject login = new JsonObject();
        login.add("uid", user.get("id"));
        login.addProperty("uToken", store.issueToken(user));
        login.addProperty("newUser", newUser);
        login.add("updatePassWordTime", user.has("passwordTime") ? user.get("passwordTime") : new JsonPrimitive(0));
        login.addProperty("tokenState", "Success");
        return ok(ok(login));
    }

    /** Logs in with the code sent to the phone; a phone not known yet registers a new student. */
    private Object codeLogin(Req r) {
        if (!takeCode(r.get("token"), r.get("phone"), r.get("code"))) {
            return refused("验证码错误");
        }
        String phone = r.get("phone").trim();
        JsonObject user = store.find("users", "phone", phone);
        boolean newUser = user == null;
        if (newUser) {
            user = new JsonObject();
            user.addProperty("phone", phone);
            user.addProperty("nickName", phone);
            user.addProperty("isNew", true);
            JsonArray roles = new JsonArray();
            roles.add("Student");
            user.add("roles", roles);
            store.insert("users", user);
        }
        return loggedIn(user, newUser);
    }

    private Object passwordLogin(Req r) {
        JsonObject user = store.find("users", "phone", String.valueOf(r.get("phone")).trim());
        if (user == null) {
            JsonObject unknown = new JsonObject();
            unknown.addProperty("tokenState", "UserNotExist");
            return ok(ok(unknown));
        }
        if (!user.has("password") || !user.get("password").getAsString().equals(r.get("passWord"))) {
            return refused("密码错误");
        }
        return loggedIn(user, false);
    }

    /**
     * Saves the fields the profile screen sends; the next getNocache shows them. A birthday after
     * today is refused.
     */
    private Object updateUser(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        if (r.get("birthday") != null && Long.parseLong(r.get("birthday")) > System.currentTimeMillis()) {
            return fail("IllegalArgumentException", "生日不能晚于今天");
        }
        for (String field : new String[]{"realName", "faceUrl", "sex"}) {
            if (r.get(field) != null) {
                user.addProperty(field, r.get(field));
            }
        }
        if (r.get("birthday") != null) {
            user.addProperty("birthday", Long.parseLong(r.get("birthday")));
        }
        user.addProperty("isNew", false);
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        return ok(inner);
    }

    /** Sends a code for changing the password of a known phone. */
    private Object passwordCode(Req r) {
        String phone = String.valueOf(r.get("phone")).trim();
        if (store.find("users", "phone", phone) == null) {
            return refused("该手机号未注册");
        }
        return ok(ok(sendCode(phone)));
    }

    private Object updatePassword(Req r) {
        JsonObject sent = store.find("smsCodes", "token", String.valueOf(r.get("token")));
        String phone = sent == null ? null : sent.get("phone").getAsString();
        if (phone == null || !takeCode(r.get("token"), phone, r.get("code"))) {
            return refused("验证码错误");
        }
        JsonObject user = store.find("users", "phone", phone);
        user.addProperty("password", r.get("passWord"));
        user.addProperty("passwordTime", System.currentTimeMillis());
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        return ok(inner);
    }

    /**
     * Sends a login code to the phone, always behind the rotation captcha: without a passing
     * answer the request is held up ("Robot") and a picture is offered.
     */
    private Object smsCode(Req r) {
        String phone = r.get("phone");
        if (phone == null || phone.trim().isEmpty()) {
            return fail("IllegalArgumentException", "请填写手机号");
        }
        if (!common.captchaPassed(r)) {
            return CommonApi.robot();
        }
        return ok(ok(sendCode(phone.trim())));
    }

    /** "Sends" a code to the phone (the store keeps it) and returns the token it is sent under. */
    private JsonObject sendCode(String phone) {
        JsonObject code = new JsonObject();
        code.addProperty("phone", phone);
        code.addProperty("token", Long.toHexString(random.nextLong()));
        code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        store.table("smsCodes").add(code);
        JsonObject token = new JsonObject();
        token.addProperty("token", code.get("token").getAsString());
        JsonObject validate = new JsonObject();
        validate.addProperty("type", "Sms");
        token.add("robotValidate", validate);
        return token;
    }
}
