/*
 * Checks the game view's GL surface, its renderer, touch handling and movie playback. Render
 * callbacks are called directly on the renderer with null GL objects; touches are built by touch
 * and sent through the views; engine requests go through the bridge fields found by reflection.
 * Engine calls are read from EngineCalls, render-flow events from an earlobe that this test
 * attaches. Movies are played by a MediaPlayer the test builds with the video view's listeners,
 * and looper time is advanced by hand to trigger time-based steps.
 */
package com.evtetec.wheresmywater2_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Lifecycles.I_RenderStatusEarlobe;
import com.evtetec.GameApp.Display.Views.WalaberGLView;
import com.evtetec.GameApp.Display.Views.WalaberRenderer;
import com.evtetec.GameApp.Display.Views.Vidplayer.WalaberVideoView;
import com.evtetec.testing.EngineCalls;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game view's jobs, driven as the program drives them: the launcher activity builds the view,
 * frames come through the renderer's callbacks as a display delivers them, touches through the
 * GL view, and the engine's callbacks through the bridges. Movies play through Robolectric's
 * media shadows, with the test's player standing in for the one the video view would open.
 */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    private ActivityController<ActivitySkuGoogle> controller;
    private WalaberGLView glView;
    private WalaberVideoView videoView;
    private final List<String> renderFlow = new ArrayList<>();
    /**
     * Records only first creation, and each resolution change along with the name of the thread
     * that announced it.
     */
    private final I_RenderStatusEarlobe ear = new I_RenderStatusEarlobe() {
        public void RendFlow_OGLContextFirstCreation() { renderFlow.add("first creation"); }
        public void RendFlow_OGLContextRestarted() {}
        public void RendFlow_OGLContextInvalid() {}
        public void RendFlow_OGLContextReady() {}
        public void RendFlow_OGLResolutionChanged() { renderFlow.add("resolution changed on " + Thread.currentThread().getName()); }
    };

    @Before
    public void startApp() {
        EngineCalls.record();
        controller = Robolectric.buildActivity(ActivitySkuGoogle.class).setup();
        controller.windowFocusChanged(true);
        ViewGroup game = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        glView = (WalaberGLView) game.getChildAt(0);
        videoView = (WalaberVideoView) game.getChildAt(1);
        // Attached after setup, so render events from the launch itself are not recorded.
        BaseActivity.GetCoreData().GetRenderFlowManager().AttachEarlobe(ear);
    }

    @After
    public void finishApp() {
        // Detached before teardown, so a later test's activity does not report into this list.
        BaseActivity.GetCoreData().GetRenderFlowManager().DetachEarlobe(ear);
        controller.pause().stop().destroy();
    }

    @Test
    public void gameViewShowsTheGlViewWithItsRendererAndHidesTheMovieView() {
        assertEquals(View.VISIBLE, glView.getVisibility());
        assertTrue(ReflectionHelpers.getField(glView, "mRenderer") instanceof WalaberRenderer);
        assertEquals(View.GONE, videoView.getVisibility());
    }

    @Test
    public void framesReachTheEngineAndQueuedCommandsRunOnTheNextFrame() {
        WalaberRenderer renderer = ReflectionHelpers.getField(glView, "mRenderer");
        // Creation, a 320x470 resize and three frames, called directly with null GL objects.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 470);
        for (int frame = 0; frame < 3; frame++) {
            renderer.onDrawFrame(null);
        }
        List<String> calls = EngineCalls.callsStartingWith("BridgeRendering.jniRender");
        // Three calls in all: the resize first, then init and created; none of the three frames
        // produced a draw call.
        assertEquals(3, calls.size());
        assertEquals("BridgeRendering.jniRenderAreaResized(320, 470)", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("BridgeRendering.jniRenderInit("));
        assertEquals("BridgeRendering.jniRenderAreaCreated()", calls.get(2));
        assertTrue(renderFlow.toString(), renderFlow.contains("first creation"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://PauseToLocationMapPopup")));
        // The deep link is not handed on when it arrives.
        assertEquals(0, EngineCalls.callsStartingWith("BridgeAdverts.jniNotifyHandleUrl(").size());
        EngineCalls.record();
        // It reaches the engine on the next frame, before the pre-draw and the draw.
        renderer.onDrawFrame(null);
        calls = EngineCalls.calls();
        // Keeps only rendering and advert calls, so the check is not affected by other engine
        // traffic.
        calls.removeIf(call -> !call.startsWith("BridgeRendering.") && !call.startsWith("BridgeAdverts."));
        assertEquals(Arrays.asList("BridgeAdverts.jniNotifyHandleUrl(\"game://PauseToLocationMapPopup\")",
                "BridgeRendering.jniRenderDrawPreDraw()", "BridgeRendering.jniRenderDrawFrame()"), calls);
    }

    @Test
    public void displayPercentFromTheEngineIsKeptAndAnnouncedOnTheUiThread() throws Exception {
        // The renderer's bridge is called from a separate thread, the way a GL thread would call
        // it.
        final Object bridge = ReflectionHelpers.getField(ReflectionHelpers.getField(glView, "mRenderer"), "bridgeRender");
        Thread glThread = new Thread(() -> {
            try {
                EngineCalls.callBack(bridge, "jniSetDisplayPercent", 0.5f);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        glThread.start();
        glThread.join();
        // The scale is stored on the calling thread before that thread ends.
        assertTrue(ReflectionHelpers.getField(glView, "stretchInfo").toString().contains("pctScale=0.5"));
        assertEquals(0, renderFlow.size());
        shadowOf(Looper.getMainLooper()).idle();
        // The resolution change is announced only once the main looper runs, and on the main
        // thread.
        assertEquals(Arrays.asList("resolution changed on " + Looper.getMainLooper().getThread().getName()), renderFlow);
    }

    @Test
    public void touchesReachTheEngineWithPointerIdsAndCoordinates() {
        // Coordinates reach the engine divided by the view's size: ACTION_DOWN for id 0 at (w/2,
        // h/4) arrives as x 0.5, y 0.25.
        float w = glView.getWidth(), h = glView.getHeight();
        glView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, w / 2, h / 4));
        // The pointer index in the action bits selects id 1, and only the new pointer is reported.
        glView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, w / 2, h / 4, 1, w / 4, h / 2));
        glView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, w / 4, h / 4, 1, w / 2, h));
        glView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, w / 4, h / 4, 1, w / 2, h));
        glView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, w / 2, h));
        // Arrays have 10 slots, and only the first count slots carry this event's pointers. A move
        // lists current x, current y, previous x and previous y: id 0 went from (0.5, 0.25) to
        // (0.25, 0.25), giving [0.25 0.5], [0.25 1], [0.5 0.25], [0.25 0.5].
        assertEquals(Arrays.asList(
                "BridgeTouchHandling.jniTouchBegan(1, [0.5 0 0 0 0 0 0 0 0 0], [0.25 0 0 0 0 0 0 0 0 0], [0 -1 -1 -1 -1 -1 -1 -1 -1 -1])",
                "BridgeTouchHandling.jniTouchBegan(1, [0.25 0 0 0 0 0 0 0 0 0], [0.5 0 0 0 0 0 0 0 0 0], [1 -1 -1 -1 -1 -1 -1 -1 -1 -1])",
                "BridgeTouchHandling.jniTouchMoved(2, [0.25 0.5 0 0 0 0 0 0 0 0], [0.25 1 0 0 0 0 0 0 0 0], "
                        + "[0.5 0.25 0 0 0 0 0 0 0 0], [0.25 0.5 0 0 0 0 0 0 0 0], [0 1 -1 -1 -1 -1 -1 -1 -1 -1])",
                "BridgeTouchHandling.jniTouchEnded(1, [0.25 0.5 0 0 0 0 0 0 0 0], [0.25 1 0 0 0 0 0 0 0 0], [0 -1 -1 -1 -1 -1 -1 -1 -1 -1])",
                "BridgeTouchHandling.jniTouchEnded(1, [0.5 0.5 0 0 0 0 0 0 0 0], [1 1 0 0 0 0 0 0 0 0], [1 -1 -1 -1 -1 -1 -1 -1 -1 -1])"),
                EngineCalls.callsStartingWith("BridgeTouchHandling.jniTouch"));
    }

    @Test
    public void movieFromAFilePlaysAndTwoTapsSkipIt() throws Exception {
        playMovie();
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(View.GONE, glView.getVisibility());
        // Once prepared, playback must have started, with the GL view hidden.
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());

        videoView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 10));
        // The first tap shows the skip prompt and does not end the movie.
        assertEquals("CINEMATIC_SKIP_PROMPT", ShadowToast.getTextOfLatestToast());
        assertEquals(0, EngineCalls.callsStartingWith("BridgeWalaberCustomLayout.jniNotifyMovieFinished(").size());
        // The second tap comes after 150 ms of looper time and ends the movie.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        videoView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 10));
        assertBackToTheGame(1);
    }

    @Test
    public void movieEndsAfterAPlaybackErrorOrOnBackAndTheNextStillTakesTwoTaps() throws Exception {
        // The retry after the error cannot play the movie either.
        shadowOf(playMovie()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // One error, and a retry that also fails, return the app to the game view.
        assertBackToTheGame(1);

        MediaPlayer player = playMovie();
        // The transform lets a source opened by file descriptor resolve to the movie registered in
        // playMovie.
        DataSource.setFileDescriptorTransform((fd, offset) -> shadowOf(videoView).getVideoPath());
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // 1100 ms of looper time outlasts the 1000 ms duration registered for the movie, so the
        // retry can run to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertBackToTheGame(2);

        playMovie();
        videoView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 10));
        // A single tap followed by Back also ends the movie.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertBackToTheGame(3);

        playMovie();
        // Even after 150 ms, one tap on a new movie only prompts; the tap count starts over for
        // each movie.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        videoView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, videoView.getVisibility());
    }

    @Test
    public void missingMovieReturnsToTheGameView() throws Exception {
        EngineCalls.callBack(ReflectionHelpers.getField(controller.get().GetMetaLayout(), "bridgeWalaberCustomLayout"),
                "jniPlayMovie", "assets/Movies/missing.mp4", "", false);
        assertBackToTheGame(1);
    }

    /** The engine asks for a movie on disk; the test's player opens it as the video view would. */
    private MediaPlayer playMovie() throws Exception {
        File movie = new File(controller.get().getCacheDir(), "intro.mp4");
        // An 8-byte file, enough for the path to exist; its media info comes from the shadow.
        Files.write(movie.toPath(), new byte[8]);
        // Registers a 1000 ms duration and no preparation delay for the file's path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        EngineCalls.callBack(ReflectionHelpers.getField(controller.get().GetMetaLayout(), "bridgeWalaberCustomLayout"),
                "jniPlayMovie", movie.getPath(), "", false);
        ShadowVideoView video = shadowOf(videoView);
        MediaPlayer player = new MediaPlayer();
        // EMULATE makes calls made in the wrong state behave as on a device instead of throwing.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Uses the video view's listeners so that prepare, completion and error reach the view's
        // own handlers.
        player.setOnPreparedListener(video.getOnPreparedListener());
        player.setOnCompletionListener(video.getOnCompletionListener());
        player.setOnErrorListener(video.getOnErrorListener());
        player.setDataSource(video.getVideoPath());
        player.prepareAsync();
        // Runs the prepare callback posted by prepareAsync.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private void assertBackToTheGame(int moviesFinished) {
        // Runs posted UI work first, so the visibility checks see its result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, videoView.getVisibility());
        assertEquals(View.VISIBLE, glView.getVisibility());
        assertEquals(moviesFinished, EngineCalls.callsStartingWith("BridgeWalaberCustomLayout.jniNotifyMovieFinished(").size());
    }

    /** A touch event from (pointer id, x, y) triples. */
    private static MotionEvent touch(int action, float... idXY) {
        // Each (id, x, y) triple makes one pointer; a trailing partial triple is dropped by the
        // integer division. touch(ACTION_DOWN, 0, 10, 10) is one pointer with id 0 at (10, 10).
        int count = idXY.length / 3;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = (int) idXY[3 * i];
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = idXY[3 * i + 1];
            at[i].y = idXY[3 * i + 2];
        }
        // Times are fixed at 0 and both precisions at 1; the other trailing fields are 0.
        return MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
