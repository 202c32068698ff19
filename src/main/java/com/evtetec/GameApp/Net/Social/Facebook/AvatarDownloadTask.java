/*
 * Downloads a user's profile picture in the background and stores it as a square PNG in the cache
 * directory. doInBackground calls downloadBytes. That method first asks the Graph picture endpoint
 * for a JSON reply, reads data.url from it, then reads that URL's bytes into memory. On the UI
 * thread, onPostExecute passes the bytes to saveAvatar, which decodes them, scales them to
 * pictureSize if needed, and writes them only when the target path stays inside the cache
 * directory. Failures are logged and reported, and yield null, but saveAvatar still calls
 * onAvatarTaskFinished and then onAvatarLoaded on SocialFacebook.
 */
package com.evtetec.GameApp.Net.Social.Facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.CrashReporter;
import unnamed.DebugFlags;

public class AvatarDownloadTask extends AsyncTask<Void, Void, byte[]> {
    private final AppLogger log;
    private String userId;
    /**
     * Taken once from SocialFacebook at construction; saveAvatar writes here and isInsideCacheDir
     * checks paths against it.
     */
    private File cacheDir;
    /**
     * Edge length in pixels, used both for the width and height in the query and as the square
     * size the saved image is scaled to.
     */
    private int pictureSize;
    private SocialFacebook facebook;

    public AvatarDownloadTask(SocialFacebook facebook, String userId, int ps) {
        this.log = AppLoggerFactory.getLogger(this.getClass());
        this.userId = userId;
        this.pictureSize = ps;
        this.facebook = facebook;
        this.cacheDir = facebook.getCacheDir();
    }

    // Asks the Graph API for the picture's direct URL instead of following the redirect.
    private URL fetchPictureUrl() {
        String query;
        URL url = null;
        BufferedReader jsonBufferedReader = null;
        InputStream jsonStream = null;
        URL result = null;

        try {
            query = "https://graph.facebook.com/" + this.userId + "/picture?width=" + this.pictureSize + "&height=" + this.pictureSize + "&redirect=false";
            url = new URL(query);
            jsonStream = url.openStream();

            jsonBufferedReader = new BufferedReader(new InputStreamReader(jsonStream, Charset.forName("UTF-8")));

            StringBuilder standardBuffer = new StringBuilder();
            int bufferInt;
            // Reads one character at a time until end of stream, so the whole JSON body is held in
            // memory before parsing.
            while ((bufferInt = jsonBufferedReader.read()) != -1) {
                standardBuffer.append((char) bufferInt);
            }
            String jsonString = standardBuffer.toString();
            try {
                log.trace("FBPIC: facebook json: " + jsonString);

                JSONObject json = new JSONObject(jsonString);
                // Expects an object of the form data.url; a missing key or malformed JSON throws
                // JSONException, which is caught below and leaves result null.
                result = new URL(json.getJSONObject("data").getString("url"));
            } catch (JSONException e) {
                log.warn("FBPIC: JSONException when retrieving url from json string:" + e.getMessage());
                CrashReporter.getInstance().logException(e);
                if (DebugFlags.enabled) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            log.warn("FBPIC: IOException when retrieving facebook picture json:" + e.getMessage());
            log.warn("FBPIC: URL: " + url.toExternalForm());
            CrashReporter.getInstance().logException(e);
            if (DebugFlags.enabled) {
                e.printStackTrace();
            }
        } finally {
            // Closing the underlying stream also releases the reader wrapped around it.
            if (jsonStream != null) {
                try {
                    jsonStream.close();
                } catch (IOException e) {
                    log.warn("FBPIC: Couldn't close json inputStream: " + e.getMessage());
                    CrashReporter.getInstance().logException(e);
                    if (DebugFlags.enabled) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Null after any failure, which downloadBytes treats as no picture.
        return result;
    }

    @Override
    public byte[] doInBackground(Void... params) {
        return downloadBytes(params);
    }

    /**
     * The params are ignored; the method can also be called directly to fetch the bytes
     * synchronously.
     */
    public byte[] downloadBytes(Void... params) {
        InputStream is = null;
        ByteArrayOutputStream bbuf = new ByteArrayOutputStream();
        try {
            URL url;
            url = fetchPictureUrl();
            // With no direct URL there is nothing to fetch; the finally block still runs but finds
            // no stream to close.
            if(url == null) {
                return null;
            }
            else {
                CrashReporter.getInstance().logMessage("DownloadAvatarTask: " + url);
                is = url.openStream();
                int red;
                byte[] buf = new byte[4096];
                while (true) {
                    // read returns -1 at end of stream; the check also stops on a zero-length
                    // read.
                    if ((red = is.read(buf)) <= 0) {
                        break;
                    }
                    bbuf.write(buf, 0, red);
                }
            }
        } catch (IOException e) {
            CrashReporter.getInstance().logException(e);
            if(DebugFlags.enabled) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (is != null ) {
                try {
                    is.close();
                } catch (IOException e) {
                    CrashReporter.getInstance().logException(e);
                    if(DebugFlags.enabled) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bbuf.toByteArray();
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        this.saveAvatar(bytes);
    }

    /**
     * Null bytes, or bytes that BitmapFactory cannot decode, skip the file write, but the two
     * SocialFacebook notifications at the end still run.
     */
    protected void saveAvatar(byte[] bytes) {
        if (bytes != null) {
            Bitmap img = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (img != null) {
                // A 200x200 download with pictureSize 100 is scaled to 100x100; a non-square image
                // is stretched to a square.
                if (img.getWidth() != this.pictureSize || img.getHeight() != this.pictureSize) {
                    img = Bitmap.createScaledBitmap(img, this.pictureSize, this.pictureSize, true);
                }

                // The file name is the user id plus .png, and any existing file of that name is
                // overwritten.
                File photoFile = new File(this.cacheDir, this.userId + ".png");
                FileOutputStream fileOutputStream = null;
                try {
                    // A user id such as ../x would resolve to the parent of the cache directory,
                    // fail the prefix check, and be skipped with a warning instead of written.
                    if (isInsideCacheDir(photoFile)) {
                        fileOutputStream = new FileOutputStream(
                                photoFile);
                        img.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    } else {
                        log.warn("FBPIC: avatar file outside cache dir: " + this.userId);
                    }
                } catch (Exception e) {
                    CrashReporter.getInstance().logException(e);
                    if(DebugFlags.enabled) {
                        e.printStackTrace();
                    }
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            CrashReporter.getInstance().logException(e);
                            if(DebugFlags.enabled) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // These run whatever the outcome, with the task-finished notice always coming before the
        // loaded notice for this user.
        facebook.onAvatarTaskFinished();
        facebook.onAvatarLoaded(userId);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test.
     */
    private boolean isInsideCacheDir(File file) throws IOException {
        File base = this.cacheDir != null ? this.cacheDir : new File("");
        String basePath = base.getCanonicalPath();
        // The trailing separator stops a base of /cache from matching a sibling such as
        // /cache2/a.png.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
