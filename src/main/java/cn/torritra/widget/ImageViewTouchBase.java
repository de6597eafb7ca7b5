/*
 * Shows a bitmap using ImageView's MATRIX scale type and builds the transform from two parts:
 * baseMatrix fits the bitmap into the view, and suppMatrix holds zoom and pan on top of that.
 * getImageViewMatrix multiplies the two into one reused matrix, which is passed to setImageMatrix
 * after each change. A bitmap given before the view has a width is kept as a task and run on the
 * next onLayout, which also rebuilds the fit for the new size. getScale reads only suppMatrix, so
 * 1 means no zoom beyond the fit; the back key uses this to zoom out before normal handling.
 */
package cn.torritra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

// 支持缩放和平移的ImageView基类
abstract public class ImageViewTouchBase extends ImageView {

    /**
     * Optional; when set, it receives each bitmap that is replaced by a different one.
     */
    private BitmapRecycler recycler;
    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    /**
     * Reused by every getImageViewMatrix call, so the returned matrix changes on the next call; a
     * caller that keeps it must copy it.
     */
    private final Matrix tmpMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    protected final BitmapHolder bitmapHolder = new BitmapHolder(null);
    /**
     * Upper bound for zoomToPoint, recomputed each time a bitmap is displayed after layout.
     */
    float maxZoom;  //最大缩放倍数
    /**
     * Last laid-out size; -1 until the first onLayout.
     */
    int viewWidth = -1;
    int viewHeight = -1;
    protected Handler handler = new Handler();
    /**
     * Holds at most one deferred bitmap task; a later setDisplayBitmap call before layout replaces
     * it.
     */
    private Runnable pendingRunnable = null;

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRecycler(BitmapRecycler recycler) {
        this.recycler = recycler;
    }

    public interface BitmapRecycler {
        void recycle(Bitmap b);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;
        // The field is cleared before the task runs, so the task runs only once.
        Runnable runnable = pendingRunnable;
        if (runnable != null) {
            pendingRunnable = null;
            runnable.run();
        }
        // Rebuilding baseMatrix here refits the bitmap whenever the view size changes, while
        // suppMatrix keeps the zoom and pan.
        if (bitmapHolder.getBitmap() != null) {
            setBaseMatrix(bitmapHolder, baseMatrix);  //设置baseMatrix
            setImageMatrix(getImageViewMatrix());
            //getImageViewMatrix方法是 baseMatrix 和 suppMatrix 两个矩阵相乘赋给tmpMatrix的
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Tracking the first back press lets onKeyUp see isTracking and handle the release.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            // When zoomed in, the back key only resets zoom to 1 and is consumed; otherwise it
            // goes to the default handling.
            if (getScale() > 1f) {
                zoomToCenter(1f);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setImageBitmap(Bitmap bitmap) {
        setBitmapInternal(bitmap, 0);
    }

    protected void setBitmapInternal(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }
        // The old bitmap is read before the holder changes so it can be given to the recycler;
        // setting the same bitmap again recycles nothing.
        Bitmap old = bitmapHolder.getBitmap();
        bitmapHolder.setBitmap(bitmap);
        bitmapHolder.setRotation(rotation);
        if (old != null && old != bitmap && recycler != null) {
            recycler.recycle(old);
        }
    }

    public void clear() {
        setBitmapAndReset((Bitmap) null, true);
    }

    public void setBitmapAndReset(final Bitmap bitmap, final boolean reset) {
        setDisplayBitmap(new BitmapHolder(bitmap), reset);
    }

    //视图尚未布局时，推迟到onLayout中执行
    public void setDisplayBitmap(BitmapHolder bitmapHolder, final boolean reset) {
        // Without a width the fit can't be computed, so the work waits for onLayout.
        if (getWidth() <= 0) {
            pendingRunnable = new SetBitmapTask(this, bitmapHolder, reset);
        } else {
            final Bitmap bitmap = bitmapHolder.getBitmap();
            if (bitmap != null) {
                setBaseMatrix(bitmapHolder, baseMatrix);  //设置baseMatrix
                setBitmapInternal(bitmap, bitmapHolder.getRotation());  //setImageBitmap(bitmap)为图片设置为ImageView的bitmap
            } else {
                baseMatrix.reset();
                setImageBitmap(null);
            }
            // When reset is false, the user's zoom and pan stay applied on top of the new fit.
            if (reset) {
                suppMatrix.reset();
            }
            setImageMatrix(getImageViewMatrix());
            //以上，若bitmap为空则重置baseMatrix,bitmap不为空则baseMatrix根据与view大小做相应的缩放
            maxZoom = computeMaxZoom();  //计算最大缩放倍数
        }
    }

    //水平、垂直方向上调整图片位置。
    public void center(boolean horizontal, boolean vertical) {
        if (bitmapHolder.getBitmap() == null)  return;

        // Example: view height 800 and a mapped image 600 tall with top 50 give deltaY = 100 - 50
        // = 50, which centers it; a 1200-tall image with top 30 gives -30, closing the gap at the
        // top.
        Matrix m = getImageViewMatrix();
        //图片原大小乘以当前缩放比例
        RectF rect = new RectF(0, 0, bitmapHolder.getBitmap().getWidth(), bitmapHolder.getBitmap().getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;

        if (vertical) { //图片太高则保持边界处于View的边界，太小则让图片处于垂直居中部位
            int viewHeight = getHeight();
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }
        if (horizontal) {  //同上
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        // panBy only changes suppMatrix, so the combined matrix must be applied afterwards.
        panBy(deltaX, deltaY);  //将对应数值赋值给suppMatrix
        setImageMatrix(getImageViewMatrix());
    }

    private void init() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    protected float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    /**
     * Reads the X scale only, which is the zoom factor as long as scaling stays uniform.
     */
    protected float getMatrixScale(Matrix matrix) {
        return getValue(matrix, Matrix.MSCALE_X);
    }

    public float getScale() {
        return getMatrixScale(suppMatrix);
    }

    /**
     *按视图大小等比缩放图片(最多放大3倍)，并居中显示
     */
    private void setBaseMatrix(BitmapHolder src, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float width = src.getWidth();
        float height = src.getHeight();
        matrix.reset();

        // Example: a 1080x1920 view and a 400x300 bitmap give min(2.7, 6.4, 3) = 2.7, so the
        // bitmap becomes 1080x810 and is shifted by (0, 555) to center it. The 3.0 cap keeps small
        // bitmaps from growing further.
        float scale = Math.min(viewWidth / width, 3.0F);
        scale = Math.min(scale, viewHeight / height);
        scale = Math.min(scale, 3.0F);
        // The holder's own matrix is applied first, then the fit scale and the centering.
        matrix.postConcat(src.getMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - width * scale) / 2, (viewHeight - height * scale) / 2);
    }

    protected Matrix getImageViewMatrix() {
        tmpMatrix.set(baseMatrix);
        tmpMatrix.postConcat(suppMatrix);
        return tmpMatrix;
    }

    protected float computeMaxZoom() {
        if (bitmapHolder.getBitmap() == null) return 1.0F;
        // Example: a 2000x1000 bitmap in a 1000x1000 view gives max(2, 1) * 4 = 8; a 500x500
        // bitmap gives 2.
        float fw = ((float) bitmapHolder.getWidth()) / (float) viewWidth;
        float fh = ((float) bitmapHolder.getHeight()) / (float) viewHeight;
        float max = Math.max(fw, fh);
        return max * 4;  //取图片与视图尺寸比值中较大者的四倍，无图片时为1
    }

    protected void zoomToPoint(float scale, float centerX, float centerY) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        float oldScale = getScale();
        // postScale multiplies, so the ratio is posted: going from scale 2 to 3 posts 1.5 about
        // the given point.
        float deltaScale = scale / oldScale;

        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center(true, true);  //居中显示
    }

    protected void zoomToAnimated(final float scale, final float cx, final float cy, float durationMs) {
        // Linear rate: going from 1 to 3 over 300 ms is about 0.0067 per ms. The steps run later
        // through the handler, so this method returns at once.
        final float incrementPerMs = (scale - getScale()) / durationMs;
        final float oldScale = getScale();
        final long startTime = System.currentTimeMillis();

        handler.post(new ZoomAnimation(this,durationMs,startTime,oldScale,incrementPerMs,cx,cy));
    }

    protected void zoomToCenter(float scale) {
        zoomToPoint(scale, getWidth() / 2.0F, getHeight() / 2.0F);
    }

    protected void panBy(float dx, float dy) {
        // Doesn't redraw; panImage or the caller has to apply the matrix.
        suppMatrix.postTranslate(dx, dy);  //将对应数值赋值给suppMatrix
    }


    protected void panImage(float deltaX, float deltaY) {
        panBy(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }
}
