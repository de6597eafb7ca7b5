/*
 * Adds crop boxes on top of the zoomable image view, draws them over the picture and keeps them
 * aligned with it. After each layout, zoom and pan, the current image transform is pushed into
 * every box's matrix and the box's update is called, so the boxes follow the picture. A press
 * grabs the first box it hits. Moves drag that box and pan the image to keep it on screen. Release
 * zooms so the box fills a good share of the view. Touch is ignored while the owning CropActivity
 * is locked.
 */
package cn.torritra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.torritra.plotwiki.CropActivity;

import java.util.ArrayList;
import java.util.Iterator;

//在普通的ImageViewTouchBase的基础上作了顶层图片裁剪边框支持：需要把在CropActivity开启的用于裁剪图片的CropBox加进去
public class CropImageView extends ImageViewTouchBase {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set to a CropActivity before any touch arrives, because onTouchEvent casts it to
     * read the locked flag.
     */
    public Context activity;
    /**
     * Every element is cast to CropBox when read, so only CropBox objects may be added; on a press
     * the earliest box in the list that is hit wins.
     */
    public ArrayList cropBoxes = new ArrayList();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Box matrices are refreshed only when a bitmap is shown, because the base class builds an
        // image matrix only in that case.
        if (bitmapHolder.getBitmap() != null) {
            Iterator i = cropBoxes.iterator();
            while (i.hasNext()) {  //Each cropbox has its own image matrix
                CropBox cropBox = (CropBox) i.next();
                cropBox.matrix.set(getImageMatrix());
                cropBox.update();
                if (cropBox.needsRefit)
                    zoomToBox(cropBox);
            }
        }
    }

    @Override
    protected void zoomToPoint(float scale, float centerX, float centerY) {
        // super.zoomToPoint ends with center, which calls the overridden panBy and translates the
        // boxes; copying the final image matrix here replaces those step-by-step changes with the
        // exact transform.
        super.zoomToPoint(scale, centerX, centerY);
        for (Iterator i = cropBoxes.iterator(); i.hasNext(); ) {
            CropBox cropBox = (CropBox) i.next();
            cropBox.matrix.set(getImageMatrix());
            cropBox.update();
        }
    }

    @Override
    protected void panBy(float dx, float dy) {
        super.panBy(dx, dy);
        for (int i = 0; i < cropBoxes.size(); i++) {
            CropBox cropbox = (CropBox) cropBoxes.get(i);
            // Each box gets the same translation as suppMatrix so it stays fixed to the picture;
            // this also covers pans made by center and keepInView.
            cropbox.matrix.postTranslate(dx, dy);
            cropbox.update();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed while cropping is locked.
        if (((CropActivity) activity).locked) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < cropBoxes.size(); i++) {
                    CropBox cropBox = (CropBox) cropBoxes.get(i);
                    // 1: 未命中裁剪框, 32: 命中框内部(移动)
                    int flags = cropBox.hitTest(event.getX(), event.getY());
                    // Any result other than 1 counts as a hit: 32 selects moving and every other
                    // hit value resizes, and hitArea keeps the value so drag knows which part was
                    // grabbed.
                    if (flags != 1) {
                        hitArea = flags;
                        activeBox = cropBox;
                        lastX = event.getX();
                        lastY = event.getY();
                        activeBox.setMode(flags == 32 ? CropBox.Mode.Move : CropBox.Mode.Grow);
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (activeBox != null) { //zoom to fit crop area
                    zoomToBox(activeBox);
                    activeBox.setMode(CropBox.Mode.None);
                }
                activeBox = null;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activeBox != null) {
                    // Deltas are measured from the previous move event rather than the press, so
                    // lastX and lastY are advanced after every drag.
                    float deltaX = event.getX() - lastX;
                    float deltaY = event.getY() - lastY;
                    activeBox.drag(hitArea, deltaX, deltaY);
                    lastX = event.getX();
                    lastY = event.getY();
                    keepInView(activeBox);
                }
                break;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                center(true, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // if we're not zoomed then there's no point in even allowing
                // the user to move the image around.  This call to center puts
                // it back to the normalized location.
                if (getScale() == 1F) {
                    center(true, true);
                }
                break;
        }

        return true;
    }

    // pan the image so that the crop box stays inside the view
    private void keepInView(CropBox cropBox) {
        // cl and ct are positive when the box sticks out past the left or top edge; cr and cb are
        // negative past the right or bottom edge. The left and top correction is used when it is
        // non-zero. Example: view left 0 and box left -20 give cl 20, so the image pans 20 to the
        // right.
        Rect br = cropBox.bounds;
        int cl = Math.max(0, getLeft() - br.left);
        int cr = Math.min(0, getRight() - br.right);
        int ct = Math.max(0, getTop() - br.top);
        int cb = Math.min(0, getBottom() - br.bottom);
        if (cl == 0)
            cl = cr;
        if (ct == 0)
            ct = cb;
        if (cl != 0 || ct != 0) {
            panImage(cl, ct);
        }
    }

    private void zoomToBox(CropBox cropBox) {
        Rect b = cropBox.bounds;

        //用控件宽度跟crop宽度的比值和控件高度跟crop高度的比值中较小的一个乘以60%，再乘以当前缩放比例作为缩放倍数
        float cw = b.width();
        float ch = b.height();
        // Example: a 1000x800 view and a 200x100 box at scale 1 give min(3.0, 4.8) * 1 = 3, and
        // |3-1|/3 ≈ 0.67 > 0.1, so it animates. A 600x500 box gives 0.96, which is raised to 1, so
        // no zoom runs.
        float max = 1F;
        //计算结果不小于1f
        max = Math.max(max, Math.min(getWidth() / cw * 0.6F, getHeight() / ch * 0.6F) * getScale());
        // If we're already close to the right size, then just leave it
        if (Math.abs(max - getScale()) / max > 0.1) {
            //以裁剪区域的中心点作为缩放中心
            float[] f = {cropBox.cropRect.centerX(), cropBox.cropRect.centerY()};
            // Maps the box's center through the current image matrix to get the on-screen point to
            // zoom about.
            getImageMatrix().mapPoints(f);
            zoomToAnimated(max, f[0], f[1], 0.3f * 1000f);  //动画
        }
        // Runs at once, before the posted animation frames, using the box bounds at the current
        // zoom.
        keepInView(cropBox);
    }

    /**
     * Pointer position from the previous press or move, used to compute drag deltas.
     */
    private float lastX, lastY;
    private int hitArea;

    /**
     * Box grabbed by the current gesture; null when the press missed every box, so moves and the
     * release skip box handling.
     */
    private CropBox activeBox = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image in list order, so later boxes paint over earlier ones.
        for (int i = 0; i < cropBoxes.size(); i++) {
            CropBox cropBox = (CropBox) cropBoxes.get(i);
            cropBox.draw(canvas);
        }
    }

    /**
     * The new box's matrix is synced with the image only on the next layout, zoom or pan.
     */
    public void addCropBox(CropBox cropBox) {
        cropBoxes.add(cropBox);
        invalidate();
    }

    public void removeCropBox(CropBox cropBox) {
        // Removing a box that is not present changes nothing, but the view still redraws.
        if (cropBoxes.contains(cropBox)) {
            cropBoxes.remove(cropBox);
        }
        invalidate();
    }

}
