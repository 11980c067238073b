/*
 * A LiteOrm-mapped row of the "dr_sample" table recording one tour of one vehicle, with its begin
 * and end times as long values. It only stores and returns what its setters receive.
 */
package com.syrozo.obd_logic_frame.mgr_db;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("dr_sample")
public class AnalyticalDrTourModel {
    /**
     * The database assigns this key on insert through AUTO_INCREMENT, so it is 0 on an object that
     * has not been saved.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("Id")
    private int Id;
    @Column("Tour_id")
    private String Tour_id;
    @Column("Vehicle_id")
    private String Vehicle_id;
    /**
     * The times are raw longs, and nothing here checks that end_time is not before begin_time.
     */
    @Column("begin_time")
    private long begin_time;
    @Column("end_time")
    private long end_time;

    public long getBegin_time() {
        return begin_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getId() {
        return Id;
    }

    public String getTour_id() {
        return Tour_id;
    }

    public String getVehicle_id() {
        return Vehicle_id;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setTour_id(String tour_id) {
        Tour_id = tour_id;
    }

    public void setVehicle_id(String vehicle_id) {
        Vehicle_id = vehicle_id;
    }

}
