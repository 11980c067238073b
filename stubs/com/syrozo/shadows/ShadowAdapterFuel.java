// Stand-in for the fuel part of the native OBD core (libobd_logic, not in this repo): the fuel statistics of a period ask the backend through the core's request (StatGetFuelSamples, ShadowAdapterDR's stat) and keep a sample for each trip that came; the live fuel readings come only from the dongle and stay empty.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterFuel;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelGasSample;
import com.syrozo.obd_logic_frame.mgr_net.OLNTourInfo;
import com.telsano.model.SampleModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Implements(AdapterFuel.class)
public class ShadowAdapterFuel {
    /** AdapterFuel's message: samples found. */
    private static final int MSG_SAMPLES_FOUND = 1;

    private final List<SampleModel> samples = new ArrayList<>();
    private boolean samplesCame;

    @Implementation
    protected boolean OBDLogic_Fuel_BeginSearchSamples(OLUuid vehicleUuid, Date beginTime, Date endTime, int span, int actionId) {
        samples.clear();
        samplesCame = false;
        ShadowAdapterDR.stat(true, vehicleUuid, beginTime, endTime, span, (ret, tours) -> {
            if (ret == 0) {
                samples.addAll(tours);
                samplesCame = true;
            }
            JniCtrlLayer.Create().mAdapterFuel.postMsg(MSG_SAMPLES_FOUND, ShadowAdapterGlobal.ended(actionId, ret));
        });
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Fuel_HasSearchSamplesRet(OLUuid vehicleUuid) {
        return samplesCame;
    }

    @Implementation
    protected boolean OBDLogic_Fuel_EndSearchSamples(OLUuid vehicleUuid) {
        return true;
    }

    @Implementation
    protected int OBDLogic_Fuel_GetSearchSamplesCnt(OLUuid vehicleUuid) {
        return samples.size();
    }

    /** A trip as one sample: its driving is the dynamic part, its idling the static one. */
    @Implementation
    protected OLFuelGasSample OBDLogic_Fuel_GetSearchSamplesByIdx(OLUuid vehicleUuid, int idx) {
        if (idx < 0 || idx >= samples.size()) return null;
        OLNTourInfo tour = new OLNTourInfo();
        tour.fromSampleModel(samples.get(idx));
        OLFuelGasSample sample = new OLFuelGasSample();
        sample.beginTime = new Date(tour.beginTime * 1000L);
        sample.endTime = new Date(tour.endTime * 1000L);
        sample.distance = tour.driveDistance;
        sample.dynamicTime = tour.driveTime;
        sample.staticTime = tour.idlingTime;
        sample.dynamicGasUse = tour.driveFuel;
        sample.staticGasUse = tour.idlingFuel;
        sample.dynamicGasSpend = tour.driveFuel * tour.fuelPrice;
        sample.staticGasSpend = tour.idlingFuel * tour.fuelPrice;
        return sample;
    }
}
