/*
 * Process-wide singleton wrapper around one private SharedPreferences file named "apex_sp". init
 * must be called with a Context before any other method does work; until then, every method logs
 * an error and returns false, null, the caller's default, or nothing. The first working call
 * creates the SharedPreferences and one Editor through checkEditor, and every later call reuses
 * them. Sync methods finish with commit and report its boolean result, while Async methods finish
 * with apply and return immediately. putParam and getParam choose the typed call from the runtime
 * class name of the value or default.
 */
package com.talnorex.android.core.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talnorex.android.basesdk.utils.ABLog;

import java.util.Set;

/**
 * <pre>
 *     desc  : SharedPreferences操作工具
 * </pre>
 */
public class ApexSpUtils {

    /**
     * Log tag used in every error message this class writes.
     */
    private String TAG = "ApexSpUtils";

    /**
     * Set only by init; each public method checks it first and bails out while it is null.
     */
    private Context mContext;

    /**
     * Created lazily in checkEditor from mContext and kept for the lifetime of the singleton.
     */
    private SharedPreferences mSp;

    /**
     * One Editor obtained from mSp and shared by every write, clear and remove call on this
     * instance, rather than a new editor per call.
     */
    private SharedPreferences.Editor mEditor;

    private ApexSpUtils() {
    }

    /**
     * Holder idiom: INSTANCE is built when Single is first loaded, which happens on the first
     * getInstance call, and JVM class initialization builds it only once.
     */
    private static class Single {
        public static ApexSpUtils INSTANCE = new ApexSpUtils();
    }

    public static ApexSpUtils getInstance() {
        return Single.INSTANCE;
    }

    /**
     * Only stores the Context. If init is called again after mSp exists, mSp is not recreated, so
     * the file opened with the first Context stays in use.
     */
    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * The order matters: mSp must exist before the editor is derived from it. After the first
     * successful call, both null checks are no-ops.
     */
    private void checkEditor() {
        if (null == mSp) {
            mSp = mContext.getSharedPreferences("apex_sp", Context.MODE_PRIVATE);
        }
        if (null == mEditor) {
            mEditor = mSp.edit();
        }
    }

    /**
     * 添加一个基本数据类型(long/int/boolean/float/String)的数据.
     */
    public void putParam(String key, Object value) {
        if (null == mContext) {
            ABLog.e(TAG, "setParam() -> context is null!");
            return;
        }
        // Rejects a null or empty key and a null value before touching storage; there is no way to
        // store null through this method.
        if (TextUtils.isEmpty(key) || null == value) {
            ABLog.e(TAG, "setParam() -> key or value is null!");
            return;
        }

        // The simple class name selects the typed put. For example, Integer 5 gives "Integer" and
        // goes to putInt, while Long 5L gives "Long" and goes to putLong. Anonymous classes have
        // an empty simple name and are stopped by the next check.
        String clsName = value.getClass().getSimpleName();
        if (TextUtils.isEmpty(clsName)) {
            ABLog.e(TAG, "setParam() -> key's clsName is null!");
            return;
        }

        checkEditor();
        switch (clsName) {
            case "Long":
                mEditor.putLong(key, (Long) value);
                break;
            case "Integer":
                mEditor.putInt(key, (Integer) value);
                break;
            case "Boolean":
                mEditor.putBoolean(key, (Boolean) value);
                break;
            case "Float":
                mEditor.putFloat(key, (Float) value);
                break;
            case "String":
                mEditor.putString(key, (String) value);
                break;
        }
        // Runs even when no case matched, such as for a Double, so apply is then called with no
        // new entry staged by this call.
        mEditor.apply();
    }

    /**
     * 获取一个基本数据类型(long/int/boolean/float/String)的数据.
     */
    public Object getParam(String key, Object defVal) {
        if (null == mContext) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return null;
        }
        if (TextUtils.isEmpty(key) || null == defVal) {
            ABLog.e(TAG, "getParam() -> key or defVal is null!");
            return null;
        }

        String clsName = defVal.getClass().getSimpleName();
        if (TextUtils.isEmpty(clsName)) {
            ABLog.e(TAG, "getParam() -> key's clsName is null!");
            return null;
        }

        // Only mSp is needed for reads, but checkEditor is the single place that creates it.
        checkEditor();
        switch (clsName) {
            case "Long":
                return mSp.getLong(key, (Long) defVal);
            case "Integer":
                return mSp.getInt(key, (Integer) defVal);
            case "Boolean":
                return mSp.getBoolean(key, (Boolean) defVal);
            case "Float":
                return mSp.getFloat(key, (Float) defVal);
            case "String":
                return mSp.getString(key, (String) defVal);
        }
        // Reached when defVal has a type outside the five handled names; the result is null rather
        // than defVal.
        return null;
    }

    /**
     * 清空SharedPreference本地文件中的所有内容(同步操作).
     * 成功/失败
     */
    public boolean clearSync() {
        // Returns false without clearing when init has not been called; otherwise it returns the
        // result of commit.
        if (null == mContext) {
            ABLog.e(TAG, "clearSync() -> context is null!");
            return false;
        }
        checkEditor();
        // commit writes synchronously and reports whether the write to disk succeeded.
        return mEditor.clear().commit();
    }

    /**
     * 清空SharedPreference本地文件中的所有内容(异步操作).
     */
    public void clearAsync() {
        if (null == mContext) {
            ABLog.e(TAG, "clearAsync() -> context is null!");
            return;
        }
        checkEditor();
        // apply queues the write and returns at once, so this method cannot report failure.
        mEditor.clear().apply();
    }

    /**
     * 根据key删除SharedPreference里面的数据(同步操作).
     */
    public boolean removeParamSync(String key) {
        if (null == mContext) {
            ABLog.e(TAG, "removeParamSync() -> context is null!");
            return false;
        }
        // An empty key is refused, and false is returned, before any editor is created.
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "removeParamSync() -> key is null!");
            return false;
        }
        checkEditor();
        return mEditor.remove(key).commit();
    }

    /**
     * 根据key删除SharedPreference里面的数据(异步操作).
     */
    public void removeParamAsync(String key) {
        if (null == mContext) {
            ABLog.e(TAG, "removeParamAsync() -> context is null!");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "removeParamAsync() -> key is null!");
            return;
        }
        checkEditor();
        mEditor.remove(key).apply();
    }


    /**
     * 添加一个String数据(同步操作).
     * 成功/失败
     */
    public boolean putStringSync(String key, String value) {
        if (null == mContext) {
            ABLog.e(TAG, "putStringSync() -> context is null!");
            return false;
        }
        // Only the key is checked with isEmpty; an empty string value is accepted and stored,
        // while a null value is refused.
        if (TextUtils.isEmpty(key) || null == value) {
            ABLog.e(TAG, "putStringSync() -> key or value is null!");
            return false;
        }
        checkEditor();
        mEditor.putString(key, value);
        // The put and the commit happen on the shared editor, so the commit result covers
        // everything staged on it.
        return mEditor.commit();
    }

    /**
     * 添加一个String数据(异步操作).
     */
    public void putStringAsync(String key, String value) {
        if (null == mContext) {
            ABLog.e(TAG, "putStringAsync() -> context is null!");
            return;
        }
        if (TextUtils.isEmpty(key) || null == value) {
            ABLog.e(TAG, "putStringAsync() -> key or value is null!");
            return;
        }
        checkEditor();
        mEditor.putString(key, value);
        mEditor.apply();
    }

    /**
     * 添加一个Boolean数据(同步操作).
     * 成功/失败
     */
    public boolean putBooleanSync(String key, boolean value) {
        if (null == mContext) {
            ABLog.e(TAG, "putBooleanSync() -> context is null!");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "putBooleanSync() -> key is null!");
            return false;
        }
        checkEditor();
        mEditor.putBoolean(key, value);
        return mEditor.commit();
    }

    /**
     * 添加一个Boolean数据(异步操作).
     */
    public void putBooleanAsync(String key, boolean value) {
        if (null == mContext) {
            ABLog.e(TAG, "putBooleanAsync() -> context is null!");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "putBooleanAsync() -> key is null!");
            return;
        }
        checkEditor();
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    /**
     * 添加一个Int数据(同步操作).
     * 成功/失败
     */
    public boolean putIntSync(String key, int value) {
        if (null == mContext) {
            ABLog.e(TAG, "putIntSync() -> context is null!");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "putIntSync() -> key is null!");
            return false;
        }
        checkEditor();
        mEditor.putInt(key, value);
        return mEditor.commit();
    }

    /**
     * 添加一个Int数据(异步操作).
     */
    public void putIntAsync(String key, int value) {
        if (null == mContext) {
            ABLog.e(TAG, "putIntAsync() -> context is null!");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "putIntAsync() -> key is null!");
            return;
        }
        checkEditor();
        mEditor.putInt(key, value);
        mEditor.apply();
    }

    /**
     * 添加一个Float数据(同步操作).
     * 成功/失败
     */
    public boolean putFloatSync(String key, float value) {
        if (null == mContext) {
            ABLog.e(TAG, "putFloatSync() -> context is null!");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "putFloatSync() -> key is null!");
            return false;
        }
        checkEditor();
        mEditor.putFloat(key, value);
        return mEditor.commit();
    }

    /**
     * 添加一个Float数据(异步操作).
     */
    public void putFloatAsync(String key, float value) {
        if (null == mContext) {
            ABLog.e(TAG, "putFloatAsync() -> context is null!");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "putFloatAsync() -> key is null!");
            return;
        }
        checkEditor();
        mEditor.putFloat(key, value);
        mEditor.apply();
    }

    /**
     * 添加一个Long数据(同步操作).
     * 成功/失败
     */
    public boolean putLongSync(String key, long value) {
        if (null == mContext) {
            ABLog.e(TAG, "putLongSync() -> context is null!");
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "putLongSync() -> key is null!");
            return false;
        }
        checkEditor();
        mEditor.putLong(key, value);
        return mEditor.commit();
    }

    /**
     * 添加一个Long数据(异步操作).
     */
    public void putLongAsync(String key, long value) {
        if (null == mContext) {
            ABLog.e(TAG, "putLongAsync() -> context is null!");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "putLongAsync() -> key is null!");
            return;
        }
        checkEditor();
        mEditor.putLong(key, value);
        mEditor.apply();
    }

    /**
     * 添加一个Set<String>数据(同步操作).
     * 成功/失败
     */
    public boolean putStringSetSync(String key, Set<String> value) {
        if (null == mContext) {
            ABLog.e(TAG, "putStringSetSync() -> context is null!");
            return false;
        }
        // A null set is refused here too, although the log message mentions only the key.
        if (TextUtils.isEmpty(key) || value == null) {
            ABLog.e(TAG, "putStringSetSync() -> key is null!");
            return false;
        }
        checkEditor();
        mEditor.putStringSet(key, value);
        return mEditor.commit();
    }

    /**
     * 添加一个Set<String>数据(异步操作).
     */
    public void putStringSetAsync(String key, Set<String> value) {
        if (null == mContext) {
            ABLog.e(TAG, "putStringSetAsync() -> context is null!");
            return;
        }
        if (TextUtils.isEmpty(key) || value == null) {
            ABLog.e(TAG, "putStringSetAsync() -> key is null!");
            return;
        }
        checkEditor();
        mEditor.putStringSet(key, value);
        mEditor.apply();
    }

    /**
     * 获取一个String类型的数据.
     */
    public String getString(String key, String defVal) {
        // Unlike getParam, each typed getter returns the caller's defVal on every failure path, so
        // callers never receive null from a missing context or an empty key.
        if (null == mContext) {
            ABLog.e(TAG, "getString() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getString() -> key is null!");
            return defVal;
        }
        checkEditor();
        return mSp.getString(key, defVal);
    }

    /**
     * 获得一个Boolean类型的数据.
     */
    public boolean getBoolean(String key, boolean defVal) {
        if (null == mContext) {
            ABLog.e(TAG, "getBoolean() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getBoolean() -> key is null!");
            return defVal;
        }
        checkEditor();
        return mSp.getBoolean(key, defVal);
    }

    /**
     * 获得一个Int类型的数据.
     */
    public int getInt(String key, int defVal) {
        if (null == mContext) {
            ABLog.e(TAG, "getInt() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getInt() -> key is null!");
            return defVal;
        }
        checkEditor();
        return mSp.getInt(key, defVal);
    }

    /**
     * 获得一个Float类型的数据.
     */
    public Float getFloat(String key, float defVal) {
        // The float result is boxed into a Float on return; the same applies to the defVal paths.
        if (null == mContext) {
            ABLog.e(TAG, "getFloat() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getFloat() -> key is null!");
            return defVal;
        }
        checkEditor();
        return mSp.getFloat(key, defVal);
    }

    /**
     * 获得一个Long类型的数据.
     */
    public Long getLong(String key, long defVal) {
        // Returns a boxed Long built from the primitive default or the stored value, so the result
        // is never null.
        if (null == mContext) {
            ABLog.e(TAG, "getLong() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getLong() -> key is null!");
            return defVal;
        }
        checkEditor();
        return mSp.getLong(key, defVal);
    }

    /**
     * 获得一个Set<String>类型的数据.
     */
    public Set<String> getStringSet(String key, Set<String> defVal) {
        // The log text names getParam, but these lines belong to getStringSet. If the key is
        // missing, defVal is returned, which may be null if the caller passed null.
        if (null == mContext) {
            ABLog.e(TAG, "getParam() -> context is null!");
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            ABLog.e(TAG, "getParam() -> key is null!");
            return defVal;
        }
        checkEditor();
        return mSp.getStringSet(key, defVal);
    }
}
