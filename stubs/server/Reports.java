// The maker's backend's replacement: the evaluation, safety, throttle and noise reports under "py" (EvaluationService, NoiseService).
package server;

import static server.Backend.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * A report is the JSON the app posts, to which the server adds id, vehicle_id, owner, create_at
 * (seconds), is_public (false until set), report_type (the posted racing_type, where the app names
 * no report_type) and, once its file is uploaded, file_id (the file's SHA-1). A list shows the
 * caller's own reports ("self") or everyone's public ones.
 */
final class Reports {
    private static final String REPORTS = "py/reports";

    private Reports() {
    }

    static void routes() {
        on("POST", REPORTS, c -> {
            JsonObject owner = c.owner(), report = c.obj();
            String id = UUID.randomUUID().toString().replace("-", "");
            merge(report, obj("id", id, "vehicle_id", c.q("vehicle_uuid"), "create_at", System.currentTimeMillis() / 1000, "_owner", Accounts.id(owner),
                    "owner", obj("id", Accounts.id(owner), "logon_name", str(owner, "name"), "nickname", Objects.toString(str(Accounts.info(owner), "n"), ""),
                            "avatar_id", Objects.toString(str(Accounts.info(owner), "a"), ""), "avatar_url", Accounts.avatarUrl(owner))));
            if (!report.has("is_public"))
                report.addProperty("is_public", false);
            if (!report.has("report_type") && report.has("racing_type"))
                report.add("report_type", report.get("racing_type"));
            table("reports").add(report);
            return obj("id", id);
        });
        on("POST", REPORTS + "/{id}", c -> {
            JsonObject report = mine(c);
            report.add("is_public", c.obj().get("is_public"));
            return report;
        });
        on("DELETE", REPORTS + "/{id}", c -> {
            table("reports").remove(mine(c));
            return null;
        });
        on("POST", REPORTS + "/{id}/file", c -> {
            JsonObject report = mine(c);
            BLOBS.put("py/" + c.var("id"), c.body);
            report.addProperty("file_id", hash("SHA-1", c.body));
            return null;
        });
        on("GET", REPORTS + "/{id}/file/{file}", c -> {
            JsonObject me = c.ownerOrNull(), report = found(find(table("reports"), r -> c.var("id").equals(str(r, "id"))
                    && c.var("file").equals(str(r, "file_id"))), "report file");
            if (!report.get("is_public").getAsBoolean() && (me == null || num(report, "_owner") != Accounts.id(me)))
                throw new Fail(404, "no such report file");
            return bytes("py/" + c.var("id"), "report file");
        });
        on("GET", REPORTS, Reports::list);
    }

    private static JsonObject mine(Call c) {
        JsonObject report = found(find(table("reports"), r -> c.var("id").equals(str(r, "id"))), "report");
        if (num(report, "_owner") != Accounts.id(c.owner()))
            throw new Fail(403, "the report is another owner's");
        return report;
    }

    /** Filters by from and to (seconds), vehicle_id, report_type and self; order_by a field (sort=1 ascending); distinct per vehicle_id; each field of select_fields at the row's top level. */
    private static Object list(Call c) {
        boolean self = "true".equals(c.q("self"));
        int me = self ? Accounts.id(c.owner()) : -1;
        long from = c.q("from", 0), to = c.q("to", Integer.MAX_VALUE);
        String vehicle = c.q("vehicle_id"), type = c.q("report_type"), order = c.q("order_by");
        List<JsonObject> list = select(table("reports"), r -> num(r, "create_at") >= from && num(r, "create_at") <= to
                && (blank(vehicle) || vehicle.equals(str(r, "vehicle_id"))) && (type == null || type.equals(str(r, "report_type")))
                && (self ? num(r, "_owner") == me : r.get("is_public").getAsBoolean()));
        Comparator<JsonObject> by = Comparator.comparingDouble(r -> num(r, blank(order) ? "create_at" : order));
        list.sort("1".equals(c.q("sort")) ? by : by.reversed());
        if ("vehicle_id".equals(c.q("distinct"))) {
            List<JsonObject> one = new ArrayList<>();
            for (JsonObject r : list)
                if (find(one, o -> String.valueOf(str(o, "vehicle_id")).equals(str(r, "vehicle_id"))) == null)
                    one.add(r);
            list = one;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : slice(list, c)) {
            JsonObject row = r.deepCopy();
            if (!blank(c.q("select_fields")))
                for (String field : c.q("select_fields").split(","))
                    if (!row.has(field) && held(r, field) != null)
                        row.add(field, held(r, field));
            rows.add(row);
        }
        return obj("total", list.size(), "data", rows);
    }

    /** A field as the report holds it: at its top level or in one of its objects (the noise report's "statistical"). */
    private static JsonElement held(JsonObject report, String field) {
        if (report.has(field))
            return report.get(field);
        for (Map.Entry<String, JsonElement> e : report.entrySet())
            if (e.getValue().isJsonObject() && held(e.getValue().getAsJsonObject(), field) != null)
                return held(e.getValue().getAsJsonObject(), field);
        return null;
    }
}
