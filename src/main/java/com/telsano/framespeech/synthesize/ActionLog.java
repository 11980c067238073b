package com.telsano.framespeech.synthesize;

import android.content.Context;

import com.syrozo.obd_logic_frame.StaticUtil;

/**
 * The frame's ActionLog (its queue and file writer) with the speech module's own log beside it.
 */
public class ActionLog extends com.syrozo.obd_logic_frame.ActionLog {

    public static synchronized void recordTTSLog(Context con, String action) {
        if (con == null) {
            return;
        }
        String fPath = StaticUtil.GetWorkLogPath(con) + "/TTSLog.txt";
        tempQueue.add(new String[]{fPath, action}); //临时写,等线程启动后,在统一遍历写入文件
        if (!WriteThread.isWriteThreadLive)
            new WriteThread(fPath).start();
    }
}
