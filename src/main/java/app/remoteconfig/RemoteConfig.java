/*
 * Reads remote configuration values by calling a content provider through RemoteConfigClient and
 * unpacking the reply Bundle. Each method packs the key path under EXTRA_KEY_PATH, plus a default
 * under EXTRA_DEFAULT_VALUE for the OrDefault getters. It names a METHOD_* operation and reads the
 * answer from a fixed extra. A null reply falls back to the default, false, 0, an empty string or
 * an empty collection, depending on the method.
 */
package app.remoteconfig;

import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.provider.RemoteConfigClient;
import net.vallara.common.config.RemoteConfigProvider;

public class RemoteConfig {

    /**
     * 获取指定参数的Int值，如果没获取到默认返回 <code>defaultValue</code>
     *
     * @param defaultValue 默认返回值
     * @param keyPath      key数组
     * @return 取得的配置值
     */
    public static int getIntOrDefault(int defaultValue, String...keyPath) {
        Bundle data = new Bundle();
        data.putStringArray("EXTRA_KEY_PATH", keyPath);
        data.putInt("EXTRA_DEFAULT_VALUE", defaultValue);

        // The default travels with the request. When a reply arrives, a missing EXTRA_VALUE_RESULT
        // yields 0 from Bundle.getInt, not defaultValue.
        Bundle ret = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_OPT_INTEGER", null, data);
        if (ret != null) {
            return ret.getInt("EXTRA_VALUE_RESULT");
        }
        return defaultValue;
    }

    /**
     * 获取指定参数的Float值，如果没获取到默认返回 <code>defaultValue</code>
     *
     * @param defaultValue 默认返回值
     * @param keyPath      key数组
     * @return 取得的配置值
     */
    public static float getFloatOrDefault(float defaultValue, String... keyPath) {
        Bundle data = new Bundle();
        data.putStringArray("EXTRA_KEY_PATH", keyPath);
        data.putFloat("EXTRA_DEFAULT_VALUE", defaultValue);

        Bundle ret = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_OPT_FLOAT", null, data);
        if (ret != null) {
            // As with ints, a reply without the key gives 0.0f rather than defaultValue.
            return ret.getFloat("EXTRA_VALUE_RESULT");
        }
        return defaultValue;
    }

    /**
     * 获取指定参数的String值，如果没获取到默认返回 <code>defaultValue</code>
     *
     * @param defaultValue 默认返回值
     * @param keyPath      key数组
     * @return 取得的配置值
     */
    public static String getStringOrDefault(String defaultValue, String...keyPath) {
        Bundle data = new Bundle();
        data.putStringArray("EXTRA_KEY_PATH", keyPath);
        data.putString("EXTRA_DEFAULT_VALUE", defaultValue);

        Bundle ret = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_OPT_STRING", null, data);
        if (ret != null) {
            String result = ret.getString("EXTRA_VALUE_RESULT");
            // Unlike the numeric and boolean getters, a null or missing result in the reply still
            // falls back to defaultValue.
            if (result != null) {
                return result;
            }
        }
        return defaultValue;
    }

    /**
     * 主动触发网络抓取任务
     */
    public static void fetchRemote(boolean force) {
        Bundle data = new Bundle();
        data.putBoolean("EXTRA_FETCH_REMOTE_FORCE", force);
        // The reply is discarded, so callers cannot tell whether a fetch was started.
        RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_FETCH_REMOTE", null, data);
    }

    /**
     * 获取指定参数的Boolean值，如果没获取到默认返回 <code>defaultValue</code>
     *
     * @param defaultValue   默认返回值
     * @param keyPath 下标数组
     * @return 取得的配置值
     */
    public static boolean getBooleanOrDefault(boolean defaultValue, String... keyPath) {
        Bundle data = new Bundle();
        data.putStringArray("EXTRA_KEY_PATH", keyPath);
        data.putBoolean("EXTRA_DEFAULT_VALUE", defaultValue);

        Bundle ret = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_OPT_BOOLEAN", null, data);
        if (ret != null) {
            // A reply without the key yields false, whatever defaultValue is.
            return ret.getBoolean("EXTRA_VALUE_RESULT");
        }
        return defaultValue;
    }

    /**
     * 获取指定参数是否存在
     *
     * @param keyPath key数组
     * @return true in case of exists, otherwise false
     */
    public static boolean exists(String... keyPath) {
        Bundle data = new Bundle();
        data.putStringArray("EXTRA_KEY_PATH", keyPath);

        Bundle ret = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_EXISTS", null, data);
        if (ret == null) {
            return false;
        }
        // A reply without EXTRA_EXIST also reads as false.
        return ret.getBoolean("EXTRA_EXIST");
    }

    /**
     * 获得测试用户的Token
     *
     * @return 测试用户的Token
     */
    public static int getTestUserToken() {
        // This operation takes no arguments, so the extras Bundle is null; the same holds for the
        // restrict-user calls.
        Bundle data = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_GET_TEST_USER_TOKEN", null, null);
        // A missing reply reads as no token, as a missing value does.
        if (data == null) {
            return 0;
        }
        return data.getInt("EXTRA_USER_TOKEN");
    }

    /**
     * 获取Boolean值
     *
     * @param keyPath key数组
     * @return 取得的配置值
     */
    public static boolean getBoolean(String... keyPath) {
        Bundle data = new Bundle();
        data.putStringArray("EXTRA_KEY_PATH", keyPath);

        // Unlike getBooleanOrDefault, no default is sent, and a missing reply or key gives false.
        Bundle ret = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_GET_BOOLEAN", null, data);
        if (ret == null) {
            return false;
        }
        return ret.getBoolean("EXTRA_VALUE_RESULT");
    }

    /**
     * 获得指定参数的List
     *
     * @param keyPath key数组
     * @return 取得的List
     */
    public static List<?> getList(String...keyPath) {
        Bundle data = new Bundle();
        data.putStringArray("EXTRA_KEY_PATH", keyPath);

        Bundle ret = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_GET_LIST", null, data);
        if (ret == null) {
            // A new list is returned each time, so callers may modify the empty result.
            return new ArrayList<>();
        }
        Serializable serializable = ret.getSerializable("EXTRA_VALUE_RESULT");
        if (serializable == null) {
            return new ArrayList<>();
        }
        // The cast checks only that the object is a List; element types are not verified, so a
        // mismatch surfaces where an element is used.
        return (List<?>)serializable;
    }

    /**
     * 检测当前用户是否为受限用户
     *
     * @return true in case of restrict user,otherwise false
     */
    public static boolean isRestrictUser() {
        Bundle data = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_IS_RESTRICT_USER", null, null);
        if (data == null) {
            return false;
        }
        return data.getBoolean("EXTRA_IS_RESTRICT_USER");
    }

    /**
     * 获得当前受限用户的描述
     *
     * @return 对用户的描述
     */
    public static String getRestrictUserDescription() {
        Bundle data = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_GET_RESTRICT_USER_DESCRIPTION", null, null);
        if (data == null) {
            return "";
        }
        String result = data.getString("EXTRA_RESTRICT_USER_DESCRIPTION");
        // Never null: both a missing reply and a missing key give an empty string.
        return result != null ? result : "";
    }

    /**
     * 获取指定key值的Map
     *
     * @param keyPath key数组
     * @return 取得的Map
     */
    public static Map<String, ?> getMap(String...keyPath) {
        Bundle data = new Bundle();
        data.putStringArray("EXTRA_KEY_PATH", keyPath);

        Bundle ret = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_GET_MAP", null, data);
        if (ret == null) {
            return new HashMap<>();
        }
        Serializable serializable = ret.getSerializable("EXTRA_VALUE_RESULT");
        if (serializable == null) {
            return new HashMap<>();
        }
        // Only a non-Map object fails this cast; key and value types are not checked.
        return (Map<String, ?>)serializable;
    }

    /**
     * 获取指定key值的String
     *
     * @param keyPath key数组
     * @return 返回的String值
     */
    public static String getString(String... keyPath) {
        Bundle data = new Bundle();
        data.putStringArray("EXTRA_KEY_PATH", keyPath);

        Bundle ret = RemoteConfigClient.call(RemoteConfigProvider.getContentUri(HSApplication.getContext()), "METHOD_GET_STRING", null, data);
        if (ret == null) {
            return "";
        }
        String result = ret.getString("EXTRA_VALUE_RESULT");
        // Follows the same null-to-empty rule as getRestrictUserDescription. Unlike
        // getStringOrDefault, the caller cannot choose the fallback.
        return result != null ? result : "";
    }
}
