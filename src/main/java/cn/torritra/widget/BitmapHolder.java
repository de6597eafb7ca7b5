/*
 * Pairs a bitmap with a rotation, and reports width, height and a drawing matrix as seen after
 * that rotation.
 */
package cn.torritra.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片及其旋转角度(0/90/180/270)；宽高和矩阵都按旋转后的方向计算
 */
public class BitmapHolder {
    private Bitmap bitmap;
    private int rotation;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        // The rotation is reduced modulo 360, so 450 becomes 90, and a negative value stays
        // negative, so -90 stays -90.
        this.rotation = rotation % 360;
    }

    /**
     * 旋转了90或270度时宽高互换
     */
    private boolean isSideways() {
        // Divides by 90 and tests for odd: 90 and 270 give 1 and 3 and count as sideways, while
        // 180 gives 2 and does not; a value that is not a multiple of 90, such as 45, gives 0 and
        // does not count.
        return (rotation / 90) % 2 != 0;
    }

    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /**
     * 把原图绕中心旋转后移到(0,0)开始的区域的矩阵
     */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        // With no bitmap or no rotation the identity matrix is returned.
        if (bitmap != null && rotation != 0) {
            // The steps move the centre to the origin, rotate, then move it to the centre of the
            // rotated size; a 200x100 bitmap at 90 degrees maps corner (0,0) to (100,0) and corner
            // (200,100) to (0,200), filling 0..100 by 0..200.
            matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return matrix;
    }
}
