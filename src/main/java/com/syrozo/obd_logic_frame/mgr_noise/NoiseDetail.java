/*
 * Pairs a noise recording's summary with its list of sample logs; both are created empty on
 * construction.
 */
package com.syrozo.obd_logic_frame.mgr_noise;

import java.util.ArrayList;
import java.util.List;

public class NoiseDetail {
    public List<NoiseItemLog> mItemModelList = new ArrayList<>();
    public  NoiseRecordingObject  mNoiseRecording = new NoiseRecordingObject();
}
