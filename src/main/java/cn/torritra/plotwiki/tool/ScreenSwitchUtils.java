/*
 * A single shared instance owns one OrientationEventListener, built on the application context.
 * start attaches an activity, reads its current orientation and enables the listener; stop
 * disables the listener and releases the activity. Sensor angles are sorted into portrait and
 * landscape bands, and a new orientation is requested only when the band differs from isPortrait,
 * which records the last request.
 */
package cn.torritra.plotwiki.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 根据重力感应切换横竖屏：start后监听设备方向，方向变化时设置Activity的屏幕方向
 */
public class ScreenSwitchUtils {
    /**
     * Built once by init, so the context from the first call is the one used.
     */
    private static ScreenSwitchUtils mInstance;
    private Activity mActivity;
    private boolean isPortrait = true;
    private OrientationEventListener mOrientationListener;

    private ScreenSwitchUtils(Context context) {
        mOrientationListener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // After stop, mActivity is null and late sensor events are dropped.
                if (orientation == ORIENTATION_UNKNOWN || mActivity == null) {
                    return;
                }
                // The gaps between bands (20–70, 110–250, 290–340) change nothing, which gives
                // hysteresis: for example, 45 keeps whatever orientation is current.
                if (orientation > 340 || orientation < 20) {
                    // 竖屏
                    if (!isPortrait) {
                        isPortrait = true;
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if ((orientation > 70 && orientation < 110) || (orientation > 250 && orientation < 290)) {
                    // 横屏
                    if (isPortrait) {
                        isPortrait = false;
                        // For example, 90 requests reverse landscape and 270 requests normal
                        // landscape. From one landscape to the other does nothing, because
                        // isPortrait is already false.
                        mActivity.setRequestedOrientation(orientation < 180
                                ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        };
    }

    public static ScreenSwitchUtils init(Context context) {
        if (mInstance == null) {
            synchronized (ScreenSwitchUtils.class) {
                if (mInstance == null) {
                    mInstance = new ScreenSwitchUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 开始监听
     */
    public void start(Activity activity) {
        mActivity = activity;
        // Taken from the current configuration so that the first sensor event does not request the
        // orientation the screen already has.
        isPortrait = activity.getResources().getConfiguration().orientation
                != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        mOrientationListener.enable();
    }

    /**
     * 停止监听
     */
    public void stop() {
        mOrientationListener.disable();
        mActivity = null;
    }

    public boolean isPortrait() {
        return isPortrait;
    }
}
