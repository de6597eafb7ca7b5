/*
 * Wraps a single BaseData object under a data field.
 */
package cn.torritra.plotwiki.domain.data;

public class ResponseData {
	private BaseData data;

	public BaseData getData() {
		return data;
	}
}
