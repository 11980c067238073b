/*
 * Opens a LiteOrm database of diagnostic reports on external storage and reads a vehicle's
 * AnalyticalReportModel rows: all of them, those with one report id, or those within a time
 * window. Init saves the context and opens the database into static fields shared by all
 * instances, and Uninit closes and clears that handle. Each query returns null while the handle is
 * not open and sorts results newest report_date_time first.
 */
package com.syrozo.obd_logic_frame;

import android.content.Context;
import android.util.Log;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.File;
import java.util.List;

public class OLMgrDiagAnalyticalReport implements IOLMgr {
    public OLMgrDiagAnalyticalReport(String stage_name) {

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
    public static LiteOrm mLiteOrm;
    public static Context mCtx;

    public static void initStatDB(Context ctx) {
        DataBaseConfig config = new DataBaseConfig(ctx);
        config.dbVersion = 1;
        File dbFile = new File(StaticUtil.GetSDPath(ctx) + "/vehicle_db/analytical");
        if (!dbFile.getParentFile().exists()) {
            Log.e("DBService", "文件夹不存在，新建一个" + "4");
            dbFile.getParentFile().mkdirs();
        }

        // The config goes out with version 2, not the 1 set earlier, and with no update listener.
        config.dbName = StaticUtil.GetSDPath(ctx) + "/vehicle_db/analytical/diagReport.db";
        config.onUpdateListener = null;
        config.dbVersion = 2;
        mLiteOrm = LiteOrm.newSingleInstance(config);
        mLiteOrm.setDebugged(false);
    }

    /**
     * Clearing the field after close sends later queries down their null-returning branch instead
     * of to a closed database.
     */
    private void uninitStatDB() {
        mLiteOrm.close();
        mLiteOrm = null;
    }

    /**
     * With a plain id, LIKE behaves as equality, except that SQLite compares ASCII letters
     * case-insensitively and treats % and _ in VehicleId as wildcards.
     */
    public List<AnalyticalReportModel> getAllObjList(String VehicleId) {
        List<AnalyticalReportModel> list = null;
        if (mLiteOrm != null) {
            QueryBuilder<AnalyticalReportModel> lqb = new QueryBuilder<>(AnalyticalReportModel.class).appendOrderDescBy("report_date_time")
                    .where("vehicle_id" + " LIKE ?", VehicleId).distinct(true);
            list = mLiteOrm.query(lqb);
        }
        return list;
    }


    public List<AnalyticalReportModel> getObjListByReportId(String VehicleId,String ReportId) {
        List<AnalyticalReportModel> list = null;
        if (mLiteOrm != null) {
            QueryBuilder<AnalyticalReportModel> lqb = new QueryBuilder<>(AnalyticalReportModel.class).appendOrderDescBy("report_date_time").distinct(true).
                    where("vehicle_id" + " LIKE ?", VehicleId).whereAnd("report_id" + " LIKE ?", ReportId);
            list = mLiteOrm.query(lqb);
        }
        return list;
    }

    /**
     * Both bounds are strict. With beginTime 100 and endTime 200, a report stamped 150 is
     * returned, but ones stamped 100 or 200 are not.
     */
    public List<AnalyticalReportModel> getObjListByTime(String VehicleId,long beginTime,long endTime) {
        List<AnalyticalReportModel> list = null;
        if (mLiteOrm != null) {
            QueryBuilder<AnalyticalReportModel> lqb = new QueryBuilder<>(AnalyticalReportModel.class).appendOrderDescBy("report_date_time").distinct(true).
                    where("vehicle_id" + " LIKE ?", VehicleId).whereAppendAnd().whereGreaterThan("report_date_time", beginTime)
                    .whereAppendAnd().whereLessThan("report_date_time", endTime);
            list = mLiteOrm.query(lqb);
        }
        return list;
    }

    /**
     * 得到照片存放目录
     */
    public String getPicWorkPath() {
        // mkdir makes only this last folder, so it is created only when the work path already
        // exists.
        String sPath = StaticUtil.GetWorkDBPath(mCtx) + "/" + "analytical";
        File path = new File(sPath);
        if (!path.exists()) {
            path.mkdir();
        }
        return sPath;
    }
}
