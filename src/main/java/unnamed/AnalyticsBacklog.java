/*
 * Keeps analytics events that could not be handled right away as files in the app's private
 * storage and reads them back later. writeEvents splits events into JSON arrays of at most
 * maxBatchSize objects. writeBacklogFile stores each array's text as a serialized Java String in a
 * new file under analytics/year/month/day/hour. loadBacklog calls cleanAnalyticsDir, which walks
 * that tree in sorted order, takes the first file's content into the static backlogFiles map,
 * deletes the file and prunes empty folders. loadBacklog then turns each stored object into a
 * BacklogEntry whose params are rebuilt by toBacklogParams, and clears the map.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.disneymobile.analytics.DMOAnalyticsSysInfo;
import com.disneymobile.mocha.NSUserDefaults;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsBacklog {
    /**
     * Key names looked up in each stored event object. Only keys listed here, plus GIDA, ANID and
     * ISLAT, survive into a loaded entry's params.
     */
    private static String modelKey = "model";
    private static String machineKey = "machine";
    private static String osVersionKey = "os_version";
    private static String osTypeKey = "os_type";
    private static String appVersionKey = "app_version";
    private static String libVersionKey = "DMOLibVersion";
    private static String appLocaleKey = "app_locale";
    private static String tagKey = "tag";
    private static String isNewUserKey = "is_new_user";
    private static String timestampKey = "timestamp";
    private static String onlineFlagKey = "onlineflag";
    private static String apiKeyKey = "api_key";
    private static String apiSigKey = "api_sig";
    private static String methodKey = "method";
    private static String bundleIdKey = "bundle_id";
    private static String sessionHashKey = "session_hash";
    private static String dataKey = "data";
    private static String sourceKey = "source";
    private static String subtypeKey = "subtype";

    /**
     * Upper bound on events per backlog file; writeEvents starts a new file once a batch holds
     * this many.
     */
    private static int maxBatchSize = 625;
    /**
     * Filled by readBacklogDir with at most one absolute path mapped to that file's content, then
     * read and replaced by loadBacklog.
     */
    private static HashMap<String, String> backlogFiles = new HashMap<String, String>();

    public static int getMaxBatchSize() {
        return maxBatchSize;
    }

    /**
     * Returns the events of at most one backlog file per call, so a caller drains the store by
     * calling repeatedly until the list is empty. Each array element supplies method and data
     * separately and all recognised keys through toBacklogParams. An element without method gets
     * an empty string, and one without data gets null.
     */
    public static ArrayList<BacklogEntry> loadBacklog() {
        ArrayList<BacklogEntry> backlog = new ArrayList<BacklogEntry>();
        // Must run first, since it is the only step that fills backlogFiles from disk.
        cleanAnalyticsDir();
        Set<Entry<String, String>> fileSet = backlogFiles.entrySet();
        Iterator<Entry<String, String>> iterator = fileSet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String fileName = entry.getKey();
            String string = entry.getValue();
            // readBacklogFile returns an empty string when a file could not be read, and
            // readBacklogDir leaves such a file on disk, so it is logged here and skipped.
            if (string.length() < 1) {
                logError("Bad backlog data. File: " + fileName + ", content: " + string);
                continue;
            }
            try {
                JSONArray jsonArray = new JSONArray(string);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject dataObj = (JSONObject) jsonArray.get(i);
                    String method = "";
                    if (dataObj.has(methodKey))
                        method = dataObj.getString(methodKey);

                    HashMap<String, Object> dict = toBacklogParams(dataObj);
                    String dataString = null;
                    if (dataObj.has(dataKey))
                        dataString = (String) dataObj.get(dataKey);

                    BacklogEntry backlogEntry = new BacklogEntry();
                    backlogEntry.setMethod(method);
                    backlogEntry.setData(dataString);
                    backlogEntry.setParams(dict);

                    backlog.add(backlogEntry);
                }
            } catch (JSONException e) {
                logError("Failed to fetch serialized backlog data. " + e.getMessage());
            }

        }

        // Emptying the map lets the next readBacklogDir pass pick up the next file instead of
        // skipping everything.
        backlogFiles = new HashMap<String, String>();

        return backlog;
    }

    /**
     * Builds a path of the form files/analytics/<year>/<month>/<day>/<hour>/<epochSeconds>.backlog
     * from the current local time, creating the folders as needed. Returns null when the date does
     * not split into four parts or the folders cannot be made. If creating the file fails, the
     * File object is still returned.
     */
    public static File createBacklogFile(Context context) {
        File backlogFile = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH");
        String formattedDate = df.format(new Date());
        String[] dateParts = formattedDate.split("-");
        if (dateParts.length == 4) {
            File y = new File(dateParts[0]);
            File m = new File(dateParts[1]);
            File d = new File(dateParts[2]);
            File h = new File(dateParts[3]);
            String internalPath = context.getFilesDir() + "/analytics/" + y + "/" + m + "/" + d + "/" + h;
            String filename = internalPath + "/" + currentTimeSeconds() + ".backlog";
            File f = new File(internalPath);
            // mkdirs returns false when the folder already exists, so isDirectory covers that
            // case.
            if (f.mkdirs() || f.isDirectory()) {
                backlogFile = new File(filename);
                if (!backlogFile.exists()) {
                    try {
                        backlogFile.createNewFile();
                    } catch (IOException e) {
                        logError("Failed to create backlog file: " + filename);
                    }
                } else {
                    // Two files created in the same second would share a name. A random suffix in
                    // 0..999999 keeps them apart, giving a name such as <seconds>_42.backlog.
                    int random = new Random().nextInt(1000000);
                    filename = internalPath + "/" + currentTimeSeconds() + "_" + random + ".backlog";
                    backlogFile = new File(filename);
                    try {
                        backlogFile.createNewFile();
                    } catch (IOException e) {
                        logError("Failed to create backlog file: " + filename);
                    }
                }
            } else {
                logError("Failed to create backlog directory: " + internalPath);
            }
        }

        return backlogFile;
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Reads before pruning, so the file just taken is deleted first and its folder can then count
     * as empty. Any exception is logged rather than thrown, which can leave backlogFiles empty.
     */
    public static void cleanAnalyticsDir() {
        File internalFolder = new File(AppContext.get().getFilesDir().getAbsolutePath() + "/analytics");
        try {
            if (internalFolder.exists()) {
                readBacklogDir(internalFolder);
                pruneEmptyDirs(internalFolder);
            }
        } catch (Exception e) {
            logError("" + e.getMessage());
        }
    }

    /**
     * Deletes f when it has no entries, then recurses into its subfolders. The check runs before
     * the recursion, so a folder that becomes empty only after its children are removed is deleted
     * on a later call.
     */
    public static void pruneEmptyDirs(File f) {
        File[] files = f.listFiles();
        if (files.length < 1) {
            f.delete();
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f1 = files[i];
                if (f1.isDirectory()) {
                    pruneEmptyDirs(f1);
                }
            }
        }
    }

    /**
     * Sorting orders the zero-padded month, day and hour names and the same-length second names
     * from oldest to newest. The walk is depth-first, so the first file reached is the one taken.
     */
    private static void readBacklogDir(File dir) {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                readBacklogDir(file);
            } else {
                try {
                    String content = readBacklogFile(file);
                    // Only one backlog file is kept in memory per load
                    if (backlogFiles.size() < 1) {
                        backlogFiles.put(file.getAbsolutePath(), content);
                        // A file that read as empty stays on disk, and its empty content goes into
                        // the map, where loadBacklog reports it as bad data.
                        if (content.length() > 0) {
                            file.delete();
                        }
                        long now = currentTimeSeconds();
                        // Records the epoch seconds of this read under lastReadOn in the backlog
                        // settings.
                        NSUserDefaults.backlogSettings().setLongForKey(now, "lastReadOn");
                    }
                } catch (JSONException e) {
                    AnalyticsBacklog.logError(e.getMessage());
                } catch (IOException e) {
                    AnalyticsBacklog.logError(e.getMessage());
                }
            }
        }
    }

    /**
     * Casts each element to AnalyticsEvent and copies its params into a JSONObject. When count
     * reaches maxBatchSize, the else branch writes the full batch without advancing the iterator,
     * so the pending event goes into the next batch. For 1300 events this writes files of 625, 625
     * and 50 objects. An empty list writes nothing, and any exception stops the loop, so the
     * current batch's events are never written.
     */
    public static void writeEvents(ArrayList<Object> events) {
        if (events.size() >= 1) {
            try {
                JSONArray aBatch = new JSONArray();
                int count = 0;
                Iterator<Object> iterator = events.iterator();
                while (iterator.hasNext()) {
                    if (count < AnalyticsBacklog.getMaxBatchSize()) {
                        AnalyticsEvent event = (AnalyticsEvent) iterator.next();
                        HashMap<String, Object> params = event.getParams();
                        JSONObject jde = new JSONObject();
                        Set<Entry<String, Object>> paramSet = params.entrySet();
                        Iterator<Entry<String, Object>> paramIterator = paramSet.iterator();
                        while (paramIterator.hasNext()) {
                            Map.Entry<String, Object> param = paramIterator.next();
                            jde.put(param.getKey(), param.getValue());
                        }
                        aBatch.put(jde);
                        ++count;
                    } else {
                        writeBacklogFile(aBatch);
                        aBatch = new JSONArray();
                        count = 0;
                    }
                }
                // Writes the last, possibly partial batch. writeBacklogFile skips an empty array.
                writeBacklogFile(aBatch);
            } catch (Exception e) {
                logError("" + e.getMessage());
            }
        }
    }

    /**
     * Rebuilds an event's parameters from a stored JSON object, copying each known key as a string
     * when present and dropping all others. GIDA, ANID and ISLAT are reconciled with the device's
     * current values from DMOAnalyticsSysInfo, and every result carries isbacklog set to true.
     */
    private static HashMap<String, Object> toBacklogParams(JSONObject params) throws JSONException {
        HashMap<String, Object> paramsDict = new HashMap<String, Object>();

        if (params.has(modelKey))
            paramsDict.put(modelKey, params.getString(modelKey));

        if (params.has(machineKey))
            paramsDict.put(machineKey, params.getString(machineKey));

        if (params.has(osVersionKey))
            paramsDict.put(osVersionKey, params.getString(osVersionKey));

        if (params.has(osTypeKey))
            paramsDict.put(osTypeKey, params.getString(osTypeKey));

        if (params.has(appVersionKey))
            paramsDict.put(appVersionKey, params.getString(appVersionKey));

        if (params.has(libVersionKey))
            paramsDict.put(libVersionKey, params.getString(libVersionKey));

        if (params.has(appLocaleKey))
            paramsDict.put(appLocaleKey, params.getString(appLocaleKey));

        if (params.has(tagKey))
            paramsDict.put(tagKey, params.getString(tagKey));

        if (params.has(isNewUserKey))
            paramsDict.put(isNewUserKey, params.getString(isNewUserKey));

        if (params.has(timestampKey))
            paramsDict.put(timestampKey, params.getString(timestampKey));

        if (params.has(onlineFlagKey))
            paramsDict.put(onlineFlagKey, params.getString(onlineFlagKey));

        if (params.has(apiKeyKey))
            paramsDict.put(apiKeyKey, params.getString(apiKeyKey));

        if (params.has(apiSigKey))
            paramsDict.put(apiSigKey, params.getString(apiSigKey));

        if (params.has(methodKey))
            paramsDict.put(methodKey, params.getString(methodKey));

        if (params.has(bundleIdKey))
            paramsDict.put(bundleIdKey, params.getString(bundleIdKey));

        if (params.has(sessionHashKey))
            paramsDict.put(sessionHashKey, params.getString(sessionHashKey));

        if (params.has(dataKey))
            paramsDict.put(dataKey, params.getString(dataKey));

        if (params.has(sourceKey))
            paramsDict.put(sourceKey, params.getString(sourceKey));

        if (params.has(subtypeKey))
            paramsDict.put(subtypeKey, params.getString(subtypeKey));

        // Set only when a stored default GIDA is replaced, so that ISLAT below is taken from the
        // same current source.
        boolean defaultedGida = false;
        String gidaKey = DMOAnalyticsSysInfo.GIDA;
        if (params.has(gidaKey)) {
            if ((params.getString(gidaKey).equals(DMOAnalyticsSysInfo.defaultGida)) && (DMOAnalyticsSysInfo.getGIDA() != null)) {
                paramsDict.put(gidaKey, DMOAnalyticsSysInfo.getGIDA());
                defaultedGida = true;
            } else {
                paramsDict.put(gidaKey, params.getString(gidaKey));
            }
        } else if (DMOAnalyticsSysInfo.getGIDA() != null) {
            paramsDict.put(gidaKey, DMOAnalyticsSysInfo.getGIDA());
        } else {
            String anidKey = DMOAnalyticsSysInfo.ANID;
            if (params.has(anidKey)) {
                String anid = params.getString(anidKey);
                // An empty stored ANID is replaced by the current one when available
                if ((anid.equals("") || anid.equals(null)) && (DMOAnalyticsSysInfo.getAnID() != null)) {
                    paramsDict.put(anidKey, DMOAnalyticsSysInfo.getAnID());
                } else {
                    if (params.getString(anidKey) != null) {
                        paramsDict.put(anidKey, params.getString(anidKey));
                    }
                }
            }
        }


        int intValue;
        // When the default GIDA was replaced with the current one, ISLAT comes from the current system info too
        String islatKey = DMOAnalyticsSysInfo.ISLAT;
        if (defaultedGida == true) {
            paramsDict.put(islatKey, DMOAnalyticsSysInfo.getIsLat());
        } else if (params.has(islatKey)) {
            // getInt throws JSONException for a non-numeric value, which ends the caller's loop
            // for the rest of that file.
            intValue = params.getInt(islatKey);
            paramsDict.put(islatKey, intValue);
        } else if (DMOAnalyticsSysInfo.getIsLat() != null) {
            paramsDict.put(islatKey, DMOAnalyticsSysInfo.getIsLat());
        }

        // Backlog = true since this is getting logged from backlogManager
        paramsDict.put("isbacklog", true);

        return paramsDict;
    }

    /**
     * Stores the array's JSON text as one serialized Java String, the format readBacklogFile reads
     * back with readObject. An empty batch creates no file and returns null. Write errors are
     * logged, and the file is still returned even if it was only partly written.
     */
    public static File writeBacklogFile(JSONArray batch) {
        File backLogFile = null;
        if (batch.length() >= 1) {
            backLogFile = createBacklogFile(AppContext.get());
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                fos = new FileOutputStream(backLogFile.getAbsolutePath());
                oos = new ObjectOutputStream(fos);
                oos.writeObject(batch.toString());
            } catch (FileNotFoundException e) {
                logError(e.getMessage());
            } catch (IOException e) {
                logError(e.getMessage());
            } finally {
                try {
                    if (oos != null) oos.close();
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    logError(e.getMessage());
                }
            }
        }

        return backLogFile;
    }

    /**
     * Reads back the single String written by writeBacklogFile. On any read or deserialization
     * failure the file is deleted and an empty string is returned. Only errors while closing the
     * streams propagate as IOException.
     */
    public static String readBacklogFile(File file) throws IOException {
        InputStream fis = null;
        InputStream buffer = null;
        ObjectInputStream oin = null;
        String content = new String();
        try {
            fis = new FileInputStream(file);
            buffer = new BufferedInputStream(fis);
            oin = new ObjectInputStream(buffer);
            content = (String) oin.readObject();
        } catch (FileNotFoundException e) {
            AnalyticsBacklog.logError("Deleting not found File: " + file.getAbsolutePath() + " Exception " + e.getMessage());
            file.delete();
        } catch (IllegalArgumentException e) {
            AnalyticsBacklog.logError("Deleting file with bad fata: " + file.getAbsolutePath() + " Exception: " + e.getMessage());
            file.delete();
        } catch (ClassNotFoundException e) {
            AnalyticsBacklog.logError(e.getMessage());
            file.delete();
        } catch (Exception e) {
            AnalyticsBacklog.logError("Exception caught: " + e.getMessage());
            file.delete();
        } finally {
            if (oin != null) oin.close();
            if (buffer != null) buffer.close();
            if (fis != null) fis.close();
        }

        return content;
    }

    /**
     * All backlog errors are logged under one tag and are never rethrown from here.
     */
    private static void logError(String message) {
        Log.e("DMOAnalytics-BacklogManager", "Error message: " + message);
    }
}
