/*
 * The stand-in backend's login and account endpoints (loginlib's LoginService). Part of the
 * stand-in backend.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Random;

import backend.StandInServer.Req;

import static backend.StandInServer.fail;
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
        JsonObject code = new JsonObject();
        code.addProperty("phone", phone.trim());
        code.addProperty("token", Long.toHexString(random.nextLong()));
        code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        store.table("smsCodes").add(code);
        JsonObject token = new JsonObject();
        token.addProperty("token", code.get("token").getAsString());
        JsonObject validate = new JsonObject();
        validate.addProperty("type", "Sms");
        token.add("robotValidate", validate);
        return ok(ok(token));
    }
}
