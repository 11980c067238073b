/*
 * Converts a list of local unit models into parallel arrays for network transfer, and back again.
 * Each unit's binary data goes to its own temporary file, and that file's path and byte size sit
 * at the same index as the unit's index entry and status. Vehicle links are kept per unit as a
 * comma-separated ID string. They are inverted into one entry per vehicle that lists its unit
 * UUIDs, and rebuilt per unit on the way back, so the arrays must keep matching lengths and order.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.MyUnitModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**我的单元集合对象。（与网络间传递的结构）。
 *
 */
public class OLNMyUnits {
    public OLNUnitIdx[] unitIdxs;/**单元数据索引列表。*/
    public int[] unitAttrs;/**单元属性列表。*/
    public String[] unitBinaryDataFilePaths;/**单元二进制数据文件路径列表。*/
    public int[] unitBinaryDataFileSizes;/**单元二进制数据文件大小列表，单位字节。*/
    public OLNMyVehicleUnits[] unitVehicleInfos;/**车辆单元信息表。*/

    /**
     * Empty arrays rather than null, so a fresh instance converts back to an empty list.
     */
    public OLNMyUnits(){
        unitIdxs = new OLNUnitIdx[0];
        unitAttrs = new int[0];
        unitBinaryDataFilePaths = new String[0];
        unitBinaryDataFileSizes = new int[0];
        unitVehicleInfos = new OLNMyVehicleUnits[0];
    }

    public void fromListMyUnitModel(List<MyUnitModel> myUnits) {
        // A null list leaves the current arrays untouched.
        if (myUnits == null)
            return;
        int cnt = myUnits.size();
        unitIdxs = new OLNUnitIdx[cnt];
        unitAttrs = new int[cnt];
        unitBinaryDataFilePaths = new String[cnt];
        unitBinaryDataFileSizes = new int[cnt];
        // key: vehicleID, value: unit uuid string list.
        Map<String, ArrayList<String>> tVehicleID2UUIDMap = new HashMap<>();
        for (int i = 0; i < cnt; i++)
        {
            MyUnitModel unit = myUnits.get(i);
            unitIdxs[i] = new OLNUnitIdx();
            unitIdxs[i].fromBaseUnitModel(unit);
            unitAttrs[i] = unit.getStatus();
            // The name joins the current milliseconds and the index, so units in one call get
            // distinct names even when the clock does not move between them.
            String filePath = StaticUtil.createCurTmpFilePath(OLMgrCtrl.GetCtrl().mCtx, "unitFile"+System.currentTimeMillis()+"_"+i);
            unitBinaryDataFilePaths[i] = filePath;
            StaticUtil.writeFile(unitBinaryDataFilePaths[i], unit.getData());
            unitBinaryDataFileSizes[i] = unit.getData() == null ? 0 : unit.getData().length;
            String vehicleIDs1 = unit.getVehicles();
            if (vehicleIDs1 != null) {
                // Inverts the link: one unit with vehicles "v1,v2" and another with "v2" give v1
                // -> [first] and v2 -> [first, second]. An ID repeated in one string adds the unit
                // twice.
                String vehicleIDs2[] = vehicleIDs1.split(",");
                for (int j = 0; vehicleIDs2 != null && j < vehicleIDs2.length; j++) {
                    String vehicleID = vehicleIDs2[j];
                    if (tVehicleID2UUIDMap.containsKey(vehicleID)) {
                        ArrayList<String> unitIDs = tVehicleID2UUIDMap.get(vehicleID);
                        unitIDs.add(unit.getUnitID());
                    } else {
                        ArrayList<String> unitIDs = new ArrayList<String>();
                        unitIDs.add(unit.getUnitID());
                        tVehicleID2UUIDMap.put(vehicleID, unitIDs);
                    }
                }
            }

        }
        int j = 0;
        // Entries follow HashMap key order, which does not follow the order in which units or
        // vehicles were seen.
        unitVehicleInfos = new OLNMyVehicleUnits[tVehicleID2UUIDMap.size()];
        for (String s:tVehicleID2UUIDMap.keySet()) {
            ArrayList<String> i = tVehicleID2UUIDMap.get(s);
            unitVehicleInfos[j] = new OLNMyVehicleUnits();
            unitVehicleInfos[j].vehicleUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(s);
            unitVehicleInfos[j].unitUuids = new OLUuid[i.size()];
            for (int k = 0; k < i.size(); k++) {
                unitVehicleInfos[j].unitUuids[k] = OLMgrCtrl.GetCtrl().GetUuidFromString(i.get(k));
            }
            j++;
        }
    }

    /**
     * Returns null rather than a partial list in these cases: there are no indexes, any file's
     * length differs from its recorded size, any file is empty, or any step throws. Otherwise it
     * returns one model per index, in array order.
     */
    public List<MyUnitModel> toListMyUnitModel() {
        List<MyUnitModel> ret = new ArrayList<>();
        if (unitIdxs == null)
            return null;
        try{
            // 遍历填充数据。
            int cnt = unitIdxs.length;
            for (int i = 0; i < cnt; i++){
                // 读取二进制文件内容。
                byte[] data = StaticUtil.readFile(unitBinaryDataFilePaths[i]);
                if (data.length != unitBinaryDataFileSizes[i])
                    return null;
                if (data.length == 0)
                    return null;
                // 填充模型到集合中。
                MyUnitModel model = new MyUnitModel();
                model.setStatus(unitAttrs[i]);
                model.setData(data);
                unitIdxs[i].toBaseUnitModel(model);
                String vehicles = "";
                // Rebuilds the unit's vehicle string by scanning every vehicle entry for this
                // unit's UUID, so vehicle IDs come out comma-joined in the order of
                // unitVehicleInfos.
                for (int j = 0; unitVehicleInfos != null && j < unitVehicleInfos.length; j++) {
                    OLNMyVehicleUnits ent = unitVehicleInfos[j];
                    if (ent.hasUnit(unitIdxs[i].uuid)) {
                        if (vehicles.length() != 0)
                            vehicles += ",";
                        vehicles += OLMgrCtrl.GetCtrl().GetUuidToString(ent.vehicleUuid);
                    }
                }
                model.setVehicles(vehicles);
                ret.add(model);
            }
        }catch (Exception ignored){ret = null;}
        return ret;
    }

}
