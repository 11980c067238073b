// The maker's backend's replacement: the service providers (groups) it holds, read from the data file sps.json; Vehicles serves them under "sps".
package server;

import static server.Backend.*;

import com.google.gson.JsonObject;

import java.util.List;

/** A group is an SPModel record: i its id, n its name, a its address, o its hotlines, w its staff ... */
final class Groups {
    private Groups() {
    }

    /** The groups the backend holds; at first those of the data file. */
    static List<JsonObject> groups() throws Exception {
        List<JsonObject> groups = table("sps");
        if (groups.isEmpty()) groups.addAll(rows(data("sps.json").getAsJsonArray()));
        return groups;
    }
}
