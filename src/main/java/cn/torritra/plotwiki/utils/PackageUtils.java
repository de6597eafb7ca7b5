/*
 * Reports whether a package with the given name is installed. A null or empty name gives false,
 * and so does a lookup that throws NameNotFoundException.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean checkApplication(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            return context.getPackageManager()
                    .getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
