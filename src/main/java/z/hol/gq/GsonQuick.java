/*
 * Holds one static Gson that every helper here uses; setGson replaces it for later calls. toList
 * builds the runtime type List<clazz> with TypeToken, so the elements come back as clazz rather
 * than as Gson's default maps.
 */
package z.hol.gq;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One shared Gson, and shortcuts to parse JSON text or trees with it.
 */
public class GsonQuick {

    private static Gson sGson = new Gson();

    public static Gson getGson() {
        return sGson;
    }

    public static void setGson(Gson gson) {
        sGson = gson;
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static <T> T toObject(JsonElement json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static <T> List<T> toList(JsonElement json, Class<T> clazz) {
        return sGson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
