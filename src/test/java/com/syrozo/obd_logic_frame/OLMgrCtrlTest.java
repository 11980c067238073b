package com.syrozo.obd_logic_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.syrozo.SDKVehicleMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The frame started as the app starts it (SDKVehicleMgr.init with the app's init parameters),
 * over the native core's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OLMgrCtrlTest {

    static class EnvListener implements IEnvListener {
        int inited;

        @Override
        public void onInited() {
            inited++;
        }

        @Override
        public void onUninited() {
        }

        @Override
        public void happenJniException() {
        }
    }

    EnvListener mListener = new EnvListener();

    @Before
    public void startFrame() {
        Application app = RuntimeEnvironment.getApplication();
        SDKVehicleMgr.OBDInitParam param = new SDKVehicleMgr.OBDInitParam();
        param.application = app;
        param.listener = mListener;
        param.folderName = "obd2_vehiclemgr";
        param.appPackageName = app.getPackageName();
        param.language = StaticUtil.OLI_LANG_US;
        param.ServerLoacl = StaticUtil.APP_LOCAL_US;
        assertTrue(SDKVehicleMgr.init(param));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void frameComesUpWithItsManagers() {
        assertTrue(SDKVehicleMgr.isInited());
        assertEquals(1, mListener.inited);
        OLMgrCtrl ctrl = OLMgrCtrl.GetCtrl();
        assertNotNull(ctrl.mMgrUser);
        assertNotNull(ctrl.mMgrNet);
        assertNotNull(ctrl.mMgrNoiseDB);
    }
}
