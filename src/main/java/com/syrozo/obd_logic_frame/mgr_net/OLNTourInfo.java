/*
 * Converts a trip between the local sample model and this network structure, carrying its time
 * range, positions, distance, timings, fuel figures, hard acceleration and braking counts, and
 * fuel settings. Times become epoch seconds, and each position goes through the point's own
 * location model conversion. The remaining values map field to field, with leftTopPos and
 * rightBottomPos taken from the model's minimum and maximum locations.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.DateRangeModel;
import com.telsano.model.SampleModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;

import java.util.Date;

/**行程(与网络间传递的结构)。*/
public class OLNTourInfo {
    /**
     * Trip ID, converted to and from its string form through the controller.
     */
    public OLUuid uuid;
    public int beginTime, endTime;/**时间。Epoch时间（秒）。*/
    public OLShapePoint beginPos, endPos;/**位置。*/
    public OLShapePoint leftTopPos, rightBottomPos;/**范围。*/
    public int driveDistance;/**行驶距离。*/
    public int driveTime;/**行驶时间。*/
    public int idlingTime;/**怠速时间。*/
    public int heartingTime;/**含热时间。*/
    public float idlingFuel;/**怠速耗油。*/
    public float driveFuel;/**行驶耗油。*/
    public int urgentAcceCnt, urgentDeceCnt;/**急加速、急减速次数。*/
    public int fuelCalcKind;/**耗油计算模式。*/
    public int fuelKind;/**油品种类。*/
    public float fuelPrice;/**单价。*/
    public float vehicleED;/**排量。*/

    /**从本地模型类中构造网络模型实例。*/
    public void fromSampleModel(SampleModel model)
    {
        if (model == null)
            return;
        this.uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getSampleID());
        DateRangeModel dateRange = model.getDateRange();
        // A null start or end leaves that time unchanged. Otherwise milliseconds are divided by
        // 1000 and narrowed to int, so 1500000000123 ms gives 1500000000.
        if (dateRange.getStart() != null)
            this.beginTime = (int)(dateRange.getStart().getTime() / 1000);
        if (dateRange.getEnd() != null)
            this.endTime = (int)(dateRange.getEnd().getTime() / 1000);
        // 位置范围。
        this.beginPos = new OLShapePoint();
        // Each position gets a fresh point, so nothing is shared with points from an earlier
        // conversion.
        this.beginPos.fromLocationModel(model.getStartLocation());
        this.endPos = new OLShapePoint();
        this.endPos.fromLocationModel(model.getEndLocation());
        this.leftTopPos = new OLShapePoint();
        this.leftTopPos.fromLocationModel(model.getMinLocation());
        this.rightBottomPos = new OLShapePoint();
        this.rightBottomPos.fromLocationModel(model.getMaxLocation());
        this.driveDistance = model.getTravelMileage();
        this.driveTime = model.getTravelTime();
        this.idlingTime = model.getIdleTime();
        this.heartingTime = model.getHotTime();
        this.idlingFuel = model.getIdleFuelConsumption();
        this.driveFuel = model.getTravelFuelConsumption();
        this.urgentAcceCnt = model.getAccelCount();
        this.urgentDeceCnt = model.getDecelCount();
        this.fuelCalcKind = model.getFuelConsumptionCalcKind();
        this.fuelKind = model.getFuelNo();
        this.fuelPrice = model.getFuelPrice();
        this.vehicleED = model.getDisplacement();
    }

    /**创建一个本地模型实例，并填充相关字段。*/
    public SampleModel toSampleModel(){
        SampleModel model = new SampleModel();
        model.SetSampleID(OLMgrCtrl.GetCtrl().GetUuidToString(this.uuid));
        DateRangeModel dateRange = new DateRangeModel();
        // The cast to long before multiplying keeps seconds such as 1500000000 from overflowing
        // int.
        dateRange.setStart(new Date((long)this.beginTime * 1000L));
        dateRange.setEnd(new Date((long)this.endTime * 1000L));
        model.setDateRange(dateRange);
        // Null positions are skipped, leaving those locations as the new model sets them.
        if (null != this.beginPos)
            model.setStartLocation(this.beginPos.toLocationModel());
        if (null != this.endPos)
            model.setEndLocation(this.endPos.toLocationModel());
        if (null != this.leftTopPos)
            model.setMinLocation(this.leftTopPos.toLocationModel());
        if (null != this.rightBottomPos)
            model.setMaxLocation(this.rightBottomPos.toLocationModel());
        // The remaining values are copied back one to one with no unit conversion, mirroring
        // fromSampleModel.
        model.setTravelMileage(this.driveDistance);
        model.setTravelTime(this.driveTime);
        model.setIdleTime(this.idlingTime);
        model.setHotTime(this.heartingTime);
        model.setIdleFuelConsumption(this.idlingFuel);
        model.setTravelFuelConsumption(this.driveFuel);
        model.setAccelCount(this.urgentAcceCnt);
        model.setDecelCount(this.urgentDeceCnt);
        model.setFuelConsumptionCalcKind(this.fuelCalcKind);
        model.setFuelNo(this.fuelKind);
        model.setFuelPrice(this.fuelPrice);
        model.setDisplacement(this.vehicleED);
        return model;
    }
}
