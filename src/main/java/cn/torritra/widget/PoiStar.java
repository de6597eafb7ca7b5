/*
 * Shows a star-rating image chosen from an integer rating; values 0 to 50 map to eleven images in
 * steps of five. Each image is loaded from resources the first time any PoiStar needs it and then
 * kept in a static field, so all instances share one Drawable per image. Values outside 0 to 50
 * clear the image.
 */
package cn.torritra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.torritra.plotwiki.R;

public class PoiStar extends ImageView {

    public PoiStar(Context context) {
        super(context);
    }

    public PoiStar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiStar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Static caches, filled lazily by setStar through the resources of the first view that needs
     * each image; they last as long as the class is loaded.
     */
    private static Drawable star50Drawable;
    private static Drawable star45Drawable;
    private static Drawable star40Drawable;
    private static Drawable star35Drawable;
    private static Drawable star30Drawable;
    private static Drawable star25Drawable;
    private static Drawable star20Drawable;
    private static Drawable star15Drawable;
    private static Drawable star10Drawable;
    private static Drawable star05Drawable;
    private static Drawable star00Drawable;

    /**
     * -1 means no rating has been set yet; getStar returns the raw value even when it was out of
     * range.
     */
    private int star = -1;

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
        // Each group covers five values and rounds down: 37 falls in 35–39 and shows s_35, and 4
        // shows s_00.
        switch (star) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Loaded only once; later calls reuse the cached Drawable.
                if (star00Drawable == null) {
                    star00Drawable = getResources().getDrawable(R.drawable.s_00);
                }
                setImageDrawable(star00Drawable);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                if (star05Drawable == null) {
                    star05Drawable = getResources().getDrawable(R.drawable.s_05);
                }
                setImageDrawable(star05Drawable);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                if (star10Drawable == null) {
                    star10Drawable = getResources().getDrawable(R.drawable.s_10);
                }
                setImageDrawable(star10Drawable);
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                if (star15Drawable == null) {
                    star15Drawable = getResources().getDrawable(R.drawable.s_15);
                }
                setImageDrawable(star15Drawable);
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                if (star20Drawable == null) {
                    star20Drawable = getResources().getDrawable(R.drawable.s_20);
                }
                setImageDrawable(star20Drawable);
                break;
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                if (star25Drawable == null) {
                    star25Drawable = getResources().getDrawable(R.drawable.s_25);
                }
                setImageDrawable(star25Drawable);
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                if (star30Drawable == null) {
                    star30Drawable = getResources().getDrawable(R.drawable.s_30);
                }
                setImageDrawable(star30Drawable);
                break;
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                if (star35Drawable == null) {
                    star35Drawable = getResources().getDrawable(R.drawable.s_35);
                }
                setImageDrawable(star35Drawable);
                break;
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
                if (star40Drawable == null) {
                    star40Drawable = getResources().getDrawable(R.drawable.s_40);
                }
                setImageDrawable(star40Drawable);
                break;
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                if (star45Drawable == null) {
                    star45Drawable = getResources().getDrawable(R.drawable.s_45);
                }
                setImageDrawable(star45Drawable);
                break;
            // Only exactly 50 gets the full image; there is no group above it.
            case 50:
                if (star50Drawable == null) {
                    star50Drawable = getResources().getDrawable(R.drawable.s_50);
                }
                setImageDrawable(star50Drawable);
                break;
            // Negative values, -1 included, and anything above 50 remove the image.
            default:
                setImageDrawable(null);
        }
    }
}
