/*
 * Packages crash dumps from the work crash directory into zip files and uploads them, on one
 * background thread started by Init. Each pass deletes leftover .sendtmp files, then tries to turn
 * one .dmp or .javadmp file into a .sendtmp zip holding the dump and a userInfo.txt, renames that
 * to .zip and deletes the dump. Only when no dump was packaged does it hand one .zip to the FTP
 * sender. The loop sleeps 1000 ms between passes and stops when a pass finds neither a dump to
 * package nor a zip to send, while debuggable apps only clear .javadmptmp files. Uninit stops the
 * thread through its mIsRun flag and joins it.
 */
package com.syrozo.obd_logic_frame.mgr_crash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class OLMgrCrash implements IOLMgr
{
    private static final String TAG = "OLMgrCrash";

    // 由Jni层创建并写入
    static public final String JniCrashFileNameSuffix = ".dmp";

    // 由Java层创建并写入
    static public final String JavaCrashFileNameSuffix = ".javadmp";

    // 由Java层使用的中间文件后缀名，等待写得JavaCrashFileNameSuffix文件
    public static final String WaitJavaDmpFileNameSuffix = ".javadmptmp";

    // 由Java生成的中间压缩文件，等待改名为SendFileNameSuffix文件
    private static final String WaitSendFileNameSuffix = ".sendtmp";

    // 等待通过FTP发送的压缩文件
    private static final String SendFileNameSuffix = ".zip";


    /**
     * Static switch read only by Init: when false, Init returns true without creating the
     * directory or starting the thread, for every instance.
     */
    private static boolean    mIsNeedRun = true;

    /**
     * Set by Init; Uninit clears it only after joining the worker, which reads it for the crash
     * path and for the package details in userInfo.txt.
     */
    Context mCtx;

    WorkThread mWorkThread;

    /**
     * Keeps Init from starting a second worker and lets Uninit without a prior Init return at
     * once.
     */
    boolean mInited = false;

    /**
     * Static entry the worker uses to reach the outer instance's crash path.
     */
    static public String resolveCrashPath(OLMgrCrash mgrCrash)
    {
        return mgrCrash.getCrashPath();
    }

    private String getCrashPath()
    {
        return StaticUtil.GetWorkCrashPath(mCtx);
    }

    public static void setIsNeedRun(boolean isNeedRun)
    {
        // Takes effect only for later Init calls; a worker already running is not stopped.
        mIsNeedRun = isNeedRun;
    }

    public static class CrashFileFilter implements FilenameFilter
    {
        @Override
        public boolean accept(File dir, String filename)
        {
            // Both dump kinds are accepted, so dumps written by native code and by Java code go
            // through the same packaging.
            if (filename.endsWith(JavaCrashFileNameSuffix))
                return true;
            if (filename.endsWith(JniCrashFileNameSuffix))
                return true;
            return false;
        }
    }

    public static class JavaDmpTmpFileFilter implements FilenameFilter
    {
        @Override
        public boolean accept(File dir, String filename)
        {
            if (filename.endsWith(WaitJavaDmpFileNameSuffix))
                return true;
            return false;
        }
    }

    public static class WaitSendFileFilter implements FilenameFilter
    {
        @Override
        public boolean accept(File dir, String filename)
        {
            return filename.endsWith(WaitSendFileNameSuffix);
        }
    }

    public static class SendFileFilter implements FilenameFilter
    {
        @Override
        public boolean accept(File dir, String filename)
        {
            return filename.endsWith(SendFileNameSuffix);
        }
    }

    public class WorkThread extends Thread
    {
        /**
         * Read at the top of each loop pass; cleared by the loop itself when idle, or by Uninit
         * and prepareUninit from another thread.
         */
        boolean        mIsRun = true;
        private CrashFileFilter      mCrashFileFilter = new CrashFileFilter();
        private WaitSendFileFilter   mWaitSendFileFilter = new WaitSendFileFilter();
        private SendFileFilter       mSendFileFilter = new SendFileFilter();
        private JavaDmpTmpFileFilter mJavaDmpTmpFileFilter = new JavaDmpTmpFileFilter();

        private String getFileDir(String filePath)
        {
            // Requires a '/' in the path: "/data/crash/u1.sendtmp" gives "/data/crash", and a path
            // without one makes substring throw.
            return filePath.substring(0, filePath.lastIndexOf("/"));
        }

        public String getSendFilePath(String crashFileName)
        {
            return resolveCrashPath(OLMgrCrash.this) + "/" + crashFileName + SendFileNameSuffix;
        }

        public String getWaitSendFilePath(String crashFileName)
        {
            return resolveCrashPath(OLMgrCrash.this) + "/" + crashFileName + WaitSendFileNameSuffix;
        }

        private String getFileFullName(String filePath)
        {
            String[] pathArray = filePath.split("/");
            // Text after the last '/', or the whole string when there is none.
            return pathArray[pathArray.length - 1];
        }

        private String getFileName(String filePath)
        {
            // This keeps the text before the last dot, so "a.b.sendtmp" gives "a.b".
            String fullName = getFileFullName(filePath);
            int dotIndex = fullName.lastIndexOf('.');
            return dotIndex >= 0 ? fullName.substring(0, dotIndex) : fullName;
        }

        private String getFileSuffix(String filePath)
        {
            // The dot is escaped because split takes a regex; "a.b.zip" gives ".zip", and a name
            // with no dot gives null.
            String[] pathArray = getFileFullName(filePath).split("\\.");
            if (pathArray.length > 1)
                return "." + pathArray[pathArray.length - 1];
            return null;
        }

        private boolean isVehicleValid()
        {
            OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
            String account = mgrCtrl.GetCurAccount();
            // A missing account is treated like the default name, so it counts as no valid
            // vehicle.
            if (account == null)
                account = "TelsanoDef";

            // matches tests the whole string against a pattern with no special characters, so this
            // is an exact comparison.
            return !account.matches("TelsanoDef");
        }

        private String getAccount()
        {
            OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
            String account = mgrCtrl.GetCurAccount();
            if (account == null)
                account = "TelsanoDef";

            if (account.matches("TelsanoDef"))
            {
                // For the default account the last account that logged on is used instead, and the
                // default name only when that is also empty.
                account = mgrCtrl.mSetting.getLastLogonUserAccount();
                if (account == null || account.length() <= 0)
                    account = "TelsanoDef";
            }
            return account;
        }

        public String getOneFilePathByDir(FilenameFilter filter)
        {
            String filePath;
            String parent = resolveCrashPath(OLMgrCrash.this);
            File dir = new File(parent);
            // listFiles returns null when the directory is missing or cannot be read, which ends
            // up as a null result.
            File[] files = dir.listFiles(filter);
            if (files != null && files.length != 0)
            {
                filePath = null;
                // Takes the first regular file in listing order and skips matching directories;
                // File.listFiles gives no ordering guarantee, so which file wins is not fixed.
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].isFile())
                    {
                        filePath = files[i].getName();
                        break;
                    }
                }
                if (filePath != null)
                    filePath = parent + "/" + filePath;
            }
            else
                filePath = null;

            return filePath;
        }

        public String[] getAllFilePathByDir(FilenameFilter filter)
        {
            String strParent = resolveCrashPath(OLMgrCrash.this);
            File dir = new File(strParent);
            File[] files = dir.listFiles(filter);
            String[] filePaths;
            if (files != null && files.length != 0)
            {
                int j = 0;
                // Counts regular files first so the array is sized exactly, then fills it in a
                // second pass; if only directories match, the result is an empty array rather than
                // null.
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].isFile())
                        j++;
                }
                filePaths = new String[j];
                int k = 0;
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].isFile())
                    {
                        filePaths[k++] = strParent + "/" + files[i].getName();
                    }
                }
            }
            else
                filePaths = null;

            return filePaths;
        }

        private String getOneCrashFile()
        {
            String crashFilePath = getOneFilePathByDir(mCrashFileFilter);
            if (crashFilePath == null || crashFilePath.length() == 0)
                return null;

            return crashFilePath;
        }

        private String getOneSendFile()
        {
            String sendFilePath = getOneFilePathByDir(mSendFileFilter);
            if (sendFilePath == null || sendFilePath.length() == 0)
                return null;

            return sendFilePath;
        }

        private String[] getAllWaitSendFiles()
        {
            return getAllFilePathByDir(mWaitSendFileFilter);
        }

        private String[] getAllJavaDmpTmpFiles()
        {
            return getAllFilePathByDir(mJavaDmpTmpFileFilter);
        }

        private String getAppVersionName()
        {
            String versionName = "";
            try
            {
                // Any failure to read the package info is printed and leaves the empty string, and
                // an empty version name also gives "".
                PackageInfo pi = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0);
                versionName = pi.versionName;
                if (TextUtils.isEmpty(versionName))
                    return "";
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return versionName;
        }

        public String getUserInfo()
        {
            // Lines are Key:value pairs joined with CRLF.
            String info = "Account:" + getAccount();

            String vehicle = "";
            OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
            // The vehicle line stays empty when no real account is logged in or no vehicle is
            // selected.
            if (isVehicleValid())
            {
                OLUuid uuid = mgrCtrl.mMgrUser.GetCurSelVehicle();
                if (uuid != null)
                    vehicle = mgrCtrl.GetUuidToString(uuid);
            }
            info += "\r\nVehicle:" + vehicle;

            info += "\r\nPhoneModel:" + Build.MODEL;

            info += "\r\nSDKVer:" + Build.VERSION.SDK;

            info += "\r\nSystemVer:" + Build.VERSION.RELEASE;

            info += "\r\nAppVer:" + getAppVersionName();

            info += "\r\nPackageName:" + mCtx.getPackageName();

            return info;
        }

        private void zipFile(ZipOutputStream out, String entryName, String filePath) throws FileNotFoundException, IOException
        {
            File crashFile = new File(filePath);
            // The name's ISO-8859-1 bytes are decoded as GB2312; ASCII names pass through
            // unchanged because both encodings share the ASCII range.
            String zipEntryName = new String(entryName.getBytes("8859_1"), "GB2312");
            int readSize = 0;
            byte data[] = new byte[4096 + 32];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(crashFile), 4096 + 32);
            try
            {
                ZipEntry zipEntry = new ZipEntry(zipEntryName);
                out.putNextEntry(zipEntry);
                while ((readSize = in.read(data)) != -1)
                {
                    out.write(data, 0, readSize);
                }
            }
            finally
            {
                // The input is closed even when reading or writing fails, and the exception then
                // reaches the caller.
                in.close();
            }
            out.flush();
            out.closeEntry();
        }

        private void zipBuffer(ZipOutputStream out, String entryName, String buffer) throws FileNotFoundException, IOException
        {
            String entryNameTmp = new String(entryName.getBytes("8859_1"), "GB2312");
            ZipEntry zipEntry = new ZipEntry(entryNameTmp);
            out.putNextEntry(zipEntry);
            // getBytes with no argument uses the platform default charset.
            byte data[] = buffer.getBytes();
            out.write(data, 0, data.length);
            out.flush();
            out.closeEntry();
        }

        private String doCrashFileToWaitSendFile(String crashFilePath)
        {
            String[] pathArray = crashFilePath.split("/");
            String crashFileName = pathArray[pathArray.length - 1];

            DateFormat dateFormat = new SimpleDateFormat("yy_MM_dd_HH_mm_ss", Locale.getDefault());
            // The name is the account plus a second-resolution timestamp: account "u1" gives
            // "u1_", then the yy_MM_dd_HH_mm_ss stamp, then ".sendtmp".
            String strTag = getAccount() + "_" + dateFormat.format(new Date());
            String waitSendFilePath = getWaitSendFilePath(strTag);
            File waitSendFile = new File(waitSendFilePath);
            try
            {
                ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(waitSendFile), 4098));
                try
                {
                    // The dump is stored under its own file name, followed by a userInfo.txt entry
                    // built at packaging time.
                    zipFile(out, crashFileName, crashFilePath);
                    zipBuffer(out, "userInfo.txt", getUserInfo());
                }
                finally
                {
                    out.close();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // On any failure null is returned and the dump is kept; a partly written .sendtmp
                // is removed by procDelWaitSendFiles at the start of the next pass.
                waitSendFilePath = null;
            }

            return waitSendFilePath;
        }

        private boolean copyFileTo(File src, File dst)
        {
            boolean ret = false;
            // An existing target is removed first, and a failed delete aborts the copy.
            if (dst.exists())
                if (!dst.delete())
                    return false;
            FileInputStream fis = null;
            FileOutputStream fos = null;

            try
            {
                fis = new FileInputStream(src);
                fos = new FileOutputStream(dst);
                byte data[] = new byte[8192];

                int readLen = 0;

                while ((readLen = fis.read(data)) != -1)
                    fos.write(data, 0, readLen);
                fos.flush();
                // Success needs a non-empty target, so copying an empty source counts as failure.
                if (dst.exists() && dst.length() > 0)
                    ret = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fis != null)
                    try
                    {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                    }
                if (fos != null)
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                    }
            }
            return ret;
        }

        private String doWaitSendFileToSendFile(String waitSendFilePath, String crashFilePath)
        {
            String sendFilePath = null;

            if (waitSendFilePath == null || waitSendFilePath.length() == 0)
                return null;
            try
            {
                // Same directory and base name with the suffix swapped, e.g. ".../u1_x.sendtmp"
                // becomes ".../u1_x.zip".
                sendFilePath = getFileDir(waitSendFilePath) + "/" + getFileName(waitSendFilePath) + SendFileNameSuffix;

                File waitSendFile = new File(waitSendFilePath);
                File sendFile = new File(sendFilePath);
                if (!waitSendFile.isFile() || !waitSendFile.exists())
                    return null;

                // A rename is tried first; on failure the file is copied, and the temporary file
                // is deleted, or marked for deletion at exit when that fails.
                if (!waitSendFile.renameTo(sendFile))
                {
                    if (!copyFileTo(waitSendFile, sendFile))
                        return null;

                    if (!waitSendFile.delete())
                        waitSendFile.deleteOnExit();
                }
                // The dump is deleted only once the zip is in place, so a failed step leaves it
                // for a later pass.
                File crashFile = new File(crashFilePath);
                if (crashFile.isFile() && crashFile.exists())
                    crashFile.delete();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return sendFilePath;

        }

        private boolean procCrashFileToSendFile()
        {
            boolean isDone = false;
            String crashFilePath = getOneCrashFile();
            if (crashFilePath != null && crashFilePath.length() > 0)
            {
                isDone = true;
                String waitSendFilePath = null;
                waitSendFilePath = doCrashFileToWaitSendFile(crashFilePath);

                String sendFilePath = doWaitSendFileToSendFile(waitSendFilePath, crashFilePath);

                File tmpFile = null;
                if (sendFilePath != null)
                    tmpFile = new File(sendFilePath);
                // A pass counts as done only if the .zip exists at the end; otherwise the caller
                // goes on to the sending step.
                if (tmpFile == null || !tmpFile.isFile() || !tmpFile.exists())
                {
                    // 最终 zip 不存在，跳过本次
                    isDone = false;
                }

            }

            return isDone;
        }

        private boolean procSendFile()
        {
            boolean isDone = false;

            String sendFilePath = getOneSendFile();
            if (sendFilePath != null && sendFilePath.length() > 0)
            {
                // Counts as done whenever a zip was found, whatever the upload does with it.
                isDone = true;

                StaticUtil.MySendFTP.doSendFile(mCtx, sendFilePath);
            }

            return isDone;
        }

        private void procDelWaitSendFiles()
        {
            String[] filePaths = getAllWaitSendFiles();
            // Nothing to do when no such files are listed; files that fail to delete are left
            // without notice.
            if (filePaths == null)
                return;
            int i = 0;
            do
            {
                if (i >= filePaths.length)
                    return;
                File file = new File(filePaths[i]);
                if (file.isFile() && file.exists())
                    file.delete();

                ++i;
            }
            while (true);
        }

        private void procDelJavaDmpTmpFiles()
        {
            String[] filePaths = getAllJavaDmpTmpFiles();
            if (filePaths == null)
                return;
            int i = 0;
            do
            {
                if (i >= filePaths.length)
                    return;
                File file = new File(filePaths[i]);
                if (file.isFile() && file.exists())
                    file.delete();

                i++;
            }
            while (true);
        }

        @Override
        public void run()
        {
            // Debuggable builds only remove stale .javadmptmp files and return, so dumps are
            // neither packaged nor sent.
            boolean isDeBug = (SDKVehicleMgr.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

            if (isDeBug)
            {
                procDelJavaDmpTmpFiles();
            }
            else
            {
                try
                {
                    // Intermediate Java dump files are cleared once per thread start, before the
                    // loop.
                    procDelJavaDmpTmpFiles();

                    while (mIsRun)
                    {
                        // Cleared each pass so a temporary zip left by a failed packaging step
                        // never reaches the send stage.
                        procDelWaitSendFiles();

                        // Because of short-circuit evaluation, the upload step runs only in a pass
                        // that packaged no dump. With two dumps waiting, passes one and two each
                        // package a dump, and pass three sends one zip.
                        if (!procCrashFileToSendFile() && !procSendFile())
                        {
                            // The thread ends here when idle; nothing in this class starts another
                            // until Uninit and then Init run again.
                            mIsRun = false;
                            break;
                        }
                        else
                        {

                            try
                            {
                                Thread.sleep(1000);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // An unexpected exception also ends the thread, while mInited stays set.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean memoryWarning()
    {
        // Nothing is released on low memory; the manager always reports success.
        return true;
    }

    @Override
    public boolean Init(Context ctx)
    {
        if (!mIsNeedRun)
        {
            return true;
        }

        if (mInited)
            return true;

        mCtx = ctx;

        String crashPath = getCrashPath();
        File dir = new File(crashPath);
        // mkdir creates only the last directory level, so the parent path must already exist for
        // the directory to appear.
        if (!dir.exists())
            dir.mkdir();

        mWorkThread = new WorkThread();
        mWorkThread.start();

        mInited = true;

        return true;
    }

    @Override
    public boolean Uninit()
    {
        if (!mInited)
            return true;

        if (mWorkThread != null)
        {
            // Stopping is cooperative. The thread sees the flag only between passes, after its
            // current work and its 1000 ms sleep, and Uninit waits for it to end.
            mWorkThread.mIsRun = false;
            try
            {
                mWorkThread.join();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag so callers can still see it; Uninit then goes on
                // clearing its state without waiting further.
                Thread.currentThread().interrupt();
            }
        }
        mWorkThread = null;

        mCtx = null;

        mInited = false;

        return true;
    }

    @Override
    public void prepareUninit()
    {
        if(mWorkThread != null)
        {
            // Only signals the thread; it neither waits nor resets mInited, so a later Uninit
            // still joins and clears state.
            mWorkThread.mIsRun = false;
        }
    }
}
