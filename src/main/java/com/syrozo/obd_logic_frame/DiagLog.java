/*
 * Records timestamped diagnostic and communication lines for the app into a text file, in a
 * directory supplied by StaticUtil, through one shared in-memory queue. Callers use log or its tag
 * shortcuts. These build a line only while the persisted switch is on, then put it on the queue. A
 * daemon writer thread takes lines one at a time and appends them under sWriteLock; before each
 * append, the current file moves to the previous-file name once it would pass 2 MiB, so two files
 * hold the history. init should run first to load the switch, paths and version and to start the
 * writer, while createShareZip drains the queue and zips both files.
 */
package com.syrozo.obd_logic_frame;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 功能说明：
 * 1. 用于记录 APP 诊断日志与通信日志（BLE / CLASSIC / SCAN / SYSTEM 等）；
 * 2. 当前版本支持手动勾选启用，关闭后停止继续写入；重新启用时新增会话头。
 */
public final class DiagLog {
    /**
     * sInitLock guards setup of the context, version and file paths; sWriteLock serialises
     * rotation, appending and deletion, so the writer thread, a flush and clearLogs never touch
     * the files at the same time.
     */
    private static final Object sInitLock = new Object();
    private static final Object sWriteLock = new Object();
    /**
     * Unbounded queue shared by every producer and the writer thread; put does not wait for
     * capacity, so logging callers never wait on disk IO.
     */
    private static final LinkedBlockingQueue<String> sQueue = new LinkedBlockingQueue<>();
    private static final String PREF_NAME = "diag_log_prefs";
    private static final String PREF_KEY_ENABLED = "diag_log_enabled";
    private static final String TAG_SYSTEM = "SYSTEM";
    /**
     * 2 * 1024 * 1024 = 2,097,152, compared against the file length plus the pending line's
     * character count before each append.
     */
    private static final long MAX_FILE_SIZE = 2L * 1024L * 1024L;

    /**
     * Application context used for preferences and paths; set by init, or taken lazily from
     * OLMgrCtrl's context when logging happens before init.
     */
    private static volatile Context sAppContext;
    /**
     * Mirrors the persisted preference and is read without locking on every log call, so a
     * disabled logger returns before building any string.
     */
    private static volatile boolean sEnabled;
    private static volatile File sDiagLogFile;
    private static volatile File sDiagPrevLogFile;
    private static volatile WriterThread sWriterThread;
    /**
     * Cached at init; log does a fresh lookup while these are still empty or zero.
     */
    private static volatile String sVersionName = "";
    private static volatile int sVersionCode = 0;

    private DiagLog() {
    }

    /**
     * Exposes the shared queue so WriterThread can take from it.
     */
    public static LinkedBlockingQueue getQueue() {
        return sQueue;
    }
    /**
     * Writes one file as a flat zip entry named after the file's base name, copying 4 KiB at a
     * time; the input stream is closed even when the copy fails, and the zip stream stays open for
     * the caller.
     */
    private static void addFileToZip(File file, ZipOutputStream zipOutputStream) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            ZipEntry zipEntry = new ZipEntry(file.getName());
            zipOutputStream.putNextEntry(zipEntry);

            byte[] buffer = new byte[4096];
            int length;
            while ((length = bufferedInputStream.read(buffer)) != -1) {
                zipOutputStream.write(buffer, 0, length);
            }
            zipOutputStream.closeEntry();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Opens the file in append mode for each line, so nothing stays open between writes and a
     * deleted or renamed file is created again on the next line.
     */
    private static void append(File targetFile, String line) {
        FileWriter writer = null;

        try {
            writer = new FileWriter(targetFile, true);
            writer.write(line);
            writer.flush();
        } catch (IOException ignored) {
            // 日志工具内部 IO 异常不向上传播
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Entry point for WriterThread, going through the same locked rotate-and-append path that a
     * flush uses.
     */
    public static void writeQueuedEntry(String line) {
        writeLineToFile(line);
    }

    /**
     * Builds the block that marks a new session; it is queued, not written directly, so it keeps
     * its order relative to lines logged before and after it.
     */
    private static String buildSessionHeader(Context ctx) {
        StringBuilder builder = new StringBuilder();
        builder.append("========== DiagLog Session Start ==========\n");
        builder.append("Time: ").append(formatTimestampSec(System.currentTimeMillis())).append("\n");
        builder.append("App: ").append(safeVersionName(ctx)).append(" (").append(safeVersionCode(ctx)).append(") / ")
                .append(ctx.getPackageName()).append("\n");
        builder.append("Device: ").append(Build.MODEL)
                .append(" / Android ").append(Build.VERSION.RELEASE)
                .append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        builder.append("User: ").append(getCurrentUser()).append("\n");
        builder.append("BT State: ").append(getBluetoothEnabledState(ctx) ? "enabled" : "disabled").append("\n");
        builder.append("===============================================\n");
        return builder.toString();
    }

    /**
     * Deleting under sWriteLock lets a write in progress finish first, and lines queued afterwards
     * start a fresh current file. Paths that are still null are skipped, because this does not
     * call ensureLogFileReady.
     */
    public static void clearLogs() {
        synchronized (sWriteLock) {
            File currentFile = sDiagLogFile;
            File prevFile = sDiagPrevLogFile;

            if (currentFile != null && currentFile.exists()) {
                currentFile.delete();
            }

            if (prevFile != null && prevFile.exists()) {
                prevFile.delete();
            }
        }
    }

    /**
     * Returns a zip in the cache directory holding whichever of the two log files exist, or null
     * when the context is null, neither file exists or any step throws.
     */
    public static File createShareZip(Context context) {
        if (context == null) {
            return null;
        }

        try {
            // Drains the queue on the calling thread for up to 800 ms, so the archive includes
            // recent entries.
            flushPendingLogs(800L);

            File currentFile = getLogFile();
            File prevFile = getPrevLogFile();
            boolean hasCurrent = currentFile != null && currentFile.exists() && currentFile.isFile();
            boolean hasPrev = prevFile != null && prevFile.exists() && prevFile.isFile();
            if (!hasCurrent && !hasPrev) {
                return null;
            }

            // Falls back to the files directory when no cache directory is available.
            File cacheDir = context.getCacheDir();
            if (cacheDir == null) {
                cacheDir = context.getFilesDir();
            }

            File shareDir = new File(cacheDir, "diaglog_share");
            if (!shareDir.exists()) {
                shareDir.mkdirs();
            }

            // The name has one-second resolution, so two shares within the same second use the
            // same file name and the later one overwrites the earlier.
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(new Date(System.currentTimeMillis()));
            File zipFile = new File(shareDir, "diagLog_" + timestamp + ".zip");

            ZipOutputStream zipOutputStream = null;
            try {
                zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
                // The current file goes in first, then the previous one.
                if (hasCurrent) {
                    addFileToZip(currentFile, zipOutputStream);
                }
                if (hasPrev) {
                    addFileToZip(prevFile, zipOutputStream);
                }
            } finally {
                if (zipOutputStream != null) {
                    try {
                        zipOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            return zipFile;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Null and empty lines are dropped; if the calling thread is interrupted while putting, the
     * line is lost and the interrupt flag is restored.
     */
    private static void enqueue(String line) {
        if (line == null || line.length() == 0) {
            return;
        }

        try {
            sQueue.put(line);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Resolves the two paths once: the unlocked check keeps the common case cheap, and the second
     * check under sInitLock stops two threads from both assigning. Returns with the paths still
     * null while no context is known, so callers must handle null files.
     */
    private static void ensureLogFileReady() {
        if (sDiagLogFile != null && sDiagPrevLogFile != null) {
            return;
        }

        Context ctx = sAppContext;
        if (ctx == null) {
            // Borrows the context held by OLMgrCtrl and caches its application context for later
            // calls.
            OLMgrCtrl OLCtrl = OLMgrCtrl.GetCtrl();
            if (OLCtrl != null && OLCtrl.mCtx != null) {
                ctx = OLCtrl.mCtx.getApplicationContext();
                if (ctx == null) {
                    ctx = OLCtrl.mCtx;
                }
                sAppContext = ctx;
            }
        }

        if (ctx == null) {
            return;
        }

        synchronized (sInitLock) {
            if (sDiagLogFile != null && sDiagPrevLogFile != null) {
                return;
            }

            String rootDir = StaticUtil.GetWorkEvaluationReportPath(ctx);
            sDiagLogFile = new File(rootDir, "diagLog.txt");
            sDiagPrevLogFile = new File(rootDir, "diagLog_prev.txt");
        }
    }

    /**
     * Writes queued lines on the caller's thread until a round finds the queue empty or the
     * deadline passes, with the timeout raised to at least 100 ms. Each round drains what is
     * present, then sleeps 20 ms and checks again.
     */
    private static void flushPendingLogs(long timeoutMs) {
        long deadline = System.currentTimeMillis() + Math.max(timeoutMs, 100L);
        while (System.currentTimeMillis() < deadline) {
            boolean flushed = false;
            String line;
            while ((line = sQueue.poll()) != null) {
                writeLineToFile(line);
                flushed = true;
            }

            // A round that wrote nothing and finds the queue empty means producers have gone
            // quiet, so the flush ends before the deadline.
            if (!flushed && sQueue.isEmpty()) {
                return;
            }

            try {
                Thread.sleep(20L);
            } catch (InterruptedException ex) {
                // On interrupt the flush stops and restores the flag, leaving any remaining lines
                // for the writer thread.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Creates a new formatter on each call because SimpleDateFormat is not thread-safe, and this
     * runs on any logging thread.
     */
    private static String formatTimestampMs(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                .format(new Date(timeMs));
    }

    private static String formatTimestampSec(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(timeMs));
    }

    private static boolean getBluetoothEnabledState(Context context) {
        try {
            BluetoothAdapter adapter;
            // From API 31 the adapter is reached through BluetoothManager; earlier levels use the
            // static default adapter. Any exception reports Bluetooth as disabled.
            if (Build.VERSION.SDK_INT >= 31) {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
            } else {
                adapter = BluetoothAdapter.getDefaultAdapter();
            }
            return adapter != null && adapter.isEnabled();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the account from OLMgrCtrl, or not_logged_in when the controller is absent, the
     * account is empty or the lookup throws.
     */
    private static String getCurrentUser() {
        try {
            OLMgrCtrl OLCtrl = OLMgrCtrl.GetCtrl();
            if (OLCtrl == null) {
                return "not_logged_in";
            }

            String account = OLCtrl.GetCurAccount();
            if (TextUtils.isEmpty(account)) {
                return "not_logged_in";
            }

            return account;
        } catch (Throwable ignored) {
            return "not_logged_in";
        }
    }

    /**
     * Returns the directory holding the log files, creating it if absent, or null while no context
     * has been resolved.
     */
    public static File getLogDir() {
        ensureLogFileReady();
        File diagLog = sDiagLogFile;
        if (diagLog == null) {
            return null;
        }

        File parent = diagLog.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return parent;
    }

    /**
     * Returns null while no context is known; the file itself may not exist yet.
     */
    public static File getLogFile() {
        ensureLogFileReady();
        return sDiagLogFile;
    }

    public static File getPrevLogFile() {
        ensureLogFileReady();
        return sDiagPrevLogFile;
    }

    /**
     * 尽早自举，
     * 即使当前日志开关关闭，也保证未来可以立即打开日志。
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }

        Context appCtx = context.getApplicationContext();
        if (appCtx == null) {
            appCtx = context;
        }

        // Running init again replaces the context, version and paths, but starts a new writer only
        // when none is alive, so repeated calls never run two writers.
        synchronized (sInitLock) {
            sAppContext = appCtx;
            sVersionName = safeVersionName(appCtx);
            sVersionCode = safeVersionCode(appCtx);

            SharedPreferences sp = appCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // Defaults to off, so logging stays disabled until setEnabled(true) has been saved
            // once.
            sEnabled = sp.getBoolean(PREF_KEY_ENABLED, false);

            String rootDir = StaticUtil.GetWorkEvaluationReportPath(appCtx);
            sDiagLogFile = new File(rootDir, "diagLog.txt");
            sDiagPrevLogFile = new File(rootDir, "diagLog_prev.txt");

            if (sWriterThread == null || !sWriterThread.isAlive()) {
                sWriterThread = new WriterThread();
                sWriterThread.start();
            }
        }

        // A session header is queued on every init while logging is enabled, repeat calls
        // included.
        if (sEnabled) {
            enqueue(buildSessionHeader(appCtx));
        }
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    /**
     * Formats one line and queues it, doing nothing while disabled. If no context is known yet, it
     * runs init with OLMgrCtrl's context, which also starts the writer thread.
     */
    public static void log(String tag, String message) {
        if (!sEnabled) {
            return;
        }

        Context ctx = sAppContext;
        if (ctx == null) {
            OLMgrCtrl OLCtrl = OLMgrCtrl.GetCtrl();
            if (OLCtrl != null && OLCtrl.mCtx != null) {
                init(OLCtrl.mCtx);
                ctx = sAppContext;
            }
        }
        if (ctx == null) {
            return;
        }

        String safeDataType = normalizeTag(tag);
        String safeMessage = message == null ? "" : message;
        long timeMs = System.currentTimeMillis();
        // Looks up the version live when init has not cached it.
        int versionCode = sVersionCode > 0 ? sVersionCode : safeVersionCode(ctx);
        String versionName = TextUtils.isEmpty(sVersionName) ? safeVersionName(ctx) : sVersionName;

        // Example: log("ble", "connected") gives [<date time.ms>] [v<name>/<code>]
        // [user:<account>] [BLE] connected, followed by a newline.
        String line = "[" + formatTimestampMs(timeMs) + "] "
                + "[v" + versionName + "/" + versionCode + "] "
                + "[user:" + getCurrentUser() + "] "
                + "[" + safeDataType + "] "
                + safeMessage + "\n";

        enqueue(line);
    }

    public static void logBle(String message) {
        log("BLE", message);
    }

    public static void logClassic(String message) {
        log("CLASSIC", message);
    }

    public static void logScan(String message) {
        log("SCAN", message);
    }

    /**
     * Null or empty tags become SYSTEM; other tags are upper-cased with Locale.US so the case
     * mapping is the same in every device locale, e.g. scan becomes SCAN.
     */
    private static String normalizeTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return TAG_SYSTEM;
        }
        return tag.toUpperCase(Locale.US);
    }

    /**
     * When appending would push the current file past MAX_FILE_SIZE, the old previous file is
     * deleted and the current one renamed into its place; if the rename fails, the current file is
     * deleted. Example: a 2,097,100-byte file plus a 60-character line gives 2,097,160 >
     * 2,097,152, so rotation happens before the line is written.
     */
    private static void rotateIfNeeded(File currentFile, File prevFile, String pendingLine) {
        long pendingLength = pendingLine == null ? 0L : pendingLine.length();
        if (currentFile.exists() && currentFile.length() + pendingLength > MAX_FILE_SIZE) {
            if (prevFile.exists()) {
                prevFile.delete();
            }
            if (!currentFile.renameTo(prevFile)) {
                currentFile.delete();
            }
        }
    }

    /**
     * Any failure gives 0, which log treats as not cached, so it looks the value up again.
     */
    private static int safeVersionCode(Context context) {
        try {
            return StaticUtil.getAppVersionCode(context);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * An empty result or a failed lookup gives unknown.
     */
    private static String safeVersionName(Context context) {
        try {
            String versionName = StaticUtil.GetAppVersionName(context);
            return TextUtils.isEmpty(versionName) ? "unknown" : versionName;
        } catch (Throwable ignored) {
            return "unknown";
        }
    }

    /**
     * 手动开关日志。
     * 关闭后仅停止继续写入，不删除已有 diagLog.txt。
     */
    public static void setEnabled(boolean enabled) {
        // The switch takes effect in memory at once, but it is persisted only when a context is
        // known, so a call before init is not remembered across restarts.
        sEnabled = enabled;

        Context ctx = sAppContext;
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            sp.edit().putBoolean(PREF_KEY_ENABLED, enabled).apply();
        }

        // Enabling queues a new session header even if logging was already on.
        if (enabled && ctx != null) {
            enqueue(buildSessionHeader(ctx));
        }
    }

    /**
     * Shared by the writer thread and flushPendingLogs. Holding sWriteLock keeps the size check,
     * rotation and append together for each line, so two writers cannot both rotate or interleave
     * inside a line.
     */
    private static void writeLineToFile(String line) {
        synchronized (sWriteLock) {
            File currentFile = sDiagLogFile;
            File prevFile = sDiagPrevLogFile;
            if (currentFile == null || prevFile == null) {
                ensureLogFileReady();
                currentFile = sDiagLogFile;
                prevFile = sDiagPrevLogFile;
            }
            if (currentFile == null || prevFile == null) {
                return;
            }

            // Creates the directory again in case it was removed after the paths were resolved.
            File parent = currentFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            rotateIfNeeded(currentFile, prevFile, line);
            append(currentFile, line);
        }
    }

    /**
     * A daemon thread, so it never keeps the process alive; it blocks on the queue and writes
     * lines in arrival order.
     */
    public static final class WriterThread extends Thread {
        public WriterThread() {
            setName("DiagLog-Writer");
            setDaemon(true);
        }

        @Override
        public void run() {
            while (true) {
                try {
                    String line = (String) DiagLog.getQueue().take();
                    DiagLog.writeQueuedEntry(line);
                } catch (InterruptedException ex) {
                    interrupt();
                    return;
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
