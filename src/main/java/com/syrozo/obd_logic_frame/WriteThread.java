package com.syrozo.obd_logic_frame;

public class WriteThread extends Thread {

    public static boolean isWriteThreadLive;
    public String mfilePath;// 日志文件保存路径

    public WriteThread(String filePath) {
        mfilePath = filePath;
        isWriteThreadLive = true;
    }

    public WriteThread() {
        mfilePath = "";
    }

    /*
     * 将队列中的日志写入本地文件
     */
    @Override
    public void run() {
        // This flag is static and shared by every instance.
        isWriteThreadLive = true;
        // Exits as soon as the queue is empty. Entries queued later wait for another thread.
        // Each entry is written to the file it names, whichever log started this thread.
        while (!ActionLog.tempQueue.isEmpty()) {
            try {
                String[] entry = (String[]) ActionLog.tempQueue.poll();
                ActionLog.recordStringLog(entry[1], entry[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isWriteThreadLive = false;
    }
}
