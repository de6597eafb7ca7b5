/*
 * Handles a group-buy list reply. On status 200 with isSuccess "1", it deserializes gbList, or
 * gbps when gbList is absent or null, into GroupBuyItem objects with Gson and gives them to the
 * listener passed to the constructor. Every other outcome is reported through onFailRequest with a
 * short reason.
 */
package cn.torritra.plotwiki.engine.handler;

import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyItem;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupbuyListJsonHandler extends BaseJsonHandler {

	public interface OnGetGblistListener {
		public void onGetGBlist(List<GroupBuyItem> list);

		public void onFailRequest(String errorMessage);

	}

	private OnGetGblistListener listener;

	public GetGroupbuyListJsonHandler(OnGetGblistListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

		if (statusCode == 200) {

			try {
				String isSuccess = response.getString("isSuccess");
				MyDebugUtils.i("GetGroupbuyListJsonHandler", "全部团购信息："
						+ response);
				if ("1".equals(isSuccess)) {
					// isNull is true for a missing key or a JSON null, so gbList wins whenever it
					// has a value and gbps is only the fallback.
					if (!response.isNull("gbList")) {
						JSONArray array = (JSONArray) response.get("gbList");

						Gson gson = new Gson();
						List<GroupBuyItem> list = gson.fromJson(array.toString(),
								new TypeToken<List<GroupBuyItem>>() {
								}.getType());
						listener.onGetGBlist(list);
					} else if (!response.isNull("gbps")) {
						JSONArray array = (JSONArray) response.get("gbps");

						Gson gson = new Gson();
						List<GroupBuyItem> list = gson.fromJson(array.toString(),
								new TypeToken<List<GroupBuyItem>>() {
								}.getType());
						listener.onGetGBlist(list);

					} else {
						MyDebugUtils.e("GetGroupbuyListJsonHandler",
								"gbList is null");
						// The same text is reported even though gbps was also checked and found
						// null.
						listener.onFailRequest("gbList is null");
					}

				} else {
					// For example, isSuccess "0" is reported as "isSuccess0".
					listener.onFailRequest("isSuccess" + isSuccess);
				}

			} catch (JSONException e) {
				e.printStackTrace();

				listener.onFailRequest(e.getMessage());
			}
		} else {
			// For example, status 204 is reported as "statusCode204".
			listener.onFailRequest("statusCode" + statusCode);
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {

		listener.onFailRequest(responseString);

	}

	
}
