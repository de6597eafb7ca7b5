/*
 * Plays a network video on a SurfaceView with a MediaPlayer handed in by the caller, stacking a
 * loading spinner, a close text and a VideoMediaController in one FrameLayout. loadAndPlay resets
 * the player, attaches listeners and prepares it asynchronously. onPrepared seeks, starts and
 * begins a 500 ms polling loop that feeds position and play state to the controller. Control bar
 * taps come back through the MediaControlImpl methods, while close and page taps go out to
 * VideoPlayCallbackImpl. The surface callbacks attach or detach the display whether the surface
 * appears before or after loadAndPlay.
 */
package com.android.video.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * 视频播放器：用MediaHelp共用的MediaPlayer在SurfaceView上播放网络视频，
 * 下方是控制条（播放/暂停、进度、全屏），右上角是关闭按钮，点击画面显示/隐藏控制条。
 */
public class VideoSuperPlayer extends FrameLayout implements VideoMediaController.MediaControlImpl, SurfaceHolder.Callback {
    /**
     * Milliseconds between progress refreshes while prepared.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private SurfaceView surfaceView;
    private ProgressBar loadingView;
    private TextView closeView;
    private VideoMediaController controller;
    /**
     * The player this view currently drives: set by loadAndPlay and null after close, which is
     * what the listeners' mp != player checks rely on.
     */
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    /**
     * False until onPrepared. While false, toggling and seeking are refused and position reads
     * fall back to lastPosition, since those calls are invalid on an unprepared MediaPlayer.
     */
    private boolean prepared = false;
    /**
     * Last known position in ms. It starts as the requested seek time and is refreshed by polling,
     * close and getCurrentPosition, so it outlives a stopped or released player.
     */
    private int lastPosition = 0;
    private VideoPlayCallbackImpl videoPlayCallback;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once close or a new load clears player or prepared. It also
            // ends without reposting if the shared player throws after being released.
            if (player != null && prepared) {
                try {
                    lastPosition = player.getCurrentPosition();
                    controller.setProgress(lastPosition, player.getDuration());
                    controller.setPlayState(player.isPlaying());
                } catch (IllegalStateException e) {
                    return;
                }
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the picture shows or hides the control bar.
                controller.setVisibility(controller.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(0xffffffff);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        closeView.setPadding(padding, 0, padding, 0);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onCloseVideo();
                }
            }
        });
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        controller = new VideoMediaController(context);
        controller.setMediaControl(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * 加载并播放视频
     *
     * @param mediaPlayer 播放器（MediaHelp.getInstance()）
     * @param videoUrl    视频地址
     * @param seekTime    开始播放的位置（毫秒）
     * @param isExpand    是否为全屏页面
     */
    public void loadAndPlay(MediaPlayer mediaPlayer, String videoUrl, final int seekTime, boolean isExpand) {
        // Removing any pending poll first keeps repeated loads from running two polling loops.
        removeCallbacks(progressRunnable);
        player = mediaPlayer;
        prepared = false;
        lastPosition = seekTime;
        controller.setPageType(isExpand ? VideoMediaController.PageType.EXPAND : VideoMediaController.PageType.SHRINK);
        controller.setPlayState(false);
        controller.setProgress(0, 0);
        loadingView.setVisibility(VISIBLE);
        try {
            // reset returns the player to idle from whatever state it was in, which setDataSource
            // requires.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(videoUrl);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Ignores callbacks once this view no longer drives mp, e.g. after close set
                    // player to null.
                    if (mp != player) {
                        return;
                    }
                    prepared = true;
                    loadingView.setVisibility(GONE);
                    // seekTime is fixed at call time; 0 or less plays from the start.
                    if (seekTime > 0) {
                        mp.seekTo(seekTime);
                    }
                    mp.start();
                    controller.setPlayState(true);
                    post(progressRunnable);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != player) {
                        return;
                    }
                    removeCallbacks(progressRunnable);
                    controller.setPlayState(false);
                    if (videoPlayCallback != null) {
                        videoPlayCallback.onPlayFinish();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp != player) {
                        return false;
                    }
                    removeCallbacks(progressRunnable);
                    loadingView.setVisibility(GONE);
                    controller.setPlayState(false);
                    Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
                    // Returning true marks the error handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            // Preparation ends in onPrepared or onError, and the spinner stays visible until one
            // of them runs.
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            loadingView.setVisibility(GONE);
            Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 停止这个播放器上的播放（播放器本身由MediaHelp.release()释放）
     */
    public void close() {
        removeCallbacks(progressRunnable);
        loadingView.setVisibility(GONE);
        if (player != null) {
            try {
                // Position is read only when prepared, because the call is invalid on an
                // unprepared player; otherwise the earlier lastPosition is kept.
                if (prepared) {
                    lastPosition = player.getCurrentPosition();
                }
                player.stop();
                // Detaching the display frees the shared player for another view's surface.
                player.setDisplay(null);
            } catch (IllegalStateException e) {
                // 共用播放器已被释放
            }
            // Dropping the reference makes late callbacks fail their mp != player check and turns
            // later control taps into no-ops.
            player = null;
        }
        prepared = false;
        controller.setPlayState(false);
    }

    /**
     * 当前播放位置（毫秒）
     */
    public int getCurrentPosition() {
        if (player != null && prepared) {
            try {
                lastPosition = player.getCurrentPosition();
            } catch (IllegalStateException e) {
                // 共用播放器已被释放，返回最后记录的位置
            }
        }
        // Before preparing this is the requested seek time, and after close it is the position
        // read at close.
        return lastPosition;
    }

    public void setPageType(VideoMediaController.PageType pageType) {
        controller.setPageType(pageType);
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        this.videoPlayCallback = videoPlayCallback;
    }

    @Override
    public void onPlayTurn() {
        if (player == null || !prepared) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.pause();
                controller.setPlayState(false);
            } else {
                player.start();
                controller.setPlayState(true);
                // Removing before posting keeps a single loop when play is pressed while a refresh
                // is already queued.
                removeCallbacks(progressRunnable);
                post(progressRunnable);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageTurn() {
        if (videoPlayCallback != null) {
            videoPlayCallback.onSwitchPageType();
        }
    }

    @Override
    public void onProgressTurn(int progress) {
        if (player == null || !prepared) {
            return;
        }
        try {
            // Maps the bar's thousandths to ms through a long product, e.g. progress 250 on a
            // 180,000 ms video seeks to 45,000.
            player.seekTo((int) ((long) player.getDuration() * progress / 1000));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Remembered so a later loadAndPlay can attach it at once.
        surfaceHolder = holder;
        if (player != null) {
            try {
                player.setDisplay(holder);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Keeps the player from drawing into a destroyed surface; the next surfaceCreated
        // reattaches it.
        surfaceHolder = null;
        if (player != null) {
            try {
                player.setDisplay(null);
            } catch (IllegalStateException e) {
                // 共用播放器已被释放
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops polling once the view leaves the window, so no refresh is posted for a view that
        // is no longer shown.
        removeCallbacks(progressRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 播放器事件
     */
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }
}
