/*
 * Stores noise-evaluation reports in a LiteOrm SQLite database under the SD path and builds the
 * JSON object used to upload one. Init opens the database into the static mLiteOrm, which every
 * instance shares, and Uninit closes and clears it. Insert, update, delete and the queries skip
 * the database call, or return null, while that handle is null. insert parses the recording JSON
 * through Gson into NoiseDetail, copies the vehicle id and start time into a NoiseReport, and
 * stores the whole recording gzip-compressed beside the report JSON text. The static
 * getNoiseReportItemReport turns the same recording JSON into a flat upload object with a nested
 * statistical block.
 */
package com.syrozo.obd_logic_frame.mgr_noise;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.syrozo.obd_logic_frame.GZipUtils;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.StaticUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OLMgrNoiseDB implements IOLMgr {

    private List<WeakReference<IOLDelegateMsg>> mListeners;//观察者集合
    /**
     * Static, so it is shared by all instances and the last Init call sets it.
     */
    public static Context mCtx;//全局context
    //数据库
    public static LiteOrm mLiteOrm;

    /**
     * Stores the context and opens the shared database; it always returns true because initStatDB
     * reports no failure.
     */
    @Override
    public boolean Init(Context ctx) {
        mCtx = ctx;
        //初始化数据库
        initStatDB(mCtx);
        return true;
    }

    /**
     * Init must have run first: mLiteOrm is closed without a null check, so a second Uninit
     * without an Init in between would throw.
     */
    @Override
    public boolean Uninit() {
        uninitStatDB();
        return false;
    }

    @Override
    public boolean memoryWarning() {
        return false;
    }

    @Override
    public void prepareUninit() {

    }


    /**
     * ----数据库的初始化
     */
    public static void initStatDB(Context ctx) {
        // db_version starts at 1 and is incremented before the second assignment, so the config
        // passed to newSingleInstance carries version 2.
        DataBaseConfig config = new DataBaseConfig(ctx);
        int db_version = 1;//数据库版本号
        config.dbVersion = db_version;
        //判断文件夹是否存在，不存在新建
        File f = new File(StaticUtil.GetSDPath(ctx) + "/obd2_vehiclemgr/Noise_Report");
        // Only the parent of the Noise_Report path is checked and created, which is
        // obd2_vehiclemgr under the SD path; mkdirs also creates any missing ancestors.
        if (!f.getParentFile().exists()) {
            Log.e("DBService", "文件夹不存在，新建一个7");
            f.getParentFile().mkdirs();
        }
        config.dbName = StaticUtil.GetSDPath(ctx) + "/obd2_vehiclemgr/Evaluation_Report/" + "Noise_Report.db";
        config.onUpdateListener = null;
        db_version++;
        config.dbVersion = db_version;
        // Assigns the shared static handle that every instance method checks before it touches the
        // database.
        mLiteOrm = LiteOrm.newSingleInstance(config);
        // Turns off LiteOrm's debug logging for this handle.
        mLiteOrm.setDebugged(false);
    }

    /**
     * ----数据库的关闭
     */
    private void uninitStatDB() {
        mLiteOrm.close();
        // Clearing the handle makes the null checks in the other methods return early once the
        // database is shut.
        mLiteOrm = null;
    }

    /**
     * 执行插入操作
     */
    public void insert(JSONObject noiseRecording, JSONObject jsonNoiseReport, boolean updateRecord, boolean updateFile, String fileId) {
        // noiseRecording must be NoiseDetail-shaped JSON whose mNoiseRecording member holds
        // vehicle_uuid and start_time. If that member is missing, Gson leaves it null and the next
        // line throws NullPointerException.
        NoiseReport noiseReport = new NoiseReport();
        NoiseRecordingObject noiseRecordingObject = new Gson().fromJson(String.valueOf(noiseRecording), NoiseDetail.class).mNoiseRecording;
        noiseReport.setVehicle_uuid(noiseRecordingObject.vehicle_uuid);
        // start_time becomes crate_time, the column every query below sorts on, newest first.
        noiseReport.setCrate_time(noiseRecordingObject.start_time);
        // If compression fails, the stack trace is printed and noiseItem is saved as null; the
        // save is not aborted.
        byte[] compress = null;
        try {
            // The whole recording JSON text is compressed, including the outer wrapper, not only
            // mNoiseRecording.
            compress = GZipUtils.compress(String.valueOf(noiseRecording));
        } catch (IOException e) {
            e.printStackTrace();
        }

        noiseReport.setNoiseItem(compress);

        // The report is stored as plain JSON text, unlike the compressed recording.
        noiseReport.setNoiseReport(String.valueOf(jsonNoiseReport));

        noiseReport.setUpdateFile(updateFile);
        noiseReport.setUpdateRecord(updateRecord);
        // getBoolean accepts a boolean or the strings true/false. A missing or non-boolean
        // is_public is swallowed here, and the public flag is left unset on the saved row.
        try {
            noiseReport.setPublic(jsonNoiseReport.getBoolean("is_public"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        noiseReport.setReportId(fileId);
        // When the database is closed, the entity built above is dropped without notice.
        if (mLiteOrm != null) {
            mLiteOrm.save(noiseReport);
        }
    }

    /**
     * Writes back an entity read earlier from this database; LiteOrm locates the row through the
     * entity's primary key.
     */
    public void updateEvaluation(NoiseReport noiseReport) {
        if (mLiteOrm != null) {
            mLiteOrm.update(noiseReport);
        }
    }

    /**
     * 根据车辆id获取信息
     */
    public List<NoiseReport> getObjByVehicleId(String vehicle_uuid) {
        // Returns this vehicle's rows whose updateRecord flag is false, newest crate_time first,
        // with duplicate rows removed by distinct. It returns null when the database is closed.
        if (mLiteOrm != null) {
            QueryBuilder<NoiseReport> appendOrderDescBy = new QueryBuilder<NoiseReport>(NoiseReport.class)
                    .appendOrderDescBy("crate_time").distinct(true)
                    .where("vehicle_uuid == ?", vehicle_uuid)
                    .whereAnd("updateRecord == ?", false);
            List<NoiseReport> query = mLiteOrm.query(appendOrderDescBy);
            return query;
        }
        return null;
    }

    /**
     * Returns all rows whose reportId equals the fileId that insert stored, whatever their flags,
     * newest first.
     */
    public List<NoiseReport> getObjByFileId(String fileId) {
        if (mLiteOrm != null) {
            QueryBuilder<NoiseReport> appendOrderDescBy = new QueryBuilder<NoiseReport>(NoiseReport.class)
                    .appendOrderDescBy("crate_time").distinct(true)
                    .where("reportId == ?", fileId);
            List<NoiseReport> query = mLiteOrm.query(appendOrderDescBy);
            return query;
        }
        return null;
    }

    public List<NoiseReport> getObjList(String vehicle_uuid) {
        if (mLiteOrm != null) {
            // The parentheses inside the two clause strings group the condition as vehicle_uuid ==
            // ? AND (updateRecord == ? OR updateFile == ?). Without them, AND would bind tighter,
            // and rows of other vehicles with updateFile false would match. Example: a row for
            // this vehicle with updateRecord true and updateFile false is returned.
            QueryBuilder<NoiseReport> appendOrderDescBy = new QueryBuilder<NoiseReport>(NoiseReport.class)
                    .appendOrderDescBy("crate_time").distinct(true)
                    .where("vehicle_uuid == ?", vehicle_uuid).whereAnd("(updateRecord == ?", false)
                    .whereOr("updateFile== ?)", false);
            List<NoiseReport> query = mLiteOrm.query(appendOrderDescBy);
            return query;
        }
        return null;
    }

    public List<NoiseReport> getNoUpdateFileByVehicleId(String vehicle_uuid) {
        if (mLiteOrm != null) {
            // Returns rows for the vehicle whose updateFile flag is false, whatever updateRecord
            // holds.
            QueryBuilder<NoiseReport> appendOrderDescBy = new QueryBuilder<NoiseReport>(NoiseReport.class)
                    .appendOrderDescBy("crate_time").distinct(true)
                    .where("vehicle_uuid == ?", vehicle_uuid)
                    .whereAnd("updateFile == ?", false);
            List<NoiseReport> query = mLiteOrm.query(appendOrderDescBy);
            return query;
        }
        return null;
    }

    /**
     * 删除一条数据
     */
    public void delObjList(NoiseReport noiseReport) {
        // Deletes the row matching this entity; nothing happens while the database is closed.
        if (mLiteOrm != null) {
            mLiteOrm.delete(noiseReport);
        }
    }

    /**
     * 噪音评估如何换成上传的
     */
    public static JSONObject getNoiseReportItemReport(String Grades, boolean is_public) {
        // Grades is the full recording JSON text, parsed the same way as in insert. String.valueOf
        // returns a non-null String unchanged.
        NoiseDetail noiseDetail = new Gson().fromJson(String.valueOf(Grades), NoiseDetail.class);
        NoiseRecordingObject noiseRecording = noiseDetail.mNoiseRecording;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject jsonNodeEvaluation = null;
        try {
            jsonNodeEvaluation = new JSONObject();
            jsonNodeEvaluation.put("is_public", is_public);    //是否公开
            jsonNodeEvaluation.put("report_type", 10);          //报告类型，噪音评估为10
            jsonNodeEvaluation.put("start_time", noiseRecording.start_time);        //评估开始时间
            jsonNodeEvaluation.put("end_time", noiseRecording.end_time);          //评估结束时间
            jsonNodeEvaluation.put("vehicle_type", noiseRecording.vehicle_type_code);     //车辆类型
            jsonNodeEvaluation.put("vehicle_name", noiseRecording.vehicle_type);        //车辆名称
            jsonNodeEvaluation.put("vehicle_displacement", noiseRecording.vehicle_displacement); //排量
            jsonNodeEvaluation.put("total_distance", noiseRecording.total_distance);     //总行驶里程
            // total_time is the raw difference of the two timestamps, in whatever unit they carry;
            // for example, 1000 and 61000 give 60000.
            jsonNodeEvaluation.put("total_time", noiseRecording.end_time - noiseRecording.start_time);        //总驾驶时长
            // Summary values and per-item statistics go into this nested object, which is sent as
            // statistical.
            JSONObject description = new JSONObject();
            description.put("mWindDesc", noiseRecording.mWindDesc);  // 风速描述
            description.put("City", noiseRecording.City);
            description.put("avg_value", noiseRecording.avg_value);          //平均噪音值
            description.put("mid_value", noiseRecording.mid_value);             //中间值
            description.put("max_value", noiseRecording.max_value);          //最高噪音值
            description.put("max_value_speed", noiseRecording.max_value_speed);  //最高噪音值速度
            description.put("max_value_rpm", noiseRecording.max_value_rpm);     //最高噪音值 转速
            description.put("min_value", noiseRecording.min_value);    //最低噪音值
            description.put("min_value", noiseRecording.min_value);                  //最低噪音值
            description.put("min_value_speed", noiseRecording.min_value_speed);       //最低噪音值速度
            description.put("min_value_rpm", noiseRecording.min_value_rpm);     //最低噪音值 转速


            // Each GradesBig entry adds five keys prefixed with its item_name. For example, an
            // item named X yields X_max_value, X_min_value, X_lower_quartile_value, X_median_value
            // and X_upper_quartile_value. GradesBig and Grades must both be non-null, or these
            // loops throw.
            for (int i = 0; i < noiseRecording.GradesBig.size(); i++) {
                AnalyticalNoiseModel analyticalNoiseModel = noiseRecording.GradesBig.get(i);
                String item_name = analyticalNoiseModel.getItem_name();
                description.put(item_name + "_max_value", analyticalNoiseModel.getMax_value());
                description.put(item_name + "_min_value", analyticalNoiseModel.getMin_value());
                description.put(item_name + "_lower_quartile_value", analyticalNoiseModel.getLower_quartile_value());
                description.put(item_name + "_median_value", analyticalNoiseModel.getMedian_value());
                description.put(item_name + "_upper_quartile_value", analyticalNoiseModel.getUpper_quartile_value());
            }
            // Grades is flattened after GradesBig. JSONObject.put replaces an existing key, so an
            // item_name present in both lists keeps the Grades values.
            for (int i = 0; i < noiseRecording.Grades.size(); i++) {
                AnalyticalNoiseModel analyticalNoiseModel = noiseRecording.Grades.get(i);
                String item_name = analyticalNoiseModel.getItem_name();
                description.put(item_name + "_max_value", analyticalNoiseModel.getMax_value());
                description.put(item_name + "_min_value", analyticalNoiseModel.getMin_value());
                description.put(item_name + "_lower_quartile_value", analyticalNoiseModel.getLower_quartile_value());
                description.put(item_name + "_median_value", analyticalNoiseModel.getMedian_value());
                description.put(item_name + "_upper_quartile_value", analyticalNoiseModel.getUpper_quartile_value());
            }

            jsonNodeEvaluation.put("statistical", description);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException while building returns null instead of a partial object, so
            // callers must check for null.
            return null;
        }

        return jsonNodeEvaluation;

    }

}
