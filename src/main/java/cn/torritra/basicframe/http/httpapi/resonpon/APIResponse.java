package cn.torritra.basicframe.http.httpapi.resonpon;

/**
 * API接口的返回结构
 */
public abstract class APIResponse {
}
