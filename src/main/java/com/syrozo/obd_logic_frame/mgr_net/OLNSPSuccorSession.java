/*
 * Converts a roadside rescue request between the local request models and this network structure.
 * The info variant copies the request fields, then sets a status text from the confirmation flag
 * in the controller's language. The reverse conversion sends back everything but that status.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.RescueRequestInfo;
import com.telsano.model.RescueRequestModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;

import java.util.Date;

/**道路救援会话。*/
public class OLNSPSuccorSession {
    public int bespeak;/**预约时间。epoch时间（秒）。*/
    public String linkMan;/**联系人。*/
    public String linkTel;/**联系电话。*/
    public String remark;/**备注。*/
    public OLShapePoint locPos;/**位置。*/
    public String posAddr;/**地址。*/
    public int succorKind;/**服务种类。*/
    public String status;/**状态。*/

    /**
     * Equals the number of kind constants below, seven. The kind values are 1 to 6 plus 255, so
     * this count is not an upper bound on a kind value.
     */
    static final public int OLCBN_SP_SUCCOR_KIND_COUNT = 7;
    static final public int OLCBN_SP_SUCCOR_KIND_NoOio = 1;/**没油*/
    static final public int OLCBN_SP_SUCCOR_KIND_Anchor = 2;/**抛锚*/
    static final public int OLCBN_SP_SUCCOR_KIND_TyreBlast = 3;/**爆胎*/
    static final public int OLCBN_SP_SUCCOR_KIND_Water = 4;/**进水*/
    static final public int OLCBN_SP_SUCCOR_KIND_PumpElectricity = 5;/**打电*/
    static final public int OLCBN_SP_SUCCOR_KIND_TrailCar = 6;/**拖车*/
    static final public int OLCBN_SP_SUCCOR_KIND_OTHER = 255;/**其他*/

    /**
     * A null confirmation reads as unconfirmed. Language 0 picks the Chinese text and any other
     * value the English.
     */
    public void fromRescueRequestInfo(RescueRequestInfo appointmentModel)
    {
        if (appointmentModel == null)
            return;
        fromRescueRequestModel(appointmentModel);
        // 语言为0时使用中文状态文本。
        if (appointmentModel.isConfirmed() != null)
            status = OLMgrCtrl.GetCtrl().mLanguage == 0 ?
                    (appointmentModel.isConfirmed() ? "确认" : "未确认") :
                    (appointmentModel.isConfirmed() ? "Confirmed" : "Unconfirmed");
        else
            status = OLMgrCtrl.GetCtrl().mLanguage == 0 ? "未确认" : "Unconfirmed";
    }

    public void fromRescueRequestModel(RescueRequestModel rescueRequestModel)
    {
        if (rescueRequestModel == null)
            return;
        // A missing appointment time becomes 0 seconds.
        if (rescueRequestModel.getAppointTime() != null)
            this.bespeak = (int)(rescueRequestModel.getAppointTime().getTime() / 1000);
        else
            this.bespeak = 0;
        this.linkMan = rescueRequestModel.getContactPerson();
        this.linkTel = rescueRequestModel.getContactPhone();
        this.remark = rescueRequestModel.getRemarks();
        // Coordinates are copied as given, with no scaling. A missing one leaves that axis as the
        // new point sets it.
        this.locPos = new OLShapePoint();
        if (rescueRequestModel.getLongitude() != null)
            this.locPos.x = rescueRequestModel.getLongitude();
        if (rescueRequestModel.getLatitude() != null)
            this.locPos.y = rescueRequestModel.getLatitude();
        this.posAddr = rescueRequestModel.getLocation();
        // A null type keeps the previous succorKind, unlike the time, which resets to 0.
        if (rescueRequestModel.getType() != null)
            this.succorKind = rescueRequestModel.getType();
    }

    public RescueRequestModel toRescueRequestModel(){
        RescueRequestModel rescueRequestInfo = new RescueRequestModel();
        // Seconds widen to long before multiplying, so large values do not overflow int.
        rescueRequestInfo.setAppointTime(new Date(bespeak * 1000L));
        rescueRequestInfo.setContactPerson(linkMan);
        rescueRequestInfo.setContactPhone(linkTel);
        rescueRequestInfo.setRemarks(remark);
        // A null position leaves longitude and latitude unset on the outgoing model.
        if (null != this.locPos) {
            rescueRequestInfo.setLongitude(this.locPos.x);
            rescueRequestInfo.setLatitude(this.locPos.y);
        }
        rescueRequestInfo.setLocation(posAddr);
        rescueRequestInfo.setType(succorKind);
        return rescueRequestInfo;
    }
}
