package cn.torritra.basicframe.http.httpapi;

/**
 * Enum to describe the supported HTTP http method.
 */
public enum HttpMethod {
	get,
	post
}
