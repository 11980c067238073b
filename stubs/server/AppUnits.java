// The maker's backend's replacement: the app's own check units (the annual check, safe clearing, the automatic checks), which the app names by fixed ids, served from app_units.json.
package server;

import static server.Backend.*;

import android.os.Parcel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;

import java.io.IOException;

/**
 * A unit of the file has its id (32 hex digits), title, start condition and check items (an item's
 * id, then its sub items' ids, as the core's mode monitor items number them); its data is its plan
 * as the core keeps a unit's data: the dashboard as a Parcel.
 */
final class AppUnits {
    private AppUnits() {
    }

    /** The app's own unit of this id, in either text form (with hyphens or not, any case); null if none. */
    static JsonObject unit(String id) throws IOException {
        return find(rows(data("app_units.json").getAsJsonArray()), u -> id.replace("-", "").equalsIgnoreCase(str(u, "id")));
    }

    static Raw dataOf(JsonObject unit) {
        OLDiagDashBoard board = new OLDiagDashBoard(1);
        board.modeDB.startCond = (int) num(unit, "start");
        JsonArray items = unit.getAsJsonArray("items");
        int[] ids = new int[items.size()];
        int[][] subs = new int[items.size()][];
        for (int i = 0; i < ids.length; i++) {
            JsonArray item = items.get(i).getAsJsonArray();
            ids[i] = item.get(0).getAsInt();
            subs[i] = new int[item.size() - 1];
            for (int j = 1; j < item.size(); j++)
                subs[i][j - 1] = item.get(j).getAsInt();
        }
        board.modeDB.SetRootItemIds(ids, subs);
        Parcel parcel = Parcel.obtain();
        try {
            board.writeToParcel(parcel, 0);
            return new Raw("application/octet-stream", parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }
}
