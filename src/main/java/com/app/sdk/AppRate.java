/*
 * Sends the player to a store page or review flow for this app, choosing the target from the
 * channel in the local config. loadRateConfig parses a remote JSON config string into the shared
 * static rateConfigs map, keyed by channel, and rate and canRate both read that map. rate tries
 * configured links first, the branch list and then the single url. If none are configured, it
 * falls back to a fixed handler per channel. Store launches go through startViewUrl or
 * startViewWithComponent, which fire an ACTION_VIEW intent and report whether startActivity
 * succeeded.
 */
package com.app.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.app.config.AppConfig;
import com.app.core.config.LocalConfig;

import app.config.AppDebugConfig;
import init.ReviewHelper;
import util.ClickThrottle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRate {

    //应用宝
    public static final String yyb = "yyb";
    //好游快爆
    public static final String hykb = "hykb";
    //taptap
    public static final String taptap = "taptap";
    //huawei华为
    public static final String huawei = "huawei";
    //oppo
    public static final String oppo = "oppo";
    //mi
    public static final String mi = "mi";
    //vivo
    public static final String vivo = "vivo";
    //4399
    public static final String m4399 = "m4399";
    //mmy
    public static final String mmy = "mmy";
    //_233
    public static final String _233 = "_233";
    //jrtt
    public static final String jrtt = "jrtt";
    //kuaishou
    public static final String kuaishou = "kuaishou";
    //tiktok
    public static final String tiktok = "tiktok";
    //Google play
    public static final String GooglePlay = "Google Play";

    /**
     * Holds only the GooglePlay constant and is read by isGooglePlayChannel.
     */
    public static final Set<String> googlePlayChannels = new HashSet<>(Collections.singletonList(GooglePlay));

    /**
     * Maps a channel name to its parsed rating entry and is filled by loadRateConfig. While it
     * stays empty, either because nothing was loaded or because the config held no usable entries,
     * every later call tries the load again.
     */
    public static final Map<String, Info> rateConfigs = new HashMap<>();

    /**
     * One channel's rating entry. When innerList is non-empty, rate uses it and ignores url and
     * component; otherwise url, with an optional component, is the single target.
     */
    public static class Info {
        //设置开关
        public boolean isSwitch = false;
        //连接-当没有配置分支连接的时候
        public String url = null;
        //打开方式-当没有配置分支连接的时候
        public String component = null;
        //配置多个连接
        public List<Inner> innerList = new ArrayList<>();

        /**
         * Private, so instances are only built by the parser in loadRateConfig.
         */
        private Info() {}

        public static class Inner {
            //连接
            public String url = null;
            //打开方式
            public String component = null;

            private Inner() {}
        }
    }

    /**
     * Each top-level key is a channel. A boolean value sets only isSwitch, an object also sets
     * url, component and innerList, and values of any other type are skipped. optString gives an
     * empty string for missing fields, which is why callers test isEmpty. On a JSONException the
     * entries parsed so far stay in the map, and because the map is then non-empty, the rest are
     * not retried.
     */
    public static void loadRateConfig() {
        //已加载了的不需要再加载
        if (rateConfigs.isEmpty()) {
            // A null or empty config leaves the map empty, so the next call reads the config
            // again.
            String configJson = AppConfig.getString("WeltaliaRateConfig", null);
            if (configJson != null && !configJson.isEmpty()) {
                //解析
                try {
                    JSONObject rateConfig = new JSONObject(configJson);
                    for (Iterator<String> iterator = rateConfig.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        Object value = rateConfig.get(key);
                        Info info;
                        //简单类型：渠道名+开关
                        if (value instanceof Boolean) {
                            info = new Info();
                            // Example: {"taptap": true} gives an Info with isSwitch true, a null
                            // url and an empty innerList, so rate skips the configured branch and
                            // uses the built-in taptap handler.
                            info.isSwitch = (boolean) value;
                            rateConfigs.put(key, info);
                        }
                        //复杂类型：渠道名+开关+连接
                        else if (value instanceof JSONObject) {
                            JSONObject config = (JSONObject) value;
                            info = new Info();
                            info.isSwitch = config.optBoolean("switch");
                            info.url = config.optString("url");
                            info.component = config.optString("component");
                            JSONArray innerArray = config.optJSONArray("innerList");
                            if (innerArray != null && innerArray.length() > 0) {
                                for (int i = 0; i < innerArray.length(); i++) {
                                    // getJSONObject throws if an array element is not an object,
                                    // which stops parsing of this channel and of all later keys.
                                    JSONObject innerObject = innerArray.getJSONObject(i);
                                    Info.Inner inner = new Info.Inner();
                                    inner.url = innerObject.optString("url");
                                    inner.component = innerObject.optString("component");
                                    info.innerList.add(inner);
                                }
                            }
                            rateConfigs.put(key, info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null channel does nothing. Channels missing from the map, or configured without any link,
     * go to the built-in handlers.
     */
    public static void rate() {
        Context context = AppDebugConfig.getContext();
        //加载好评链接
        loadRateConfig();
        LocalConfig config = AppDebugConfig.localConfig;
        String channel = config.getChannel();
        if (channel != null) {
            //靠配置跳转市场，key不存在的渠道将走默认处理
            if (rateConfigs.containsKey(channel)) {
                Info info = rateConfigs.get(channel);
                // A configured channel with neither branch links nor a top-level url falls through
                // to the built-in handling below.
                if (info != null && (!info.innerList.isEmpty() || info.url != null && !info.url.isEmpty())) {
                    //有分支连接
                    if (!info.innerList.isEmpty()) {
                        for (AppRate.Info.Inner inner : info.innerList) {
                            String url = inner.url.replaceAll("#pkg#", context.getPackageName());
                            //依次尝试各个连接，成功则跳过后面的连接
                            if (inner.component == null || inner.component.isEmpty()) {
                                if (startViewUrl(context, url))
                                    return;
                            } else {
                                // On a failed launch startViewWithComponent also opens the generic
                                // market and returns false, so the loop moves on to the next link.
                                if (startViewWithComponent(context, inner.component, url))
                                    return;
                            }
                        }
                        // Returns even when every branch link failed, so neither the single url
                        // nor the built-in handlers are tried.
                        return;
                    }

                    //没有分支连接
                    String url = info.url.replaceAll("#pkg#", context.getPackageName());
                    if (info.component == null || info.component.isEmpty()) {
                        // The result is ignored because nothing else is tried after the single
                        // link.
                        startViewUrl(context, url);
                    } else {
                        startViewWithComponent(context, info.component, url);
                    }
                    return;
                }
            }
            //特殊渠道另外处理
            if (taptap.equalsIgnoreCase(channel)) {
                openTaptapStore(context);
            } else if (yyb.equalsIgnoreCase(channel)) {
                openYybStore(context);
            } else if (hykb.equalsIgnoreCase(channel)) {
                openHykbStore(context);
            } else if (oppo.equalsIgnoreCase(channel)) {
                openMarket(context);
            } else if (mmy.equalsIgnoreCase(channel)) {
                openMarket(context);
            } else if (vivo.equalsIgnoreCase(channel)) {
                openVivoStore(context);
            } else if (GooglePlay.equalsIgnoreCase(channel)) {
                openGooglePlayReview(context);
            } else {
                openMarket(context);
            }
        }
    }

    /**
     * Exact, case-sensitive lookup in googlePlayChannels.
     */
    public static boolean isGooglePlayChannel(@Nullable String channel) {
        if (channel == null) {
            return false;
        }
        return googlePlayChannels.contains(channel);
    }

    /**
     * 判断当前渠道是否可以好评
     * @return 配置中有该渠道时取其开关，否则仅Google Play渠道可以
     */
    public static boolean canRate() {
        LocalConfig config = AppDebugConfig.getLocalConfig();
        String channel = config.getChannel();
        if (channel != null) {
            //靠配置跳转市场，key不存在的渠道将走默认处理（googlePlay的逻辑）
            loadRateConfig();
            // A channel present in the map decides by its own switch. For example, an entry for
            // GooglePlay with isSwitch false disables rating for that channel. Channels that are
            // absent fall back to isGooglePlayChannel.
            if (rateConfigs.containsKey(channel)) {
                Info info = rateConfigs.get(channel);
                if (info != null) {
                    return info.isSwitch;
                }
            }
        }
        return isGooglePlayChannel(channel);
    }

    /**
     * The component string uses the "package/class" form that ComponentName.unflattenFromString
     * parses. FLAG_ACTIVITY_NEW_TASK is set because the context passed in may not be an Activity.
     * Any exception from parsing or launching is caught and printed.
     */
    public static boolean startViewWithComponent(Context context, String component, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = ComponentName.unflattenFromString(component);
            intent.setComponent(componentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            //打开失败时改为打开应用市场
            openMarket(context);
        }
        // Also reached after the market fallback was launched, so callers always treat a failed
        // component launch as a failure.
        return false;
    }

    /**
     * Implicit launch, so the system picks the app that handles the URI scheme. Returns false when
     * startActivity throws, for example when no app handles the scheme.
     */
    public static boolean startViewUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Generic store details link for this package, handled by whichever app claims the market
     * scheme.
     */
    public static void openMarket(Context context) {
        startViewUrl(context, "market://details?id=" + context.getPackageName());
    }

    public static void openHykbStore(Context context) {
        //好游快爆
        String component = "com.xmcy.hykb/com.xmcy.hykb.app.ui.gamedetail.GameDetailActivity";
        // Returns the launch result, but this handler ignores it.
        openMarketByComponent(context, component);
    }

    public static void openOppoStore(Context context) {
        openMarket(context);
    }

    public static void openVivoStore(Context context) {
        // Deep link to that store's comment tab for this package; there is no fallback if the
        // store's app is absent.
        String url = "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + context.getPackageName() + "&tab=game_comment&showComment=1&t_from=wukong";
        startViewUrl(context, url);
    }

    public static void openMmyStore(Context context) {
        openMarket(context);
    }

    public static void openTaptapStore(Context context) {
        //taptap
        String component = "com.taptap/com.play.taptap.ui.PushInvokerAct";
        openMarketByComponent(context, component);
    }

    /**
     * Builds the standard market details link, forces it to the given component and returns
     * startViewWithComponent's result.
     */
    public static boolean openMarketByComponent(Context context, String component) {
        String url = "market://details?id=" + context.getPackageName();
        return startViewWithComponent(context, component, url);
    }

    public static void openYybStore(Context context) {
        //应用宝
        String component = "com.tencent.android.qqdownloader/com.tencent.pangu.link.SplashActivity";
        openMarketByComponent(context, component);
    }

    /**
     * Uses the in-app review flow only when ClickThrottle.hasClass finds the Play Core review
     * factory and the context is an Activity, which ReviewHelper.requestReview takes. Every other
     * case opens the Play Store web page for the package.
     */
    public static void openGooglePlayReview(final Context context) {
        //有Play Core评价库时优先应用内评价
        if (ClickThrottle.hasClass("com.google.android.play.core.review.ReviewManagerFactory")) {
            if (context instanceof Activity) {
                ReviewHelper.requestReview((Activity) context, new ReviewHelper.Callback() {
                    @Override
                    public void onComplete(boolean isCheck) {
                        // Whether the web page follows the review flow depends on isCheck, through
                        // openPlayStoreWeb.
                        AppRate.openPlayStoreWeb(context, isCheck);
                    }
                });
            } else {
                startViewUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            }
        } else {
            startViewUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }

    }

    /**
     * Opens the store web page only when isCheck is false; with true it does nothing.
     */
    public static void openPlayStoreWeb(Context context, boolean isCheck) {
        if (!isCheck) {
            startViewUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

}
