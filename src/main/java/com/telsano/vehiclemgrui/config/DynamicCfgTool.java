/*
 * Static helpers keep the dynamic configuration in storage. Each call loads the whole DynamicCfg
 * as JSON through ActionLog with the OLMgrCtrl context, works on its item list in memory, and
 * writes the whole object back when it changes. Nothing is cached, so each call sees the last
 * saved state, and a change is lost unless saveDynamic runs. Adding and updating first call
 * isNoConflict, which loads the configuration again to check RPM overlap among items of the same
 * vehicle.
 */
package com.telsano.vehiclemgrui.config;

import com.google.gson.Gson;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.util.ArrayList;

public class DynamicCfgTool {

    /**
     * Matches by Id alone across all vehicles, removes the first match and saves at once. Returns
     * false and saves nothing when no Id matches.
     */
    public  static Boolean delDynamicItemById(String dynamicId,String VehicleId)
    {
        DynamicCfg dynamicCfg = getDynamic();
        for (int i=0;i<dynamicCfg.getDynamicCfgItemArrayList().size();i++)
        {
            if (dynamicCfg.getDynamicCfgItemArrayList().get(i).getId().equals(dynamicId))
            {
                dynamicCfg.getDynamicCfgItemArrayList().remove(i);
                saveDynamic(dynamicCfg);
                return true;
            }
        }
        return false;
    }

    /**
     * When Gson yields null, as for a null or empty string, a fresh empty DynamicCfg is returned,
     * so callers can always read the list.
     */
    public  static DynamicCfg getDynamic()
    {
        String str =  ActionLog.getDynamicConfig(OLMgrCtrl.GetCtrl().mCtx);
        Gson gson = new Gson();
        DynamicCfg obj = gson.fromJson(str, DynamicCfg.class);
        if (obj==null)
        {
            obj = new DynamicCfg();
        }
        return  obj;
    }

    /**
     * Returns a new list with the stored items whose VehicleId equals the argument. The items come
     * from a fresh load, so editing them changes nothing in storage until it is saved.
     */
    public  static  ArrayList<DynamicCfgItem> getDynamicItemByVehicleId(String VehicleId)
    {
        DynamicCfg dynamicCfg = getDynamic();
        ArrayList<DynamicCfgItem> arrayList = new ArrayList<>();
        for (int i=0;i<dynamicCfg.getDynamicCfgItemArrayList().size();i++)
        {
            DynamicCfgItem dynamicCfgItem = dynamicCfg.getDynamicCfgItemArrayList().get(i);
            if (dynamicCfgItem.getVehicleId().equals(VehicleId))
            {
                arrayList.add(dynamicCfgItem);
            }
        }
        return arrayList;
    }
    /**
     * Conflict means another item for the same vehicle, with a different Id, whose inclusive range
     * overlaps the new inclusive range. For example, 1000–2000 against a new 2000–3000 conflicts. An
     * equal Id is skipped so an item can be updated in place.
     */
    public  static  Boolean isNoConflict(DynamicCfgItem dynamicCfgItem)
    {
        DynamicCfg dynamicCfg = getDynamic();
        // Starts true and can only turn false, so one overlapping item is enough; the loop still
        // scans every item.
        Boolean result = true;
        for (int i=0;i<dynamicCfg.getDynamicCfgItemArrayList().size();i++)
        {
            DynamicCfgItem dynamicCfgItem1 = dynamicCfg.getDynamicCfgItemArrayList().get(i);
            // Items of other vehicles never conflict.
            if (!dynamicCfgItem1.getVehicleId().equals(dynamicCfgItem.getVehicleId()))
            {
                continue;
            }
            // Two inclusive ranges share a value when each min is at most the other's max.
            if (dynamicCfgItem.getRpmMin()<=dynamicCfgItem1.getRpmMax() && dynamicCfgItem1.getRpmMin()<=dynamicCfgItem.getRpmMax())
            {
                if (!dynamicCfgItem1.getId().equals(dynamicCfgItem.getId()))
                   result = false;
            }
            // Also flags an existing range that contains the new item's upper bound.
            if (dynamicCfgItem1.getRpmMin()<=dynamicCfgItem.getRpmMax() && dynamicCfgItem.getRpmMax()<=dynamicCfgItem1.getRpmMax())
            {
                if (!dynamicCfgItem1.getId().equals(dynamicCfgItem.getId()))
                    result = false;
            }
        }
        return result;
    }
    /**
     * Overwrites the whole stored configuration with the JSON of the given object.
     */
    public  static void saveDynamic(DynamicCfg dynamicCfg)
    {
        Gson gson = new Gson();
        String str =  gson.toJson(dynamicCfg);
        ActionLog.saveDynamicConfig(OLMgrCtrl.GetCtrl().mCtx,str);
    }
    /**
     * Appends without looking for an existing item with the same Id. Because isNoConflict skips
     * equal Ids, such a duplicate passes the check. Returns false and saves nothing on overlap.
     */
    public  static Boolean saveDynamicItem(DynamicCfgItem dynamicCfgItem)
    {
        DynamicCfg dynamicCfg = getDynamic();
        if (isNoConflict(dynamicCfgItem))
        {
            dynamicCfg.getDynamicCfgItemArrayList().add(dynamicCfgItem);
            saveDynamic(dynamicCfg);
            return true;
        }
        return false;
    }

    /**
     * Replaces the first item with the same Id at its list position and saves. Returns false when
     * no Id matches or the new range overlaps another item. If the item's VehicleId changed, the
     * check runs against the new vehicle's items.
     */
    public  static Boolean updateDynamicItemByItemId(DynamicCfgItem dynamicCfgItem)
    {
        DynamicCfg dynamicCfg = getDynamic();
        for (int i=0;i<dynamicCfg.getDynamicCfgItemArrayList().size();i++)
        {
            if (dynamicCfg.getDynamicCfgItemArrayList().get(i).getId().equals(dynamicCfgItem.getId()))
            {
                if (isNoConflict(dynamicCfgItem)==true)
                {
                    dynamicCfg.getDynamicCfgItemArrayList().set(i,dynamicCfgItem);
                    saveDynamic(dynamicCfg);
                    return true;
                }
            }
        }
        return  false;
    }
}
