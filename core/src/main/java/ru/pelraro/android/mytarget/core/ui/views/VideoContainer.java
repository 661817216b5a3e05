/*
 * Wraps a VideoView that fills the frame and mirrors its state in two flags. Play and resume share
 * the private start, which starts playback, sets playing and posts a repeating progress task;
 * pause, stop, completion and error remove that task, so reports flow only while playing.
 * Completion and error both run stop before telling the listener, so the listener already sees a
 * stopped container.
 */
package ru.pelraro.android.mytarget.core.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import ru.pelraro.android.mytarget.core.models.ScaledImage;

/**
 * Plays one video, centred and kept in its aspect ratio. Keeps its own state: after play or
 * resume it is playing, after pause it is paused, and after stop, completion, an error or destroy
 * it is neither. While playing it reports the position through the listener at the check interval.
 */
@SuppressLint("ViewConstructor")
public class VideoContainer extends FrameLayout {
    /**
     * Hears the video's progress and end. Times are in seconds.
     */
    public interface VideoListener {
        void onVideoProgress(float position, float duration);

        void onVideoCompleted();

        void onVideoError(String message);
    }

    private final VideoView videoView;
    private VideoListener listener;
    /**
     * Serves as both the first delay after start and the gap between reports: with 100 ms, a video
     * started at time t reports at t+100, t+200 and so on.
     */
    private long checkProgressTime;
    private boolean playing;
    private boolean paused;

    private final Runnable checkProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                // Milliseconds from VideoView become seconds: 7500 ms is reported as 7.5.
                listener.onVideoProgress(videoView.getCurrentPosition() / 1000f, videoView.getDuration() / 1000f);
            }
            // The task posts itself again, so reports repeat until removeCallbacks in pause, stop
            // or start drops it.
            postDelayed(this, checkProgressTime);
        }
    };

    public VideoContainer(Context context) {
        super(context);
        videoView = new VideoView(context);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (listener != null) {
                    listener.onVideoCompleted();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                if (listener != null) {
                    // The message carries both MediaPlayer codes, e.g. "media player error 1,
                    // -1004".
                    listener.onVideoError("media player error " + what + ", " + extra);
                }
                // Handled: VideoView shows no dialog of its own.
                return true;
            }
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the interval in ms at which the position is reported while playing.
     */
    public void setCheckProgressTime(long checkProgressTime) {
        this.checkProgressTime = checkProgressTime;
    }

    public void playVideo(ScaledImage mediaFile) {
        // Only the URL is used; the width and height play no part here.
        playVideoUrl(mediaFile.getUrl());
    }

    public void playVideoUrl(String url) {
        // A new URI followed by start replaces whatever was loaded before.
        videoView.setVideoURI(Uri.parse(url));
        start();
    }

    public void pause() {
        videoView.pause();
        removeCallbacks(checkProgressRunnable);
        playing = false;
        // paused is set only here; start and stop clear it, and completion and error clear it
        // through stop.
        paused = true;
    }

    public void resume() {
        start();
    }

    public void stop() {
        videoView.stopPlayback();
        removeCallbacks(checkProgressRunnable);
        playing = false;
        paused = false;
    }

    /**
     * Stops the video. With false the container stays usable and a later play starts anew; with
     * true the listener is dropped as well, for a container that is no longer used.
     */
    public void destroy(boolean releaseListener) {
        stop();
        if (releaseListener) {
            listener = null;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    private void start() {
        videoView.start();
        playing = true;
        paused = false;
        // Removing first keeps a single pending report: without it, two resume calls in a row
        // would post two loops and double the report rate.
        removeCallbacks(checkProgressRunnable);
        postDelayed(checkProgressRunnable, checkProgressTime);
    }
}
