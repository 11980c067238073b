package com.telsano.thirdlibrary;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream is = connection.getInputStream()) {
                copy(is, out);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Blocking GET of a file into {@code file}; true when the answer was 200 and the copy finished,
     * false (and no file written) for any other answer.
     */
    public static boolean downloadToFile(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(file);
                 InputStream is = connection.getInputStream()) {
                copy(is, out);
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream is, OutputStream out) throws IOException {
        byte[] bytes = new byte[1024];
        int len;
        while ((len = is.read(bytes)) != -1) {
            out.write(bytes, 0, len);
        }
    }

    /**
     * A new file name in the app's cache directory, named by the current time.
     */
    public static String createCurTmpFilePath(Context context) {
        return new File(context.getCacheDir(), "login_" + System.currentTimeMillis() + ".tmp").getPath();
    }
}
