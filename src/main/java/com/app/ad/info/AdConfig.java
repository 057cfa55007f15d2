/*
 * Holds a list of AdParameter entries filled in from outside. check validates them, and
 * getParameter looks one up by type.
 */
package com.app.ad.info;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An adapter's ad units: one parameter per ad type, with the unit id and extra values.
 */
public class AdConfig {

    public List<AdParameter> parameters = new ArrayList<>();

    /**
     * Throws when a parameter lacks its type or its unit id.
     */
    public void check() {
        // An empty list passes.
        for (AdParameter parameter : parameters) {
            if (parameter.adType == null || parameter.adId == null) {
                throw new IllegalStateException("ad parameter without adType or adId");
            }
        }
    }

    @Nullable
    public AdParameter getParameter(String adType) {
        // The first match wins, so a second entry of the same type is never returned. adType must
        // not be null, since equals is called on it.
        for (AdParameter parameter : parameters) {
            if (adType.equals(parameter.adType)) {
                return parameter;
            }
        }
        return null;
    }

    public static class AdParameter {
        public String adType;
        public String adId;
        public Param param = new Param();
    }

    /**
     * Extra values of one ad unit, as parsed from JSON (numbers arrive as Double).
     */
    public static class Param extends HashMap<String, Object> {
        /**
         * Any Number is accepted, so a parsed 2.0 gives 2. A missing key or a value of another
         * type gives def.
         */
        public int getParameterInt(String key, int def) {
            Object value = get(key);
            return value instanceof Number ? ((Number) value).intValue() : def;
        }
    }
}
