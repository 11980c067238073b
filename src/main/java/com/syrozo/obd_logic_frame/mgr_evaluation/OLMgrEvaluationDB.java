/*
 * Stores evaluation reports in a LiteOrm database on external storage and turns report JSON into
 * upload summaries. Init saves the context and opens the static mLiteOrm through initStatDB, and
 * Uninit closes it and clears the field. The insert, update, query and delete methods check
 * mLiteOrm for null first and skip the call, or return null, while it is closed. insert parses the
 * detail JSON through Gson into ReportDetail and saves one EvaluationReport row. The static
 * DealWith methods each build a summary whose racing_type matches one of the report codes below.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.StaticUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des : 生命周期：使用自己数据库创建数据，数据表，并实现增删改查
 */

public class OLMgrEvaluationDB implements IOLMgr {

    /**
     * Set by Init and shared by all instances, since it is static.
     */
    public static Context mCtx;

    /**
     * Because it is static, a second Init replaces the handle for every instance, and Uninit on
     * any instance closes it for all.
     */
    public static LiteOrm mLiteOrm;

    /**
     * Evaluation_straight_line, Throttle_Report, Battery_Report and Safe_Report equal the
     * racing_type literals 0, 1, 2 and 3 that the DealWith methods below write.
     */
    public static final int Evaluation_straight_line = 0, Throttle_Report = 1, Battery_Report = 2, Safe_Report = 3, noise_Report = 10;//evaluation
    public static final int Battery_connectLog = 1001;//evaluation


    /**
     * Always returns true. initStatDB runs synchronously, so the database can be used once this
     * returns.
     */
    public boolean Init(Context ctx) {
        mCtx = ctx;
        initStatDB(mCtx);
        return true;
    }

    /**
     * Returns false after closing. It needs a prior Init, because uninitStatDB dereferences
     * mLiteOrm without a null check.
     */
    public boolean Uninit() {
        uninitStatDB();
        return false;
    }

    public boolean memoryWarning() {
        return false;
    }

    public void prepareUninit() {
    }


    /**
     * Builds the config and makes sure the folder above the Evaluation_Report path exists. It then
     * opens a single LiteOrm instance on Evaluation_Report.db under the same path.
     */
    public static void initStatDB(Context context) {
        DataBaseConfig config = new DataBaseConfig(context);//每次需要变动版本的时候，就根据版本号来进行数据更新
        config.dbVersion = 1;//大版本更新用

        File file = new File(StaticUtil.GetSDPath(context) + "/obd2_vehiclemgr/Evaluation_Report");
        if (!file.getParentFile().exists()) {
            Log.e("DBService", "文件夹不存在，新建一个5");
            file.getParentFile().mkdirs();
        }
        config.dbName = StaticUtil.GetSDPath(context) + "/obd2_vehiclemgr/Evaluation_Report/Evaluation_Report.db";
        config.onUpdateListener = null;
        // This later assignment is the one in effect, so the schema version opened is 2, not 1.
        config.dbVersion = 2;
        mLiteOrm = LiteOrm.newSingleInstance(config);
        mLiteOrm.setDebugged(false); // close the log
    }

    /**
     * Nulling the field after close makes the guarded methods skip their work instead of using a
     * closed handle.
     */
    private void uninitStatDB() {
        mLiteOrm.close();
        mLiteOrm = null;
    }

    /**
     * ReportJsonObject must be non-null and hold an mRecordingObject, since its fields are read
     * without checks. The detail JSON's start_time becomes crate_time, which the queries sort by.
     */
    public void insert(JSONObject jsonObject, JSONObject ReportJsonObject, boolean isUpdateRecord, boolean isUpdateFile, String Reportid) {
        EvaluationReport evaluationReport = new EvaluationReport();
        ReportDetail model = new Gson().fromJson(String.valueOf(ReportJsonObject), ReportDetail.class);
        RecordingObject mRecordingObject = model.mRecordingObject;
        evaluationReport.setVehicle_uuid(mRecordingObject.vehicle_uuid);
        evaluationReport.setCrate_time(mRecordingObject.start_time);
        evaluationReport.setResultData(String.valueOf(jsonObject));
        evaluationReport.setReportDetail(String.valueOf(ReportJsonObject));
        evaluationReport.setUpdateFile(isUpdateFile);
        evaluationReport.setUpdateRecord(isUpdateRecord);

        // If jsonObject lacks a boolean is_public, the exception is printed and isTest keeps its
        // Java default of false. The row is still saved.
        try {
            evaluationReport.setTest(jsonObject.getBoolean("is_public"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        evaluationReport.setReportId(Reportid);

        // While the database is closed, the report is dropped without any error.
        if (mLiteOrm != null) {
            mLiteOrm.save(evaluationReport);
        }
    }


    /**
     * LiteOrm matches the row by its primary key id, so pass an object read from a query or one
     * that has already been saved.
     */
    public void updateEvaluation(EvaluationReport evaluationReport) {
        if (mLiteOrm != null) {
            mLiteOrm.update(evaluationReport);
        }
    }


    /**
     * Returns this vehicle's rows whose updateRecord flag is false, newest crate_time first. It
     * returns null rather than an empty list when the database is closed.
     */
    public List<EvaluationReport> getObjByVehicleId(String vehicle_uuid) {
        if (mLiteOrm != null) {
            QueryBuilder<EvaluationReport> qb = new QueryBuilder<>(EvaluationReport.class)
                    .appendOrderDescBy("crate_time")
                    .distinct(true)
                    .where("vehicle_uuid == ?", vehicle_uuid)

                    // 关键是这一句，在下一个括号外的where,这里需要是false
                    .whereAnd("updateRecord == ?",//(查数据库 and 查数据库) or (查文件 and 查数据库)
                            false);
            List<EvaluationReport> tests = mLiteOrm.query(qb);
            return tests;
        } else {
            return null;
        }
    }


    /**
     * Same as getObjByVehicleId but filters on updateFile being false, and returns null when the
     * database is closed.
     */
    public List<EvaluationReport> getNoUpdateFileByVehicleId(String vehicle_uuid) {
        if (mLiteOrm != null) {
            QueryBuilder<EvaluationReport> qb = new QueryBuilder<>(EvaluationReport.class)
                    .appendOrderDescBy("crate_time")
                    .distinct(true)
                    .where("vehicle_uuid == ?", vehicle_uuid)

                    // 关键是这一句，在下一个括号外的where,这里需要是false
                    .whereAnd("updateFile == ?",
                            false);

            List<EvaluationReport> tests = mLiteOrm.query(qb);
            return tests;
        } else {
            return null;
        }
    }


    /**
     * Lists this vehicle's rows that still lack at least one of the two uploads, newest first, and
     * returns null when the database is closed.
     */
    public List<EvaluationReport> getObjList(String vehicle_uuid) {
        if (mLiteOrm != null) {
            // The opening parenthesis in the whereAnd fragment pairs with the closing one in the
            // whereOr fragment. Together they give vehicle_uuid == ? AND (updateRecord == ? OR
            // updateFile == ?), so editing one fragment without the other breaks the SQL. For
            // example, a row with updateRecord true and updateFile false is returned, but a row
            // with both true is not.
            QueryBuilder<EvaluationReport> qb = new QueryBuilder<>(EvaluationReport.class)
                    .appendOrderDescBy("crate_time")
                    .distinct(true)
                    .where("vehicle_uuid == ?", vehicle_uuid)

                    // 关键是这一句，在下一个括号外的where,这里需要是false
                    .whereAnd("(updateRecord == ?",//(查数据库 and 查数据库) or (查文件 and 查数据库)
                            false)
                    .whereOr("updateFile== ?)",
                            false);

            List<EvaluationReport> tests = mLiteOrm.query(qb);

            return tests;
        } else {
            return null;
        }
    }


    /**
     * Deletes the row that matches the object's id, and does nothing while the database is closed.
     */
    public void delObjList(EvaluationReport evaluationReport) {
        if (mLiteOrm != null) {
            mLiteOrm.delete(evaluationReport);
        }
    }


    /**
     * Parses the straight-line report detail with Gson and returns its summary JSON. A
     * JSONException, such as one from a NaN maxAccG or totalDistance, makes it return null. A
     * malformed familyJson instead throws Gson's unchecked exception out of this method.
     */
    public static JSONObject DealWithEvaluationReport(String familyJson, boolean is_public) {
        try {
            JSONObject mJObject = new JSONObject();
            ReportDetail model = new Gson().fromJson(familyJson, ReportDetail.class);
            LogModel mLogModel = model.mLogModel;
            RecordingObject mRecordingObject = model.mRecordingObject;

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mJObject.put("is_public", is_public);
            mJObject.put("max_acc", mRecordingObject.maxAccG);

            mJObject.put("start_time", mRecordingObject.start_time);
            mJObject.put("end_time", mRecordingObject.end_time);

            mJObject.put("vehicle_type", mRecordingObject.vehicle_type_code);
            mJObject.put("vehicle_name", mRecordingObject.vehicle_type);
            mJObject.put("vehicle_displacement", mRecordingObject.vehicle_displacement);
            mJObject.put("total_distance", mRecordingObject.totalDistance);
            mJObject.put("racing_type", 0);

            JSONObject statistical = new JSONObject();
            {
                // Each Grades adds two keys built from table_name; for a table_name of A, the keys
                // are Atime and Aacc. Speed grades are written after distance grades, so a
                // table_name found in both lists keeps the speed values.
                for (int i = 0; i < mRecordingObject.GradesDistance.size(); i++) {
                    Grades grades = mRecordingObject.GradesDistance.get(i);
                    {
                        statistical.put(grades.table_name + "time", grades.time);
                        statistical.put(grades.table_name + "acc", grades.obd_acceleration_g_from_0);

                    }
                }
                for (int i = 0; i < mRecordingObject.GradesSpeed.size(); i++) {
                    Grades grades = mRecordingObject.GradesSpeed.get(i);
                    {
                        statistical.put(grades.table_name + "time", grades.time);
                        statistical.put(grades.table_name + "acc", grades.obd_acceleration_g_from_0);
                    }
                }
            }
            mJObject.put("statistical", statistical);

            return mJObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Unlike the straight-line summary, is_public is always false here and the caller's
     * statistical object is stored as it is. racing_type 2 marks a battery report.
     */
    public static JSONObject DealWithBatteryReport(String familyJson, JSONObject statistical) {
        try {
            JSONObject mJObject = new JSONObject();
            BatteryReportDetail model = new Gson().fromJson(familyJson, BatteryReportDetail.class);
            BatteryLogModle mLogModel = model.mLogModel;
            BatteryRecordingObject mRecordingObject = model.mRecordingObject;

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mJObject.put("is_public", false);

            mJObject.put("start_time", mRecordingObject.start_time);
            mJObject.put("end_time", mRecordingObject.end_time);

            mJObject.put("vehicle_type", mRecordingObject.vehicle_type_code);
            mJObject.put("vehicle_name", mRecordingObject.vehicle_type);
            mJObject.put("vehicle_displacement", mRecordingObject.vehicle_displacement);
            mJObject.put("vehicle_name", mRecordingObject.vehicle_type);

            mJObject.put("racing_type", 2);

            mJObject.put("statistical", statistical);

            return mJObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Same layout as DealWithBatteryReport, but it parses ThrottleReportDetail and sets
     * racing_type 1.
     */
    public static JSONObject DealWithThrottleReport(String familyJson, JSONObject jsonObject) {
        try {
            JSONObject mJObject = new JSONObject();
            ThrottleReportDetail model = new Gson().fromJson(familyJson, ThrottleReportDetail.class);
            ThrottleLogModle mLogModel = model.mLogModel;
            ThrottleRecordingObject mRecordingObject = model.mRecordingObject;

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mJObject.put("is_public", false);

            mJObject.put("start_time", mRecordingObject.start_time);
            mJObject.put("end_time", mRecordingObject.end_time);

            mJObject.put("vehicle_type", mRecordingObject.vehicle_type_code);
            mJObject.put("vehicle_name", mRecordingObject.vehicle_type);
            mJObject.put("vehicle_displacement", mRecordingObject.vehicle_displacement);
            mJObject.put("vehicle_name", mRecordingObject.vehicle_type);

            mJObject.put("racing_type", 1);

            mJObject.put("statistical", jsonObject);

            return mJObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Takes the recording object directly instead of JSON. statistical must be non-null and is
     * changed in place: it gains the five clear keys before being nested under racing_type 3.
     */
    public static JSONObject DealWithSalfReport(SafeRecordingObject mRecordingObject, JSONObject statistical) {
        try {
            Gson gson = new Gson();
            JSONObject mJObject = new JSONObject();
            mJObject.put("is_public", false);
            mJObject.put("start_time", mRecordingObject.start_time);
            mJObject.put("end_time", mRecordingObject.end_time);
            mJObject.put("vehicle_type", mRecordingObject.vehicle_type_code);
            mJObject.put("vehicle_name", mRecordingObject.vehicle_type);
            mJObject.put("vehicle_displacement", mRecordingObject.vehicle_displacement);
            mJObject.put("vehicle_name", mRecordingObject.vehicle_type);
            mJObject.put("racing_type", 3);
            statistical.put("clearResult", mRecordingObject.clearResult);
            statistical.put("clearBefore", mRecordingObject.clearBefore);
            statistical.put("clearLater", mRecordingObject.clearLater);
            statistical.put("clearRPM", mRecordingObject.clearRPM);
            statistical.put("clearStatus", mRecordingObject.clearStatus);

            mJObject.put("statistical", statistical);

            return mJObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


}
