/*
 * Endpoint URLs for the API requests; commonRequestParam reads commonUrl.
 */
package cn.torritra.basicframe.http.util;

/**
 * 接口常量类
 */
public class Constant {
    public static String createUrl = "http://192.168.1.103:9002/appservice/account/create";
    public static String fileUrl = "http://192.168.1.103:9002/appservice/account/file";
    public static String commonUrl = "http://192.168.1.103:9002/appservice/account/common";
}
