/*
 * Defines the string keys that senders put into EventParams and receivers read back through the
 * Event getters, grouped by domain: common, ad, item, area and SDK. A sender and receiver find the
 * same entry only when both use the same text, so reuse these fields rather than typing the
 * strings.
 */
package app.event;

/**
 * id key
 */
public class EventKeys {

    public static class CommonKeys {
        public static String ID = "id";
        public static String TYPE = "type";

    }

    public static class AdKeys {
        public static String SCENE_ID = "scene_id";
        public static String AD_ID = "ad_id";
        public static String AD_TYPE = "ad_type";
        public static String HAS_AD = "has_ad";
        public static String AD_PROVIDER = "ad_provider";
        public static String AD_MEDIATION = "ad_mediation";

        public static String REVENUE = "revenue";

        public static String FLAGS = "flags";
        public static String AD_UNIT = "ad_unit";
    }

    public static class ItemKeys {
        public static String ITEM_ID = "item_id";
        public static String ORDER_ID = "order_id";
        public static String ITEM_TYPE = "item_type";
        public static String PRICE = "price";
        public static String PRICE_MICROS = "price_micros";
    }

    public static class AreaKeys {
        public static String AREA_ID = "area_id";
        /**
         * Same text as AdKeys.SCENE_ID, so both address one entry in a parameter map.
         */
        public static String SCENE_ID = "scene_id";
        public static String POS = "pos";
    }

    public static class SdkKeys {
        public static String SDK_KEY = "sdk";
        public static String OBJ_KEY = "obj";

        /**
         * Nested one level under SdkKeys; reach these as SdkKeys.SdkModuleKeys.
         */
        public static class SdkModuleKeys {
            public static String APP_SDK = "appSdk";
            public static String UNION = "union";
            public static String REALNAME = "realname";
            public static String PRIVACY = "privacy";
            public static String UMENG = "umeng";
            public static String ADJUST = "adjust";

            public static String BILLING = "billing";

            public static String AD = "ad";
        }
    }
}
