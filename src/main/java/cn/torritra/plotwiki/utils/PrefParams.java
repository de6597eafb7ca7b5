/*
 * Names the SharedPreferences file and the keys that store login state: open id, auth flag, access
 * and refresh tokens, expiry and code.
 */
package cn.torritra.plotwiki.utils;

public class PrefParams {
    //微信登录SharedPreference参数
    public static final String spName="WX_SP";
    public static final String WXOPENID="wxopenid";
    public static final String IS_AUTH_LOGIN="is_auth_login";
    public static final String ACCESS_TOKEN="access_token";
    public static final String REFRESH_TOKEN="refresh_token";
    public static final String EXPIRES_IN="expires_in";
    public static final String CODE="code";
}
