/*
 * An ImageView that, after enable(), draws through a matrix built from two parts. baseMatrix fits
 * the drawable to the view by the chosen scale type, and suppMatrix holds the user's zoom and pan
 * on top of it. Touches go to a ScaleGestureDetector and, when no pinch is in progress, to a
 * GestureDetector. Each gesture edits suppMatrix and calls applyMatrix, which combines both parts,
 * keeps the image against the view's edges or centered, and sets the result as the image matrix.
 * Layout changes, new drawables and new scale types rebuild baseMatrix.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：enable()后双指缩放、双击放大/还原、放大后拖动；单击仍触发OnClickListener。
 * 缩放以setScaleType设置的显示方式为基准（1到4倍）。
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    /**
     * Set only by enable(). While false, touches and scale types go straight to ImageView.
     */
    private boolean enabled = false;
    private ScaleType baseScaleType = ScaleType.FIT_CENTER;
    /** 基准显示方式对应的矩阵 */
    private final Matrix baseMatrix = new Matrix();
    /** 用户的缩放和拖动 */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the factor so the zoom over the base stays within 1 to 4. At scale 3, a
                // factor of 1.5 would give 4.5, so it becomes 4 / 3.
                if (scale * factor < 1.0f) {
                    factor = 1.0f / scale;
                } else if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only after the double-tap timeout, so a double tap
                // does not also fire the click listener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: any zoom above 1 resets to the base fit, and otherwise the
                // image zooms to 2 around the tapped point.
                if (getScale() > 1.0f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the old position minus the new, so negating them moves the
                // image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * 开启缩放
     */
    public void enable() {
        enabled = true;
        // Calls the superclass directly, so the overridden setScaleType does not record MATRIX as
        // the base type.
        super.setScaleType(ScaleType.MATRIX);
        updateBaseMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (enabled) {
            // Once enabled, the view keeps MATRIX, and the requested type only changes how
            // baseMatrix fits the image.
            baseScaleType = scaleType;
            updateBaseMatrix();
        } else {
            baseScaleType = scaleType;
            super.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (enabled) {
            // A new drawable drops any zoom or pan left from the previous one.
            suppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (enabled && changed) {
            updateBaseMatrix();
        }
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // Without a drawable, a laid-out size or an intrinsic width, the base stays identity.
        // applyMatrix still runs, so suppMatrix is still shown.
        if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0) {
            applyMatrix();
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        switch (baseScaleType) {
            case CENTER_CROP: {
                // Takes the larger ratio so the image covers the view. A 100x50 image in a 200x200
                // view scales by 4 to 400x200 and shifts left by 100.
                float scale = Math.max(dst.width() / src.width(), dst.height() / src.height());
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((dst.width() - src.width() * scale) / 2,
                        (dst.height() - src.height() * scale) / 2);
                break;
            }
            case FIT_XY:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            default:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
        applyMatrix();
    }

    /**
     * 合成矩阵，并把图片限制在控件范围内（图片比控件小时居中）
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0, dy = 0;
            // A side no larger than the view is centered: a 200px-wide image at left 50 in a 400px
            // view moves by (400 - 200) / 2 - 50 = 50. A wider image moves only when a gap opens
            // at one of its edges.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (dx != 0 || dy != 0) {
                // The correction also goes into suppMatrix, so the next gesture starts from the
                // adjusted position.
                suppMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // 放大后拖动时不让外层（如ViewPager）拦截
        if (getParent() != null) {
            // Recomputed on every event, so the parent can take touches back once the image
            // returns to scale 1.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.0f);
        }
        return true;
    }
}
