/*
 * Carries a sample upload request and builds a SampleModel from its tour info and the bytes read
 * from binaryDataFilePath. vehicleUuid takes no part in the conversion.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

import com.telsano.model.SampleModel;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_net.OLNTourInfo;

public class OLNReqFuncParamSampleUploadSample extends OLNReqFuncParam {
    public OLUuid vehicleUuid;
    public OLNTourInfo tourInfo;
    public String binaryDataFilePath;
    public int binaryDataFileSize;

    public SampleModel toSampleModel()
    {
        if(null==tourInfo)
            return null;
        byte[] bc = StaticUtil.readFile(binaryDataFilePath);
        // Returns null unless the file is non-empty and its length equals binaryDataFileSize. For
        // example, a recorded size of 500 with 480 bytes read gives null.
        if(null==bc||binaryDataFileSize!=bc.length||0==bc.length)
            return null;
        SampleModel ret = tourInfo.toSampleModel();
        ret.setData(bc);
        return ret;
    }
}
