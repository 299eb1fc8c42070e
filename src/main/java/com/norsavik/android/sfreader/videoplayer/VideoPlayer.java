/*
 * Couples a MediaController overlay with a VideoPlayView and keeps them in step. init binds both,
 * installs the player callbacks and opens the 720p URL. start, pause and playAndRestore drive
 * playback, while progressTask refreshes the controller's time once a second and hideTask folds
 * the controller away three seconds after it shows. savedPosition and wantPlaying are shared by
 * every path: pause and a quality switch store the position, onPrepared and playAndRestore seek
 * back to it, and wantPlaying decides whether playback resumes. The controller's user actions come
 * back through the MediaControllerImp methods at the end.
 */
package com.norsavik.android.sfreader.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brarovan.httpsdk.bean.ZQVideo;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.service.DownloaderManager;

import java.io.File;

import cn.aigestudio.downloader.interfaces.SimpleDListener;

/**
 * The touch layer over the video: it holds the MediaController and drives the VideoPlayView
 * behind it. It plays the chosen quality of the video (720p first), keeps the controller's time
 * and seek bar up to date, hides the controller a while after it is shown (when auto-hide is on),
 * keeps the position across pause / playAndRestore and a quality switch, and downloads the
 * chosen quality.
 */
public class VideoPlayer extends FrameLayout implements MediaController.MediaControllerImp {

    /**
     * Time in ms the controller stays up after a show or an action before hideTask runs, when
     * auto-hide is on.
     */
    private static final int HIDE_DELAY = 3000;
    /**
     * Period in ms of the controller's time and seek-bar refresh.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    private final MediaController controller;
    /**
     * Bound to the main looper, so posted work (hiding, progress, download toasts) runs on the UI
     * thread whatever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayView videoView;
    private ZQVideo video;
    /**
     * URL last handed to the surface; start and playAndRestore do nothing while it is null.
     */
    private String currentUrl;
    /**
     * Quality now playing; it starts at 720p and changes only once a URL for the new quality has
     * been found.
     */
    private int videoType = VIDEO_TYPE_720P;
    private boolean autoHide;
    private boolean controllerShown;
    /** Position to go back to when the source is (re)opened or playback resumes, in ms. */
    private int savedPosition;
    /** Whether playback should run once the screen is back (false after the user paused). */
    private boolean wantPlaying;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself every second while a surface is bound; a negative duration, which
            // the player reports before it knows the length, is shown as 0.
            if (videoView != null) {
                controller.setProgressBar(videoView.getCurrentPosition(), Math.max(0, videoView.getDuration()));
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new MediaController(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Binds the surface and the video; a null video leaves nothing to play. */
    public void init(VideoPlayView view, ZQVideo info) {
        videoView = view;
        video = info;
        // The listener is set before the null check, so the controller still reports to this
        // player when there is no video.
        controller.setMediaControllerListener(this);
        if (info == null) {
            controller.setVideoInfoIfNull();
            return;
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Brings a reopened source, e.g. after a quality switch, back to where it was.
                if (savedPosition > 0) {
                    videoView.seekTo(savedPosition);
                }
                controller.setProgressBar(videoView.getCurrentPosition(), Math.max(0, mp.getDuration()));
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing clears the intent to play and the kept position, so the next start
                // begins at 0, and leaves the controller shown.
                wantPlaying = false;
                savedPosition = 0;
                controller.pause();
                handler.removeCallbacks(progressTask);
                show(true);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                wantPlaying = false;
                controller.pause();
                handler.removeCallbacks(progressTask);
                Toast.makeText(getContext(), R.string.video_play_error, Toast.LENGTH_SHORT).show();
                // Returning true tells the player the error is handled, so the completion listener
                // is not called after it.
                return true;
            }
        });
        // Opens the current quality's URL; a missing URL only shows a toast and leaves currentUrl
        // null.
        openSource(urlOf(videoType));
    }

    public void setAutoHideEnabled(boolean enabled) {
        autoHide = enabled;
        // Turning auto-hide off also cancels a hide that is already pending.
        if (!enabled) {
            handler.removeCallbacks(hideTask);
        }
    }

    public void show(boolean animate) {
        controller.show(animate);
        controllerShown = true;
        // Every show restarts the three-second hide countdown.
        scheduleHide();
    }

    private void hide() {
        handler.removeCallbacks(hideTask);
        controller.hide(true);
        controllerShown = false;
    }

    private void scheduleHide() {
        // Removing first means only the latest show or action times the hide.
        handler.removeCallbacks(hideTask);
        if (autoHide) {
            handler.postDelayed(hideTask, HIDE_DELAY);
        }
    }

    public void start() {
        if (videoView == null || currentUrl == null) {
            return;
        }
        wantPlaying = true;
        videoView.start();
        controller.play();
        // Removing before posting keeps a single refresh chain, even when start is called while
        // already playing.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    /** Pauses and remembers the position; playAndRestore carries on from there. */
    public void pause() {
        if (videoView == null) {
            return;
        }
        // A position of 0 (nothing played yet) does not overwrite a kept position.
        if (videoView.getCurrentPosition() > 0) {
            savedPosition = videoView.getCurrentPosition();
        }
        // wantPlaying is left unchanged here, so playAndRestore can resume after the screen comes
        // back.
        videoView.pause();
        controller.pause();
        handler.removeCallbacks(progressTask);
    }

    /** Back on screen: goes to the kept position and plays again if playback was on. */
    public void playAndRestore() {
        if (videoView == null || currentUrl == null) {
            return;
        }
        // Seeks even when playback is not resuming, so a paused video also returns to the kept
        // position.
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
        }
        if (wantPlaying) {
            start();
        }
    }

    public void onDestroy() {
        // A null token clears every pending hide, refresh and toast that was posted to this
        // handler.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down toggles the controller and consumes the touch; other actions get the normal
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (controllerShown) {
                hide();
            } else {
                show(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private String urlOf(int type) {
        if (video == null) {
            return null;
        }
        // Unknown types fall back to the 720p URL; the local type reuses whatever URL is currently
        // open.
        switch (type) {
            case VIDEO_TYPE_480P:
                return video.getUrl480();
            case VIDEO_TYPE_1080P:
                return video.getUrl1080();
            case VIDEO_TYPE_LOCAL:
                return currentUrl;
            default:
                return video.getUrl720();
        }
    }

    private void openSource(String url) {
        // An empty URL leaves the current source and currentUrl unchanged.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), R.string.video_no_source, Toast.LENGTH_SHORT).show();
            return;
        }
        currentUrl = url;
        videoView.setVideoPath(url);
    }

    // ---- MediaControllerImp: what the user does on the controller ----

    @Override
    public void onPlay() {
        start();
        scheduleHide();
    }

    @Override
    public void onPause() {
        pause();
        // Unlike a plain pause(), a user pause clears wantPlaying, so playAndRestore and a quality
        // switch will not restart playback.
        wantPlaying = false;
        scheduleHide();
    }

    @Override
    public void onProgressTurn(int type, int progress) {
        // While the user drags the seek bar, hiding and refreshing stop so the bar is not moved
        // under the finger.
        if (type == PROGRESS_START) {
            handler.removeCallbacks(hideTask);
            handler.removeCallbacks(progressTask);
        } else if (type == PROGRESS_DOING) {
            // Each drag step seeks and also becomes the kept position, so a later reopen returns
            // there.
            savedPosition = progress;
            if (videoView != null) {
                videoView.seekTo(progress);
            }
        } else {
            // On release the refresh resumes only if playback is meant to run, and the hide
            // countdown starts again.
            if (wantPlaying) {
                handler.post(progressTask);
            }
            scheduleHide();
        }
    }

    @Override
    public void onVideoSrcType(int type) {
        // Choosing the quality already playing, or having no video, does nothing.
        if (videoView == null || video == null || type == videoType) {
            return;
        }
        String url = urlOf(type);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), R.string.video_no_source, Toast.LENGTH_SHORT).show();
            return;
        }
        // The position is read before the switch and onPrepared seeks the new source back to it;
        // 95000 ms into 720p continues at 95000 ms in 1080p.
        videoType = type;
        savedPosition = videoView.getCurrentPosition();
        openSource(url);
        // A paused video stays paused on the new source.
        if (wantPlaying) {
            start();
        }
    }

    @Override
    public void onDownloadType(int type) {
        String url = urlOf(type);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), R.string.video_no_source, Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name is the video's name, else the URL's last path part: .../a/clip.mp4 gives
        // clip.mp4, and a URL without '/' is used whole.
        String name = video != null && !TextUtils.isEmpty(video.getName()) ? video.getName()
                : url.substring(url.lastIndexOf('/') + 1);
        final Context context = getContext();
        Toast.makeText(context, R.string.video_download_start, Toast.LENGTH_SHORT).show();
        DownloaderManager.getInstance().dlStart(url, DownloaderManager.VIDEO_TYPE, name, new SimpleDListener() {
            @Override
            public void onFinish(File file) {
                toast(context, R.string.video_download_finish);
            }

            @Override
            public void onError(int status, String error) {
                toast(context, R.string.video_download_fail);
            }
        });
    }

    private void toast(final Context context, final int text) {
        // Posting to the main handler lets the download callbacks show a toast from whatever
        // thread they run on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void cancelControllerHide() {
        // Only cancels a pending hide; a later show or action schedules a new one.
        handler.removeCallbacks(hideTask);
    }
}
