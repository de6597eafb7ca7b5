/*
 * Response for the common endpoint, which maps the whole returned JSON object onto a User.
 */
package cn.torritra.basicframe.http.httpapi.resonpon.test;

import cn.torritra.basicframe.http.httpapi.resonpon.APIResponse;
import cn.torritra.basicframe.http.moder.User;
import cn.torritra.basicframe.http.util.GsonTools;

import org.json.JSONObject;

public class CommonResonponse extends APIResponse {
    private User user;

    public CommonResonponse(JSONObject data) {
        // The full object is serialized back to text, so User fields must match the top-level keys
        // and not a nested node.
        String userString = data.toString();
        user = GsonTools.fromJson(userString, User.class);
    }

    public User getUser() {
        return user;
    }
}
