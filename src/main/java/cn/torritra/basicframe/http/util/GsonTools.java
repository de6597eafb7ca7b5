package cn.torritra.basicframe.http.util;

import com.google.gson.Gson;

public class GsonTools {

    /**
     * Builds a new Gson on each call and maps the JSON text onto the given class.
     */
    public static <T> T fromJson(String data, Class<T> clazz) {
        Gson gson = new Gson();
        T object = gson.fromJson(data, clazz);
        return object;
    }

}
