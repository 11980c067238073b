package com.telsano.thirdlibrary;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the login helpers.
 */
public class UtilTools {

    /**
     * Blocking GET of a JSON reply, read as UTF-8 text; an answer other than 200 throws.
     */
    public static String getJsonFromUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = is.read(bytes)) != -1) {
                out.write(bytes, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A new file name in the app's cache directory, named by the current time.
     */
    public static String createCurTmpFilePath(Context context) {
        return new File(context.getCacheDir(), "login_" + System.currentTimeMillis() + ".tmp").getPath();
    }
}
