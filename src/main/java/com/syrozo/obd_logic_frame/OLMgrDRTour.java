/*
 * Opens a LiteOrm database of drive-tour records on external storage and answers per-vehicle
 * queries over AnalyticalDrTourModel rows. Init saves the context and opens the database into
 * static fields, so all instances share one handle until Uninit closes and clears it. Each query
 * method checks that handle first and returns 0 or null while it is not open, so Init must run
 * before them.
 */
package com.syrozo.obd_logic_frame;

import android.content.Context;
import android.util.Log;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrTourModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OLMgrDRTour implements IOLMgr {
    public OLMgrDRTour(String stage_name) {
    }

    @Override
    public boolean Init(Context ctx) {
        mCtx = ctx;
        initStatDB(ctx);
        return true;
    }

    @Override
    public boolean Uninit() {
        uninitStatDB();
        return false;
    }

    @Override
    public void prepareUninit() {

    }

    @Override
    public boolean memoryWarning() {
        return false;
    }

    public static String mDBName;
    public static int OIL_All;
    public static int OIL_OPEN = 1;
    public static int OIL_CLOSE = 2;
    public static LiteOrm mLiteOrm;
    public static Context mCtx;

    public static void initStatDB(Context ctx) {
        DataBaseConfig config = new DataBaseConfig(ctx);
        config.dbVersion = 1;
        File dbFile = new File(StaticUtil.GetSDPath(ctx) + "/vehicle_db/analytical");
        if (!dbFile.getParentFile().exists()) {
            Log.e("DBService", "文件夹不存在，新建一个" + "3");
            dbFile.getParentFile().mkdirs();
        }

        // Before the config is used, the version of 1 set above is replaced by 2, and no update
        // listener is registered.
        config.dbName = StaticUtil.GetSDPath(ctx) + "/vehicle_db/analytical/drTour.db";
        config.onUpdateListener = null;
        config.dbVersion = 2;
        // newSingleInstance yields a non-cascading LiteOrm. Because it is stored in a static
        // field, a later Init swaps the handle for every instance.
        mLiteOrm = LiteOrm.newSingleInstance(config);
        mLiteOrm.setDebugged(false);
    }

    private void uninitStatDB() {
        mLiteOrm.close();
        mLiteOrm = null;
    }

    /**
     * Both ids must match exactly. The result is 0 both when no rows match and when the database
     * is closed.
     */
    public long getObjCountByTourId(String VehicleId, String TourId) {
        long count = 0;
        if (mLiteOrm != null) {
            QueryBuilder<AnalyticalDrTourModel> lqb = new QueryBuilder<>(AnalyticalDrTourModel.class).distinct(true).
                    where("Vehicle_id" + " == ?", VehicleId).whereAnd( "Tour_id" + " == ?", TourId);
            count = mLiteOrm.queryCount(lqb);
        }
        return count;
    }


    /**
     * Rows are sorted by begin_time ascending and cut to one, so the list holds at most the
     * vehicle's earliest tour.
     */
    public List<AnalyticalDrTourModel> getFirstTourByVehicleId(String VehicleId) {
        List<AnalyticalDrTourModel> list = null;
        if (mLiteOrm != null) {
            QueryBuilder<AnalyticalDrTourModel> lqb = new QueryBuilder<>(AnalyticalDrTourModel.class).distinct(true).
                      appendOrderAscBy("begin_time").limit(0,1).where("Vehicle_id" + " == ?", VehicleId);
            list = mLiteOrm.query(lqb);
        }
        return list;
    }

    /**
     * Deletion first queries every row matching both ids, then passes that list to delete. The
     * count is what LiteOrm reports removed, or 0 when the database is closed.
     */
    public long delObjCountByTourId(String VehicleId, String TourId) {
        long count = 0;
        if (mLiteOrm != null) {
            QueryBuilder<AnalyticalDrTourModel> lqb = new QueryBuilder<>(AnalyticalDrTourModel.class).distinct(true).
                    where("Vehicle_id" + " == ?", VehicleId).whereAnd( "Tour_id" + " == ?", TourId);
            List<AnalyticalDrTourModel> list = new ArrayList<>();
            list.add(new AnalyticalDrTourModel());
            count = mLiteOrm.delete(mLiteOrm.query(lqb));
        }
        return count;
    }

    /**
     * 得到照片存放目录
     */
    public String getPicWorkPath() {
        // mkdir creates only the last level, so the analytical folder appears only if the work
        // path already exists.
        String sPath = StaticUtil.GetWorkDBPath(mCtx) + "/" + "analytical";
        File path = new File(sPath);
        if (!path.exists()) {
            path.mkdir();
        }
        return sPath;
    }
}
