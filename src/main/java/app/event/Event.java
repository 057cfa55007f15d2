/*
 * Carries a named, identified event with an optional, replaceable parameter bag, and reads
 * parameters back as typed values. Numeric getters parse the text from getString, which turns the
 * raw object from getValue into text; getBoolean parses the raw object's toString instead. A
 * missing params, an absent key or a null value yields null, zero or false, and parse failures are
 * printed and swallowed, never thrown.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 事件
 */
public class Event {

    /**
     * 类型
     */
    @NonNull
    public final String name;
    /**
     * id
     */
    @NonNull
    public final String id;

    /**
     * 其它参数
     */
    @Nullable
    public EventParams params;

    /**
     * Replaces the whole parameter bag, null included, and returns this for chaining.
     */
    public Event setParams(EventParams params) {
        this.params = params;
        return this;
    }

    public Event(@NonNull String name, @NonNull String id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Example: a stored Integer 2 becomes "2" and then 2.0; a stored "abc" prints a stack trace
     * and returns 0.
     */
    public double getDouble(@NonNull String key) {
        String value = getString(key);
        if (value != null)
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return 0d;
    }

    public float getFloat(@NonNull String key) {
        String value = getString(key);
        if (value != null)
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return 0f;
    }

    /**
     * Integer.parseInt rejects decimals, so a stored Double 2.0 becomes "2.0" and this returns 0.
     */
    public int getInt(@NonNull String key) {
        String value = getString(key);
        if (value != null)
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return 0;
    }

    public long getLong(@NonNull String key) {
        String value = getString(key);
        if (value != null)
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return 0L;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getId() {
        return id;
    }

    /**
     * Returns null when params is absent, the key is missing, or the key maps to null.
     */
    @Nullable
    public Object getValue(@NonNull String key) {
        if (params == null) return null;
        if (params.has(key)) {
            return params.getValue(key);
        }
        return null;
    }

    @Nullable
    public String getString(@NonNull String key) {
        Object value = getValue(key);
        if (value != null)
            try {
                return String.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * Boolean.valueOf gives true only for the text true in any letter case; any other text, or no
     * value, gives false.
     */
    public boolean getBoolean(@NonNull String key) {
        Object value = getValue(key);
        if (value != null)
            try {
                return Boolean.valueOf(value.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * Does nothing when no params are set, so call setParams first for put to take effect.
     */
    public Event put(String key, Object value) {
        if (params != null) {
            params.put(key, value);
        }
        return this;
    }
}
