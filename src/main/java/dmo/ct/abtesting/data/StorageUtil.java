/*
 * Static helpers that store a JSONObject as text in the app's private files directory, read it
 * back and parse it, and delete or describe such files. Writing uses MODE_PRIVATE, which replaces
 * any earlier contents of the file.
 */
package dmo.ct.abtesting.data;

import android.content.Context;

import dmo.ct.abtesting.utils.ABUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageUtil {

    private static final String TAG = "ABTesting-StorageUtil";

    public static void writeToInternalStorage (Context context, JSONObject contents, String fileName) throws IOException, JSONException{
        FileOutputStream fos = null;

        try{
            ABUtil.logd(TAG,"Writing to cache now");
            fos = context.openFileOutput(fileName,Context.MODE_PRIVATE);
            // getBytes() uses the platform default charset, which is the same charset the reader
            // uses when decoding.
            fos.write(contents.toString().getBytes());
        } finally {
            if(fos!=null)
                fos.close();
        }
    }

    public static JSONObject readFromInternalStorage (Context context, String fileName) throws IOException, JSONException{
        FileInputStream fis = null;
        StringBuilder builder = new StringBuilder();

        try{
            fis = context.openFileInput(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(fis);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            // Line breaks are dropped while reading; toString() output escapes newlines inside
            // strings, so parsing is unaffected.
            while((line=reader.readLine()) != null)
                builder.append(line);
        } finally {
            if (fis!=null)
                fis.close();
        }

        // The whole cached file is logged at debug level.
        ABUtil.logd(TAG,"File contents: " + builder.toString());
        return new JSONObject(builder.toString());
    }

    public static JSONObject  internalStorageInfo( Context c) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("package",c.getPackageName());
        info.put("files",c.getFilesDir().toString());
        return info;
    }

    public static boolean deleteFile( Context c, String fileName){
        boolean deleted = false;
        // Resolves against getFilesDir(), the directory openFileOutput writes to; the result is
        // false when the file does not exist.
        File file = new File(c.getFilesDir(),fileName);
        deleted = file.delete();
        return deleted;
    }

}
