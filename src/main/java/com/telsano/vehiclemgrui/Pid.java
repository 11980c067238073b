package com.telsano.vehiclemgrui;

import java.util.HashMap;

/**
 * The display names of the analysed pids, by pid id, taken from each pid's OpenData the first time
 * one is asked for.
 */
public class Pid {

    public static final HashMap<Integer, String> PidNameSet = new HashMap<Integer, String>() {
        @Override
        public String get(Object key) {
            if (!containsKey(key) && key instanceof Integer && VehicleMgrApp.mApp != null) {
                put((Integer) key, kotlinUtil.Companion.BuildOpenData((Integer) key, VehicleMgrApp.mApp).pid_name);
            }
            return super.get(key);
        }
    };
}
