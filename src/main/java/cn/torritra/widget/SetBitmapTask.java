/*
 * Runnable that passes a BitmapHolder and a reset flag to the view's setDisplayBitmap when it
 * runs.
 */
package cn.torritra.widget;

/**
 * 视图布局完成后再设置图片(由ImageViewTouchBase.onLayout执行)
 */
public class SetBitmapTask implements Runnable {
    private final ImageViewTouchBase view;
    private final BitmapHolder bitmapHolder;
    private final boolean reset;

    public SetBitmapTask(ImageViewTouchBase view, BitmapHolder bitmapHolder, boolean reset) {
        this.view = view;
        this.bitmapHolder = bitmapHolder;
        this.reset = reset;
    }

    @Override
    public void run() {
        // The holder and the reset flag are passed through unchanged.
        view.setDisplayBitmap(bitmapHolder, reset);
    }
}
