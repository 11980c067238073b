/*
 * Maps one row of the SQLite table noise_record through LiteOrm: a report id and report text, the
 * raw sample data as a byte array, the owning vehicle and a creation time. It also holds three
 * flags: whether the report is public, and whether the file and the record have been updated to
 * the server. Some fields are public and also have accessors. The id is assigned by the database
 * on insert.
 */
package com.syrozo.obd_logic_frame.mgr_noise;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 噪音记录SQLite数据表数据类型定义
 */
@Table("noise_record")
public class NoiseReport {

    @Column("id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    /**
     * crate_time is spelled this way in the field, the accessors and the column name, so all three
     * must change together if it is renamed.
     */
    public long getCrate_time() {
        return crate_time;
    }

    public void setCrate_time(long crate_time) {
        this.crate_time = crate_time;
    }

    /**
     * 创建时间*/
    @Column("crate_time")
    public  long crate_time;
    /**
     * 噪音测试报告ID
     */
    @Column("reportId")
    private String reportId = "";

    /**
     * 噪音测试报告
     */
    @Column("noiseReport")
    private String noiseReport = "";

    /**
     * 车辆唯一标识
     */
    @Column("vehicle_uuid")
    public String vehicle_uuid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isUpdateRecord() {
        return isUpdateRecord;
    }

    public void setUpdateRecord(boolean updateRecord) {
        isUpdateRecord = updateRecord;
    }

    /**
     * The accessors drop the is prefix, so isPublic names both this getter and the field. The
     * column default of true does not set the field, which is false in a new object until
     * setPublic is called.
     */
    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isUpdateFile() {
        return isUpdateFile;
    }

    public void setUpdateFile(boolean updateFile) {
        isUpdateFile = updateFile;
    }

    /**
     * 噪音数据
     */
    @Column("noiseItem")
    private byte[] noiseItem;
    /**
     * 是否公开
     */
    @Column("is_public")
    @Default("true")
    public boolean isPublic;

    /**是否更新了文件信息*/
    @Column("updateFile")
    @Default("false")
    public boolean isUpdateFile;
    /**
     * 是否更新服务器*/
    @Column("updateRecord")
    @Default("false")
    public boolean isUpdateRecord;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getNoiseReport() {
        return noiseReport;
    }

    public void setNoiseReport(String noiseReport) {
        this.noiseReport = noiseReport;
    }

    public byte[] getNoiseItem() {
        return noiseItem;
    }

    public void setNoiseItem(byte[] noiseItem) {
        this.noiseItem = noiseItem;
    }

    public String getVehicle_uuid() {
        return vehicle_uuid;
    }

    public void setVehicle_uuid(String vehicle_uuid) {
        this.vehicle_uuid = vehicle_uuid;
    }
}
