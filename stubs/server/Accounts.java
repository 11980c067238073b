// The maker's backend's replacement: owners (AuthService, OwnerService, OwnerExtAccountService, MessageService) and follows (HomePageService).
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * An owner record: id, name (the logon name), pw (the password's MD5, as the client sends it), info
 * (its OwnerModel), vehicles (VehicleModels), ext (third-party accounts), level, points, synced (the
 * last change). A verification code for a password reset goes to the owner's phone or mail; here
 * that is the server's console.
 */
final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void routes() {
        on("POST", "owner", Accounts::signup);
        on("PUT", "auth", Accounts::logon);
        on("PUT", "auth/yun_jing", Accounts::logon);
        on("PUT", "auth/ext_account", Accounts::logonExtAccount);
        on("DELETE", "auth", c -> {
            c.logoff();
            return null;
        });
        on("POST", "auth/password", Accounts::sendCode);
        on("PUT", "auth/password", Accounts::resetPassword);
        on("PUT", "owner/username", Accounts::setLogon);
        on("PUT", "owner/password", Accounts::changePassword);
        on("PUT", "owner", c -> {
            JsonObject o = c.owner();
            merge(info(o), c.obj(), "owner_id");
            return score(touch(o));
        });
        on("PUT", "owner/sync", Accounts::sync);
        on("PUT", "owner/summary", c -> {
            JsonObject o = c.owner(), body = c.obj();
            o.addProperty("other", str(body, "other"));
            info(o).addProperty("bio", str(body, "bio"));
            return null;
        });
        on("PUT", "owner/avatar", c -> {
            JsonObject o = c.owner();
            String avatar = image(c.part("avatar"));
            info(o).addProperty("a", avatar);
            JsonObject score = score(touch(o));
            score.addProperty("d", avatar);
            return score;
        });
        on("GET", "owner/avatar/{id}", Backend::imageOf);
        // The owner's messages are pushed by the maker; this server pushes none.
        on("GET", "owner/usermsg", c -> page(table("messages:" + id(c.owner())), c));
        on("GET", "owner/userinfo/{id}", Accounts::ownerInfo);
        on("POST", "ext_accounts", Accounts::addExtAccount);
        on("GET", "ext_accounts", c -> ext(c.owner()));
        on("DELETE", "ext_accounts/{type}/{id}", c -> {
            JsonObject account = found(extAccount(c.owner(), c.var("type"), c.var("id")), "account");
            ext(c.owner()).remove(account);
            return null;
        });
        on("PUT", "follow", Accounts::follow);
        on("GET", "follow/followers/actions", c -> {
            int me = id(c.owner());
            List<JsonObject> follows = select(table("follows"), f -> num(f, "owner") == me);
            return page(select(actions(), a -> follows.stream().anyMatch(f -> num(f, "follow") == num(a, "owner_id"))), c);
        });
        on("GET", "follow/followers/{id}", c -> follows(c, "owner", "follow"));
        on("GET", "follow/fans/{id}", c -> follows(c, "follow", "owner"));
        on("GET", "follow/actions/{id}", c -> {
            int who = id(named(c));
            return page(select(actions(), a -> num(a, "owner_id") == who), c);
        });
    }

    static JsonObject byId(int id) {
        return find(table("owners"), o -> num(o, "id") == id);
    }

    static JsonObject byName(String name) {
        return find(table("owners"), o -> name.equals(str(o, "name")));
    }

    static int id(JsonObject owner) {
        return owner.get("id").getAsInt();
    }

    static JsonObject info(JsonObject owner) {
        return owner.getAsJsonObject("info");
    }

    static JsonArray vehicles(JsonObject owner) {
        return owner.getAsJsonArray("vehicles");
    }

    static JsonArray ext(JsonObject owner) {
        return owner.getAsJsonArray("ext");
    }

    static JsonObject touch(JsonObject owner) {
        owner.add("synced", json(new Date()));
        return owner;
    }

    static String avatarUrl(JsonObject owner) {
        String avatar = str(info(owner), "a");
        return blank(avatar) ? "" : baseUrl + "/owner/avatar/" + avatar;
    }

    /** Writes who the owner is into a record, under the record's own names (a null name is left out); an unset nickname is empty text, as the app reads it. */
    static JsonObject stamp(JsonObject record, JsonObject owner, String id, String name, String nickname, String avatarId, String avatarUrl) {
        merge(record, obj(id, id(owner), name, str(owner, "name"), nickname, Objects.toString(str(info(owner), "n"), ""),
                avatarId, str(info(owner), "a"), avatarUrl, avatarUrl(owner)));
        return record;
    }

    /** The OwnerScoreModel: level and points as kept, travel summed over the owner's tours. */
    static JsonObject score(JsonObject owner) {
        double mileage = 0, time = 0;
        for (JsonObject s : Vehicles.samplesOf(owner)) {
            mileage += num(s, "tm");
            time += num(s, "tt");
        }
        return obj("n", str(owner, "name"), "l", owner.get("level"), "p", owner.get("points"), "u", false,
                "b", new JsonArray(), "m", (long) mileage, "t", (long) time, "st", owner.get("synced"));
    }

    /** Records what an owner did, for the follow pages (DynamicStatueModel: the object under "object" + type). */
    static void act(JsonObject owner, int type, JsonObject object) {
        JsonObject a = obj("id", nextId(), "create_date", new Date(), "action_type", type, "object" + type, object);
        table("actions").add(stamp(a, owner, "owner_id", "owner_login_name", "owner_nick_name", "owner_avatar_id", "owner_avatar_url"));
    }

    private static List<JsonObject> actions() {
        List<JsonObject> list = new ArrayList<>(table("actions"));
        list.sort(newest("create_date"));
        return list;
    }

    private static Object signup(Call c) {
        JsonObject body = c.obj();
        JsonObject logon = body.getAsJsonObject("l");
        String name = str(logon, "n"), pw = str(logon, "p");
        if (blank(name) || blank(pw))
            throw new Fail(400, "a logon name and a password are needed");
        if (byName(name) != null)
            throw new Fail(409, "the logon name is taken");
        int id = nextId();
        JsonObject info = body.has("i") ? body.getAsJsonObject("i").deepCopy() : new JsonObject();
        info.addProperty("owner_id", String.valueOf(id));
        JsonObject owner = obj("id", id, "name", name, "pw", pw, "info", info, "vehicles", new JsonArray(),
                "ext", new JsonArray(), "level", 0, "points", 0);
        if (body.has("v"))
            for (JsonElement v : body.getAsJsonArray("v"))
                Vehicles.add(owner, v.getAsJsonObject());
        table("owners").add(touch(owner));
        c.logon(owner);
        return score(owner);
    }

    private static Object logon(Call c) {
        JsonObject body = c.obj();
        String name = str(body, "n");
        JsonObject owner = blank(name) ? null : byName(name);
        if (owner == null || !str(owner, "pw").equals(str(body, "p")))
            // the client tells a wrong logon name or password by this text
            throw new Fail(401, "登录名或密码错误");
        return logonResult(c, owner);
    }

    /** A third-party sign-in: the owner the account was added to (the sign-in service itself is not rebuilt). */
    private static Object logonExtAccount(Call c) {
        JsonObject body = c.obj();
        JsonObject owner = find(table("owners"), o -> extAccount(o, str(body, "n"), str(body, "i")) != null);
        return logonResult(c, found(owner, "owner with this account"));
    }

    private static JsonObject logonResult(Call c, JsonObject owner) {
        c.logon(owner);
        return obj("i", info(owner), "s", score(owner), "v", vehicles(owner), "picnoexist", blank(str(info(owner), "a")) ? 1 : 0);
    }

    /** Sends a verification code to the owner's phone ("m") or mail ("e"); answers its noise and expiry. */
    private static Object sendCode(Call c) {
        JsonObject body = c.obj();
        JsonObject owner = found(blank(str(body, "n")) ? null : byName(str(body, "n")), "owner");
        String to = body.has("e") ? "e" : "p";
        String address = str(body, body.has("e") ? "e" : "m");
        if (blank(address) || !address.equals(str(info(owner), to)))
            throw new Fail(400, "the phone number or mail address is not the owner's");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        long expires = System.currentTimeMillis() + 10 * 60 * 1000;
        String noise = UUID.randomUUID().toString();
        table("codes").add(obj("owner", id(owner), "code", code, "n", noise, "e", expires));
        System.out.println("backend: verification code for " + str(owner, "name") + " to " + address + ": " + code);
        return obj("e", expires, "n", noise);
    }

    private static Object resetPassword(Call c) {
        JsonObject body = c.obj(), vcode = body.getAsJsonObject("v");
        JsonObject sent = find(table("codes"), s -> str(s, "n").equals(str(vcode, "n")));
        JsonObject owner = blank(str(body, "n")) ? null : byName(str(body, "n"));
        if (sent == null || owner == null || num(sent, "owner") != id(owner) || !str(sent, "code").equals(str(vcode, "c"))
                || num(sent, "e") < System.currentTimeMillis() || blank(str(body, "p")))
            throw new Fail(403, "wrong or expired verification code", "model.vcode.code");
        table("codes").remove(sent);
        owner.addProperty("pw", str(body, "p"));
        return null;
    }

    private static Object setLogon(Call c) {
        JsonObject owner = c.owner(), body = c.obj();
        String name = str(body, "u");
        JsonObject other = blank(name) ? null : byName(name);
        if (blank(name) || blank(str(body, "p")))
            throw new Fail(400, "a logon name and a password are needed");
        if (other != null && other != owner)
            throw new Fail(409, "the logon name is taken");
        owner.addProperty("name", name);
        owner.addProperty("pw", str(body, "p"));
        return null;
    }

    private static Object changePassword(Call c) {
        JsonObject owner = c.owner(), body = c.obj();
        if (!str(owner, "pw").equals(str(body, "o")))
            throw new Fail(403, "wrong password");
        if (blank(str(body, "n")))
            throw new Fail(400, "a new password is needed");
        owner.addProperty("pw", str(body, "n"));
        return null;
    }

    private static Object sync(Call c) {
        JsonObject owner = c.owner(), body = c.obj();
        if (body.has("i"))
            merge(info(owner), body.getAsJsonObject("i"), "owner_id");
        if (body.has("v"))
            for (JsonElement v : body.getAsJsonArray("v")) {
                JsonObject mine = Vehicles.byId(owner, str(v.getAsJsonObject().getAsJsonObject("f"), "id"));
                if (mine == null)
                    Vehicles.add(owner, v.getAsJsonObject());
                else
                    merge(mine, v.getAsJsonObject());
            }
        return score(touch(owner));
    }

    /** OwnerModelExtend: the owner's card, with its follow counts and whether the caller follows it; an unset nickname is empty text, as the app reads it. */
    private static Object ownerInfo(Call c) {
        JsonObject owner = named(c), info = info(owner), me = c.ownerOrNull();
        int id = id(owner);
        boolean following = me != null && find(table("follows"), f -> num(f, "owner") == id(me) && num(f, "follow") == id) != null;
        return obj("owner_id", id, "a", str(info, "a"), "g", info.get("g"), "n", Objects.toString(str(info, "n"), ""), "ln", str(owner, "name"),
                "au", avatarUrl(owner), "p", str(info, "p"), "bio", str(info, "bio"), "e", str(info, "e"), "r", info.get("r"),
                "fan", select(table("follows"), f -> num(f, "follow") == id).size(),
                "fow", select(table("follows"), f -> num(f, "owner") == id).size(), "fs", following ? 1 : 0);
    }

    static JsonObject extAccount(JsonObject owner, String type, String id) {
        for (JsonElement e : ext(owner))
            if (e.getAsJsonObject().get("t").getAsString().equals(type) && e.getAsJsonObject().get("i").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    private static Object addExtAccount(Call c) {
        JsonObject owner = c.owner(), body = c.obj();
        String type = str(body, "t"), id = str(body, "i");
        if (blank(type) || blank(id))
            throw new Fail(400, "an account type and id are needed");
        JsonObject holder = find(table("owners"), o -> extAccount(o, type, id) != null);
        if (holder != null && holder != owner)
            throw new Fail(409, "the account belongs to another owner");
        if (holder == null)
            ext(owner).add(obj("t", type, "i", id, "c", new Date()));
        return null;
    }

    /** Follows (status 1) or stops following another owner. */
    private static Object follow(Call c) {
        JsonObject me = c.owner(), body = c.obj();
        int other = id(found(byId((int) num(body, "follow_id")), "owner"));
        if (other == id(me))
            throw new Fail(400, "an owner can't follow itself");
        table("follows").removeIf(f -> num(f, "owner") == id(me) && num(f, "follow") == other);
        if (num(body, "status") == 1)
            table("follows").add(obj("id", nextId(), "owner", id(me), "follow", other, "time", new Date()));
        return null;
    }

    /** The owner that the path's {id} names; the app asks for id 0 to mean the signed-in owner. */
    private static JsonObject named(Call c) {
        return c.intVar("id") == 0 ? c.owner() : found(byId(c.intVar("id")), "owner");
    }

    /** AttentionUserModels: whom an owner follows (by "owner"), or who follows it (by "follow"). */
    private static Object follows(Call c, String by, String shown) {
        int id = id(named(c));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : select(table("follows"), f -> num(f, by) == id)) {
            JsonObject other = byId((int) num(f, shown));
            list.add(stamp(obj("id", f.get("id"), "follow_time", f.get("time"), "status", 1), other,
                    "follow_id", "follow_login_name", "follow_nike_name", "follow_avatar_id", "owner_avatar_url"));
        }
        return page(list, c);
    }
}
