// The maker's backend's replacement: membership, payment, coupons, ads, the AI chat and the public data services (MemberService, CouponService, AdService, ChatGPTService, PublicService); prices and AI roles come from data files, all else answers unpaid or empty.
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The plans on sale and a free owner's limits are the data file stubs/server/member_prices.json (a
 * ServicePriceModel; the app store's answer reads the same plans with their sku). An order is taken
 * and stays unpaid: the payment services don't pay it here, and nothing marks a vehicle paid; a
 * voucher code and an app-store purchase are refused (code "402"). The AI chat's roles are the data
 * file stubs/server/ai_roles.json; a chat needs paid power, so there are none. Ads and the fuel price,
 * traffic control and weather services are stand-ins without content.
 */
final class Paid {
    private Paid() {
    }

    static void routes() {
        on("GET", "member/check", c -> {
            List<JsonObject> vehicles = new ArrayList<>();
            for (JsonElement v : Accounts.vehicles(c.owner()))
                vehicles.add(obj("vehicle", Vehicles.idOf(v.getAsJsonObject())));
            return member("0", "", vehicles);
        });
        on("GET", "member/price", Paid::prices);
        on("GET", "playstore/price", Paid::prices);
        on("GET", "member/record", c -> member("0", "", new JsonArray()));
        on("POST", "member/order", Paid::order);
        on("GET", "playstore/verify", c -> member("402", "the purchase is not paid", null));
        on("GET", "tiktok/verify", c -> member("402", "the follow is not verified", null));
        on("GET", "promotion", c -> obj("data", new JsonArray()));
        on("GET", "promotion/coupons", c -> obj("data", new JsonArray()));

        on("GET", "v2/rule/{id}", c -> obj("ad_loc", c.var("id"), "is_show", false, "items", new JsonArray()));
        on("GET", "v2/ad/rule/{id}", c -> obj("ads", new JsonArray()));
        on("GET", "v2/visit", c -> null);
        on("POST", "v2/visit", c -> null);

        on("GET", "ai-power/available", c -> obj("user_id", String.valueOf(Accounts.id(c.owner())), "allowed", false));
        // No chat can be started without power, so there are no chats. A role has the tags ("cn" or "en", "snap_report") it is listed under.
        on("GET", "aichat/roles", c -> {
            List<String> tags = List.of(String.valueOf(c.q("tag")).split(","));
            return obj("rows", select(roles(), r -> tags.stream().allMatch(t -> r.getAsJsonArray("_tags").contains(new JsonPrimitive(t)))));
        });
        on("GET", "aichat/roles/{id}", c -> found(find(roles(), r -> c.var("id").equals(str(r, "id"))), "role"));
        on("GET", "aichat/chats", c -> obj("rows", new JsonArray()));
        for (String[] missing : new String[][]{{"GET", "aichat/chats/{id}/messages"}, {"DELETE", "aichat/chats/{id}"}})
            on(missing[0], missing[1], c -> {
                throw new Fail(404, "no such chat or role");
            });
        on("POST", "aichat/chats", c -> {
            throw new Fail(402, "no AI power left");
        });

        for (String service : new String[]{"fuel_price/coord/{at}/{distance}", "traffic_control/coord/{at}/{distance}", "weather/coord/{at}"})
            on("GET", "public/" + service, c -> obj("returncode", "404", "errorContent", "no data for this place"));
    }

    /** The membership services' answer: a code ("0" is success), a message and the data. */
    private static JsonObject member(String code, String message, Object data) {
        return obj("code", code, "msg", message, "data", data);
    }

    private static Object prices(Call c) throws Exception {
        return member("0", "", data("member_prices.json"));
    }

    /** An order of a plan on sale (a MumberPayModel) is kept unpaid; its order info is what the payment service is handed. */
    private static Object order(Call c) throws Exception {
        JsonObject body = c.obj(), owner = c.owner();
        JsonObject plan = find(rows(data("member_prices.json").getAsJsonObject().getAsJsonArray("services")), s -> num(s, "id") == num(body, "service"));
        if (plan == null)
            return member("402", blank(str(body, "code")) ? "no such plan" : "the voucher is not valid", null);
        String id = UUID.randomUUID().toString().replace("-", "");
        table("orders").add(obj("id", id, "_owner", Accounts.id(owner), "vehicle", str(body, "vehicle"), "service", plan.get("id"),
                "amount", body.get("amount"), "pay_type", str(body, "pay_type"), "paid", false));
        String info = "wechat".equals(str(body, "pay_type"))
                ? "prepayid=" + id + "&noncestr=" + UUID.randomUUID() + "&timestamp=" + System.currentTimeMillis() / 1000 + "&package=Sign%3DWXPay"
                : "out_trade_no=" + id + "&total_amount=" + num(body, "amount") / 100 + "&subject=" + URLEncoder.encode(str(plan, "name"), StandardCharsets.UTF_8);
        return member("0", "", obj("orderinfo", info, "pay_type", str(body, "pay_type"), "price", plan.get("discount"), "amount", body.get("amount")));
    }

    private static List<JsonObject> roles() throws Exception {
        return rows(data("ai_roles.json").getAsJsonArray());
    }
}
