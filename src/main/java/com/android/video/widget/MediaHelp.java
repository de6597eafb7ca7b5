/*
 * Keeps one MediaPlayer in static state for the whole app, created on first use by getInstance or
 * getPlayer and dropped by release. pause and resume form a pair for page lifecycle, and a flag
 * makes resume restart only playback that pause itself stopped.
 */
package com.android.video.widget;

import android.media.MediaPlayer;

/**
 * 全应用共用的一个MediaPlayer：列表和全屏播放都用它，同一时间只播放一个视频。
 */
public class MediaHelp {
    /**
     * Null before the first getInstance and after release; calling getInstance after release
     * builds a new player.
     */
    private static MediaPlayer mPlayer;
    /** pause()时是否正在播放，resume()只恢复这种情况 */
    private static boolean isPausedByLifecycle = false;

    /**
     * 取得共用的播放器，没有则新建
     */
    public static MediaPlayer getInstance() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        return mPlayer;
    }

    /**
     * 当前的播放器（没有则新建）
     */
    public static MediaPlayer getPlayer() {
        return getInstance();
    }

    /**
     * 页面进入后台时暂停正在播放的视频
     */
    public static void pause() {
        if (mPlayer != null) {
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    isPausedByLifecycle = true;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 页面回到前台时继续被pause()暂停的视频
     */
    public static void resume() {
        if (mPlayer != null && isPausedByLifecycle) {
            try {
                mPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when nothing was restarted, so one pause allows at most one resume.
        isPausedByLifecycle = false;
    }

    /**
     * 停止播放并释放播放器
     */
    public static void release() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // release still runs when stop threw, e.g. on a player that never started.
            mPlayer.release();
            mPlayer = null;
        }
        isPausedByLifecycle = false;
    }
}
