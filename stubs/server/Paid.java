// The maker's backend's replacement: membership, payment, coupons, ads, the AI chat and the public data services (MemberService, CouponService, AdService, ChatGPTService, PublicService); all answer unpaid or empty.
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment and app-store purchases are not rebuilt: no service is on sale, an order or a purchase is
 * refused (code "402"), and no vehicle has a membership. Ads, the AI chat (which needs paid power),
 * and the fuel price, traffic control and weather services are stand-ins without content.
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
        on("POST", "member/order", c -> member("402", "payment is not available", null));
        on("GET", "playstore/verify", c -> member("402", "the purchase is not paid", null));
        on("GET", "tiktok/verify", c -> member("402", "the follow is not verified", null));
        on("GET", "promotion", c -> obj("data", new JsonArray()));
        on("GET", "promotion/coupons", c -> obj("data", new JsonArray()));

        on("GET", "v2/rule/{id}", c -> obj("ad_loc", c.var("id"), "is_show", false, "items", new JsonArray()));
        on("GET", "v2/ad/rule/{id}", c -> obj("ads", new JsonArray()));
        on("GET", "v2/visit", c -> null);
        on("POST", "v2/visit", c -> null);

        on("GET", "ai-power/available", c -> obj("user_id", String.valueOf(Accounts.id(c.owner())), "allowed", false));
        // No chat can be started without power, so there are no chats; the chat's roles are the maker's.
        on("GET", "aichat/roles", c -> obj("rows", new JsonArray()));
        on("GET", "aichat/chats", c -> obj("rows", new JsonArray()));
        for (String[] missing : new String[][]{{"GET", "aichat/roles/{id}"}, {"GET", "aichat/chats/{id}/messages"}, {"DELETE", "aichat/chats/{id}"}})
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

    private static Object prices(Call c) {
        return member("0", "", obj("services", new JsonArray(), "limits", new JsonArray()));
    }
}
