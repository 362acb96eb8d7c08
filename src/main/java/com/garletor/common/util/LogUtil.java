/*
 * Sends debug messages to the Android log under one fixed tag, and has a helper that appends text
 * to a file in the root of external storage when that storage is mounted.
 */
package com.garletor.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtil {

    public static void e(String content) {
        // Concatenating with an empty string turns a null content into the text "null".
        Log.e("luoming", "" + content);
    }

    private static void writeLogToSD(String content) {
        FileWriter fos = null;
        try {
            // Nothing is written unless external storage is mounted. The file is opened in append
            // mode so earlier entries are kept, and the finally block closes the writer even when
            // the write fails.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "360_air_log.txt");
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileWriter(file, true);
                fos.write(content);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
