package cn.torritra.plotwiki;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "cn.torritra.plotwiki";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "wandoujia";
    public static final int VERSION_CODE = 54;
    public static final String VERSION_NAME = "5.3.6";

    public static final int DEPLOY_STATE = 2;

    public static final boolean LOG = true;
}
