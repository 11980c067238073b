// The maker's backend's replacement: the service providers (groups) it holds, read from sps.json beside this file; Vehicles serves them under "sps".
package server;

import static server.Backend.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** A group is an SPModel record: i its id, n its name, a its address, o its hotlines, w its staff ... */
final class Groups {
    private static final Path DATA = Path.of("stubs", "server", "sps.json");

    private Groups() {
    }

    /** The groups the backend holds; at first those of the data file, if there is one. */
    static List<JsonObject> groups() throws Exception {
        List<JsonObject> groups = table("sps");
        if (groups.isEmpty() && Files.exists(DATA))
            for (JsonElement group : JsonParser.parseString(Files.readString(DATA)).getAsJsonArray())
                groups.add(group.getAsJsonObject());
        return groups;
    }
}
