/*
 * Fills a service-provider group for network use from the local provider model, including its
 * location, contact hotlines and staff members. The service kind is a bit set built from the flag
 * constants below, while the group type is one of the plain numeric codes.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.SPHotlineModel;
import com.telsano.model.SPModel;
import com.telsano.model.SPWaiterModel;
import com.syrozo.obd_logic_frame.OLShapePoint;

import java.util.List;

/**网络商家组(服务提供者)。*/
public class OLNSPGroup {
    public int id;/**组ID。*/
    public OLShapePoint pos;/**商家位置。*/
    public String name;/**商家名称。*/
    public String addr;/**商家地址。*/
    public OLNSPHotline[] hotlines;/**客服电话。*/
    public int serviceKind;/**服务种类, 复合值：保养、维修、车险、道路救援等。*/
    public String logoId;/**图标ID。*/
    public OLNSPGroupMember[] members;/**商家从业人员列表。*/
    public int groupType;/**商家类型。*/
    public static final int OLCBN_GROUP_NULL_ID = 0;

    /**
     * Each service kind is one bit, so kinds combine with OR. Maintenance plus repair is 1 | 2 =
     * 3, and a single kind is tested with AND against its flag.
     */
    public static final int OLCBN_GROUP_SERVICE_KIND_MAINTAIN = (0x00000001);// 保养
    public static final int OLCBN_GROUP_SERVICE_KIND_REPAIR = (0x00000001 << 1);// 维修
    public static final int OLCBN_GROUP_SERVICE_KIND_INSURANCE = (0x00000001 << 2);// 车险
    public static final int OLCBN_GROUP_SERVICE_KIND_SUCCOR = (0x00000001 << 3);// 道路救援
    public static final int OLCBN_GROUP_SERVICE_KIND_LONG_DIST_DIAGNOSE = (0x00000001 << 4);// 远途诊断
    public static final int OLCBN_GROUP_SERVICE_KIND_DRIVE_CARD_YEAR_CHECK = (0x00000001 << 5);// 证件年检
    public static final int OLCBN_GROUP_SERVICE_KIND_VEHICLE_YEAR_CHECK = (0x00000001 << 6);// 车辆年检

    /**
     * Group type codes are distinct whole values, not bits, so they are compared as a whole and
     * never combined.
     */
    public static final int OLCBN_GROUP_TYPE_4S = 101;
    public static final int OLCBN_GROUP_TYPE_InsuranceAgent = 102;
    public static final int OLCBN_GROUP_TYPE_SuccorAgent = 103;
    public static final int OLCBN_GROUP_TYPE_WashVehicleAgent = 104;
    public static final int OLCBN_GROUP_TYPE_HairdressingAgent = 105;
    public static final int OLCBN_GROUP_TYPE_GasStation = 106;
    public static final int OLCBN_GROUP_TYPE_Parking = 107;
    public static final int OLCBN_GROUP_TYPE_Club = 108;
    public static final int OLCBN_GROUP_TYPE_RepairAgent = 109;
    public static final int OLCBN_GROUP_TYPE_RefitAgent = 110;
    public static final int OLCBN_GROUP_TYPE_Other = 999;

    public OLNSPGroup()
    {
    }

    public void fromSPModel(SPModel model)
    {
        if (model == null)
            return;
        this.id = model.getSPID();
        this.groupType = model.getType();
        // A new point is always created. A missing longitude or latitude leaves that axis as the
        // new point sets it.
        this.pos = new OLShapePoint();
        if (model.getBusinessAddressLongitude() != null)
            this.pos.x = (int)(model.getBusinessAddressLongitude() * 100000.0F);
        if (model.getBusinessAddressLatitude() != null)
            this.pos.y = (int)(model.getBusinessAddressLatitude() * 100000.0F);
        this.serviceKind = model.getServices();
        this.name = model.getSPName();
        this.addr = model.getBusinessAddress();
        this.logoId = model.getLogoID();
        List<SPHotlineModel> hotlines = model.getHotlines();
        // A null or empty list leaves hotlines as it was, which is null on a new instance.
        // Otherwise each entry is converted in list order.
        if (hotlines != null && hotlines.size() > 0){
            int cnt = hotlines.size();
            this.hotlines = new OLNSPHotline[cnt];
            for (int i = 0; i < cnt; i++){
                this.hotlines[i] = new OLNSPHotline();
                this.hotlines[i].fromSPHotlineModel(hotlines.get(i));
            }
        }
        List<SPWaiterModel> waiters = model.getWaiters();
        // Staff members follow the same rule as hotlines.
        if (waiters != null && waiters.size() > 0){
            int cnt = waiters.size();
            this.members = new OLNSPGroupMember[cnt];
            for (int i = 0; i < cnt; i++){
                this.members[i] = new OLNSPGroupMember();
                this.members[i].fromSPWaiterModel(waiters.get(i));
            }
        }
    }
}
