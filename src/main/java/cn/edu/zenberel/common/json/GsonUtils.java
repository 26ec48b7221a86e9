package cn.edu.zenberel.common.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * GSON库JSON工具类
 */
public final class GsonUtils {
    /**
     * One Gson instance shared by all calls. Gson is thread-safe.
     */
    static Gson gson = new Gson();

    /**
     * 指目标对象转类化Json
     * @param json JSON对象
     * @param classOfT 目标类
     * @return 目标对象
     */
    public static <T> T fromJson(String json, Class<T> classOfT)  {
        return gson.fromJson(json, classOfT);
    }

    /**
     * 指目标对象转类化JSON<br />
     *     通过GSON TypeToken<T>的getType()方法放回类的Type
     * @param jsonObject JSONObject对象
     * @param type TypeToken<T>
     * @return 类实体信息
     */
    public static <T> T parseData(JSONObject jsonObject, TypeToken<T> type) {
        String s;
        // Takes "data" if present, else "users", else the whole object. For {"data":[...]}, only
        // the array text is parsed.
        if (jsonObject.has("data")) {
            s = jsonObject.optString("data");
        } else if (jsonObject.has("users")) {
            s = jsonObject.optString("users");
        }else {
            s = jsonObject.toString();
        }
        return gson.fromJson(s, type.getType());
    }
}
