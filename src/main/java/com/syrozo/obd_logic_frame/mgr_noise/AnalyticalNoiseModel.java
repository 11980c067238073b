/*
 * Maps one row of the SQLite table dr_sample_statistic through LiteOrm annotations: each private
 * field binds to the column named in its @Column, and each field has a getter and a setter. A row
 * holds summary statistics for one item, named by item_name and item_title and tied to a vehicle
 * through vehicle_id. It also stores the vehicle speed and engine rpm at the moments the maximum
 * and the minimum occurred. The class computes nothing; its values are filled in by whoever builds
 * the object or by the ORM when it reads a row.
 */
package com.syrozo.obd_logic_frame.mgr_noise;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * SQLite数据表数据类型定义类
 */
@Table("dr_sample_statistic")
public class AnalyticalNoiseModel {

    /**
     * The primary key is declared AUTO_INCREMENT, so the database assigns it on insert. Before
     * that, the int field holds Java's default of 0.
     */
    @Column("id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    @Column("item_name")
    private String item_name;//项目名称

    @Column("item_title")
    private String item_title;//项目标题

    /**
     * Every statistic is a boxed Double, so a value that was never set stays null rather than 0.0.
     * Unboxing it into a double without a null check throws NullPointerException.
     */
    @Column("avg_value")
    private Double avg_value;//平均值

    @Column("max_value")
    private Double max_value;//最大值

    @Column("min_value")
    private Double min_value;//最小值

    @Column("median_value")
    private Double median_value;//中位值

    /**
     * The speed and rpm pairs do not describe the series itself but the driving state at the
     * sample where max_value or min_value was found. They only make sense when set together with
     * those two values.
     */
    @Column("max_value_speed")
    private Double max_value_speed;//最大值发生时候车速

    @Column("min_value_speed")
    private Double min_value_speed;//最小值发生时候车速

    @Column("max_value_rpm")
    private Double max_value_rpm;//最大值发生时候转速

    @Column("min_value_rpm")
    private Double min_value_rpm;//最小值发生时候转速

    @Column("variance_value")
    private Double variance_value;//方差值

    @Column("standard_deviation_value")
    private Double standard_deviation_value;//标准差值

    @Column("upper_quartile_value")
    private Double upper_quartile_value;//上四分位数

    @Column("lower_quartile_value")
    private Double lower_quartile_value;//下四分位数

    /**
     * Unlike the others, this field and its column start with a capital I, and the column string
     * must stay exactly Interquartile_range for rows to map.
     */
    @Column("Interquartile_range")
    private Double Interquartile_range;//四分位间距

    @Column("upper_limit_value")
    private Double upper_limit_value;//上限值

    @Column("lower_limit_value")
    private Double lower_limit_value;//下限值

    @Column("extreme_gap_value")
    private Double extreme_gap_value;//极差值

    @Column("avg_gap_value")
    private Double avg_gap_value;//平均差值

    /**
     * Stored as a String, the vehicle key is the only link from a statistics row back to its
     * vehicle, and nothing here checks it against a vehicle record.
     */
    @Column("vehicle_id")
    private String vehicle_id;//车辆ID

    public Double getAvg_gap_value() {
        return avg_gap_value;
    }

    public Double getAvg_value() {
        return avg_value;
    }

    public Double getExtreme_gap_value() {
        return extreme_gap_value;
    }

    public int getId() {
        return id;
    }

    public Double getInterquartile_range() {
        return Interquartile_range;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_title() {
        return item_title;
    }

    public Double getLower_limit_value() {
        return lower_limit_value;
    }

    public Double getLower_quartile_value() {
        return lower_quartile_value;
    }

    public Double getMax_value() {
        return max_value;
    }

    public Double getMax_value_rpm() {
        return max_value_rpm;
    }

    public Double getMax_value_speed() {
        return max_value_speed;
    }

    public Double getMedian_value() {
        return median_value;
    }

    public Double getMin_value() {
        return min_value;
    }

    public Double getMin_value_rpm() {
        return min_value_rpm;
    }

    public Double getMin_value_speed() {
        return min_value_speed;
    }

    public Double getStandard_deviation_value() {
        return standard_deviation_value;
    }

    public Double getUpper_limit_value() {
        return upper_limit_value;
    }

    public Double getUpper_quartile_value() {
        return upper_quartile_value;
    }

    public Double getVariance_value() {
        return variance_value;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setAvg_gap_value(Double avg_gap_value) {
        this.avg_gap_value = avg_gap_value;
    }

    public void setAvg_value(Double avg_value) {
        this.avg_value = avg_value;
    }

    public void setExtreme_gap_value(Double extreme_gap_value) {
        this.extreme_gap_value = extreme_gap_value;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The parameter is lowercase while the field starts with a capital, so the assignment needs no
     * this. prefix. Giving both the same spelling would require adding the prefix back.
     */
    public void setInterquartile_range(Double interquartile_range) {
        Interquartile_range = interquartile_range;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public void setLower_limit_value(Double lower_limit_value) {
        this.lower_limit_value = lower_limit_value;
    }

    public void setLower_quartile_value(Double lower_quartile_value) {
        this.lower_quartile_value = lower_quartile_value;
    }

    public void setMax_value(Double max_value) {
        this.max_value = max_value;
    }

    public void setMax_value_rpm(Double max_value_rpm) {
        this.max_value_rpm = max_value_rpm;
    }

    public void setMax_value_speed(Double max_value_speed) {
        this.max_value_speed = max_value_speed;
    }

    public void setMedian_value(Double median_value) {
        this.median_value = median_value;
    }

    public void setMin_value(Double min_value) {
        this.min_value = min_value;
    }

    public void setMin_value_rpm(Double min_value_rpm) {
        this.min_value_rpm = min_value_rpm;
    }

    public void setMin_value_speed(Double min_value_speed) {
        this.min_value_speed = min_value_speed;
    }

    public void setStandard_deviation_value(Double standard_deviation_value) {
        this.standard_deviation_value = standard_deviation_value;
    }

    public void setUpper_limit_value(Double upper_limit_value) {
        this.upper_limit_value = upper_limit_value;
    }

    public void setUpper_quartile_value(Double upper_quartile_value) {
        this.upper_quartile_value = upper_quartile_value;
    }

    public void setVariance_value(Double variance_value) {
        this.variance_value = variance_value;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }
}
