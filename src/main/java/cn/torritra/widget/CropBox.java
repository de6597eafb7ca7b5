/*
 * Models and paints a crop box over an image view. cropRect is in image coordinates, matrix maps
 * it to view coordinates, and update recomputes bounds and invalidates the union of the old and
 * new areas. A touch handler first calls hitTest at the touch point to get edge flags or MOVE,
 * then calls drag with view-space deltas. drag scales the deltas to image units and applies them
 * through moveBy or growBy, which keep the box inside imageRect and no smaller than MIN_SIZE view
 * pixels. After changing matrix, a caller has to call update to refresh bounds.
 */
package cn.torritra.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * 裁剪框：cropRect是图片坐标中的裁剪区域，matrix把图片坐标映射到视图坐标，
 * bounds是映射后的视图区域。可拖动整个框(MOVE)或拖动边(各边的标志位)改变大小。
 */
public class CropBox {

    /**
     * setMode redraws only when the mode actually changes, and draw picks its shade paint by
     * whether the mode is None.
     */
    public enum Mode {
        None, Move, Grow
    }

    /** 没有命中裁剪框 */
    public static final int GROW_NONE = 1;
    /**
     * The edge values are single bits, so a corner hit combines two of them, for example left plus
     * top gives 10.
     */
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    /** 命中框内部 */
    public static final int MOVE = 32;

    /** 边的触摸范围(像素) */
    private static final float HYSTERESIS = 20f;
    /** 裁剪框的最小边长(视图像素) */
    private static final float MIN_SIZE = 25f;

    /** 图片坐标到视图坐标的映射 */
    public Matrix matrix = new Matrix();
    /** 裁剪框在视图中的区域 */
    public Rect bounds = new Rect();
    /** 裁剪框在图片中的区域 */
    public RectF cropRect;
    /** 是否需要把视图缩放到适合裁剪框 */
    public boolean needsRefit = false;

    private final View owner;
    private final RectF imageRect;
    private Mode mode = Mode.None;

    private final Paint outlinePaint = new Paint();
    private final Paint focusPaint = new Paint();
    private final Paint noFocusPaint = new Paint();

    /**
     * @param owner     显示裁剪框的视图
     * @param imageRect 图片的区域(图片坐标)
     * @param cropRect  初始裁剪区域(图片坐标)
     */
    public CropBox(View owner, Rect imageRect, RectF cropRect) {
        this.owner = owner;
        // Both rectangles are copied, so later changes made by the caller do not move the box.
        this.imageRect = new RectF(imageRect);
        this.cropRect = new RectF(cropRect);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.WHITE);
        focusPaint.setARGB(125, 50, 50, 50);
        noFocusPaint.setARGB(125, 50, 50, 50);
        // The first bounds are computed with the identity matrix until the caller sets matrix and
        // calls update again.
        update();
    }

    public void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            owner.invalidate();
        }
    }

    /**
     * 重新计算视图中的区域并重绘
     */
    public void update() {
        // The old area is joined to the new one so that the region the box leaves is also
        // repainted.
        Rect old = new Rect(bounds);
        bounds = computeLayout();
        old.union(bounds);
        owner.invalidate(old);
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        // Edges are rounded to the nearest pixel.
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * @return 命中的边的标志位组合，框内为MOVE，框外为GROW_NONE
     */
    public int hitTest(float x, float y) {
        Rect r = computeLayout();
        int flags = 0;
        // The touch band reaches HYSTERESIS pixels beyond each side, and an edge counts only
        // inside that band; with the left edge at 100, x = 110 is within 20 and flags the left
        // edge.
        boolean inVertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean inHorizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        if (inVertical) {
            if (Math.abs(r.left - x) < HYSTERESIS) {
                flags |= GROW_LEFT_EDGE;
            }
            if (Math.abs(r.right - x) < HYSTERESIS) {
                flags |= GROW_RIGHT_EDGE;
            }
        }
        if (inHorizontal) {
            if (Math.abs(r.top - y) < HYSTERESIS) {
                flags |= GROW_TOP_EDGE;
            }
            if (Math.abs(r.bottom - y) < HYSTERESIS) {
                flags |= GROW_BOTTOM_EDGE;
            }
        }
        if (flags == 0) {
            // With no edge hit, a point inside the rounded box means MOVE and any other point
            // means GROW_NONE; the coordinates are truncated to ints for the test.
            flags = r.contains((int) x, (int) y) ? MOVE : GROW_NONE;
        }
        return flags;
    }

    /**
     * 按hitTest的结果拖动(视图坐标的位移)
     */
    public void drag(int edge, float dx, float dy) {
        // A touch that missed the box changes nothing.
        if (edge == GROW_NONE) {
            return;
        }
        // 视图位移换算为图片坐标
        Rect r = computeLayout();
        // The ratio is image units per view pixel: a 400-unit-wide crop shown 200 pixels wide
        // gives 2, so a 10-pixel drag moves 20 units; a zero-sized layout falls back to 1.
        float xRatio = r.width() > 0 ? cropRect.width() / r.width() : 1f;
        float yRatio = r.height() > 0 ? cropRect.height() / r.height() : 1f;
        float ix = dx * xRatio;
        float iy = dy * yRatio;
        if (edge == MOVE) {
            moveBy(ix, iy);
        } else {
            growBy(edge, ix, iy, xRatio, yRatio);
        }
        update();
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // 保持在图片范围内
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
    }

    private void growBy(int edge, float dx, float dy, float xRatio, float yRatio) {
        // MIN_SIZE in view pixels is turned into image units with the same ratios as the drag.
        float minW = MIN_SIZE * xRatio;
        float minH = MIN_SIZE * yRatio;
        if ((edge & GROW_LEFT_EDGE) != 0) {
            // The left edge may move no closer than minW to the right edge, for example at most
            // 250 when right is 300 and minW is 50, and no further out than the image; the image
            // limit is applied last, so it wins if the two conflict.
            cropRect.left = Math.max(imageRect.left, Math.min(cropRect.left + dx, cropRect.right - minW));
        }
        if ((edge & GROW_RIGHT_EDGE) != 0) {
            cropRect.right = Math.min(imageRect.right, Math.max(cropRect.right + dx, cropRect.left + minW));
        }
        if ((edge & GROW_TOP_EDGE) != 0) {
            cropRect.top = Math.max(imageRect.top, Math.min(cropRect.top + dy, cropRect.bottom - minH));
        }
        if ((edge & GROW_BOTTOM_EDGE) != 0) {
            cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.bottom + dy, cropRect.top + minH));
        }
    }

    /**
     * 画出框外的阴影和框线
     */
    public void draw(Canvas canvas) {
        // save and restore scope the clip, so the outline drawn afterwards is not clipped by it.
        canvas.save();
        Path path = new Path();
        // draw uses bounds from the last update and does not recompute the layout.
        path.addRect(new RectF(bounds), Path.Direction.CW);
        Rect viewRect = new Rect();
        owner.getDrawingRect(viewRect);
        // DIFFERENCE removes the box from the clip, so the shade covers only the view area outside
        // the crop.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(viewRect, mode == Mode.None ? noFocusPaint : focusPaint);
        canvas.restore();
        canvas.drawPath(path, outlinePaint);
    }
}
