/*
 * Turns a JSON reply holding a "users" array into chat User objects and passes the finished list
 * to a listener set through setOnEMSearchChatUserListener. That listener must be set before the
 * reply arrives.
 */
package cn.torritra.plotwiki.engine.handler;

import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.chatui.domain.User;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMSearchChatUserResponseHandler extends BaseJsonHandler {

	private OnEMSearchChatUserListener listener;
	public interface OnEMSearchChatUserListener{
		public void onEMSearchChatUserGot(List<User> users);
		public void onEMSearchChatUserFail(String errorMessage);
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		try {

			MyDebugUtils.d("onSuccess", response.toString());
			// The list is filled completely before the listener is called; one entry missing emid,
			// nickname, avatar or userid throws, discards the users already parsed and reports
			// only the failure.
			ArrayList<User> users = new ArrayList<>();
			JSONArray array = response.getJSONArray("users");
			JSONObject json;
			// An empty array yields an empty list delivered through onEMSearchChatUserGot, not a
			// failure.
			for (int i = 0; i < array.length(); i++) {
				json = array.getJSONObject(i);
				User getUser = new User();
				getUser.setUsername(json.getString("emid"));
				getUser.setNick(json.getString("nickname"));
				getUser.setAvatar(json.getString("avatar"));
				getUser.setUserId(json.getString("userid"));
				users.add(getUser);

			}

			listener.onEMSearchChatUserGot(users);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onEMSearchChatUserFail("EMSearchChatUserResponseHandler: " + e.getMessage());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// A 404 with message "Not Found" is reported as "404 error:Not Found".
		listener.onEMSearchChatUserFail(statusCode+" error:"+throwable.getMessage());
	}
	public void setOnEMSearchChatUserListener(OnEMSearchChatUserListener listener){
		this.listener=listener;
	}
}
