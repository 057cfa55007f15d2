/*
 * Facade over EventBus that wraps a name, id and optional parameters into an Event and dispatches
 * it on the caller's thread, so every receiver runs before the send call returns. Each named
 * helper fixes the event name from EventTypes, and receivers registered under that name get the
 * event.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 事件分发
 */
public class EventSender {

    public static void register(@NonNull EventReceiver receiver) {
        EventBus.register(receiver);
    }

    public static void unregister(@NonNull EventReceiver receiver) {
        EventBus.unregister(receiver);
    }

    /**
     * 广告事件
     */
    public static void sendAd(String id, @Nullable EventParams params) {
        sendWithListener(EventTypes.EVENT_AD, id, params);
    }

    /**
     * 支付事件
     */
    public static void sendBilling(String id, @Nullable EventParams params) {
        sendWithListener(EventTypes.EVENT_BILLING, id, params);
    }

    public static void sendButton(String id, @Nullable EventParams params) {
        sendWithListener(EventTypes.EVENT_BUTTON, id, params);
    }

    public static void sendDialog(String id, @Nullable EventParams params) {
        sendWithListener(EventTypes.EVENT_DIALOG, id, params);
    }

    /**
     * Sends no params, so the event's typed getters return their defaults.
     */
    public static void sendSimple(String name, String id) {
        EventBus.dispatch(new Event(name, id));
    }

    public static void sendWithListener(String name, String id, @Nullable EventParams params) {
        Event event = new Event(name, id);
        // Assigns the field directly; with null params, put on this event does nothing.
        event.params = params;
        EventBus.dispatch(event);
    }

    public static void dispatch(Event event) {
        EventBus.dispatch(event);
    }
}
