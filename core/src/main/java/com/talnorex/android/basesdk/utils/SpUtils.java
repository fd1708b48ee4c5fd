/*
 * Reads and writes key-value pairs in one private SharedPreferences file named by SP_NAME, so
 * every method here touches the same store. Each method first checks its context and key, logs
 * through ABLog and returns early with a fallback (nothing written, false, null or the caller's
 * default) when they are missing. Writes come in two forms: the async ones end with apply, which
 * updates the in-memory map at once and saves to disk later, and the Sync ones end with commit,
 * which writes before returning and reports success. putParam and getParam pick the typed call
 * from the runtime class of a boxed value, while the typed getters and setters take the type from
 * their signatures.
 */
package com.talnorex.android.basesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

/**
 * @desc 获取及保存sp的工具类
 */
public class SpUtils {

    private static final String TAG = SpUtils.class.getSimpleName();
    /**
     * Shared file name for every read and write in this class; changing it points all callers at a
     * different, empty store.
     */
    private static final String SP_NAME = "apex_sp";

    /**
     * 异步存储参数
     */
    public static void putParam(Context context, String key, Object value) {
        if (null == context) {
            ABLog.e(TAG, "setParam() -> context is null!");
            return;
        }
        // A null value is rejected here because its class name is needed below to choose the typed
        // put.
        if (TextUtils.isEmpty(key) || null == value) {
            ABLog.e(TAG, "setParam() -> key or value is null!");
            return;
        }

        // The simple class name of the boxed value drives the switch: passing 5 autoboxes to
        // Integer and goes to putInt, while 5L becomes Long and goes to putLong.
        String clsName = value.getClass().getSimpleName();
        // getSimpleName is empty for anonymous classes, so such values stop here.
        if (TextUtils.isEmpty(clsName)) {
            ABLog.e(TAG, "setParam() -> key's clsName is null!");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Types outside these five, such as Double or a Set, match no case, so nothing is put and
        // the apply below saves an unchanged editor.
        switch (clsName) {
            case "String":
                editor.putString(key, (String) value);
                break;
            case "Integer":
                editor.putInt(key, (int) value);
                break;
            case "Boolean":
                editor.putBoolean(key, (boolean) value);
                break;
            case "Float":
                editor.putFloat(key, (float) value);
                break;
            case "Long":
                editor.putLong(key, (long) value);
                break;
        }
        // apply returns at once with no result; a read right after still sees the new value
        // because the in-memory copy is updated first.
        editor.apply();

    }

    //获取参数
    public static Object getParam(Context context, String key, Object defVal) {
        // Early returns give null rather than defVal, so callers that cast and unbox the result
        // need a non-null context, key and defVal.
        if (null == context) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return null;
        }
        if (TextUtils.isEmpty(key) || null == defVal) {
            ABLog.e(TAG, "getParam() -> key or defVal is null!");
            return null;
        }

        // The default's runtime type selects the getter, so the result comes back in the same
        // boxed type as defVal; a key saved under another type makes the typed getter throw
        // ClassCastException.
        String clsName = defVal.getClass().getSimpleName();
        if (TextUtils.isEmpty(clsName)) {
            ABLog.e(TAG, "getParam() -> key's clsName is null!");
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        switch (clsName) {
            case "String":
                return sp.getString(key, (String) defVal);
            case "Integer":
                return sp.getInt(key, (int) defVal);
            case "Boolean":
                return sp.getBoolean(key, (boolean) defVal);
            case "Float":
                return sp.getFloat(key, (float) defVal);
            case "Long":
                return sp.getLong(key, (long) defVal);
        }
        // Reached only when defVal is none of the five supported types.
        return null;
    }

    //清除所有数据，同步
    public static boolean clearSync(Context context) {
        if (null == context) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes to disk before returning and gives true on success.
        return editor.clear().commit();
    }

    //清除所有数据，异步
    public static void clearAsync(Context context) {
        if (null == context) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same clear as clearSync but through apply, so the caller gets no success flag.
        editor.clear().apply();
    }

    //清除指定数据，同步
    public static boolean removeParamSync(Context context, String key) {
        if (null == context) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getParam() -> key is null!");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Returns false both for bad input and for a failed disk write, so callers cannot tell the
        // two apart.
        return editor.remove(key).commit();
    }

    //清除指定数据，异步
    public static void removeParamAsync(Context context, String key) {
        if (null == context) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getParam() -> key is null!");
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key).apply();
    }

    ///////////////////////以下为，同步保存数据，有需要在使用///////////////////////////////

    /**
     * 同步保存数据
     */
    public static boolean putStringSync(Context context, String key, String value) {
        if (null == context) {
            ABLog.e(TAG, "setParam() -> context is null!");
            return false;
        }
        // Unlike the primitive setters below, this one also rejects a null value, since only
        // object values can be null.
        if (TextUtils.isEmpty(key) || null == value) {
            ABLog.e(TAG, "setParam() -> key or value is null!");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * The typed sync setters share one shape: validate, put one value, commit, and return commit's
     * result, or false on bad input.
     */
    public static boolean putBooleanSync(Context context, String key, boolean value) {
        if (null == context) {
            ABLog.e(TAG, "setParam() -> context is null!");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "setParam() -> key is null!");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();

    }


    public static boolean putIntSync(Context context, String key, int value) {
        if (null == context) {
            ABLog.e(TAG, "setParam() -> context is null!");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "setParam() -> key is null!");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }


    public static boolean putFloatSync(Context context, String key, float value) {
        if (null == context) {
            ABLog.e(TAG, "setParam() -> context is null!");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "setParam() -> key is null!");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }


    public static boolean putLongSync(Context context, String key, long value) {
        if (null == context) {
            ABLog.e(TAG, "setParam() -> context is null!");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "setParam() -> key is null!");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * A null set is rejected here, while an empty set is saved as it is.
     */
    public static boolean putStringSetSync(Context context, String key, Set<String> value) {
        if (null == context) {
            ABLog.e(TAG, "setParam() -> context is null!");
            return false;
        }
        if (TextUtils.isEmpty(key) || value == null) {
            ABLog.e(TAG, "setParam() -> key is null!");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, value);
        return editor.commit();
    }

    /**
     * 同步获取数据
     */
    public static String getString(Context context, String key, String defVal) {
        // The typed getters return defVal on bad input instead of null, unlike getParam, so their
        // primitive results can be unboxed without a null check.
        if (null == context) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getParam() -> key is null!");
            return defVal;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defVal);
    }


    public static boolean getBoolean(Context context, String key, boolean defVal) {
        if (null == context) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getParam() -> key is null!");
            return defVal;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defVal);
    }


    public static int getInt(Context context, String key, int defVal) {
        if (null == context) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getParam() -> key is null!");
            return defVal;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defVal);
    }


    /**
     * The float result is boxed into Float on return, and defVal is boxed the same way on the
     * early returns, so the result is never null.
     */
    public static Float getFloat(Context context, String key, float defVal) {
        if (null == context) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getParam() -> key is null!");
            return defVal;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(key, defVal);
    }

    public static Long getLong(Context context, String key, long defVal) {
        if (null == context) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getParam() -> key is null!");
            return defVal;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defVal);
    }

    /**
     * The returned set comes from SharedPreferences, whose contract forbids changing it in place,
     * so copy it before editing.
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> defVal) {
        if (null == context) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getParam() -> key is null!");
            return defVal;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getStringSet(key, defVal);
    }
}
