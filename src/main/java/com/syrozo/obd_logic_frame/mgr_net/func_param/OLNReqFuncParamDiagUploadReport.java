/*
 * Carries a diagnostic report upload request and converts it to and from InspectionReportModel,
 * keeping the report's binary data in a temporary file between the two conversions.
 * fromInspectionReportModel fills the report and the file, but the vehicle and unit ids must be
 * set separately before toInspectionReportModel can succeed.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.InspectionReportModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_net.OLNDiagReport;

public class OLNReqFuncParamDiagUploadReport extends OLNReqFuncParam
{
    public OLUuid vehicleUuid;
    public OLUuid unitUuid;
    public OLNDiagReport report;
    public String filePath;
    public int fileSize;

    public void fromInspectionReportModel(InspectionReportModel inspectionReportModel)
    {
        if(null==inspectionReportModel)
            return;
        // An existing report object is reused and refilled instead of being replaced.
        if(null==report)
            report = new OLNDiagReport();
        report.fromInspectionReportModel(inspectionReportModel);
        byte[] bc = inspectionReportModel.getData();
        // Null or empty data leaves filePath and fileSize unchanged.
        if(null!=bc&&bc.length>0)
        {
            // The millisecond timestamp in the name gives each stored report its own temporary
            // file path.
            filePath = StaticUtil.createCurTmpFilePath(OLMgrCtrl.GetCtrl().mCtx,"diag_report" + System.currentTimeMillis());
            StaticUtil.writeFile(filePath,bc);
            fileSize = bc.length;
        }
    }

    public InspectionReportModel toInspectionReportModel()
    {
        // All five fields must be set, and a zero size counts as no data.
        if(null==report||null==vehicleUuid||null==unitUuid||null==filePath||0==fileSize)
            return null;
        byte[] bc = StaticUtil.readFile(filePath);
        // The file must still hold exactly fileSize bytes. For example, if 2048 was recorded but
        // 1024 bytes are read, null is returned.
        if(null==bc||bc.length!=fileSize)
            return null;
        InspectionReportModel ret = report.toInspectionReportModel();
        ret.setData(bc);
        return ret;
    }
}
