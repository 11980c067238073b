/*
 * Maps one saved evaluation report to a row of the evaluation_record table through LiteOrm
 * annotations. OLMgrEvaluationDB.insert fills it from a summary JSON and a detail JSON and keeps
 * both as text. The queries there select rows by vehicle_uuid, order them by crate_time and filter
 * on the two upload flags. Some field names differ from their column names, so query strings must
 * use the column names.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("evaluation_record")
public class EvaluationReport {
    @Column("id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;//自增长主键，对象保存后，该字段会被设置成新值

    @Column("reportId")//创建表列，指定列名为另一个名字
    private String reportId = "";

    @Column("vehicle_uuid")//创建表列，指定列名为另一个名字
    public String vehicle_uuid;

    /**
     * insert fills this from the detail JSON's start_time, and all vehicle queries sort on this
     * column with the newest first.
     */
    @Column("crate_time")//创建表列，指定列名为另一个名字
    public long crate_time;

    /**
     * Summary JSON text from one of the DealWith methods, as passed to insert.
     */
    @Column("resultData")//创建表列，指定列名为另一个名字
    private String resultData = "";

    /**
     * Full report detail JSON text; insert also parses it to get vehicle_uuid and crate_time.
     */
    @Column("ReportDetail")//创建表列，指定列名为另一个名字
    private String ReportDetail = "";

    /**
     * Queries name this column updateFile and the next one updateRecord. getObjList treats a row
     * as pending while either flag is false.
     */
    @Column("updateFile")
    @Default("false")//默认值
    public boolean isUpdateFile = false;

    @Column("updateRecord")
    @Default("false")//默认值
    public boolean isUpdateRecord = false;

    /**
     * insert sets this from the summary JSON's is_public value and leaves it false when that key
     * is missing.
     */
    @Column("is_test")
    @Default("true")//默认值,true是
    public boolean isTest;

    public long getCrate_time() {
        return crate_time;
    }

    public int getId() {
        return id;
    }

    public String getReportDetail() {
        return ReportDetail;
    }

    public String getReportId() {
        return reportId;
    }

    public String getResultData() {
        return resultData;
    }

    public String getVehicle_uuid() {
        return vehicle_uuid;
    }

    public boolean isTest() {
        return isTest;
    }

    public boolean isUpdateFile() {
        return isUpdateFile;
    }

    public boolean isUpdateRecord() {
        return isUpdateRecord;
    }

    public void setCrate_time(long crate_time) {
        this.crate_time = crate_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReportDetail(String reportDetail) {
        ReportDetail = reportDetail;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public void setUpdateFile(boolean updateFile) {
        isUpdateFile = updateFile;
    }

    public void setUpdateRecord(boolean updateRecord) {
        isUpdateRecord = updateRecord;
    }

    public void setVehicle_uuid(String vehicle_uuid) {
        this.vehicle_uuid = vehicle_uuid;
    }
}
