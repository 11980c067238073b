// Part of the stand-in for the native OBD core (libobd_logic, not in this repo): the owner's units of one part of the core (diagnosis, warning or instrument units), kept for each signed-in account as the core keeps them: all of them, first listed first, and those put in each vehicle, in order.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_net.OLNMyUnits;
import com.syrozo.obd_logic_frame.mgr_net.OLNMyVehicleUnits;
import com.syrozo.obd_logic_frame.mgr_net.OLNUnitIdx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/** A unit is known by its id, and by the id of the unit it was used from (a found one). */
final class OwnerUnits<U> {
    private static final class Owner<U> {
        final List<U> units = new ArrayList<>();
        /** The units in each vehicle, and the vehicles' ids, by the vehicle's key. */
        final Map<String, List<U>> inVehicles = new HashMap<>();
        final Map<String, OLUuid> vehicles = new HashMap<>();
    }

    private final Map<String, Owner<U>> owners = new HashMap<>();
    private final Function<U, OLUuid> id, parentId;

    OwnerUnits(Function<U, OLUuid> id, Function<U, OLUuid> parentId) {
        this.id = id;
        this.parentId = parentId;
    }

    private Owner<U> owner() {
        return owners.computeIfAbsent(ShadowAdapterGlobal.current().OBDLogic_Global_GetCurAccount(), k -> new Owner<>());
    }

    /** The signed-in owner's units, first listed first. */
    List<U> all() {
        return owner().units;
    }

    U find(OLUuid uuid) {
        for (U unit : all())
            if (id.apply(unit).IsEqual(uuid)) return unit;
        return null;
    }

    /** The owner's unit used from the unit of that id, if any. */
    U usedFrom(OLUuid parentUuid) {
        for (U unit : all())
            if (parentId.apply(unit).IsEqual(parentUuid)) return unit;
        return null;
    }

    /** The unit leaves the owner's units and every vehicle. */
    boolean remove(OLUuid uuid) {
        U unit = find(uuid);
        owner().inVehicles.values().forEach(list -> list.remove(unit));
        return all().remove(unit);
    }

    /** The units in the vehicle, in order. */
    List<U> inVehicle(OLUuid vehicleUuid) {
        Owner<U> me = owner();
        me.vehicles.put(ShadowAdapterGlobal.key(vehicleUuid), ShadowAdapterGlobal.copy(vehicleUuid));
        return me.inVehicles.computeIfAbsent(ShadowAdapterGlobal.key(vehicleUuid), k -> new ArrayList<>());
    }

    /** Puts one of the owner's units in the vehicle at the position; false when it is none of theirs or is there already. */
    boolean insert(OLUuid unitUuid, OLUuid vehicleUuid, int pos) {
        U unit = find(unitUuid);
        List<U> list = inVehicle(vehicleUuid);
        if (unit == null || list.contains(unit)) return false;
        list.add(Math.max(0, Math.min(pos, list.size())), unit);
        return true;
    }

    boolean isIn(OLUuid unitUuid, OLUuid vehicleUuid) {
        U unit = find(unitUuid);
        return unit != null && inVehicle(vehicleUuid).contains(unit);
    }

    boolean takeOut(OLUuid unitUuid, OLUuid vehicleUuid) {
        U unit = find(unitUuid);
        return unit != null && inVehicle(vehicleUuid).remove(unit);
    }

    /**
     * The owner's units as the upload of my units sends them: each one's record (from its info), attr
     * and data, in a file, and the units in each vehicle.
     */
    OLNMyUnits myUnits(Function<U, Object> info, ToIntFunction<U> attr, Function<U, byte[]> data) {
        OLNMyUnits my = new OLNMyUnits();
        List<U> units = all();
        int n = units.size();
        my.unitIdxs = new OLNUnitIdx[n];
        my.unitAttrs = new int[n];
        my.unitBinaryDataFilePaths = new String[n];
        my.unitBinaryDataFileSizes = new int[n];
        for (int i = 0; i < n; i++) {
            U unit = units.get(i);
            byte[] bytes = data.apply(unit);
            my.unitIdxs[i] = ShadowAdapterGlobal.copyFields(info.apply(unit), new OLNUnitIdx());
            my.unitAttrs[i] = attr.applyAsInt(unit);
            my.unitBinaryDataFilePaths[i] = ShadowAdapterGlobal.tmpFile("myunit");
            my.unitBinaryDataFileSizes[i] = bytes.length;
            StaticUtil.writeFile(my.unitBinaryDataFilePaths[i], bytes);
        }
        List<OLNMyVehicleUnits> held = new ArrayList<>();
        Owner<U> me = owner();
        me.inVehicles.forEach((key, list) -> {
            OLNMyVehicleUnits in = new OLNMyVehicleUnits();
            in.vehicleUuid = me.vehicles.get(key);
            in.unitUuids = list.stream().map(u -> ShadowAdapterGlobal.copy(id.apply(u))).toArray(OLUuid[]::new);
            held.add(in);
        });
        my.unitVehicleInfos = held.toArray(new OLNMyVehicleUnits[0]);
        return my;
    }
}
