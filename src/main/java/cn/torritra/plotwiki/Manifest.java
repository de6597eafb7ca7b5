/*
 * Holds a permission name string under a nested permission class for lookup.
 */
package cn.torritra.plotwiki;

public final class Manifest {

    public final static class permission {
        /**
         * 百度推送
         */
        public static final String plotwiki = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.llzg.plotwiki";

    }

}
