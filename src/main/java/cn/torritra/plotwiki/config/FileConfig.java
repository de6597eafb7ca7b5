/*
 * Builds image folder paths under a plotwiki root, such as /plotwiki/temp with Android's
 * separator; they are computed once, so reassigning BASE_PATH later leaves them unchanged.
 */
package cn.torritra.plotwiki.config;

import java.io.File;

public class FileConfig {
    public static String BASE_PATH = File.separator + "plotwiki";
    public static String IMG_TEMP_FILE = BASE_PATH + File.separator + "temp";
    public static String IMG_FILE = BASE_PATH + File.separator + "image";

}
