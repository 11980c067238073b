/*
 * Converts a vehicle health report between the local inspection report model and this network
 * structure. UUIDs pass through the controller's string conversions, and the inspection time moves
 * between a Date and epoch seconds.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.InspectionReportModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.util.Date;

/**车辆健康报告对象(与网络间传递的结构)。
 *
 */
public class OLNDiagReport {
    public OLUuid uuid;/**ID。*/
    public OLUuid unit_uuid;/**单元ID。*/
    public int checkTime;/**检查时间。Epoch时间（秒）。*/
    public boolean isPassed;/**是否完全通过。*/
    public String title;/**标题。*/
    public int spendTickCount;/**耗费时间。*/

    /**从本地模型类中构造网络模型实例。*/
    public void fromInspectionReportModel(InspectionReportModel model)
    {
        if (model == null)
            return;
        uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getReportID());
        unit_uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(model.getUnitID());
        Date inspectTime = model.getInspectTime();
        // A null inspect time leaves checkTime at its current value. Otherwise milliseconds are
        // divided by 1000 and narrowed to int, so 1500000000000 ms becomes 1500000000.
        if (inspectTime != null)
            checkTime = (int)(inspectTime.getTime() / 1000);
        isPassed = model.isPassed();
        title = model.getTitle();
        spendTickCount = model.getElapsedTime();
    }

    /**创建一个本地模型实例，并填充相关字段。*/
    public InspectionReportModel toInspectionReportModel(){
        InspectionReportModel model = new InspectionReportModel();
        model.setReportID(OLMgrCtrl.GetCtrl().GetUuidToString(uuid));
        model.setUnitID(OLMgrCtrl.GetCtrl().GetUuidToString(unit_uuid));
        // Multiplying by the long 1000L widens before the product, so seconds such as 1500000000
        // do not overflow int when turned back into milliseconds.
        model.setInspectTime(new Date(this.checkTime * 1000L));
        model.setPassed(isPassed);
        model.setTitle(title);
        model.setElapsedTime(spendTickCount);
        return model;
    }
}
