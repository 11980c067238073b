/*
 * Copies an APK stored in the app's assets into an "apk" folder under the work path, asks the
 * system to install it, and opens URLs with a view intent. installFromAssets drives the flow.
 * installApkToSdcard copies the asset only if no copy exists yet, writing a .tmp file and renaming
 * it into place. installApk then sends a package-archive view intent for the copied file.
 */
package com.telsano.vehiclemgrui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.syrozo.obd_logic_frame.StaticUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkInstaller {
    private static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The new-task flag lets this start from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean installApkToSdcard(Context context, String fromFilePath, String targetFileName) {

        try {
            String workFolder = StaticUtil.GetWorkPath(context);
            File fileFolderWork = new File(workFolder);
            if (fileFolderWork.exists() == false) {
                // mkdir creates only the last path segment, so the work folder's parent must
                // already exist.
                fileFolderWork.mkdir();
            }

            String subFolder = workFolder + "/" + "apk";
            File fileFolderSub = new File(subFolder);
            if (fileFolderSub.exists() == false) {
                fileFolderSub.mkdir();
            }

            String targetFilePath = subFolder + "/" + targetFileName;
            File fileTarget = new File(targetFilePath);
            InputStream inputStream = context.getAssets().open(fromFilePath);
            if (inputStream == null) {
                StaticTools.ShowToast("assets no apk", Toast.LENGTH_SHORT);
                return false;
            }
            // An existing target is reused without comparing its content, so a changed asset under
            // the same name is not copied again. In that case the stream is just closed.
            if (fileTarget.exists() == false) {
                // Writing to a .tmp name and renaming only after a successful write keeps a
                // partial copy from being taken as the finished file on a later call.
                File fileTemp = new File(targetFilePath + ".tmp");
                return writeStreamToFile(inputStream, fileTemp) && fileTemp.renameTo(fileTarget);
            }

            inputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean installFromAssets(Context context, String fromFilePath, String targetFileName) {
        if (installApkToSdcard(context, fromFilePath, targetFileName)) {
            String workFolder = StaticUtil.GetWorkPath(context);
            // Rebuilds the same path that installApkToSdcard wrote to, so the two must stay in
            // step.
            String targetFilePath = workFolder + "/" + "apk" + "/" + targetFileName;
            installApk(context, targetFilePath);
            return true;
        }
        return false;
    }

    public static void openDownloadWeb(Context context, String url) {
        Uri uri =  Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    private static boolean writeStreamToFile(InputStream ins, File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, and only the bytes read in each pass are
            // written.
            while ((bytesRead = ins.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed here, including the input stream the caller passed in. A
            // failure while closing overrides the result and returns false.
            try {
                if (os != null) {
                    os.close();
                }
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

}
