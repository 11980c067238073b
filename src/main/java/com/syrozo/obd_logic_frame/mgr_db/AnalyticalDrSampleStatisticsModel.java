/*
 * A persistent row of the "dr_sample_statistic" table, mapped through LiteOrm annotations, holding
 * one set of summary statistics for one PID within one tour of one vehicle. The class computes
 * nothing itself. Each statistic, limit, time and list is stored exactly as its setter receives
 * it, and the getter returns it unchanged. So nothing here keeps related values consistent, such
 * as variance and standard deviation, or quartiles and the interquartile range. The boxed Double
 * fields stay null until they are set, while the primitive id, Pid_id and sample times default to
 * 0.
 */
package com.syrozo.obd_logic_frame.mgr_db;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.util.ArrayList;
import java.util.List;

@Table("dr_sample_statistic")
public class AnalyticalDrSampleStatisticsModel {
    /**
     * With AUTO_INCREMENT the database assigns this key on insert, so it stays 0 on an object that
     * has not been saved.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("id")
    private int id;
    /**
     * The tour and vehicle ids are plain strings, and nothing in this class ties them to rows of
     * any other table.
     */
    @Column("tour_id")
    private String tour_id;
    @Column("vehicle_id")
    private String vehicle_id;
    @Column("pid_id")
    private int Pid_id;
    @Column("max_value")
    private Double max_value;
    @Column("min_value")
    private Double min_value;
    @Column("avg_value")
    private Double avg_value;
    @Column("max_outlier_value")
    private Double max_outlier_value;
    @Column("min_outlier_value")
    private Double min_outlier_value;
    @Column("avg_gap_value")
    private Double avg_gap_value;
    @Column("extreme_gap_value")
    private Double extreme_gap_value;
    @Column("standard_deviation_value")
    private Double standard_deviation_value;
    @Column("variance_value")
    private Double variance_value;
    @Column("lower_quartile_value")
    private Double lower_quartile_value;
    @Column("median_value")
    private Double median_value;
    @Column("upper_quartile_value")
    private Double upper_quartile_value;
    @Column("upper_limit_value")
    private Double upper_limit_value;
    @Column("lower_limit_value")
    private Double lower_limit_value;
    @Column("Interquartile_range")
    private Double Interquartile_range;
    /**
     * The sample window is kept as long values, while collect_begin_time and collect_end_time
     * below are kept as text. Nothing here converts between the two or checks one against the
     * other.
     */
    @Column("begin_sample_time")
    private long begin_sample_time;
    @Column("end_sample_time")
    private long end_sample_time;
    @Column("pid_name")
    private String pid_name;
    @Column("pid_unit")
    private String pid_unit;
    @Column("collect_begin_time")
    private String collect_begin_time;
    @Column("collect_end_time")
    private String collect_end_time;
    /**
     * Both limit lists start as empty lists rather than null, so callers can add to them without
     * setting them first.
     */
    @Column("ex_upper_limit_set")
    private List<Double> ex_upper_limit_set = new ArrayList<>();
    @Column("ex_lower_limit_set")
    private List<Double> ex_lower_limit_set = new ArrayList<>();

    public Double getAvg_gap_value() {
        return avg_gap_value;
    }

    public Double getAvg_value() {
        return avg_value;
    }

    /**
     * Reads begin_sample_time even though the accessor is named after the tour; setBegin_Tour_Time
     * writes that same field.
     */
    public long getBegin_Tour_Time() {
        return begin_sample_time;
    }

    /**
     * Reads end_sample_time, the field that setEnd_Tour_Time writes.
     */
    public long getEnd_Tour_Time() {
        return end_sample_time;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object.
     */
    public List<Double> getEx_lower_limit_set() {
        return ex_lower_limit_set;
    }

    /**
     * Same as the lower list: the caller gets the live list held by this object.
     */
    public List<Double> getEx_upper_limit_set() {
        return ex_upper_limit_set;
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

    public Double getLower_limit_value() {
        return lower_limit_value;
    }

    public Double getLower_quartile_value() {
        return lower_quartile_value;
    }

    public Double getMax_outlier_value() {
        return max_outlier_value;
    }

    public Double getMax_value() {
        return max_value;
    }

    public Double getMedian_value() {
        return median_value;
    }

    public Double getMin_outlier_value() {
        return min_outlier_value;
    }

    public Double getMin_value() {
        return min_value;
    }

    public int getPid_id() {
        return Pid_id;
    }

    public Double getStandard_deviation_value() {
        return standard_deviation_value;
    }

    public String getTour_id() {
        return tour_id;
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

    public void setBegin_Tour_Time(long begin_sample_time) {
        this.begin_sample_time = begin_sample_time;
    }

    public void setEnd_Tour_Time(long end_sample_time) {
        this.end_sample_time = end_sample_time;
    }

    /**
     * Replaces the list reference outright. Passing null undoes the empty-list default, and the
     * getter will then return null.
     */
    public void setEx_lower_limit_set(List<Double> ex_lower_limit_set) {
        this.ex_lower_limit_set = ex_lower_limit_set;
    }

    /**
     * Same replacement rule as the lower list: null is stored as given.
     */
    public void setEx_upper_limit_set(List<Double> ex_upper_limit_set) {
        this.ex_upper_limit_set = ex_upper_limit_set;
    }

    public void setExtreme_gap_value(Double extreme_gap_value) {
        this.extreme_gap_value = extreme_gap_value;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * No "this." is needed because the parameter differs from the capitalised field only in case.
     */
    public void setInterquartile_range(Double interquartile_range) {
        Interquartile_range = interquartile_range;
    }

    public void setLower_limit_value(Double lower_limit_value) {
        this.lower_limit_value = lower_limit_value;
    }

    public void setLower_quartile_value(Double lower_quartile_value) {
        this.lower_quartile_value = lower_quartile_value;
    }

    public void setMax_outlier_value(Double max_outlier_value) {
        this.max_outlier_value = max_outlier_value;
    }

    public void setMax_value(Double max_value) {
        this.max_value = max_value;
    }

    public void setMedian_value(Double median_value) {
        this.median_value = median_value;
    }

    public void setMin_outlier_value(Double min_outlier_value) {
        this.min_outlier_value = min_outlier_value;
    }

    public void setMin_value(Double min_value) {
        this.min_value = min_value;
    }

    /**
     * Writes the capitalised field directly, since the parameter name differs from it in case.
     */
    public void setPid_id(int pid_id) {
        Pid_id = pid_id;
    }

    public void setStandard_deviation_value(Double standard_deviation_value) {
        this.standard_deviation_value = standard_deviation_value;
    }

    public void setTour_id(String tour_id) {
        this.tour_id = tour_id;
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

    public String getPid_name() {
        return pid_name;
    }

    public void setPid_name(String pid_name) {
        this.pid_name = pid_name;
    }

    public String getPid_unit() {
        return pid_unit;
    }

    public void setPid_unit(String pid_unit) {
        this.pid_unit = pid_unit;
    }

    public String getCollect_begin_time() {
        return collect_begin_time;
    }

    public void setCollect_begin_time(String collect_begin_time) {
        this.collect_begin_time = collect_begin_time;
    }

    public String getCollect_end_time() {
        return collect_end_time;
    }

    public void setCollect_end_time(String collect_end_time) {
        this.collect_end_time = collect_end_time;
    }
}
