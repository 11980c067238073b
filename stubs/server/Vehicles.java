// The maker's backend's replacement: vehicles and what is kept per vehicle (VehiclesService, DeviceService, SamplesService, StatsService, InspectionReportService, LiveInspectionService, Maintenance-, Repair- and RescueService, OilService, SPService, VehicleLastCityService, PublicService's tour export).
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A vehicle is its VehicleModel ("f" fundamental with its id, "b" device, "d" dynamic, "m"
 * maintenance) in its owner's record. Tours (samples), diagnosis reports, appointments and fuel
 * records are kept in tables with the vehicle's id in "_vid"; their binary data in Backend.BLOBS.
 */
final class Vehicles {
    private Vehicles() {
    }

    static void routes() {
        on("POST", "vehicles", c -> {
            JsonObject owner = c.owner();
            add(owner, c.obj());
            return Accounts.score(Accounts.touch(owner));
        });
        on("PUT", "vehicles/fundamental", c -> {
            JsonObject body = c.obj();
            JsonObject v = mine(c, str(body, "id"));
            merge(v.getAsJsonObject("f"), body, "id");
            return Accounts.score(Accounts.touch(c.owner()));
        });
        on("GET", "vehicles/avatar/{id}", c -> {
            JsonObject v = find(all(), x -> c.var("id").equals(idOf(x)));
            return avatarOf(c, v == null ? c.var("id") : str(v.getAsJsonObject("f"), "a"));
        });
        on("DELETE", "vehicles/{id}", c -> {
            Accounts.vehicles(c.owner()).remove(mine(c, c.var("id")));
            Accounts.touch(c.owner());
            return new Date();
        });
        for (String part : new String[]{"d/dynamic", "m/maintenance", "b/device"})
            on("PUT", "vehicles/{id}/" + part.substring(2), c -> {
                mine(c, c.var("id")).add(part.substring(0, 1), c.obj());
                return Accounts.score(Accounts.touch(c.owner()));
            });
        on("PUT", "vehicles/{id}/device/request", Vehicles::deviceBinding);
        on("PUT", "vehicles/{id}/type", c -> {
            mine(c, c.var("id")).add("_type", c.obj());
            return catalogue(c);
        });
        on("GET", "vehicles/{id}/type", c -> found(mine(c, c.var("id")).getAsJsonObject("_type"), "vehicle type"));
        on("PUT", "vehicles/{id}/avatar", c -> {
            String avatar = image(c.part("avatar"));
            mine(c, c.var("id")).getAsJsonObject("f").addProperty("a", avatar);
            JsonObject score = Accounts.score(Accounts.touch(c.owner()));
            score.addProperty("d", avatar);
            return score;
        });
        on("PUT", "vehicles/{id}/last_city", c -> {
            mine(c, c.var("id")).addProperty("_city", str(c.obj(), "last_city"));
            return null;
        });
        on("GET", "vehicles/brands", c -> catalogue(c, brands(), "sub_brands"));
        on("GET", "vehicles/brands/{b}/sub_brands", c -> catalogue(c, under(brands(), c.var("b"), "sub_brands"), "types"));
        on("GET", "vehicles/brands/{b}/sub_brands/{s}/types", c -> catalogue(c, under(under(brands(), c.var("b"), "sub_brands"), c.var("s"), "types"), null));
        on("GET", "vehicles/brands/{b}/sub_brands/{s}/types/{t}/vehicles", Vehicles::catalogue);

        on("POST", "vehicles/{id}/samples", c -> keep(c, "samples", "sample"));
        on("GET", "vehicles/{id}/samples", c -> {
            mine(c, c.var("id"));
            Date start = c.date("start"), end = c.date("end");
            List<JsonObject> list = select(table("samples"), s -> c.var("id").equals(str(s, "_vid")) && within(s.getAsJsonObject("dr"), "s", start, end));
            list.sort(newest("_time"));
            return page(list, c);
        });
        on("GET", "vehicles/samples/{id}/data", c -> bytes("sample/" + c.var("id"), "tour"));
        on("DELETE", "vehicles/{id}/samples/{ids}", c -> {
            mine(c, c.var("id"));
            List<String> ids = List.of(c.var("ids").split(","));
            if (!table("samples").removeIf(s -> c.var("id").equals(str(s, "_vid")) && ids.contains(str(s, "id"))))
                throw new Fail(404, "no such tour");
            return null;
        });
        on("GET", "vehicles/samples/import/{file}", Vehicles::tourCsv);
        on("GET", "vehicles/{id}/stats/addtourinfo", c -> tourSums(c, mine(c, c.var("id"))));
        for (String kind : new String[]{"travel", "fuelconsumption"})
            on("GET", "vehicles/{id}/stats/" + kind, c -> tourStats(c, mine(c, c.var("id"))));
        on("GET", "vehicles/{ids}/stats/addtourinfos", c -> {
            List<JsonObject> infos = new ArrayList<>();
            for (String id : c.var("ids").split(","))
                infos.add(tourSums(c, mine(c, id)));
            return obj("infos", infos);
        });

        on("PUT", "vehicles/{id}/inspectionreports", c -> keep(c, "inspectionreports", "report"));
        on("GET", "vehicles/{id}/inspectionreports/{unit}", c -> {
            mine(c, c.var("id"));
            Date start = c.date("start"), end = c.date("end");
            List<JsonObject> list = select(table("inspectionreports"), r -> c.var("id").equals(str(r, "_vid"))
                    && c.var("unit").equals(str(r, "u")) && within(r, "ts", start, end));
            list.sort(newest("ts"));
            return page(list, c);
        });
        on("GET", "vehicles/inspectionreports/{id}/data", c -> bytes("report/" + c.var("id"), "report"));

        on("PUT", "liveinspections", c -> {
            JsonObject body = c.obj();
            if (blank(str(body, "id")))
                throw new Fail(400, "the inspection has no id");
            table("inspections").removeIf(i -> str(i, "id").equals(str(body, "id")));
            table("inspections").add(body);
            return null;
        });
        on("PUT", "liveinspections/photos", c -> inspectionItems(c, "p"));
        on("PUT", "liveinspections/videos", c -> inspectionItems(c, "v"));
        on("PUT", "liveinspections/{id}/report", c -> inspectionReports(c));
        on("PUT", "liveinspections/{id}/reports", c -> inspectionReports(c));

        for (String kind : new String[]{"maintenances/appointments", "repairs/appointments", "rescues/requests"}) {
            on("POST", "vehicles/{id}/" + kind + "/{at}", c -> {
                mine(c, c.var("id"));
                JsonObject a = c.obj();
                // the lists ask for the bookings made between two whole seconds
                merge(a, obj("i", nextId(), "c", false, "_kind", kind, "_vid", c.var("id"), "_at", c.var("at"),
                        "_made", new Date(System.currentTimeMillis() / 1000 * 1000)));
                table("appointments").add(a);
                return null;
            });
            on("GET", "vehicles/{id}/" + kind + "/{at}", c -> {
                mine(c, c.var("id"));
                Date start = c.date("start"), end = c.date("end");
                List<JsonObject> list = select(table("appointments"), a -> kind.equals(str(a, "_kind"))
                        && c.var("id").equals(str(a, "_vid")) && c.var("at").equals(str(a, "_at")) && within(a, "_made", start, end));
                list.sort(newest("a"));
                return page(list, c);
            });
        }

        on("PUT", "usefuel/add_record", c -> {
            JsonObject body = c.obj();
            mine(c, str(body, "vehicle_id"));
            if (blank(str(body, "id")))
                body.addProperty("id", UUID.randomUUID().toString());
            table("fuel").removeIf(f -> str(f, "id").equals(str(body, "id")));
            body.addProperty("_owner", Accounts.id(c.owner()));
            table("fuel").add(body);
            return null;
        });
        on("DELETE", "usefuel/del_record/{id}", c -> {
            int me = Accounts.id(c.owner());
            if (!table("fuel").removeIf(f -> c.var("id").equals(str(f, "id")) && num(f, "_owner") == me))
                throw new Fail(404, "no such fuel record");
            return null;
        });
        on("GET", "usefuel", c -> {
            mine(c, c.q("vehicle_id"));
            Date start = c.date("start"), end = c.date("end");
            List<JsonObject> list = select(table("fuel"), f -> c.q("vehicle_id").equals(str(f, "vehicle_id"))
                    && within(f, "refueling_date", start, end));
            list.sort(newest("refueling_date"));
            return page(list, c);
        });

        // The service providers are those the server holds (Groups); a vehicle registered with it has them. They post no proclamations.
        on("GET", "sps/{vehicle}", c -> c.ownerOrNull() != null && byId(c.owner(), c.var("vehicle")) != null ? Groups.groups() : List.of());
        on("GET", "sps/{id}/proclamations", c -> {
            found(find(Groups.groups(), g -> c.var("id").equals(str(g, "i"))), "service provider");
            return page(List.of(), c);
        });
        on("GET", "sps/logo/{id}", Backend::imageOf);
        on("GET", "sps/proclamations/image/{id}", Backend::imageOf);
        on("GET", "sps/waiters/avatar/{id}", Backend::imageOf);
    }

    static String idOf(JsonObject vehicle) {
        return str(vehicle.getAsJsonObject("f"), "id");
    }

    static JsonObject byId(JsonObject owner, String id) {
        for (JsonElement v : Accounts.vehicles(owner))
            if (id != null && id.equals(idOf(v.getAsJsonObject())))
                return v.getAsJsonObject();
        return null;
    }

    /** One of the caller's vehicles, or 404. */
    static JsonObject mine(Call c, String id) {
        return found(byId(c.owner(), id), "vehicle: " + id);
    }

    private static List<JsonObject> all() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : table("owners"))
            for (JsonElement v : Accounts.vehicles(o))
                list.add(v.getAsJsonObject());
        return list;
    }

    static void add(JsonObject owner, JsonObject vehicle) {
        String id = idOf(vehicle);
        if (blank(id))
            throw new Fail(400, "the vehicle has no id");
        if (find(all(), v -> id.equals(idOf(v))) != null)
            throw new Fail(409, "the vehicle is registered already");
        Accounts.vehicles(owner).add(vehicle.deepCopy());
    }

    static List<JsonObject> samplesOf(JsonObject owner) {
        return select(table("samples"), s -> byId(owner, str(s, "_vid")) != null);
    }

    private static Object avatarOf(Call c, String id) {
        c.vars.put("id", String.valueOf(id));
        return Backend.imageOf(c);
    }

    /** The vehicle catalogue's models (below its types): this server holds none. */
    private static Object catalogue(Call c) {
        return obj("total", 0, "offset", c.q("offset", 0), "limit", c.q("limit", 0), "items", new JsonArray());
    }

    /** The catalogue of vehicle_types.json: brands, each with its groups ("sub_brands"), each with its types. */
    private static List<JsonObject> brands() throws Exception {
        return rows(data("vehicle_types.json").getAsJsonArray());
    }

    /** The entries listed under one of these entries (by its id), each with its parent's id. */
    private static List<JsonObject> under(List<JsonObject> entries, String id, String list) {
        JsonObject parent = found(find(entries, e -> id.equals(str(e, "id"))), "vehicle type: " + id);
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement child : parent.getAsJsonArray(list)) {
            JsonObject entry = child.getAsJsonObject().deepCopy();
            entry.addProperty("parent_id", num(parent, "id"));
            children.add(entry);
        }
        return children;
    }

    /** A catalogue page (total, offset, limit, items); the entries' own lists are named "items", or left out. */
    private static Object catalogue(Call c, List<JsonObject> entries, String list) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject entry : slice(entries, c)) {
            JsonObject item = entry.deepCopy();
            if (list != null) {
                JsonElement children = item.remove(list);
                if (list.equals("types"))
                    item.add("items", children);
            }
            items.add(item);
        }
        return obj("total", entries.size(), "offset", c.q("offset", 0), "limit", c.q("limit", 0), "items", items);
    }

    /** Keeps a vehicle's jsonex record (a tour or a diagnosis report) with its data, in place of one with its id. */
    private static Object keep(Call c, String tableName, String blob) {
        mine(c, c.var("id"));
        List<byte[]> data = new ArrayList<>();
        JsonObject record = c.jsonex(data).getAsJsonObject();
        String id = str(record, "id");
        if (blank(id))
            throw new Fail(400, "the " + blob + " has no id");
        table(tableName).removeIf(r -> id.equals(str(r, "id")));
        merge(record, obj("_vid", c.var("id"), "_time", new Date()));
        table(tableName).add(record);
        if (!data.isEmpty() && data.get(0) != null)
            BLOBS.put(blob + "/" + id, data.get(0));
        return null;
    }

    /** A device's binding as it was bound to a vehicle here, found by the serial number asked for. */
    private static Object deviceBinding(Call c) {
        mine(c, c.var("id"));
        String sn = str(c.obj(), "n");
        JsonObject bound = find(all(), v -> v.has("b") && sn != null && sn.equals(str(v.getAsJsonObject("b"), "n")));
        return found(bound, "device: " + sn).getAsJsonObject("b");
    }

    /** AddTourInfo: driving and idling summed over the vehicle's tours that start between startTime and endTime (seconds). */
    private static JsonObject tourSums(Call c, JsonObject vehicle) {
        Date start = new Date(c.q("startTime", 0) * 1000L), end = new Date(c.q("endTime", Integer.MAX_VALUE) * 1000L);
        double driveSeconds = 0, distance = 0, fuel = 0, fuelSpend = 0, idleSeconds = 0, idleFuel = 0, idleSpend = 0;
        for (JsonObject s : table("samples"))
            if (idOf(vehicle).equals(str(s, "_vid")) && within(s.getAsJsonObject("dr"), "s", start, end)) {
                driveSeconds += num(s, "tt");
                distance += num(s, "tm");
                fuel += num(s, "tf");
                fuelSpend += num(s, "tf") * num(s, "fp");
                idleSeconds += num(s, "it");
                idleFuel += num(s, "if");
                idleSpend += num(s, "if") * num(s, "fp");
            }
        return obj("drive_seconds", (int) driveSeconds, "drive_distance", (int) distance, "drive_fuel", fuel, "drive_fuel_spend", fuelSpend,
                "idle_seconds", (int) idleSeconds, "idle_fuel", idleFuel, "idle_fuel_spend", idleSpend);
    }

    /**
     * The statistics' samples of the vehicle's tours that start between startTime and endTime
     * (seconds): one sample a tour, the tours' records as a JSON array (the data file that the core
     * reads back; the timespan leaves each tour one sample).
     */
    private static Object tourStats(Call c, JsonObject vehicle) {
        Date start = new Date(c.q("startTime", 0) * 1000L), end = new Date(c.q("endTime", Integer.MAX_VALUE) * 1000L);
        List<JsonObject> tours = new ArrayList<>();
        for (JsonObject s : table("samples"))
            if (idOf(vehicle).equals(str(s, "_vid")) && within(s.getAsJsonObject("dr"), "s", start, end))
                tours.add(out(s));
        return new Raw("application/octet-stream", json(tours).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A tour exported as CSV: a header line of its fields and a line of their values. */
    private static Object tourCsv(Call c) {
        String id = c.var("file").replaceAll("\\.csv$", "");
        JsonObject s = found(find(table("samples"), x -> id.equals(str(x, "id"))), "tour");
        List<String> names = new ArrayList<>(), values = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : out(s).entrySet()) {
            JsonObject fields = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : obj("", e.getValue());
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                names.add(f.getKey().isEmpty() ? e.getKey() : e.getKey() + "." + f.getKey());
                values.add(f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "");
            }
        }
        return new Raw("text/csv; charset=utf-8", (String.join(",", names) + "\n" + String.join(",", values) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static Object inspectionItems(Call c, String field) {
        JsonObject body = c.obj();
        JsonObject inspection = found(find(table("inspections"), i -> str(i, "id").equals(str(body, "id"))), "inspection");
        inspection.add(field, body.get("ids"));
        return null;
    }

    private static Object inspectionReports(Call c) {
        found(find(table("inspections"), i -> str(i, "id").equals(c.var("id"))), "inspection");
        List<byte[]> data = new ArrayList<>();
        JsonElement body = c.jsonex(data);
        JsonArray reports = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        if (body.isJsonObject())
            reports.add(body);
        for (int i = 0; i < reports.size(); i++) {
            JsonObject r = reports.get(i).getAsJsonObject();
            r.addProperty("_inspection", c.var("id"));
            table("livereports").add(r);
            if (i < data.size() && data.get(i) != null)
                BLOBS.put("livereport/" + c.var("id") + "/" + str(r, "id"), data.get(i));
        }
        return null;
    }
}
