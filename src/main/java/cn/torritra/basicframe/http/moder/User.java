/*
 * Plain data holder that Gson fills from response JSON by field name.
 */
package cn.torritra.basicframe.http.moder;

public class User {
    private String extra1;
    private String userId;
    private String extra2;

    @Override
    public String toString() {
        // The labels shown here differ from the field names Gson matches against.
        return "User [toextends=" + extra1 + ", cljj_user_id=" + userId + ", toextend1=" + extra2 + "]";
    }
}
