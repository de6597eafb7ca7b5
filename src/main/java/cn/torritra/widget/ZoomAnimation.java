/*
 * Drives a zoom over a fixed duration: each run applies the scale reached by now around a fixed
 * point, then reposts itself through the view's handler until the time is up.
 */
package cn.torritra.widget;

/**
 * 缩放动画的一帧：按经过的时间线性计算缩放比例，未到时长时再投递自己
 */
public class ZoomAnimation implements Runnable {
    private final ImageViewTouchBase view;
    private final float durationMs;
    private final long startTime;
    private final float oldScale;
    private final float incrementPerMs;
    private final float centerX;
    private final float centerY;

    public ZoomAnimation(ImageViewTouchBase view, float durationMs, long startTime, float oldScale,
                         float incrementPerMs, float centerX, float centerY) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.oldScale = oldScale;
        this.incrementPerMs = incrementPerMs;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Capping at durationMs stops the scale at oldScale + incrementPerMs * durationMs; e.g.
        // 1.0 plus 0.002 per ms over 300 ms gives 1.3 at 150 ms and 1.6 at the end.
        float currentMs = Math.min(durationMs, now - startTime);
        float target = oldScale + (incrementPerMs * currentMs);
        view.zoomToPoint(target, centerX, centerY);
        if (currentMs < durationMs) {
            view.handler.post(this);
        }
    }
}
