// Stand-in for the trips part of the native OBD core (libobd_logic, not in this repo): the searches of a vehicle's trips, of its statistics and of a period's report ask the backend through the core's requests and keep what came; a trip's data is downloaded before it opens, and a deleted trip leaves what is kept. A trip's recorded track and value series come only from the dongle and stay empty.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.AdapterDR;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_net.OLNTourInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamSampleDownloadSample;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamSampleSearchSamples;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamStatGetFuelSamples;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamStatGetTourSamples;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;
import com.telsano.model.SampleModel;
import com.telsano.util.GsonUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * The trips found (SampleSearchSamples, page by page: ShadowAdapterNet's Search) are the vehicle's
 * trips on the backend; a trip opens (BeginRelTour) once its data came (SampleDownloadSample). The
 * statistics (StatGetTourSamples, StatGetFuelSamples) come as a file of the period's trips, one
 * sample each (a JSON array of SampleModel, as the backend replacement writes it). A report's search
 * (STSSearch...) holds the period's trips and their samples.
 */
@Implements(AdapterDR.class)
public class ShadowAdapterDR {
    /** AdapterDR's messages: samples found, a page of trips found, a trip downloaded, a report's search ended. */
    private static final int MSG_SAMPLES_FOUND = 1, MSG_TOURS_FOUND = 2, MSG_TOUR_DOWNLOADED = 3, MSG_STS_FOUND = 4;
    /** The report's search: the one the core holds. */
    private static final int STS_SEARCH_ID = 1;

    private final ShadowAdapterNet.Search<OLNTourInfo> tourSearch = new ShadowAdapterNet.Search<>(h -> post(MSG_TOURS_FOUND, h));
    private String toursVehicle;
    private Date toursBegin, toursEnd;
    private final Set<String> downloaded = new HashSet<>();
    private final List<SampleModel> samples = new ArrayList<>();
    private Date samplesBegin, samplesEnd;
    private int samplesSpan;
    private boolean samplesCame;
    private final List<SampleModel> reportTours = new ArrayList<>();

    private static void post(int what, long handle) {
        JniCtrlLayer.Create().mAdapterDR.postMsg(what, handle);
    }

    private static int seconds(Date date) {
        return date == null ? 0 : (int) (date.getTime() / 1000);
    }

    private static OLNTourInfo info(SampleModel model) {
        OLNTourInfo info = new OLNTourInfo();
        info.fromSampleModel(model);
        return info;
    }

    private static OLTourSample tour(OLNTourInfo info) {
        OLTourSample tour = ShadowAdapterGlobal.copyFields(info, new OLTourSample());
        tour.tourId = ShadowAdapterGlobal.copy(info.uuid);
        tour.beginTime = new Date(info.beginTime * 1000L);
        tour.endTime = new Date(info.endTime * 1000L);
        return tour;
    }

    /** A trip as one sample of the statistics. */
    private static OLDriveRecordSample sample(SampleModel model) {
        OLNTourInfo info = info(model);
        OLDriveRecordSample sample = ShadowAdapterGlobal.copyFields(info, new OLDriveRecordSample());
        sample.beginTime = new Date(info.beginTime * 1000L);
        sample.endTime = new Date(info.endTime * 1000L);
        sample.urgentAcceCnt = (short) info.urgentAcceCnt;
        sample.urgentDeceCnt = (short) info.urgentDeceCnt;
        sample.idlingFuelSpend = info.idlingFuel * info.fuelPrice;
        sample.driveFuelSpend = info.driveFuel * info.fuelPrice;
        return sample;
    }

    /**
     * Asks the backend for the vehicle's statistics of a period, as the core's request of its kind
     * (the fuel's or the trips'), and hands the result and the trips of the file that came on.
     */
    static void stat(boolean fuel, OLUuid vehicleUuid, Date begin, Date end, int span, BiConsumer<Integer, List<SampleModel>> came) {
        OLNReqFuncParamStatGetTourSamples p = new OLNReqFuncParamStatGetTourSamples();
        p.vehicleUuid = ShadowAdapterGlobal.copy(vehicleUuid);
        p.beginTime = seconds(begin);
        p.endTime = seconds(end);
        p.timeSpan = span;
        p.sampleBinaryDataFilePath = ShadowAdapterGlobal.tmpFile("stat");
        ShadowAdapterNet.Finished finished = (nRes, reply) -> {
            List<SampleModel> tours = null;
            try {
                if (nRes == 0) tours = List.of(GsonUtils.createGson().fromJson(
                        new String(StaticUtil.readFile(p.sampleBinaryDataFilePath), StandardCharsets.UTF_8), SampleModel[].class));
            } catch (RuntimeException e) {
                tours = null;
            }
            came.accept(nRes != 0 ? nRes : tours == null ? -1 : 0, tours);
        };
        if (fuel)
            ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_StatGetFuelSamples, ShadowAdapterGlobal.copyFields(p, new OLNReqFuncParamStatGetFuelSamples()),
                    (r, x) -> r.paramStatGetFuelSamples = x, finished);
        else
            ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_StatGetTourSamples, p, (r, x) -> r.paramStatGetTourSamples = x, finished);
    }

    // The trips found

    /** pageSize is the page that the trips tab asks (its "reserved"). */
    @Implementation
    protected boolean OBDLogic_DR_BeginSearchTours(OLUuid vehicleUuid, Date beginTime, Date endTime, int pageSize, int actionId) {
        toursVehicle = ShadowAdapterGlobal.key(vehicleUuid);
        toursBegin = beginTime;
        toursEnd = endTime;
        return tourSearch.begin(0, pageSize, actionId, (from, count, finished) -> {
            OLNReqFuncParamSampleSearchSamples p = new OLNReqFuncParamSampleSearchSamples();
            p.vehicleUuid = ShadowAdapterGlobal.copy(vehicleUuid);
            p.startIdx = from;
            p.recvCnt = count;
            p.startTime = seconds(beginTime);
            p.endTime = seconds(endTime);
            // its answer is (total, trips): the search's is (total, count, rows)
            ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_SampleSearchSamples, p, (r, x) -> r.paramSampleSearchSamples = x,
                    (nRes, reply) -> finished.on(nRes, reply[0], null, reply[1]));
        });
    }

    private boolean isFound(OLUuid vehicleUuid) {
        return ShadowAdapterGlobal.key(vehicleUuid).equals(toursVehicle);
    }

    @Implementation
    protected int OBDLogic_DR_NextSearchTours(OLUuid vehicleUuid) {
        return tourSearch.next();
    }

    @Implementation
    protected boolean OBDLogic_DR_HasSearchToursRet(OLUuid vehicleUuid) {
        return isFound(vehicleUuid) && !tourSearch.rows.isEmpty();
    }

    @Implementation
    protected boolean OBDLogic_DR_EndSearchTours(OLUuid vehicleUuid) {
        return tourSearch.end();
    }

    @Implementation
    protected int OBDLogic_DR_GetSearchToursCnt(OLUuid vehicleUuid) {
        return isFound(vehicleUuid) ? tourSearch.rows.size() : 0;
    }

    @Implementation
    protected OLTourSample OBDLogic_DR_GetSearchToursByIdx(OLUuid vehicleUuid, int idx) {
        return isFound(vehicleUuid) && idx >= 0 && idx < tourSearch.rows.size() ? tour(tourSearch.rows.get(idx)) : null;
    }

    @Implementation
    protected Date OBDLogic_DR_GetSearchToursBeginTime(OLUuid vehicleUuid) {
        return toursBegin;
    }

    @Implementation
    protected Date OBDLogic_DR_GetSearchToursEndTime(OLUuid vehicleUuid) {
        return toursEnd;
    }

    @Implementation
    protected Date OBDLogic_DR_GetSearchToursUpdateTime(OLUuid vehicleUuid) {
        return tourSearch.lastTime;
    }

    /** The frame calls it once the backend has deleted the trip: it leaves what the core keeps. */
    @Implementation
    protected int OBDLogic_DR_DeleteTourSample(OLUuid vehicleUuid, OLUuid tourUuid) {
        tourSearch.rows.removeIf(row -> tourUuid.IsEqual(row.uuid));
        downloaded.remove(ShadowAdapterGlobal.key(tourUuid));
        return 0;
    }

    // A trip opened: its data downloaded first

    @Implementation
    protected boolean OBDLogic_DR_BeginDownloadTour(OLUuid vehicleUuid, OLUuid tourUuid, int actionId) {
        OLNReqFuncParamSampleDownloadSample p = new OLNReqFuncParamSampleDownloadSample();
        p.tourUuid = ShadowAdapterGlobal.copy(tourUuid);
        p.binaryDataFilePath = ShadowAdapterGlobal.tmpFile("tour");
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_SampleDownloadSample, p, (r, x) -> r.paramSampleDownloadSample = x, (nRes, reply) -> {
            if (nRes == 0) downloaded.add(ShadowAdapterGlobal.key(tourUuid));
            post(MSG_TOUR_DOWNLOADED, ShadowAdapterGlobal.ended(actionId, nRes));
        });
        return true;
    }

    @Implementation
    protected boolean OBDLogic_DR_EndDownloadTour() {
        return true;
    }

    @Implementation
    protected boolean OBDLogic_DR_BeginRelTour(OLUuid vehicleUuid, OLUuid tourUuid) {
        return downloaded.contains(ShadowAdapterGlobal.key(tourUuid));
    }

    @Implementation
    protected boolean OBDLogic_DR_EndRelTour() {
        return true;
    }

    // The statistics: the period's samples

    @Implementation
    protected boolean OBDLogic_DR_BeginSearchSamples(OLUuid vehicleUuid, Date beginTime, Date endTime, int span, int actionId) {
        samples.clear();
        samplesCame = false;
        samplesBegin = beginTime;
        samplesEnd = endTime;
        samplesSpan = span;
        stat(false, vehicleUuid, beginTime, endTime, span, (ret, tours) -> {
            if (ret == 0) {
                samples.addAll(tours);
                samplesCame = true;
            }
            post(MSG_SAMPLES_FOUND, ShadowAdapterGlobal.ended(actionId, ret));
        });
        return true;
    }

    @Implementation
    protected boolean OBDLogic_DR_HasSearchSamplesRet(OLUuid vehicleUuid) {
        return samplesCame;
    }

    @Implementation
    protected boolean OBDLogic_DR_EndSearchSamples(OLUuid vehicleUuid) {
        return true;
    }

    @Implementation
    protected int OBDLogic_DR_GetSearchSamplesCnt(OLUuid vehicleUuid) {
        return samples.size();
    }

    @Implementation
    protected int OBDLogic_DR_GetSearchSamplesTimeSpan(OLUuid vehicleUuid) {
        return samplesSpan;
    }

    /** A new record each time: the statistics mark the hours on what they get. */
    @Implementation
    protected OLDriveRecordSample OBDLogic_DR_GetSearchSamplesByIdx(OLUuid vehicleUuid, int idx) {
        return idx >= 0 && idx < samples.size() ? sample(samples.get(idx)) : null;
    }

    @Implementation
    protected Date OBDLogic_DR_GetSearchSamplesBeginTime(OLUuid vehicleUuid) {
        return samplesBegin;
    }

    @Implementation
    protected Date OBDLogic_DR_GetSearchSamplesEndTime(OLUuid vehicleUuid) {
        return samplesEnd;
    }

    // A period's report: its trips and their samples

    @Implementation
    protected int OBDLogic_DR_STSSearchBegin(Date beginTime, Date endTime, OLUuid vehicleUuid, int actionId) {
        reportTours.clear();
        stat(false, vehicleUuid, beginTime, endTime, 0, (ret, tours) -> {
            if (ret == 0) reportTours.addAll(tours);
            post(MSG_STS_FOUND, ShadowAdapterGlobal.ended(actionId, ret));
        });
        return STS_SEARCH_ID;
    }

    @Implementation
    protected boolean OBDLogic_DR_STSSearchEnd(int searchId, boolean isCancel) {
        return true;
    }

    @Implementation
    protected int OBDLogic_DR_STSSearchGetToursCnt(int searchId) {
        return reportTours.size();
    }

    @Implementation
    protected OLTourSample OBDLogic_DR_STSSearchGetTourByIdx(int searchId, int idx) {
        return idx >= 0 && idx < reportTours.size() ? tour(info(reportTours.get(idx))) : null;
    }

    @Implementation
    protected int OBDLogic_DR_STSGetSamplesCnt(int searchId) {
        return reportTours.size();
    }

    @Implementation
    protected OLDriveRecordSample OBDLogic_DR_STSGetSampleByIdx(int searchId, int idx) {
        return idx >= 0 && idx < reportTours.size() ? sample(reportTours.get(idx)) : null;
    }
}
