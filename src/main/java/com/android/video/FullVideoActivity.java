/*
 * Plays a video full screen, starting at the "position" extra of the launching intent, and returns
 * the current playback position as the "position" result extra whenever finish() runs. Each player
 * callback calls finish(), so closing from the player also sets that result. onPause/onResume
 * pause and resume MediaHelp playback, and onStart/onStop bracket ScreenSwitchUtils monitoring.
 * onConfigurationChanged uses ScreenSwitchUtils to pick between the two layouts prepared in
 * initLayoutParams.
 */
package com.android.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.tool.ScreenSwitchUtils;

import com.android.video.widget.MediaHelp;
import com.android.video.widget.VideoMediaController;
import com.android.video.widget.VideoSuperPlayer;

/*该Activity退出时，记得把播放位置返回给父Activity*/
public class FullVideoActivity extends Activity {
    private static final String TAG = FullVideoActivity.class.getSimpleName();
    private VideoSuperPlayer videoPlayer;
    private String videoPath;
    private ScreenSwitchUtils screenSwitchUtils;
    /**
     * 竖屏参数
     */
    private android.widget.RelativeLayout.LayoutParams portraitLayoutParams;
    /**
     * 横屏参数
     */
    private android.widget.RelativeLayout.LayoutParams landscapeLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        screenSwitchUtils = ScreenSwitchUtils.init(getApplicationContext());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full);
        videoPlayer = (VideoSuperPlayer) findViewById(R.id.video);
        // The intent must carry extras or getExtras() returns null; a missing "position" makes
        // getInt fall back to 0.
        videoPath = getIntent().getExtras().getString("video");
        videoPlayer.loadAndPlay(MediaHelp.getInstance(), videoPath, getIntent().getExtras().getInt("position"), true);
        videoPlayer.setPageType(VideoMediaController.PageType.EXPAND);
        videoPlayer.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {

            @Override
            public void onSwitchPageType() {
                // Either branch closes the activity, and finish() sets the position result.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    finish();
                } else {
                    finish();
                }
            }

            @Override
            public void onPlayFinish() {

                finish();
            }

            @Override
            public void onCloseVideo() {

                finish();
            }
        });
        initLayoutParams();
    }

    void initLayoutParams() {
        int width = MyApplication.width;
        // Portrait is a 3:4 box as wide as the screen; with width 1080 it is 1080 x 1440.
        portraitLayoutParams = new android.widget.RelativeLayout.LayoutParams(width, (int) (width * 4d / 3d));
        portraitLayoutParams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        width = MyApplication.width;
        // Landscape uses the same base width as height; with width 1080 it is 810 x 1080.
        landscapeLayoutParams = new android.widget.RelativeLayout.LayoutParams((int) (width * 3d / 4d), width);
        landscapeLayoutParams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Read before super.finish() so the caller can resume from where playback stopped.
        intent.putExtra("position", videoPlayer.getCurrentPosition());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops while the activity is not in the foreground.
        MediaHelp.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaHelp.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Monitoring runs only between onStart and onStop, so it stops while the activity is not
        // visible.
        screenSwitchUtils.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        screenSwitchUtils.stop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The branch follows ScreenSwitchUtils state, not newConfig, and both layouts must already
        // be built by initLayoutParams.
        if (screenSwitchUtils.isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.setLayoutParams(portraitLayoutParams);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoPlayer.setLayoutParams(landscapeLayoutParams);
        }
    }
}
