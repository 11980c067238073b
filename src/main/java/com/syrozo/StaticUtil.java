/*
 * Static helpers for app metadata, storage paths and file I/O. Paths start from the external
 * storage root, or from the app's files directory when storage is not mounted, and are joined with
 * OLDetecorCtrl's work folder and pack name. InstallPakFile copies a packaged asset, whole or as
 * numbered parts, into a single output file. readFile, writeFile and loadMyBitmapFromFilePath move
 * bytes and images between disk and memory, catching exceptions and reporting failure as null or
 * -1 instead of throwing.
 */
package com.syrozo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import static com.syrozo.obd_logic_frame.StaticUtil.closeQuietly;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 静态于应用的工具函数
 */
@SuppressWarnings("unused")
public class StaticUtil {
    public static final String LOG_FILTER = "DetectorUI";

    /**
     * Language codes; SDKDetector.getLang returns OLI_LANG_CN when no SDK manager exists.
     */
    public static final int OLI_LANG_CN = 0;
    public static final int OLI_LANG_US = 1;

    public static final int OLI_RET_OK = 0;
    public static final int OLI_RET_FAIL = -1;

    /**
     * Looks up this app's own ApplicationInfo through the application context's package manager
     * and returns its label as a String.
     */
    public static String GetAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }

        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Returns "" when versionName is null or empty. On any lookup exception it logs the error and
     * returns the initial "".
     */
    public static String GetAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.i(LOG_FILTER, "getAppVersionName Exception", e);
        }
        return versionName;
    }

    /**
     * Example: with work path /x/w and pack name p.pak, this returns /x/w/p.pak. Like GetWorkPath,
     * it needs OLDetecorCtrl.GetCtrl() to be available.
     */
    public static String GetPackFilePath(Context context) {
        return GetWorkPath(context) + "/"
                + OLDetecorCtrl.GetCtrl().mPackName;
    }

    public static String GetSDPath(Context context) {
        File sdcardDir = null;
        // A MEDIA_MOUNTED state selects the external storage root; any other state uses the
        // app-private files directory.
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
            Log.i(LOG_FILTER, "sd card exist!!");
        } else {
            Log.i(LOG_FILTER, "sd card not exist!!");
            sdcardDir = context.getFilesDir();
        }

        String sdPath = sdcardDir.toString();
        if (sdPath == null) {
            Log.i(LOG_FILTER, "getSDPath = ??");
        } else {
            Log.i(LOG_FILTER, "getSDPath = " + sdPath);
        }

        return sdPath;
    }

    /**
     * Appends OLDetecorCtrl's work folder to GetSDPath, for example root /s and folder w give
     * /s/w.
     */
    public static String GetWorkPath(Context context) {
        return GetSDPath(context) + "/"
                + OLDetecorCtrl.GetCtrl().mWorkFolder;
    }

    // Copies the asset "name" (or its split parts name0, name1, ...) into dstPath/pakFile
    public static int InstallPakFile(AssetManager am, String name,
                                     String pakFile, String dstPath) {
        // A 32 KB buffer, reused for the single asset or for every numbered part.
        byte[] buffer = new byte[32768];
        File file = new File(dstPath, pakFile);
        int fileIdx = 0;
        int result = 0;

        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            // createNewFile ensures the file exists; the FileOutputStream opened next truncates
            // any old content, so each install rewrites the file from the start.
            file.createNewFile();
            String fileName = dstPath + "/" + pakFile;
            fileOutputStream = new FileOutputStream(fileName);
            int count;
            int nRet = -1;

            // First tries the asset under the exact name; nRet stays -1 only if that open throws.
            try {
                inputStream = am.open(name);
                nRet = 0;
            } catch (Exception e) {
                inputStream = null;
            }

            if (nRet == -1) {
                int openRet = 0;
                // The fallback opens name0, name1 and so on in turn, appending each to the same
                // output, and stops at the first index that cannot be opened. Example: with parts
                // a0 and a1, both are copied, the loop ends at a2, and result stays 0; with no a0,
                // result becomes -1 and the output stays empty.
                for (fileIdx = 0;; fileIdx++) {
                    String tmpName = name + fileIdx;
                    try {
                        inputStream = am.open(tmpName);
                    } catch (Exception e) {
                        openRet = -1;
                    }

                    if (openRet == -1) {
                        if (fileIdx == 0)
                            result = -1;

                        break;
                    }

                    count = inputStream.read(buffer);
                    while (count != -1) {
                        fileOutputStream.write(buffer, 0, count);
                        count = inputStream.read(buffer);
                    }

                    inputStream.close();
                }
            } else {
                count = inputStream.read(buffer);
                while (count != -1) {
                    fileOutputStream.write(buffer, 0, count);
                    count = inputStream.read(buffer);
                }

                inputStream.close();
            }

            fileOutputStream.close();

            // 0 on success, -1 when neither the asset nor its first part exists.
            return result;
        } catch (Exception e) {
            // Any other I/O failure also gives -1 and may leave a partly written file behind.
            return -1;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * mkdir creates only the last level, so the work path must already exist. Only the path is
     * returned; the file itself is not created.
     */
    public static String createCurTmpFilePath(Context context, String name) {
        String filePath = GetWorkPath(context) + "/tmpFilePath/";

        File fileDir = new File(filePath);
        try {
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
        } catch (Exception e) {
        }

        return filePath + name;
    }

    /**
     * Returns null if the file cannot be opened or its data cannot be decoded. The Throwable
     * branch also absorbs errors raised while decoding, such as running out of memory.
     */
    public static Bitmap loadMyBitmapFromFilePath(String filePath) {
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);

            bitmap = BitmapFactory.decodeStream(fileInputStream);

            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
        } finally {
            closeQuietly(fileInputStream);
        }

        return bitmap;
    }

    //读取某个路径下的文件,返回相应文件的字节数组
    public static byte[] readFile(String fileName) {
        byte[] fileContent;
        try {
            FileInputStream fileInputStream = new FileInputStream(fileName);
            // The array is sized from available() and filled by a single read; any exception, such
            // as a file that does not exist, returns null.
            fileContent = new byte[fileInputStream.available()];
            fileInputStream.read(fileContent);
            fileInputStream.close();
        } catch (Exception e) {
            fileContent = null;
        }

        return fileContent;
    }

    //向某个路径下的文件写入一些byte[]的内容
    public static int writeFile(String fileName, byte[] fileContent) {
        try {
            // Creates the parent directories level by level from the '/'-split path. Example:
            // "/a/b/f" splits into "", "a", "b" and "f". dir then becomes "", "/a" and "/a/b", and
            // mkdir is tried on each, so a and b exist before the write.
            String[] tmps = fileName.split("/");
            String dir = tmps[0];

            for (int idx = 0; idx < tmps.length - 1; idx++) {
                File subFileDir = new File(dir);
                if (!subFileDir.exists()) {
                    subFileDir.mkdir();
                }

                dir += "/";
                if (idx < tmps.length - 2) {
                    dir += tmps[idx + 1];
                }
            }
        } catch (Exception e) {
        }

        // Null or empty content returns 0 after the directories are made, without creating or
        // truncating the file.
        if (fileContent == null || fileContent.length == 0) {
            return 0;
        }

        int nRet = 0;

        File file = new File(fileName);
        FileOutputStream fileOutputStream = null;
        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(fileName);

            fileOutputStream.write(fileContent, 0, fileContent.length);

            fileOutputStream.close();
        } catch (Exception e) {
            nRet = -1;
        } finally {
            closeQuietly(fileOutputStream);
        }

        // 0 on success; -1 if the file could not be created, opened or written.
        return nRet;
    }
}
