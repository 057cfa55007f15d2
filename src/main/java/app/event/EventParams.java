/*
 * Wraps a HashMap of event parameters with chained put, plus a builder that fills one instance and
 * hands it back.
 */
package app.event;

import java.util.HashMap;
import java.util.Map;

public class EventParams {

    public final Map<String, Object> values = new HashMap<>();

    /**
     * Separates a key mapped to null from an absent key; getValue returns null for both.
     */
    public boolean has(String key) {
        return values.containsKey(key);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public EventParams put(String key, Object val) {
        this.values.put(key, val);
        return this;
    }

    public static class Builder {

        public final EventParams params = new EventParams();

        public Builder with(String key, Object val) {
            params.put(key, val);
            return this;
        }

        public EventParams build() {
            return params;
        }
    }


}
