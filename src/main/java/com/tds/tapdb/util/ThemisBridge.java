/*
 * Forwards crash-reporting calls to com.tds.themis.Themis through reflection, so nothing here
 * links against that library directly. Each method loads the class into a shared volatile field
 * and looks up a static method by name and parameter types. It then invokes that method with a
 * null receiver and logs the outcome. Reflection failures are logged and swallowed, never thrown.
 * Custom fields are cleared by writing an empty string, and initWithDeviceId runs init before
 * adding the device id field.
 */
package com.tds.tapdb.util;

import android.content.Context;
import android.text.TextUtils;

import com.tds.tapdb.sdk.Region;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONObject;

public class ThemisBridge {
    /**
     * Stays null until a Class.forName call succeeds; a failed lookup leaves it null, so the next
     * call tries again.
     */
    private static volatile Class themisClass;

    public static void addCustomFieldsFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Non-string values are sent in their string form; any exception ends the loop, so
                // keys after a failing one are skipped.
                addCustomField(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
            Logger.log("addCustomFieldByJson fail error = " + e.getMessage());
        }
    }

    public static void clearCustomField(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // An empty value overwrites the field, since addCustomField turns away only null values.
        addCustomField(key, "");
    }

    public static void clearCustomFieldsFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                addCustomField(keys.next(), "");
            }
        } catch (Exception e) {
            Logger.log("clearCustomFieldByJson fail error = " + e.getMessage());
        }
    }

    public static void enableDebugMode(boolean isDebug) {
        try {
            if (themisClass == null) {
                themisClass = Class.forName("com.tds.themis.Themis");
            }
            // Boolean.TYPE matches a primitive boolean parameter; invoke unboxes the boxed
            // argument.
            Method method = themisClass.getMethod("EnableDebugMode", new Class[]{Boolean.TYPE});
            Object[] args = new Object[1];
            args[0] = isDebug;
            method.invoke(null, args);
            Logger.log("invoke themis sdk [enableDebug] success");
        } catch (Exception e) {
            Logger.log("invoke themis sdk [enableDebug] fail " + e.getMessage());
        }
    }

    public static boolean isAvailable() {
        try {
            if (themisClass == null) {
                themisClass = Class.forName("com.tds.themis.Themis");
            }
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void reportUnityException(String name, String message, String stackTrace, int type, boolean isException) {
        try {
            if (themisClass == null) {
                themisClass = Class.forName("com.tds.themis.Themis");
            }
            themisClass.getMethod("UnityReportException", new Class[]{String.class, String.class, String.class, Integer.TYPE, Boolean.TYPE}).invoke(null, new Object[]{name, message, stackTrace, Integer.valueOf(type), isException});
            Logger.log("invoke themis sdk [reportUnityException] success");
        } catch (Exception e) {
            Logger.log("invoke themis sdk [reportUnityException] fail " + e.getMessage());
        }
    }

    public static void addCustomField(String fieldName, String fieldValue) {
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        // Empty values pass this check, which is how the clear methods reset a field.
        if (fieldValue == null) {
            return;
        }
        try {
            if (themisClass == null) {
                themisClass = Class.forName("com.tds.themis.Themis");
            }
            themisClass.getMethod("addCustomField", new Class[]{String.class, String.class}).invoke(null, new Object[]{fieldName, fieldValue});
            Logger.log("invoke themis sdk [addCustomField] success : " + fieldName);
        } catch (Exception e) {
            Logger.log("invoke themis sdk [addCustomField] fail " + e.getMessage());
        }
    }

    public static void init(String appId, Region region) {
        try {
            if (themisClass == null) {
                themisClass = Class.forName("com.tds.themis.Themis");
            }
            // The collector host is chosen by region: CN gets the cn host and every other region
            // the sg host; the integer and app id follow in the order of initAll's parameters.
            themisClass.getMethod("initAll", new Class[]{String.class, Integer.TYPE, String.class}).invoke(null, new Object[]{region == Region.CN ? "collector-cn.example" : "collector-sg.example",
                    Integer.valueOf(19100), appId});
            Logger.log("invoke themis sdk success");
        } catch (Exception e) {
            Logger.log("invoke themis sdk [initAll] fail " + e.getMessage());
        }
    }

    public static void initWithDeviceId(Context context, String appId, Region region) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        init(appId, region);
        // The device id is added even when init failed, because init only logs its errors.
        addCustomField("device_id", DeviceUtils.getDeviceId(context));
    }


    public static void reportPlayerInfo(String userid) {
        // An empty user id sends nothing, leaving any earlier playerinfo value in place.
        if (userid.isEmpty()) {
            return;
        }
        addCustomField("playerinfo", userid);
    }

}
