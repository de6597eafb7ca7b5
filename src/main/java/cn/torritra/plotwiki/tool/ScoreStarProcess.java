/*
 * Sets five ImageViews to one of three drawables by splitting the score's decimal string into
 * integer text and fraction text. Each star gets a code: empty for R.drawable.star, "0" for star0,
 * "1" for star1. All codes start empty. The branches mark stars after the whole ones with "0", and
 * put "1" on the next star when the fraction is nonzero. The five starProcess calls then apply the
 * codes in order.
 */
package cn.torritra.plotwiki.tool;

import android.widget.ImageView;

import cn.torritra.plotwiki.R;

/**
 * 评分星星显示
 * 假定分数是(0.0-5.0)
 * 按整数部分和小数部分设置五颗星的图片(star / star0 / star1)
 */
public class ScoreStarProcess {
    public static void scoreProcess(final double score,
                                    ImageView star1State,
                                    ImageView star2State,
                                    ImageView star3State,
                                    ImageView star4State,
                                    ImageView star5State) {
        String star1 = "";
        String star2 = "";
        String star3 = "";
        String star4 = "";
        String star5 = "";
        String info = score+"";
        String cs = "";
        String xs = "";

        // Double.toString normally contains a dot, so 3.0 gives cs "3" and xs "0", while 3.5 gives
        // cs "3" and xs "5".
        if (info.contains(".")) {
            String[] su = info.split("\\.");
            if (su.length > 0) {
                cs = su[0];
                xs = su[1];
            }
        } else {
            cs = score + "";
            xs = "0";
        }
        // Below 1: 0.0 shows five star0. A fractional score shows star1 on the first image and
        // star0 on the rest.
        if ("0".equals(cs)) {
            star4 = "0";
            if ("0".equals(xs)) {
                star3 = star2 = star1 = star5 = "0";
            } else {
                star5 = "0";
                // The fifth image is set here and set again by the final calls with the same code.
                starProcess(star5, star5State);
                star3 = star2 = "0";
                // E.g. 0.5 gives star1 followed by four star0.
                star1 = "1";
            }
        } else if ("5".equals(cs)) {
        } else {
            if ("0".equals(xs)) {
                // Whole score: stars after the integer part get "0"; e.g. 3.0 gives star, star,
                // star, star0, star0. Integer text outside 1 to 4, such as 5, 6 or -1, matches no
                // case and leaves all five codes empty.
                switch (cs) {
                    case "4":
                        star5 = "0";
                        break;
                    case "3":
                        star5 = star4 = "0";
                        break;
                    case "2":
                        star5 = star4 = star3 = "0";
                        break;
                    case "1":
                        star5 = star4 = star3 = star2 = "0";
                        break;
                }
            } else {
                // Fractional score: the star after the whole ones gets "1" and any later stars get
                // "0"; e.g. 3.5 gives star, star, star, star1, star0, and 4.2 puts star1 only on
                // the fifth.
                switch (cs) {
                    case "4":
                        star5 = "1";
                        break;
                    case "3":
                        star4 = "1";
                        star5 = "0";
                        break;
                    case "2":
                        star3 = "1";
                        star5 = "0";
                        star4 = "0";
                        break;
                    case "1":
                        star2 = "1";
                        star5 = "0";
                        star4 = "0";
                        star3 = "0";
                        break;
                }
            }
        }
        starProcess(star1, star1State);
        starProcess(star2, star2State);
        starProcess(star3, star3State);
        starProcess(star4, star4State);
        starProcess(star5, star5State);
    }


    /**
     * Codes other than "", "0" and "1" leave the image unchanged.
     */
    private static void starProcess(String starState, ImageView imageView) {
        switch (starState) {
            case "":
                imageView.setImageResource(R.drawable.star);
                break;
            case "0":
                imageView.setImageResource(R.drawable.star0);
                break;
            case "1":
                imageView.setImageResource(R.drawable.star1);
                break;
        }
    }
}
