/*
 * Drives BridgeDisMoGcs as the engine would: EngineCalls calls its jni request methods by name,
 * and the test checks the recorded engine calls, the SQLite databases and the files under the
 * app's data directory. ContentServer is started on a temporary folder, and serve writes each
 * response as a file at the path the bridge requests. The bridge is the one held by the launched
 * activity's GcsRelay laborer, so the activity must be set up before relayBridge is read. Results
 * that finish on other threads are collected with await, which idles the main looper and polls the
 * record.
 */
package com.evtetec.GameLib.Bridge.DisMoLibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.evtetec.testing.ContentServer;
import com.evtetec.testing.EngineCalls;
import com.evtetec.testing.Laborers;
import com.evtetec.wheresmywater2_goo.ActivitySkuGoogle;
import com.sun.net.httpserver.HttpServer;
import com.zalmevia.gcs_lib.dbAPI.GCSSqlHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import unnamed.GcsRelay;

/**
 * The GCS jobs, each started by the engine's call into BridgeDisMoGcs, against the content server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeDisMoGcsTest {

    /**
     * Package name used as the per-app path segment after each endpoint name, for example
     * lastupdated/<APP>.
     */
    private static final String APP = "com.evtetec.wheresmywater2_goo";

    /**
     * JUnit gives each test a new folder, so responses written in one test are never served in
     * another.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private HttpServer server;
    /**
     * Reassigned in installedAssetsAreNotDownloadedAgainAfterARestart, so stopApp tears down
     * whichever activity is current.
     */
    private ActivityController<ActivitySkuGoogle> controller;
    private BridgeDisMoGcs bridge;
    /**
     * Parent of the GCS directory, version.txt and the game database used in these tests.
     */
    private File dataDir;

    @Before
    public void startApp() throws Exception {
        // Started before the activity, so it is listening before any request this test makes.
        server = ContentServer.start(served.getRoot());
        // The first call installs the console tee; each call empties the record, so calls from
        // earlier tests are not seen.
        EngineCalls.record();
        controller = Robolectric.buildActivity(ActivitySkuGoogle.class).setup();
        dataDir = new File(controller.get().getApplicationInfo().dataDir);
        // Must follow setup: Laborers.registered reads the laborList of the app worker that the
        // launch filled.
        bridge = relayBridge();
    }

    @After
    public void stopApp() throws Exception {
        // Tears the activity down, then stops the server with a zero-second wait.
        controller.pause().stop().destroy();
        server.stop(0);
        // The helper is a process-wide singleton bound to the first context; each test has its own.
        ((GCSSqlHelper) ReflectionHelpers.getStaticField(GCSSqlHelper.class, "databaseManager")).close();
        // Closed first, then cleared, so no later test reaches this closed helper through the
        // static field.
        ReflectionHelpers.setStaticField(GCSSqlHelper.class, "databaseManager", null);
    }

    @Test
    public void gameDatabaseIsCopiedIntoGcsAndBack() throws Exception {
        // perry.db starts with the single Settings row sound=off.
        File game = gameDatabase();

        // The copy request returns a boolean that must be true; GCS.db then holds the game's
        // Settings rows.
        assertEquals(true, EngineCalls.callBack(bridge, "jniGCSRequestDoDatabaseCopyGameToGcs"));
        assertEquals("off", value(controller.get().getDatabasePath("GCS.db"), "sound"));

        // Deleting the game file shows that the reverse copy rebuilds it from GCS.db rather than
        // leaving the old file in place.
        assertTrue(game.delete());
        assertEquals(true, EngineCalls.callBack(bridge, "jniGCSRequestDoDatabaseCopyGcsToGame"));
        assertEquals("off", value(game, "sound"));
    }

    @Test
    public void databaseSyncAppliesNewerServerDataThenFindsNothingNewOrFails() throws Exception {
        gameDatabase();
        // GCS.db is seeded from the game first, so the served SQL has a Settings table to update.
        EngineCalls.callBack(bridge, "jniGCSRequestDoDatabaseCopyGameToGcs");
        serve("lastupdated/" + APP, ("{\"response\":{\"status\":\"OK\",\"timestamp\":\"02 Feb 2020 10:00:00\"},"
                + "\"result\":{\"meta\":{\"dateLastModified\":\"01 Feb 2020 10:00:00\"}}}").getBytes("UTF-8"));
        // The Settings section adds the row music=on from its key and value properties, and the
        // sql_queries section carries an UPDATE that runs against GCS.db and turns sound from off
        // to loud.
        serve("getconfig/" + APP, ("{\"response\":{\"status\":\"OK\",\"timestamp\":\"02 Feb 2020 10:00:00\"},"
                + "\"result\":{\"meta\":{\"dateLastModified\":\"01 Feb 2020 10:00:00\"},\"sections\":["
                + "{\"code\":\"Settings\",\"propertyGroups\":[{\"code\":\"music\",\"properties\":["
                + "{\"code\":\"key\",\"values\":[{\"language\":\"ge\",\"value\":\"music\"}]},"
                + "{\"code\":\"value\",\"values\":[{\"language\":\"ge\",\"value\":\"on\"}]}]}]},"
                + "{\"code\":\"sql_queries\",\"propertyGroups\":[{\"code\":\"q\",\"properties\":[{\"code\":\"1\",\"values\":"
                + "[{\"language\":\"ge\",\"value\":\"UPDATE Settings SET value='loud' WHERE key='sound'\"}]}]}]}]}}").getBytes("UTF-8"));

        // The first sync, with a dateLastModified the bridge has not yet stored, is expected to
        // report 10.
        assertEquals("BridgeDisMoGcs.jniGCSResponseDBSyncResult(10)", sync());
        File gcsDb = controller.get().getDatabasePath("GCS.db");
        assertEquals("on", value(gcsDb, "music"));
        assertEquals("loud", value(gcsDb, "sound"));
        // version.txt keeps "key~value" lines; after the sync it holds the applied lastModified.
        String version = new String(Files.readAllBytes(new File(dataDir, "GCS/version.txt").toPath()), "UTF-8");
        assertTrue(version, version.contains("lastModified~01 Feb 2020 10:00:00"));

        // The same responses a second time are expected to report 11, so the value stored by the
        // first sync is what changes the outcome.
        assertEquals("BridgeDisMoGcs.jniGCSResponseDBSyncResult(11)", sync());

        // An ERROR status with a message; this sync is expected to report 12.
        serve("lastupdated/" + APP, "{\"response\":{\"status\":\"ERROR\",\"timestamp\":\"03 Feb 2020 10:00:00\",\"message\":\"down\"}}".getBytes("UTF-8"));
        assertEquals("BridgeDisMoGcs.jniGCSResponseDBSyncResult(12)", sync());
    }

    @Test
    public void aSyncAnsweredWithAnErrorStatusDoesNotHoldUpTheNext() throws Exception {
        gameDatabase();
        EngineCalls.callBack(bridge, "jniGCSRequestDoDatabaseCopyGameToGcs");
        // Nothing has been served yet, so this first sync is expected to end with 12.
        assertEquals("BridgeDisMoGcs.jniGCSResponseDBSyncResult(12)", sync());

        serve("lastupdated/" + APP, ("{\"response\":{\"status\":\"OK\",\"timestamp\":\"02 Mar 2020 10:00:00\"},"
                + "\"result\":{\"meta\":{\"dateLastModified\":\"01 Mar 2020 10:00:00\"}}}").getBytes("UTF-8"));
        // The next sync still completes, reporting 11 with an empty sections list, so the failed
        // sync left nothing waiting.
        serve("getconfig/" + APP, ("{\"response\":{\"status\":\"OK\",\"timestamp\":\"02 Mar 2020 10:00:00\"},"
                + "\"result\":{\"meta\":{\"dateLastModified\":\"01 Mar 2020 10:00:00\"},\"sections\":[]}}").getBytes("UTF-8"));
        assertEquals("BridgeDisMoGcs.jniGCSResponseDBSyncResult(11)", sync());
    }

    @Test
    public void serverTimeIsTheLastServerTimestamp() throws Exception {
        // Writing timeStamp straight into version.txt tests the read path on its own, without any
        // sync.
        Files.write(new File(dataDir, "GCS/version.txt").toPath(), "timeStamp~02 Feb 2020 10:00:00\n".getBytes("UTF-8"));

        EngineCalls.callBack(bridge, "jniGCSRequestGetServerTime");

        // Parsed with the same "dd MMM yyyy HH:mm:ss" US pattern in the JVM's default time zone,
        // then converted from milliseconds to seconds.
        long epoch = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US).parse("02 Feb 2020 10:00:00").getTime() / 1000L;
        // No await is used, so the single timestamp response must reach the engine before callBack
        // returns.
        assertEquals(List.of("BridgeDisMoGcs.jniGCSResponseServerTimestamp(" + epoch + ")"),
                EngineCalls.callsStartingWith("BridgeDisMoGcs.jniGCSResponseServerTimestamp("));
    }

    @Test
    public void assetsDownloadWithProgressAndArchivesInstallIntoTheirSubdirectory() throws Exception {
        // pack.zip is an archive to be extracted into its own subdirectory; tune.ogg is a plain
        // 9000-byte file.
        catalog(asset("pack", "pack.zip", true, true, zip()), asset("tune", "tune.ogg", false, false, new byte[9000]));

        // Start returns true and the downloads carry on in the background, so both completions are
        // awaited.
        assertEquals(true, EngineCalls.callBack(bridge, "jniGCSRequestAssetDownloadStartAll"));
        // The overall report lists only the archive, pack.zip, and not the plain tune.ogg.
        await("BridgeDisMoGcs.jniGCSReportDownloadOverallComplete([\"pack.zip\"])");
        await("BridgeDisMoGcs.jniGCSReportDownloadSubItemComplete(\"tune\")");

        // At least one progress report is required, without fixing how many.
        assertFalse(EngineCalls.callsStartingWith("BridgeDisMoGcs.jniGCSReportDownloadSubItemProgress(").isEmpty());
        // A plain file lands directly under GCS/GCSAssets with its fileName and its full size.
        assertEquals(9000, new File(dataDir, "GCS/GCSAssets/tune.ogg").length());

        // Installing is a separate request; the zip entry level/a.txt ends up under a pack
        // subdirectory.
        EngineCalls.callBack(bridge, "jniGCSInstallDownloadedArchives");
        assertEquals("hello", new String(Files.readAllBytes(new File(dataDir, "GCS/GCSAssets/pack/level/a.txt").toPath()), "UTF-8"));
        // The completion must be the only install report, so no install failure was reported.
        assertEquals(List.of("BridgeDisMoGcs.jniGCSReportInstallComplete()"),
                EngineCalls.callsStartingWith("BridgeDisMoGcs.jniGCSReportInstall"));
    }

    @Test
    public void installedAssetsAreNotDownloadedAgainAfterARestart() throws Exception {
        catalog(asset("tune", "tune.ogg", false, false, new byte[10]));
        EngineCalls.callBack(bridge, "jniGCSRequestAssetDownloadStartAll");
        await("BridgeDisMoGcs.jniGCSReportDownloadOverallComplete(");
        // The catalog is saved right after the engine hears of the completion.
        File saved = new File(dataDir, "GCS/GCSAssets/GCSAmps.catalog");
        // Polls up to 100 times, 20 ms apart (about 2 s), until the saved catalog has content;
        // restarting before then could lose the record of tune.
        for (int i = 0; i < 100 && saved.length() == 0; i++) {
            Thread.sleep(20);
        }

        controller.pause().stop().destroy();
        // A fresh activity is the restart; the relay's bridge is read again because the old one
        // belonged to the destroyed activity.
        controller = Robolectric.buildActivity(ActivitySkuGoogle.class).setup();
        bridge = relayBridge();
        // The new catalog keeps tune and adds hint.
        catalog(asset("tune", "tune.ogg", false, false, new byte[10]), asset("hint", "hint.txt", false, false, new byte[5]));
        // Cleared after setup, so only this run's download starts are counted.
        EngineCalls.record();
        EngineCalls.callBack(bridge, "jniGCSRequestAssetDownloadStartAll");
        await("BridgeDisMoGcs.jniGCSReportDownloadOverallComplete(");

        // Only hint starts, so the catalog saved by the first run marked tune as already
        // installed.
        assertEquals(List.of("BridgeDisMoGcs.jniGCSReportDownloadSubItemStarting(\"hint\")"),
                EngineCalls.callsStartingWith("BridgeDisMoGcs.jniGCSReportDownloadSubItemStarting("));
    }

    @Test
    public void cancelledAndFailedDownloadsReachTheEngine() throws Exception {
        catalog(asset("tune", "tune.ogg", false, false, new byte[10]));

        EngineCalls.callBack(bridge, "jniGCSRequestAssetDownloadStartAll");
        // Cancel is sent straight after start and must return true.
        assertEquals(true, EngineCalls.callBack(bridge, "jniGCSRequestAssetDownloadCancelAll"));
        await("BridgeDisMoGcs.jniGCSReportDownloadCancellationConfirmed()");
        // A cancelled download leaves no file behind and never reports an overall completion.
        assertFalse(new File(dataDir, "GCS/GCSAssets/tune.ogg").exists());
        assertTrue(EngineCalls.callsStartingWith("BridgeDisMoGcs.jniGCSReportDownloadOverallComplete(").isEmpty());

        // With the served file gone, the next start finds nothing at tune's path.
        assertTrue(new File(served.getRoot(), "downloadasset/" + APP + "/tune").delete());
        EngineCalls.callBack(bridge, "jniGCSRequestAssetDownloadStartAll");
        // Exactly one item failure, for tune, is expected alongside the overall failure.
        await("BridgeDisMoGcs.jniGCSReportDownloadOverallFailed()");
        assertEquals(List.of("BridgeDisMoGcs.jniGCSReportDownloadSubItemFailed(\"tune\")"),
                EngineCalls.callsStartingWith("BridgeDisMoGcs.jniGCSReportDownloadSubItemFailed("));
    }

    // The bridge the relay built, as the engine holds it.
    private static BridgeDisMoGcs relayBridge() {
        // Laborers.registered returns null when no GcsRelay is registered, and reading the field
        // would then fail, so a launched activity is required.
        return ReflectionHelpers.getField(Laborers.registered(GcsRelay.class), "bridgeDisMoGcs");
    }

    private File gameDatabase() {
        File game = new File(dataDir, "perry.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(game, null);
        // Called at most once per test; a second call would run CREATE TABLE on a table that
        // already exists.
        db.execSQL("CREATE TABLE Settings (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("INSERT INTO Settings VALUES ('sound', 'off')");
        db.close();
        return game;
    }

    private static String value(File database, String key) {
        // Opened read-only; returns null when no row has the key.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("SELECT value FROM Settings WHERE key = ?", new String[] {key})) {
            return row.moveToFirst() ? row.getString(0) : null;
        } finally {
            db.close();
        }
    }

    private String sync() throws Exception {
        // Clears the record before the request, so await returns this sync's result and not an
        // earlier one.
        EngineCalls.record();
        EngineCalls.callBack(bridge, "jniGCSRequestCheckServerForUpdates");
        return await("BridgeDisMoGcs.jniGCSResponseDBSyncResult(");
    }

    private void serve(String path, byte[] body) throws Exception {
        File file = new File(served.getRoot(), path);
        // Creates the endpoint directories, such as lastupdated/, so nested paths can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
    }

    // Serves the asset's bytes and returns its catalog entry.
    private String asset(String name, String fileName, boolean archive, boolean subdirectory, byte[] bytes) throws Exception {
        serve("downloadasset/" + APP + "/" + name, bytes);
        // Both sizes are the byte count written as JSON strings, and %b writes the flags as bare
        // booleans; asset("tune", "tune.ogg", false, false, new byte[10]) gives "archive":false
        // and "fileSize":"10".
        return String.format("{\"asset\":\"%s\",\"fileName\":\"%s\",\"archive\":%b,\"extractToSubdirectory\":%b,"
                + "\"fileSize\":\"%d\",\"fileSizeUncompressed\":\"%d\",\"assetVersion\":\"1.0\",\"language\":\"en\","
                + "\"assetQuality\":\"hq\",\"deviceModel\":\"android\",\"screenSize\":\"0800x0480\",\"assetType\":\"T\"}",
                name, fileName, archive, subdirectory, bytes.length, bytes.length);
    }

    private void catalog(String... assets) throws Exception {
        // Wraps the entries in result.data, joined by commas.
        serve("listassets/" + APP, ("{\"result\":{\"data\":[" + String.join(",", assets) + "]}}").getBytes("UTF-8"));
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources finishes the archive before toByteArray
        // reads it.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("level/a.txt"));
            zip.write("hello".getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    private static String await(String prefix) throws InterruptedException {
        // Up to 500 tries, 20 ms apart (about 10 s); each try idles the main looper so posted
        // callbacks run, then returns the latest matching call if there is one.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String call = EngineCalls.lastStartingWith(prefix);
            if (call != null) {
                return call;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Nothing reached the engine: " + prefix);
    }
}
