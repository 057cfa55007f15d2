/*
 * Annotation type used as a namespace of string constants: the top-level event names that EventBus
 * keys receivers by, and nested annotations listing the sub-event ids used in each domain. Class
 * retention records these annotations in the class file but keeps them out of runtime reflection.
 * Interface fields are implicitly public static final, so each string is a compile-time constant
 * copied into the code that uses it.
 */
package app.event;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件名
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface EventTypes {

    // The sys-prefixed names are the ones EventSender's helpers send; app.progress and app.scene
    // have no helper and go through sendSimple or sendWithListener.
    String EVENT_AD = "sys.ad";

    String EVENT_APP_PROGRESS = "app.progress";

    String EVENT_APP_SCENE = "app.scene";

    String EVENT_BILLING = "sys.billing";

    String EVENT_BUTTON = "sys.button";

    String EVENT_DIALOG = "sys.dialog";

    /**
     * sdk 类型事件
     */
    String EVENT_SDK = "sys.sdk";

    /**
     * EVENT_AD 支援子事件
     */
    @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface AdEvents {

        String AD_ERROR = "ad_error";
        String AD_CALL = "ad_call";
        String AD_CANCEL = "ad_cancel";
        String AD_CLICK = "ad_click";
        String AD_LOAD = "ad_load";

        // Distinct from AD_LOAD and AD_ERROR, so a receiver must check each id it handles.
        String AD_LOAD_START = "ad_load_start";

        String AD_LOAD_FAIL = "ad_load_fail";

        String AD_OK = "ad_ok";
        String AD_SHOW = "ad_show";
        String AD_REVENUE = "ad_revenue";
    }

    /**
     * EVENT_BILLING 支援子事件
     */
    @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface BillingEvents {
        String ON_ACKNOWLEDGE = "onAcknowledge";
        String ON_CONNECTION = "onConnection";
        String ON_CONSUME = "onConsume";
        // The capital C is part of the text, so compare against this constant rather than a typed
        // string.
        String ON_DISCONNECTED = "onDisConnected";
        String ON_PURCHASES = "onPurchases";
        String ON_QUERY_HISTORY = "onQueryHistory";
        String ON_QUERY_ORDER = "onQueryOrder";
        String ON_QUERY_PRODUCT = "onQueryProduct";
    }

    /**
     * button 支援子事件
     */
    @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface UiEvents {
        // Same text as ShowEvents.ON_SHOW, so the event name, not the id alone, tells a button
        // show from a dialog show.
        String ON_CLICK = "onClick";
        String ON_SHOW = "onShow";
    }

    /**
     * 弹窗支援子事件
     */
    @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface ShowEvents {
        String ON_DISMISS = "onDismiss";
        String ON_SHOW = "onShow";
    }

    /**
     * 初始化支援子事件
     */
    @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface InitEvents {
        String ON_INIT_FAIL = "onInitFail";
        String ON_INIT_SUCCESS = "onInitSuccess";
    }

    // Ids listed without a matching top-level event name in this type.
    @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface PlayEvents {
        String ON_EXIT = "onExit";
        String ON_FAILED = "onFailed";
        String ON_PASS = "onPass";
        String ON_REPLAY = "onReplay";
        String ON_START = "onStart";

    }

    @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface ChangeEvents {
        String ON_CHANGE = "onChange";
    }

}
