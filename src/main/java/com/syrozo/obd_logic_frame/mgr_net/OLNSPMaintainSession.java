/*
 * Converts a maintenance appointment between the local appointment models and this network
 * structure. The info variant first copies the shared appointment fields, then derives a status
 * text from the confirmation flag in the controller's current language. The reverse conversion
 * sends back every field except that status.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.AppointmentInfo;
import com.telsano.model.AppointmentModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.util.Date;

/**维保会话对象(与网络间传递的结构)。*/
public class OLNSPMaintainSession {
    public String linkMan;/**联系人。*/
    public String linkTel;/**联系电话。*/
    public int curDistance;/**当前里程。*/
    public int bespeak;/**预定日期。*/
    public String remark;/**备注。*/
    public String status;/**状态。*/

    /**
     * A null confirmation is shown as unconfirmed, and any language value other than 0 gives the
     * English text.
     */
    public void fromAppointmentInfo(AppointmentInfo appointmentModel)
    {
        if (appointmentModel == null)
            return;
        fromAppointmentModel(appointmentModel);
        // 语言为0时使用中文状态文本。
        if (appointmentModel.isConfirmed() != null)
            status = OLMgrCtrl.GetCtrl().mLanguage == 0 ?
                    (appointmentModel.isConfirmed() ? "确认" : "未确认") :
                    (appointmentModel.isConfirmed() ? "Confirmed" : "Unconfirmed");
        else
            status = OLMgrCtrl.GetCtrl().mLanguage == 0 ? "未确认" : "Unconfirmed";
    }

    public void fromAppointmentModel(AppointmentModel appointmentModel)
    {
        if (appointmentModel == null)
            return;
        // A missing appointment time or mileage becomes 0, not the previous value.
        if (appointmentModel.getAppointTime() != null)
            bespeak = (int)(appointmentModel.getAppointTime().getTime() / 1000);
        else
            bespeak = 0;
        linkMan = appointmentModel.getContactPerson();
        linkTel = appointmentModel.getContactPhone();
        if (appointmentModel.getCurrentMileage() != null)
            curDistance = appointmentModel.getCurrentMileage();
        else
            curDistance = 0;
        remark = appointmentModel.getRemarks();
    }

    public AppointmentModel toAppointmentModel(){
        AppointmentModel model = new AppointmentModel();
        // Widening to long before multiplying keeps seconds such as 1500000000 from overflowing. A
        // bespeak of 0 maps to the epoch start.
        model.setAppointTime(new Date(bespeak * 1000L));
        model.setContactPerson(linkMan);
        model.setContactPhone(linkTel);
        model.setCurrentMileage(curDistance);
        model.setRemarks(remark);
        return model;
    }
}
