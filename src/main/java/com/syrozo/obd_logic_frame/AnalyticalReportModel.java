/*
 * Holds one diagnostic analysis report as a row of the dialog_report table, mapped through LiteOrm
 * annotations. Each field is bound to the column named in its @Column, and id is an auto-increment
 * primary key. The fields cover trouble-code count and detail text, the MIL lamp status, readiness
 * monitor statuses as ints, and freeze-frame distances and warm-up counts as strings. The
 * accessors store and return values exactly as given, with no checks or conversion.
 */
package com.syrozo.obd_logic_frame;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 数据分析报告
 */
@Table("dialog_report")
public class AnalyticalReportModel {

    /**
     * AUTO_INCREMENT leaves key assignment to the database on insert; a newly built object holds
     * the Java default 0.
     */
    @Column("id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    /**
     * There is no initializer, so this stays null until set, unlike unitUuid and the other string
     * fields that start as "".
     */
    @Column("vehicle_id")
    private String vehicle_id;

    /**
     * Stored as a plain int and 0 until set; this class gives no meaning to its values.
     */
    @Column("vehicle_type")
    private int vehicle_type;

    /**
     * Null until setReport_id is called, since no default is given.
     */
    @Column("report_id")
    private String report_id;

    /**
     * A long that is 0 until set; nothing here fixes its unit or converts it.
     */
    @Column("report_date_time")
    private long report_date_time; //报告生成时间

    /**
     * Starting at "" means getUnitUuid returns an empty string rather than null unless
     * setUnitUuid(null) is called.
     */
    @Column("unitUuid")
    private String unitUuid = "";

    //---------------------------------------------------------------------------(故障码 dtc_xxx)-----------------
    //故障码个数
    @Column("dtc_count")
    private int dtc_count = 0;

    //故障代码
    @Column("dtc_detail")
    private String dtc_detail = "";

    // ---------------------------------------------------------MIL 状态灯状态----------------------------------
    //MIL 状态灯状态
    @Column("mil_status")
    @Default(value = "0")
    private int mil_status;

    //-----------------------------------------------------------就绪状态 CPR Ready Status(monitor_status_xxx)----------------------
    @Column("monitor_status_pass")
    private int monitor_status_pass = 0;

    //失火
    @Column("monitor_status_misfire")
    private int monitor_status_misfire = 0;

    //燃油系统
    @Column("monitor_status_fuel_system")
    private int monitor_status_fuel_system = 0;

    //组件连续检测
    @Column("monitor_status_components")
    private int monitor_status_components = 0;

    //-----------------------------------------------------------非连续监测----------------------
    //三元催化
    @Column("monitor_status_catalyst")
    private int monitor_status_catalyst = 0;

    //加温型催化剂
    @Column("monitor_status_heated_catalyst")
    private int monitor_status_heated_catalyst = 0;

    //蒸发系统
    @Column("monitor_status_evaporative_system")
    private int monitor_status_evaporative_system = 0;

    //二次空气系统
    @Column("monitor_status_secondary_air_system")
    private int monitor_status_secondary_air_system = 0;

    //空调制冷剂
    @Column("monitor_status_refrigerant")
    private int monitor_status_refrigerant = 0;

    //氧传感器
    @Column("monitor_status_oxygen_sensor")
    private int monitor_status_oxygen_sensor = 0;

    //氧传感器加热器
    @Column("monitor_status_oxygen_sensor_heater")
    private int monitor_status_oxygen_sensor_heater = 0;

    //EGR系统
    @Column("monitor_status_egr_system")
    private int monitor_status_egr_system = 0;

    //----------------------------------------------------自由帧------------------------------------------
    //开启故障灯后行驶里程
    @Column("distance_traveled_with_mil_on")
    private String distance_traveled_with_mil_on = "";

    //清除代码后暖机次数
    @Column("warm_ups_since_codes_cleared")
    private String warm_ups_since_codes_cleared = "";

    //清除代码后行驶里程
    @Column("distance_traveled_since_codes_cleared")
    private String distance_traveled_since_codes_cleared = "";


    /**
     * Returns the stored text unchanged, "" if never set, so any unit or number format is whatever
     * the caller supplied.
     */
    public String getDistance_traveled_since_codes_cleared() {
        return distance_traveled_since_codes_cleared;
    }

    public String getDistance_traveled_with_mil_on() {
        return distance_traveled_with_mil_on;
    }

    /**
     * Nothing ties this count to dtc_detail, so the two can disagree if only one is set.
     */
    public int getDtc_count() {
        return dtc_count;
    }

    /**
     * Starts as "", so a report with no codes set reads as empty text rather than null.
     */
    public String getDtc_detail() {
        return dtc_detail;
    }

    public int getId() {
        return id;
    }

    public int getMil_status() {
        return mil_status;
    }

    /**
     * Like every monitor getter here, it returns the raw int code, 0 if never set; its meaning is
     * defined outside this class.
     */
    public int getMonitor_status_catalyst() {
        return monitor_status_catalyst;
    }

    public int getMonitor_status_components() {
        return monitor_status_components;
    }

    public int getMonitor_status_egr_system() {
        return monitor_status_egr_system;
    }

    public int getMonitor_status_evaporative_system() {
        return monitor_status_evaporative_system;
    }

    public int getMonitor_status_fuel_system() {
        return monitor_status_fuel_system;
    }

    public int getMonitor_status_heated_catalyst() {
        return monitor_status_heated_catalyst;
    }

    public int getMonitor_status_misfire() {
        return monitor_status_misfire;
    }

    public int getMonitor_status_oxygen_sensor() {
        return monitor_status_oxygen_sensor;
    }

    public int getMonitor_status_oxygen_sensor_heater() {
        return monitor_status_oxygen_sensor_heater;
    }

    /**
     * Returns the stored int unchanged, and 0 for a report where it was never set.
     */
    public int getMonitor_status_pass() {
        return monitor_status_pass;
    }

    public int getMonitor_status_refrigerant() {
        return monitor_status_refrigerant;
    }

    public int getMonitor_status_secondary_air_system() {
        return monitor_status_secondary_air_system;
    }

    /**
     * Returns exactly what setReport_date_time stored, and 0 if it was never called.
     */
    public long getReport_date_time() {
        return report_date_time;
    }

    public String getReport_id() {
        return report_id;
    }

    /**
     * Non-null unless null was passed to setUnitUuid, because the field starts as "".
     */
    public String getUnitUuid() {
        return unitUuid;
    }

    /**
     * Can return null for a report whose vehicle_id was never set.
     */
    public String getVehicle_id() {
        return vehicle_id;
    }

    public int getVehicle_type() {
        return vehicle_type;
    }

    public String getWarm_ups_since_codes_cleared() {
        return warm_ups_since_codes_cleared;
    }

    /**
     * Stored as text with no parsing, so a caller holding a number must pass it already formatted,
     * for example 120 as "120".
     */
    public void setDistance_traveled_since_codes_cleared(String distance_traveled_since_codes_cleared) {
        this.distance_traveled_since_codes_cleared = distance_traveled_since_codes_cleared;
    }

    public void setDistance_traveled_with_mil_on(String distance_traveled_with_mil_on) {
        this.distance_traveled_with_mil_on = distance_traveled_with_mil_on;
    }

    /**
     * Any int is accepted, including negative values, and dtc_detail is not updated to match.
     */
    public void setDtc_count(int dtc_count) {
        this.dtc_count = dtc_count;
    }

    /**
     * Passing null replaces the "" default, so later readers of getDtc_detail must handle null.
     */
    public void setDtc_detail(String dtc_detail) {
        this.dtc_detail = dtc_detail;
    }

    /**
     * id is the primary key column, so changing it changes the key this object carries into any
     * ORM save or update.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Any int is stored; the column default of "0" only applies when no value reaches the
     * database.
     */
    public void setMil_status(int mil_status) {
        this.mil_status = mil_status;
    }

    public void setMonitor_status_catalyst(int monitor_status_catalyst) {
        this.monitor_status_catalyst = monitor_status_catalyst;
    }

    public void setMonitor_status_components(int monitor_status_components) {
        this.monitor_status_components = monitor_status_components;
    }

    public void setMonitor_status_egr_system(int monitor_status_egr_system) {
        this.monitor_status_egr_system = monitor_status_egr_system;
    }

    public void setMonitor_status_evaporative_system(int monitor_status_evaporative_system) {
        this.monitor_status_evaporative_system = monitor_status_evaporative_system;
    }

    public void setMonitor_status_fuel_system(int monitor_status_fuel_system) {
        this.monitor_status_fuel_system = monitor_status_fuel_system;
    }

    public void setMonitor_status_heated_catalyst(int monitor_status_heated_catalyst) {
        this.monitor_status_heated_catalyst = monitor_status_heated_catalyst;
    }

    public void setMonitor_status_misfire(int monitor_status_misfire) {
        this.monitor_status_misfire = monitor_status_misfire;
    }

    public void setMonitor_status_oxygen_sensor(int monitor_status_oxygen_sensor) {
        this.monitor_status_oxygen_sensor = monitor_status_oxygen_sensor;
    }

    public void setMonitor_status_oxygen_sensor_heater(int monitor_status_oxygen_sensor_heater) {
        this.monitor_status_oxygen_sensor_heater = monitor_status_oxygen_sensor_heater;
    }

    /**
     * Stores the int as given, with no range check against the other monitor statuses.
     */
    public void setMonitor_status_pass(int monitor_status_pass) {
        this.monitor_status_pass = monitor_status_pass;
    }

    public void setMonitor_status_refrigerant(int monitor_status_refrigerant) {
        this.monitor_status_refrigerant = monitor_status_refrigerant;
    }

    public void setMonitor_status_secondary_air_system(int monitor_status_secondary_air_system) {
        this.monitor_status_secondary_air_system = monitor_status_secondary_air_system;
    }

    /**
     * The value is stored as given, so callers must use one unit for every report.
     */
    public void setReport_date_time(long report_date_time) {
        this.report_date_time = report_date_time;
    }

    /**
     * No uniqueness check is made here; two reports may carry the same report_id.
     */
    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    /**
     * Passing null replaces the "" default, so getUnitUuid can then return null.
     */
    public void setUnitUuid(String unitUuid) {
        this.unitUuid = unitUuid;
    }

    /**
     * No format check, so any string, including null or "", becomes this report's vehicle_id.
     */
    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public void setVehicle_type(int vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    /**
     * Kept as a string like the other freeze-frame values, so a count of 12 must be passed as
     * "12".
     */
    public void setWarm_ups_since_codes_cleared(String warm_ups_since_codes_cleared) {
        this.warm_ups_since_codes_cleared = warm_ups_since_codes_cleared;
    }
}
