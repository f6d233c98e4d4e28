/*
 * The stand-in backend's payment endpoints (paylib's PayService): the order service and the pay
 * service that ALiPayActivity calls at its fixed addresses, which RequestManager's "oto.server"
 * setting sends here. Part of the stand-in backend.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;

import backend.StandInServer.Req;

import static backend.StandInServer.fail;
import static backend.StandInServer.ok;

public class PayApi {
    /** The only payment method the pay service takes. */
    static final String ALIPAY = "AliPay";

    private final Store store;

    PayApi(Store store) {
        this.store = store;
    }

    void register(StandInServer s) {
        s.route("/order/manager/create", this::createOrder);
        s.route("/pay/manager/pay4app", this::orderInfo);
    }

    /**
     * Creates an order (PreOrder body) from its goods: the total is computed from their prices
     * and counts, whatever total the caller names. Answers the plain {orderNo, totalAmount}.
     */
    private Object createOrder(Req r) {
        JsonObject pre = r.json().getAsJsonObject();
        JsonArray goods = pre.has("goodsList") && pre.get("goodsList").isJsonArray() ? pre.getAsJsonArray("goodsList") : new JsonArray();
        if (goods.size() == 0) {
            return fail("IllegalArgumentException", "订单没有商品");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement g : goods) {
            JsonObject good = g.getAsJsonObject();
            int count = good.has("count") ? good.get("count").getAsInt() : 0;
            BigDecimal price = good.has("price") ? good.get("price").getAsBigDecimal() : BigDecimal.ZERO;
            if (count <= 0 || price.signum() < 0) {
                return fail("IllegalArgumentException", "商品数量或价格有误");
            }
            total = total.add(price.multiply(BigDecimal.valueOf(count)));
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "OTO" + store.newId());
        for (String field : new String[]{"customId", "subject", "description"}) {
            if (pre.has(field)) {
                order.add(field, pre.get(field));
            }
        }
        order.add("goodsList", goods);
        order.addProperty("totalAmount", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.addProperty("state", "Created");
        store.insert("payOrders", order);

        JsonObject answer = new JsonObject();
        answer.add("orderNo", order.get("orderNo"));
        answer.add("totalAmount", order.get("totalAmount"));
        return answer;
    }

    /**
     * The order string the Alipay SDK is handed (PayOrder body): only for a created order, paid by
     * AliPay, for the order's own total. The order keeps the string it was given.
     */
    private Object orderInfo(Req r) throws UnsupportedEncodingException {
        JsonObject pay = r.json().getAsJsonObject();
        String orderNo = pay.has("orderNo") && !pay.get("orderNo").isJsonNull() ? pay.get("orderNo").getAsString() : null;
        JsonObject order = orderNo == null ? null : store.find("payOrders", "orderNo", orderNo);
        if (order == null) {
            return fail("IllegalArgumentException", "订单不存在");
        }
        JsonObject info = pay.has("paymentInfo") && pay.get("paymentInfo").isJsonObject() ? pay.getAsJsonObject("paymentInfo") : new JsonObject();
        if (!info.has("payment") || !ALIPAY.equals(info.get("payment").getAsString())) {
            return fail("IllegalArgumentException", "不支持的支付方式");
        }
        BigDecimal total = new BigDecimal(order.get("totalAmount").getAsString());
        if (!info.has("count") || new BigDecimal(info.get("count").getAsString()).compareTo(total) != 0) {
            return fail("IllegalArgumentException", "支付金额与订单不符");
        }

        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", orderNo);
        biz.addProperty("total_amount", order.get("totalAmount").getAsString());
        biz.addProperty("subject", order.has("subject") ? order.get("subject").getAsString() : orderNo);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String orderString = "app_id=2016000000000000"
                + "&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0";
        order.addProperty("payment", ALIPAY);
        order.addProperty("orderString", orderString);
        order.addProperty("state", "Paying");

        JsonObject result = new JsonObject();
        result.addProperty("result", orderString);
        JsonObject content = new JsonObject();
        content.addProperty("msg", "调用成功");
        content.add("result", result);
        return ok(content);
    }
}
