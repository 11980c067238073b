// The maker's backend's replacement: units and skins (DashboardUnitsService, InspectionUnitsService, WarningUnitsService, DashboardSkinsService) and their comments and likes (UnitCommentService, HomePageService); the skins it serves are those of the data file skins.json.
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * An owner's units ("my units") are uploaded whole per kind as jsonex, each with its data; a unit
 * whose status is shared (2 or 5) is found by every owner's search. Downloads ("ds") count the
 * fetches of its data, recommends ("rs") its likes. Unit types of the comments: 1 skin, 2 dashboard
 * unit, 3 diagnosis unit, 4 warning unit. Nothing uploads skins: the shared skins are the data file's,
 * of no owner, each with its data (the skin's looks) under "_data". The data of a diagnosis unit
 * that no owner uploaded may be one of the app's own units' (AppUnits). A download by id answers
 * the unit's record on a line before its data, so that the core keeps it under its own title.
 */
final class Units {
    /** Path, comment unit type, and the follow actions for sharing, commenting and liking. */
    private static final Object[][] KINDS = {
            {"units/dashboards", 2, 5, 8, 11},
            {"units/inspections", 3, 3, 6, 9},
            {"units/warnings", 4, 4, 7, 10},
            {"skins/dashboards", 1, 0, 0, 0}};

    private Units() {
    }

    static void routes() {
        for (Object[] k : KINDS) {
            String kind = (String) k[0];
            on("GET", kind + "/image/{id}", Backend::imageOf);
            for (String order : new String[]{"bytime/ts", "bydownloads/ds", "byrecommends/rs"})
                on("GET", kind + "/" + order.substring(0, order.indexOf('/')), c -> {
                    String by = order.substring(order.indexOf('/') + 1);
                    List<JsonObject> list = shared(kind);
                    list.sort(by.equals("ts") ? newest("ts") : Comparator.comparingDouble((JsonObject u) -> num(u, by)).reversed());
                    return page(models(list), c);
                });
            on("GET", kind + "/{id}/data", c -> {
                JsonObject u = find(shared(kind), x -> c.var("id").equals(str(x, "id")));
                if (u == null && c.ownerOrNull() != null)
                    u = find(mine(kind, c.owner()), x -> c.var("id").equals(str(x, "id")));
                JsonObject own = u == null && kind.equals("units/inspections") ? AppUnits.unit(c.var("id")) : null;
                if (own != null)
                    return withRecord(obj("id", str(own, "id"), "t", str(own, "title"), "vn", 1, "pvn", 0, "ds", 0), AppUnits.dataOf(own));
                found(u, "unit");
                Raw data = bytes("unit/" + str(u, "_owner") + "/" + c.var("id"), "unit data");
                u.addProperty("ds", (int) num(u, "ds") + 1);
                return withRecord(models(List.of(u)).get(0), data);
            });
        }
        for (Object[] k : KINDS)
            if (!k[0].equals("skins/dashboards")) {
                String kind = (String) k[0];
                on("GET", kind, c -> mine(kind, c.owner()));
                on("PUT", kind, c -> upload(c, kind, (int) k[2]));
                on("GET", kind + "/lastupdatetime", c -> c.owner().get("_units:" + kind));
                on("GET", kind + "/shared/{owner}", c -> {
                    int owner = Accounts.id(found(Accounts.byId(c.intVar("owner")), "owner"));
                    return page(models(select(shared(kind), u -> num(u, "_owner") == owner)), c);
                });
                on("PUT", kind + "/{id}/image", c -> {
                    JsonObject u = found(find(mine(kind, c.owner()), x -> c.var("id").equals(str(x, "id"))), "unit");
                    String image = image(c.part("image"));
                    u.addProperty("i", image);
                    return image;
                });
            }

        on("PUT", "units/comment/content", Units::comment);
        on("GET", "units/comment/contents/{unit}", c -> {
            List<JsonObject> list = select(table("comments"), x -> c.var("unit").equals(str(x, "unit_id")));
            list.sort(newest("comment_time"));
            return page(list, c);
        });
        on("DELETE", "units/comment/content/{id}", c -> {
            JsonObject comment = found(find(table("comments"), x -> num(x, "id") == c.intVar("id")), "comment");
            if (num(comment, "pointer_id") != Accounts.id(c.owner()))
                throw new Fail(403, "the comment is another owner's");
            table("comments").remove(comment);
            return null;
        });
        on("PUT", "units/comment/point", Units::like);
        on("GET", "units/comment/points/{unit}", c -> {
            String unit = c.var("unit");
            JsonObject me = c.ownerOrNull();
            List<JsonObject> likes = select(table("likes"), x -> unit.equals(str(x, "unit_id")));
            JsonObject mine = me == null ? null : find(likes, x -> num(x, "owner") == Accounts.id(me));
            return obj("unit_id", unit, "active_count", select(likes, x -> num(x, "status") == 1).size(),
                    "unactive_count", select(likes, x -> num(x, "status") > 1).size(), "my_status", mine == null ? 0 : mine.get("status"));
        });
        on("GET", "units/comment/{type}/user_like/{owner}", c -> byOwner(c, "likes", "owner", x -> num(x, "status") == 1));
        on("GET", "units/comment/{type}/user_comment/{owner}", c -> byOwner(c, "comments", "pointer_id", x -> true));
    }

    private static List<JsonObject> mine(String kind, JsonObject owner) {
        return select(table("myunits"), u -> kind.equals(str(u, "_kind")) && num(u, "_owner") == Accounts.id(owner));
    }

    private static boolean isShared(JsonObject u) {
        return num(u, "s") == 2 || num(u, "s") == 5;
    }

    private static List<JsonObject> shared(String kind) {
        if (kind.equals("skins/dashboards")) return skins();
        return select(table("myunits"), u -> kind.equals(str(u, "_kind")) && isShared(u));
    }

    /** The served skins, read from the data file at first; their data goes where a unit's would. */
    private static List<JsonObject> skins() {
        List<JsonObject> skins = table("skins");
        try {
            if (skins.isEmpty())
                for (JsonObject skin : rows(data("skins.json").getAsJsonArray())) {
                    BLOBS.put("unit/0/" + str(skin, "id"), skin.remove("_data").toString().getBytes(StandardCharsets.UTF_8));
                    skin.addProperty("_owner", 0);
                    skins.add(skin);
                }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return skins;
    }

    /** A unit by its id, to comment on or like: its shared record if it has one, else the first owner's. */
    static JsonObject unit(String kind, String id) {
        JsonObject u = find(shared(kind), x -> id.equals(str(x, "id")));
        return u != null ? u : find(table("myunits"), x -> kind.equals(str(x, "_kind")) && id.equals(str(x, "id")));
    }

    /** UnitModels: the units with their owners. */
    private static List<JsonObject> models(List<JsonObject> units) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : units) {
            JsonObject owner = Accounts.byId((int) num(u, "_owner"));
            list.add(owner == null ? out(u) : Accounts.stamp(out(u), owner, "oi", "login_name", "on", null, "oa"));
        }
        return list;
    }

    /** A unit's or skin's data as a download by its id answers it: its record, as the lists give it, on the first line, then the data. */
    private static Raw withRecord(JsonObject record, Raw data) {
        byte[] head = (record + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] all = Arrays.copyOf(head, head.length + data.bytes.length);
        System.arraycopy(data.bytes, 0, all, head.length, data.bytes.length);
        return new Raw(data.type, all);
    }

    /**
     * Replaces the owner's units of a kind with the uploaded ones; answers the time of the upload. A
     * unit's update time (ts) is that of the upload that made it or changed its record or data.
     */
    private static Object upload(Call c, String kind, int shareAction) {
        JsonObject owner = c.owner();
        int me = Accounts.id(owner);
        List<byte[]> data = new ArrayList<>();
        JsonElement body = c.jsonex(data);
        JsonArray units = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        List<JsonObject> old = mine(kind, owner);
        for (JsonElement e : units)
            if (blank(str(e.getAsJsonObject(), "id")))
                throw new Fail(400, "a unit has no id");
        table("myunits").removeAll(old);
        Date now = new Date();
        for (int i = 0; i < units.size(); i++) {
            JsonObject u = units.get(i).getAsJsonObject();
            String id = str(u, "id");
            JsonObject before = find(old, x -> id.equals(str(x, "id")));
            byte[] bytes = i < data.size() ? data.get(i) : null;
            String blob = "unit/" + me + "/" + id;
            boolean changed = before == null || bytes != null && !Arrays.equals(bytes, BLOBS.get(blob))
                    || u.entrySet().stream().anyMatch(e -> !e.getValue().equals(before.get(e.getKey())));
            merge(u, obj("ds", before == null ? 0 : before.get("ds"), "rs", likes(id), "ts", changed ? now : before.get("ts"), "_kind", kind, "_owner", me));
            table("myunits").add(u);
            if (bytes != null)
                BLOBS.put(blob, bytes);
            if (isShared(u) && (before == null || !isShared(before)))
                Accounts.act(owner, shareAction, models(List.of(u)).get(0));
        }
        owner.add("_units:" + kind, json(now));
        return now;
    }

    private static Object[] kindOf(int unitType) {
        for (Object[] k : KINDS)
            if ((int) k[1] == unitType)
                return k;
        throw new Fail(400, "no such unit type: " + unitType);
    }

    private static JsonObject commented(JsonObject body) {
        return found(unit((String) kindOf((int) num(body, "unit_type"))[0], String.valueOf(str(body, "unit_id"))), "unit");
    }

    private static Object comment(Call c) {
        JsonObject owner = c.owner(), body = c.obj();
        JsonObject unit = commented(body);
        JsonObject comment = obj("id", nextId(), "unit_type", body.get("unit_type"), "unit_id", str(body, "unit_id"),
                "comment", str(body, "comment"), "comment_time", new Date());
        table("comments").add(Accounts.stamp(comment, owner, "pointer_id", "pointer_name", "pointer_nickname", "pointer_avater_id", "pointer_avatar_url"));
        JsonObject action = comment.deepCopy();
        action.add("unit", models(List.of(unit)).get(0));
        Accounts.act(owner, (int) kindOf((int) num(body, "unit_type"))[3], action);
        return null;
    }

    private static int likes(String unitId) {
        return select(table("likes"), x -> unitId.equals(str(x, "unit_id")) && num(x, "status") == 1).size();
    }

    /** Sets the caller's like of a unit (status 1 likes it); the unit's recommends count follows. */
    private static Object like(Call c) {
        JsonObject owner = c.owner(), body = c.obj();
        JsonObject unit = commented(body);
        String id = str(unit, "id");
        table("likes").removeIf(x -> id.equals(str(x, "unit_id")) && num(x, "owner") == Accounts.id(owner));
        table("likes").add(obj("owner", Accounts.id(owner), "unit_id", id, "unit_type", body.get("unit_type"), "status", body.get("status")));
        for (JsonObject u : table("myunits"))
            if (id.equals(str(u, "id")))
                u.addProperty("rs", likes(id));
        if (num(body, "status") == 1)
            Accounts.act(owner, (int) kindOf((int) num(body, "unit_type"))[4], models(List.of(unit)).get(0));
        return null;
    }

    /** The units of a type that an owner liked or commented on. */
    private static Object byOwner(Call c, String tableName, String ownerKey, java.util.function.Predicate<JsonObject> which) {
        int owner = Accounts.id(found(Accounts.byId(c.intVar("owner")), "owner"));
        String kind = (String) kindOf(c.intVar("type"))[0];
        List<JsonObject> units = new ArrayList<>();
        for (JsonObject x : table(tableName))
            if (num(x, ownerKey) == owner && num(x, "unit_type") == c.intVar("type") && which.test(x)) {
                JsonObject u = unit(kind, str(x, "unit_id"));
                if (u != null && !units.contains(u))
                    units.add(u);
            }
        return page(models(units), c);
    }
}
