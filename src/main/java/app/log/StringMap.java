/*
 * String-to-string store contract with bulk get and set, clear, and per-key access.
 */
package app.log;

import java.util.Map;

/**
 * 字符串键值存储
 */
public interface StringMap {

    Map<String, String> getAll();

    void setAll(Map<String, String> values);

    void clear();

    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
