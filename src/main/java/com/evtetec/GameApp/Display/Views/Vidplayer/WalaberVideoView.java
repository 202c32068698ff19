/*
 * Plays a movie in place of the game's GL view, sized to the screen or to the video's width.
 * requestStreamMovieWithURLToTexture resolves the path, copying a packaged asset to a fixed cache
 * file when it is not on disk. It then, on the UI thread, swaps the layout to this view and
 * installs the touch, key, completion, prepared and error listeners. Those listeners share the
 * size, retry, mute and skip flags, and each exit path (completion, final error, back key, skip)
 * hands control back through customLayout.switchVideoViewToGLView. onPause and onFocusGain work as
 * a pair to resume only playback that onPause itself paused.
 */
package com.evtetec.GameApp.Display.Views.Vidplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.WalaberCustomLayout;
import com.evtetec.GameApp.Display.Views.WalaberGLView;
import com.evtetec.GameApp.Text.TextHelper;
import com.evtetec.GameLib.Bridge.Display.BridgeWalaberVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalaberVideoView extends VideoView {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private final int mScreenWidth;
    private final int mScreenHeight;
    private String mVideoPath = "";
    /**
     * Set on the first playback error so the error listener retries only once per request; cleared
     * each time a new movie is requested.
     */
    private boolean mRetriedVideo = false;
    /**
     * Video size in pixels, filled in onPrepared and zeroed on completion; while either value is
     * 0, onMeasure falls back to the screen size.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Fixed at SCALE_TO_FILL, so onMeasure always uses scaleToFill and
     * getViewSizeForVideoAspectFill always takes its fill-width branch.
     */
    private final Mode scaleMode = Mode.SCALE_TO_FILL;
    /**
     * Debounce gate: true for 100 ms after a skip prompt or a stop, and touches are ignored while
     * it is set.
     */
    private boolean bVideoIsBeingTouched = false;
    /**
     * True once the skip prompt has been shown; the next accepted tap then stops the video.
     */
    private boolean bSkipLabelShowing = false;
    private boolean bMuteVideo = false;
    /**
     * Records that onPause paused a playing video, so onFocusGain resumes only in that case.
     */
    private boolean bPausedOnPause = false;
    /**
     * Bound to the looper of the constructing thread; it runs the delayed 100 ms resets of the
     * touch gate.
     */
    private final Handler mHandler = new Handler();
    protected WalaberCustomLayout customLayout;
    protected WalaberGLView _view;
    protected BridgeWalaberVideoView bridgeWalaberVideoView;
    protected WalaberVideoView videoView;

    private enum Mode {
        ASPECT_FILL_HEIGHT,
        ASPECT_FILL_WIDTH,
        SCALE_TO_FILL
    }

    public WalaberVideoView(Context context, int screenWidth, int screenHeight, WalaberCustomLayout newLayout) {
        super(context);
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        customLayout = newLayout;
        bridgeWalaberVideoView = new BridgeWalaberVideoView(this);
        videoView = this;
        // Removes the default playback controls, so skipping is handled only by the touch listener
        // below.
        setMediaController(null);
    }

    /**
     * Two-tap skip: the first ACTION_DOWN shows the localized skip prompt as a toast, and a later
     * ACTION_DOWN calls stopVideo. For 100 ms after either tap further touches are ignored, so one
     * quick double press cannot both prompt and stop. Returns true for every event, so all touches
     * are consumed here.
     */
    View.OnTouchListener myVideoViewOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                if(!bVideoIsBeingTouched) {
                    if (!bSkipLabelShowing) {
                         bSkipLabelShowing = true;
                        bVideoIsBeingTouched = true;
                        String skipText = TextHelper.GetLocalizedText("CINEMATIC_SKIP_PROMPT");

                        WalaberVideoView.this.log.trace("Skip Video Text: " + skipText);

                        Toast
                            .makeText(v.getContext(), skipText, Toast.LENGTH_SHORT)
                            .show();

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bVideoIsBeingTouched = false;
                            }
                        }, 100);
                    } else {
                        stopVideo();
                    }
                }
            }
            return true;
        }
    };

    /**
     * On normal end it clears the video size so measuring falls back to the screen size, resets
     * the player, deletes the cached temp movie and returns to the GL view.
     */
    MediaPlayer.OnCompletionListener myVideoViewCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mVideoWidth = 0;
                    mVideoHeight = 0;
                    mp.reset();
                    CleanupTempMovieFile();
                    customLayout.switchVideoViewToGLView();
                }
            };

    MediaPlayer.OnPreparedListener MyVideoViewPreparedListener =
            new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Clears the black background set when the request was made, so the video
                    // frames become visible.
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                    videoView.start();

                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();

                    float volume = bMuteVideo ? 0.0f : 1.0f;
                    mp.setVolume(volume, volume);

                    // Example: an 800x400 video on a 1280-wide screen gives a ratio of 2.0 and a
                    // 1280x640 view, centred in the parent RelativeLayout.
                    int size[] = getViewSizeForVideoAspectFill();
                    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(size[0], size[1]);
                    rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    rlParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                    videoView.setLayoutParams(rlParams);
                    videoView.invalidate();

                    WalaberVideoView.this.log.trace("Video Size: " + mVideoWidth + " x " + mVideoHeight);
                }
            };

    /**
     * On the first error it reopens mVideoPath through a file descriptor and prepares
     * synchronously. If that throws, or on any later error, it resets the player, deletes the temp
     * movie and returns to the GL view. Returning true marks the error as handled, so the
     * completion listener is not called for it.
     */
    MediaPlayer.OnErrorListener myVideoViewErrorListener =
            new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    WalaberVideoView.this.log.warn("Received Movie playback error: " + extra);

                    if (!mRetriedVideo) {
                        mRetriedVideo = true;

                        FileInputStream file = null;
                        try {
                            file = new FileInputStream(mVideoPath);
                            mp.reset();
                            mp.setDataSource(file.getFD());
                            mp.prepare();
                            mp.start();
                            // The stream is closed after prepare and start, or after either throws.
                        } catch (Exception err) {
                            err.printStackTrace();
                            mp.reset();
                            CleanupTempMovieFile();
                            customLayout.switchVideoViewToGLView();
                        } finally {
                            if (file != null) {
                                try { file.close(); } catch (IOException e2) { /* no-op */ }
                            }
                        }
                    } else {
                        mp.reset();

                        // cleanup the temp on disk movie file...
                        CleanupTempMovieFile();
                        customLayout.switchVideoViewToGLView();
                    }
                    return true;
                }
            };

    /**
     * Acts on the back key for any key action, down or up: it deletes the temp movie, returns to
     * the GL view and consumes the event. Other keys return false and pass through.
     */
    View.OnKeyListener myVideoViewKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // cleanup the temp on disk movie file...
                CleanupTempMovieFile();

                customLayout.switchVideoViewToGLView();
                return true;
            }
            return false;
        }
    };

    /**
     * Measures the view to the screen size, or to the video's aspect-fill size
     * when an aspect fill mode is in use and the video size is known.
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, and its result is then replaced by one of the calls below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        log.trace("onMeasure");

        if (mVideoWidth == 0 || mVideoHeight == 0 || (scaleMode != Mode.ASPECT_FILL_HEIGHT && scaleMode != Mode.ASPECT_FILL_WIDTH)) {
            scaleToFill(widthMeasureSpec, heightMeasureSpec);
        } else {
            aspectFill(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * getDefaultSize yields the spec's size for AT_MOST or EXACTLY specs and the screen value
     * otherwise. If that width is wider than the screen width, the screen dimensions are reported
     * swapped. For example, an exact 1920 width spec with a 1080x1920 screen measures 1920x1080.
     */
    private void scaleToFill(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mScreenWidth, widthMeasureSpec);
        int height = getDefaultSize(mScreenHeight, heightMeasureSpec);

        log.trace("setting size: " + width + 'x' + height);

        if (width > mScreenWidth) {
            setMeasuredDimension(mScreenHeight, mScreenWidth);
        } else {
            setMeasuredDimension(mScreenWidth, mScreenHeight);
        }
    }

    private void aspectFill(int widthMeasureSpec, int heightMeasureSpec) {
        int size[] = getViewSizeForVideoAspectFill();
        setMeasuredDimension(size[0], size[1]);
    }

    /**
     * Returns {width, height} that keep the video's aspect ratio. ASPECT_FILL_HEIGHT fixes the
     * height to the screen and scales the width, and any other mode fixes the width and scales the
     * height. Results are truncated to int, and the method needs a known non-zero video height.
     */
    private int[] getViewSizeForVideoAspectFill() {
        float videoRatio = (float) mVideoWidth / mVideoHeight;
        int size[];

        if (scaleMode == Mode.ASPECT_FILL_HEIGHT) {
            size = new int[]{(int) (videoRatio * mScreenHeight), mScreenHeight};
        } else {
            size = new int[]{mScreenWidth, (int) (1.0f / videoRatio * mScreenWidth)};
        }

        return size;
    }

    /**
     * A path that exists on disk is played directly. Otherwise it is taken as an APK asset with
     * every "assets/" removed, so "assets/movies/intro.mp4" opens "movies/intro.mp4", which is
     * copied to the fixed temp file and played from there. Any failure along the way logs and
     * returns to the GL view without playing.
     */
    public void requestStreamMovieWithURLToTexture(String moviePath, String movieAudioTrackPath, boolean muteAudio) {

        boolean success = true;
        bMuteVideo = muteAudio;
        String assetPath = moviePath;

        File videoFile = new File(moviePath);
        if (!videoFile.exists()) { // movie is packaged within APK file so need to create a temp on disk movie file...
            assetPath = moviePath.replace("assets/", "");  // remove 'assets/' prefix for asset lookups...

            String tempFilename = GetTempFileanameForCachedMovie();
            // Deletes any leftover temp movie first without logging, since it is usually absent;
            // the output stream below also truncates it.
            CleanupTempMovieFile(new File(tempFilename), false);

            InputStream inputStream = null;
            FileOutputStream targetFileOut = null;

            try {
                inputStream  = BaseActivity.GetActivity().getAssets().open(assetPath);
            }
            catch(IOException e) {
                success = false;
                this.log.error("Failed to locate movie source datafile");
            }

            if (!success) {
                customLayout.switchVideoViewToGLView();
                return;
            }

            try {
                targetFileOut = new FileOutputStream(tempFilename, false);
            }
            catch(FileNotFoundException e) {
                success = false;
                this.log.error("Failed to create output stream for temp movie file");
            }

            if (!success) {
                // The input was opened but the output could not be, so the input is closed before
                // giving up.
                try { inputStream.close(); } catch(IOException e2) { /* no-op */ }
                customLayout.switchVideoViewToGLView();
                return;
            }

            try {
                IOUtil.copy(inputStream, targetFileOut);
            }
            catch(IOException e) {
                success = false;
                this.log.error("Failure copying movie media for playback");
            }

            // Both streams are closed whether or not the copy succeeded, and close errors are
            // ignored.
            try {
                inputStream.close();
                targetFileOut.close();
            }
            catch(IOException e2) { /* no-op */ }

            if (!success) {
                CleanupTempMovieFile();
                customLayout.switchVideoViewToGLView();
                return;
            }

            videoFile = new File(tempFilename);
            if (videoFile.exists()==false) {
                this.log.error(tempFilename + " NOT FOUND!!!!!");
                customLayout.switchVideoViewToGLView();
                return;
            }

            this.log.info(tempFilename + " FOUND!!!!!");
            moviePath = tempFilename;
        }

        // The retry and skip flags are reset per request, so each movie gets one retry and a fresh
        // skip prompt.
        mRetriedVideo = false;
        bSkipLabelShowing = false;
        mVideoPath = moviePath;
        final String localFilePath = moviePath;

        // View and listener setup runs on the UI thread; setVideoPath starts asynchronous
        // preparation, which later calls the prepared or error listener.
        BaseActivity.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customLayout.switchGLViewToVideo();

                videoView.setBackgroundColor(Color.BLACK);
                videoView.setVideoPath(localFilePath);
                videoView.setClickable(true);
                videoView.setOnKeyListener(myVideoViewKeyListener);
                videoView.setOnCompletionListener(myVideoViewCompletionListener);
                videoView.setOnPreparedListener(MyVideoViewPreparedListener);
                videoView.setOnErrorListener(myVideoViewErrorListener);
                videoView.setOnTouchListener(myVideoViewOnTouchListener);
                videoView.requestFocus();

            }
        });

        this.log.trace("moviePath: " + assetPath.substring(1));
    }

    /**
     * A null file is ignored, and a failed delete is logged only when the flag asks for it.
     */
    private void CleanupTempMovieFile(File videoFile, boolean logFailureOnDeleteMovieFile) {
        if (videoFile==null)
            return;

        boolean fileDeletedSuccessfully = videoFile.delete();
        if (logFailureOnDeleteMovieFile && !fileDeletedSuccessfully)
            this.log.warn("Failed to delete movie file");
    }

    /**
     * One fixed name in the movie cache directory, so each asset request overwrites the previous
     * copy.
     */
    private final String GetTempFileanameForCachedMovie() {
        return BaseActivity.GetActivity().SkuQuery_GetPackageInfo().GetStorageLocationInfo().AppDataPath_MovieCacheDir() + "/tempvideo.mp4";
    }

    private void CleanupTempMovieFile() {
        final String tempFilename = GetTempFileanameForCachedMovie();
        CleanupTempMovieFile(new File(tempFilename), true);
    }

    /**
     * Skip action: it pauses rather than stops the player, returns to the GL view and clears the
     * skip flag so the next video shows the prompt again. Touches stay blocked for 100 ms.
     */
    private void stopVideo() {

        bVideoIsBeingTouched = true;
        bSkipLabelShowing = false;
        videoView.pause();
        customLayout.switchVideoViewToGLView();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bVideoIsBeingTouched = false;
            }
        }, 100);
    }

    public void onPause() {
        // Pauses only a playing video, and records that so onFocusGain can resume it.
        if (isPlaying()) {
            pause();
            bPausedOnPause = true;
        }
    }

    /**
     * Starts playback again if onPause paused it and it is not playing.
     */
    public void onFocusGain() {
        if (!isPlaying() && bPausedOnPause) {
            this.start();
        }
        // Cleared in every case, so only the first focus gain after onPause can resume playback.
        bPausedOnPause = false;
    }
}
